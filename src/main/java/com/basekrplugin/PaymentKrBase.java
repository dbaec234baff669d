/*
 * Holds the order being paid in process-wide static fields and posts them as forms to pages under
 * Paycenter.KEY_URL. MakeOrder sends the user, product, price, carrier and TID fields to create
 * the order, and Pay sends orderId with the store product and pay type. Callers must fill the
 * fields before MakeOrder and set orderId before Pay. Both calls block in post, which turns every
 * failure into null, so neither method throws on network errors.
 */
package com.basekrplugin;

import android.app.Activity;
import android.util.Log;

import com.welteno.Paycenter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Base of the Korean carrier channels: the order being paid, in static fields that the channel's
 * payment activity reads, and the game server's order and payment pages. Call the server off the
 * main thread.
 */
public class PaymentKrBase {
	/**
	 * post drops any field that is null, while an empty string is still sent, as "price_id=" for
	 * example.
	 */
	public static String price_id;
	public static String PId;
	public static String user_id;
	public static String user_name;
	public static String PRODUCT;
	public static String isp;
	public static String Store_AppID;
	public static String desKey;
	public static String desKey2;
	public static String TID;
	public static String orderId;

	/** Has the server create the order; returns its id, or "0" when it refuses or can't be reached. */
	public static String MakeOrder() {
		// Field names differ on the wire: PId goes as "iap" and PRODUCT as "product_id".
		String reply = post("web/order.php", "user_id", user_id, "user_name", user_name, "product_id", PRODUCT,
				"price_id", price_id, "iap", PId, "isp", isp, "tid", TID);
		// Any non-empty body is returned as the id whatever it holds; only null or "" become "0".
		return reply == null || reply.isEmpty() ? "0" : reply;
	}

	/**
	 * Tells the server that the order has been paid in the store (storeProductId may be null);
	 * returns RESULT_OK when the server has recorded it, else RESULT_CANCELED.
	 */
	public static int Pay(String storeProductId, int payType) {
		// A null storeProductId leaves prod_id out of the form entirely.
		String reply = post("web/pay.php", "order_id", orderId, "tid", TID, "prod_id", storeProductId,
				"pay_type", String.valueOf(payType));
		// Only a reply of exactly "1" after trimming counts as recorded; a failed post (null)
		// gives RESULT_CANCELED.
		return "1".equals(reply) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
	}

	/** Posts the fields with a value as a form; returns the trimmed reply, or null on any failure. */
	private static String post(String page, String... fields) {
		try {
			StringBuilder form = new StringBuilder();
			// fields must come in name, value pairs; for example ("a","1","b",null,"c","x y")
			// gives "a=1&c=x+y".
			for (int i = 0; i < fields.length; i += 2) {
				if (fields[i + 1] != null) {
					// The '&' goes only before a field once something is written, so a skipped
					// null leaves no leading or doubled '&'.
					form.append(form.length() == 0 ? "" : "&").append(fields[i]).append('=')
							.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
				}
			}
			// KEY_URL is joined without a separator, so it must end in "/". If it is null,
			// "nullweb/..." raises MalformedURLException, which is an IOException and ends as
			// null.
			HttpURLConnection conn = (HttpURLConnection) new URL(Paycenter.KEY_URL + page).openConnection();
			// Enabling output makes HttpURLConnection send a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, such as 201 or 500, is treated as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			// Trimming strips a trailing newline, so a reply of "1\n" still matches in Pay and the
			// order id has no whitespace.
			return body.toString("UTF-8").trim();
		} catch (IOException e) {
			Log.e("PaymentKrBase", page + " failed", e);
			return null;
		}
	}
}
