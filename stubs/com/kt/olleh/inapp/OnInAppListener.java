/*
 * Stand-in for KT's store in-app purchase library (see KTInAppActivity).
 */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	void OnResultAPI(String api, Response response);

	void OnResultOLDAPI(String resultCode, String resultData);

	void OnError(String errorType, String errorMessage);

	void OnResultFileURL(String filePath, String url);

	void OnResultPurchase(String prodId, String transactionId, String payId);
}
