/*
 * Stand-in for Google Play's in-app billing v3 helper: billing services are not rebuilt here.
 * It keeps the store's owned purchases in memory and calls its listeners back later, on the main
 * thread. It answers unpaid: a purchase flow fails and nothing becomes owned, unless a test's own
 * call to payFor(sku) has paid for that SKU, which makes it owned until it is consumed.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/** The store's side: the user's owned purchases by SKU. */
	private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed;

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** A test's own call: the user pays for sku, so it is owned and its next purchase flow succeeds. */
	public static void payFor(String sku) {
		owned.put(sku, new Purchase(sku));
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		handler.post(() -> listener.onIabSetupFinished(
				new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		handler.post(() -> listener.onQueryInventoryFinished(
				new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(owned)));
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkNotDisposed();
		handler.post(() -> {
			if (purchase != null && owned.remove(purchase.sku, purchase)) {
				listener.onConsumeFinished(purchase,
						new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.sku));
			} else {
				listener.onConsumeFinished(purchase,
						new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener) {
		checkNotDisposed();
		handler.post(() -> {
			Purchase purchase = owned.get(sku);
			if (purchase == null) {
				listener.onIabPurchaseFinished(
						new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase of " + sku + " not paid"), null);
			} else {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			}
		});
	}

	/** No store screen is shown, so no purchase result comes back through the activity. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Drops the callbacks still pending; the helper can't be used after this. */
	public void dispose() {
		disposed = true;
		handler.removeCallbacksAndMessages(null);
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}
}
