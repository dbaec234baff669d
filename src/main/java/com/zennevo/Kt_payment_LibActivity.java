/*
 * Purchase activity built on the in-app payment library activity: on create it registers a result
 * listener, builds a transaction ID from the user ID and the current time, and creates an order on
 * a worker thread. An order ID of "0" ends the activity with result 4; otherwise, if product and
 * user IDs are set, the purchase starts on the UI thread. A completed purchase runs KrPlugin.Pay
 * on another thread and finishes with its result.
 */
package com.zennevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

import java.util.Calendar;

public class Kt_payment_LibActivity extends KTInAppActivity {
	@SuppressLint("ParserError")
	OnInAppListener mClientListener = new OnInAppListener() {
		@Override
		public void OnResultAPI(String API, Response response) {

		}

		@Override
		public void OnResultOLDAPI(String resultCode, String resultData) {
			Toast.makeText(Kt_payment_LibActivity.this,
					resultCode + " : " + resultData, Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void OnError(String errorType, String errorMessage) {
			Toast.makeText(Kt_payment_LibActivity.this, errorMessage, Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		@Override
		public void OnResultFileURL(String filePath, String URL) {

		}

		@Override
		public void OnResultPurchase(final String prodId, String transaction_id,
				String payId) {
			Thread platformThread = new Thread(new Runnable() {			

				@Override
				public void run() {
					// Pay's return value becomes the activity result code.
					Kt_payment_LibActivity.this.setResult(KrPlugin.Pay(prodId, 0));
					finish();
				}
			});
			platformThread.start();
			Toast.makeText(getApplicationContext(),
					"결제 요청 완료", Toast.LENGTH_SHORT).show();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	


		this.settingSoIPNumber();
		this.init(mClientListener);

		// E.g. user "u1" at 123 ms gives TID "u1123"; a null user_id yields a TID starting with
		// "null".
		KrPlugin.TID = KrPlugin.user_id + Calendar.getInstance().getTimeInMillis();
		// Create the order off the UI thread, then start the purchase on the UI thread
		Thread platformThread = new Thread(new Runnable() {    
            @Override
            public void run() {
            	KrPlugin.orderId = KrPlugin.MakeOrder();
            	if (KrPlugin.orderId.equals("0")) {
					Kt_payment_LibActivity. this.setResult(4);
					Kt_payment_LibActivity.this.finish();
				} else {
	            	// PId needs at least two characters; when this check fails nothing starts and
	            	// the activity stays open.
	            	if (KrPlugin.PId != null && KrPlugin.PId.length() > 1
							&& KrPlugin.user_id != null) {
						Kt_payment_LibActivity. this.runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		                        purchase(KrPlugin.Store_AppID, KrPlugin.PId);
		                    }
		                });
	                	
	            	}

				}
            }
        });
        platformThread.start();
		
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		default:
			return null;
		}
	}
}
