/*
 * Stand-in for KT's store in-app purchase library: the store is not rebuilt here.
 * It answers unpaid: every purchase ends in OnError(...), unless a test's own call to
 * payNextPurchase() makes the next one end in OnResultPurchase(...).
 */
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class KTInAppActivity extends Activity {
	private static boolean payNext;
	private OnInAppListener listener;

	/** A test's own call: the user pays in the next purchase. */
	public static void payNextPurchase() {
		payNext = true;
	}

	/** The store's server address comes with the store app; nothing to set here. */
	public void settingSoIPNumber() {
	}

	public void init(OnInAppListener listener) {
		this.listener = listener;
	}

	/** Shows no store screen: reports the purchase's outcome later, on the main thread. */
	public void purchase(String appId, final String itemId) {
		final boolean paid = payNext;
		payNext = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (paid) {
				listener.OnResultPurchase(itemId, "TX" + System.currentTimeMillis(), appId + ":" + itemId);
			} else {
				listener.OnError("PURCHASE", "Purchase of " + itemId + " was not paid");
			}
		});
	}
}
