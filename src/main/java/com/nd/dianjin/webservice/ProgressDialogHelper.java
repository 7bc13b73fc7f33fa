package com.nd.dianjin.webservice;

import android.app.ProgressDialog;

final class ProgressDialogHelper {
	final BusinessProcess process;
	ProgressDialog dialog;
	/**
	 * Latest requested state, set before the posted runnable runs, so it can differ from what the
	 * dialog actually shows.
	 */
	boolean showing; 
	BusinessProcess.CancelRequestListener cancelListener;
	
	ProgressDialogHelper(BusinessProcess process, BusinessProcess.CancelRequestListener listener){
		this.process = process;
		dialog = null;
		showing = false;		
		cancelListener = listener;
 
	}
	
	/**
	 * Marks the dialog as showing and posts the show request to the process's handler.
	 */
	final void show(){
		showing = true;
		process.handler.post(new ShowProgressRunnable(this));
	}
	
	/**
	 * Marks the dialog as not showing and posts the dismiss request to the process's handler.
	 */
	final void dismiss(){		
		showing = false;
		process.handler.post(new DismissProgressRunnable(this));
	}	
	
}
