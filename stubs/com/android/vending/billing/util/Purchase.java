/*
 * Stand-in for Google Play billing's Purchase (billing stand-in, see IabHelper).
 */
package com.android.vending.billing.util;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Purchase {
	final String sku;
	final String token;
	private final String originalJson;
	private final String developerPayload = "";

	Purchase(String sku) {
		this.sku = sku;
		this.token = UUID.randomUUID().toString();
		try {
			originalJson = new JSONObject()
					.put("orderId", "GPA." + Math.abs(token.hashCode()))
					.put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis())
					.put("purchaseToken", token)
					.put("developerPayload", developerPayload)
					.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** No Play Store key signs here: the signature is the SHA-256 of the purchase's JSON, Base64-encoded. */
	public String getSignature() {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes("UTF-8"));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	/** The purchase's JSON, as the store reports it. */
	@Override
	public String toString() {
		return originalJson;
	}
}
