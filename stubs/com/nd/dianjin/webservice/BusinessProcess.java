/*
 * Stand-in for the offer-wall SDK (com.nd.dianjin), an ad service that is not rebuilt here: it
 * keeps the player's gem balance, which answers unpaid (0 gems) unless a test sets it, and spends
 * gems behind the SDK's progress dialog.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BusinessProcess {
	/** How long a request to the offer wall takes; the progress dialog shows meanwhile. */
	static final long REQUEST_MILLIS = 500;

	private static int balance;

	final Context context;
	final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialogHelper progress;
	private Runnable request;

	public BusinessProcess(Context context) {
		this.context = context;
	}

	public static int getBalance() {
		return balance;
	}

	/** Only a test's own call gives gems. */
	public static void setBalance(int gems) {
		balance = gems;
	}

	/**
	 * Spends amount gems: the listener hears onSpent when the balance covers it, onShortOfGems
	 * otherwise, and nothing when the player cancels the progress dialog first.
	 */
	public void spend(final int amount, final SpendListener listener) {
		progress = new ProgressDialogHelper(this, new CancelRequestListener() {
			public void onCancelRequest() {
				handler.removeCallbacks(request);
			}
		});
		request = new Runnable() {
			public void run() {
				progress.dismiss();
				if (balance >= amount) {
					balance -= amount;
					listener.onSpent();
				} else {
					listener.onShortOfGems();
				}
			}
		};
		progress.show();
		handler.postDelayed(request, REQUEST_MILLIS);
	}

	public interface CancelRequestListener {
		void onCancelRequest();
	}

	public interface SpendListener {
		void onSpent();

		void onShortOfGems();
	}
}
