/* Stand-in for the offer-wall SDK (com.nd.dianjin), an ad service that is not rebuilt here. */
package com.nd.dianjin.webservice;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/** Shows the helper's progress dialog if the helper still wants it shown. */
final class ShowProgressRunnable implements Runnable {
	private final ProgressDialogHelper helper;

	ShowProgressRunnable(ProgressDialogHelper helper) {
		this.helper = helper;
	}

	public void run() {
		if (!helper.showing || helper.dialog != null) {
			return;
		}
		helper.dialog = ProgressDialog.show(helper.process.context, null, "请稍候…", true, true,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						helper.showing = false;
						helper.dialog = null;
						helper.cancelListener.onCancelRequest();
					}
				});
	}
}
