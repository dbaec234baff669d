/*
 * Payment plugin that fills the static purchase fields of its base class and opens
 * Kt_payment_LibActivity to carry out the purchase. startPlatform must run before launch, since
 * launch starts the activity from the stored mContext. initPayPlugin reads the app ID and two keys
 * from JSON, and launch reads user and product fields from a query-style string.
 */
package com.zennevo;

import android.content.Context;
import android.content.Intent;

import com.basekrplugin.PaymentKrBase;
import com.welteno.IPayPlugin;
import com.welteno.IPayPluginCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class KrPlugin extends PaymentKrBase implements IPayPlugin
{
	public IPayPluginCallback mCallback;
	public Context mContext;

	public KrPlugin()
	{
	
	}

	@Override
	public void launch(String params) {
		// Parses a&b form, e.g. "user_id=7&iap=p1" sets user_id to "7" and PId to "p1"; unknown
		// keys are ignored and a later duplicate key wins.
		String pairs[] = params.split("&");

		String pair[];
		for (int i = 0; i < pairs.length; i++) {
			// The -1 limit keeps an empty value, and copyOf pads a pair with no '=' to length 2
			// with null, so a bare key sets its field to null.
			pair = Arrays.copyOf(pairs[i].split("=", -1), 2);
			for (int j = 0; j <= pair.length; j++) {
				if (pair[0].equals("price_id")) {
					price_id = pair[1];
				}
				if (pair[0].equals("iap")) {
					PId = pair[1];
				}

				if (pair[0].equals("user_id")) {
					user_id = pair[1];
				}
				if (pair[0].equals("user_name")) {
					user_name = pair[1];
				}
				if (pair[0].equals("product_id")) {
					PRODUCT = pair[1];
				}

			}
		}
		isp = "KT";
		Intent intent = new Intent(mContext, Kt_payment_LibActivity.class);
		mContext.startActivity(intent);

	}

	@Override
	public void initPayPlugin(String params) {
		try {
			// A missing key throws JSONException; fields read before it keep their new values and
			// later ones stay unchanged.
			JSONObject jsonObject = new JSONObject(params);
			Store_AppID = jsonObject.getString("Store_AppID"); 
			desKey = jsonObject.getString("desKey");
			desKey2 = jsonObject.getString("desKey2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getNativeSupportBitPos() {
		return 7;
	}

	@Override
	public String getChannelId() {
		return "KRKT";
	}

	@Override
	public void startPlatform(Context ctx, IPayPluginCallback callback, int orient) {
		mContext = ctx;
		mCallback = callback;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void finishPlatform() {
	}

	

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
	}

	@Override
	public void onPayCenterResume() {
	}
	@Override
	public void onPayCenterPause() {
	}
}
