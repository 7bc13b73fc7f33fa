package com.evtevex.taikomaster;

import android.content.DialogInterface;

/**
 * Dialog click listener bound to the GameScreen it was built with.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener{
	
	private GameScreen host;
	
	DialogDismissListener(GameScreen screen){
		host = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
