package com.evtevex.taikomaster;

import android.content.DialogInterface;

/**
 * Dialog click listener bound to the TaikoMasterActivity it was built with.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener{
	
	private TaikoMasterActivity host;
	
	DialogDismissListener(TaikoMasterActivity screen){
		host = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
