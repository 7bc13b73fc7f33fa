/* Stand-in for the offer-wall SDK (com.nd.dianjin), an ad service that is not rebuilt here. */
package com.nd.dianjin.webservice;

/** Dismisses the helper's progress dialog if one shows. */
final class DismissProgressRunnable implements Runnable {
	private final ProgressDialogHelper helper;

	DismissProgressRunnable(ProgressDialogHelper helper) {
		this.helper = helper;
	}

	public void run() {
		if (helper.dialog != null) {
			helper.dialog.dismiss();
			helper.dialog = null;
		}
	}
}
