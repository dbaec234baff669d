/*
 * Stand-in for SKT's store in-app purchase library: the store is not rebuilt here.
 * It answers unpaid: every purchase dialog ends in onDlgPurchaseCancel(), unless a test's own
 * call to payNextPurchase() makes the next one end in onItemPurchaseComplete().
 */
package com.feelingk.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IAPActivity extends Activity {
	private static boolean payNext;
	private IAPLib.OnClientListener listener;

	/** A test's own call: the user pays in the next purchase dialog. */
	public static void payNextPurchase() {
		payNext = true;
	}

	public void IAPLibInit(IAPLibSetting setting) {
		listener = setting.ClientListener;
	}

	/** Shows no dialog: reports the dialog's outcome later, on the main thread. */
	public void popPurchaseDlg(String itemId, String itemName, String tid, String bpInfo) {
		final boolean paid = payNext;
		payNext = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (paid) {
				listener.onItemPurchaseComplete();
			} else {
				listener.onDlgPurchaseCancel();
			}
		});
	}
}
