/*
 * Runs one purchase for the AIR extension. On creation it starts the purchase flow for the product
 * id that GoogleBillingV3FunPay stored, using the helper that GoogleBillingV3FunInit created. The
 * helper gets the flow's result back through onActivityResult. The purchase listener then sends
 * the signature and the purchase text to ActionScript as status events and closes the activity.
 * The helper must exist before this activity starts.
 */
package air.com.ifree.googlebilling.v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

public class GoogleActivity extends Activity {
	/**
	 * On failure nothing is sent to ActionScript. On success "signature" is sent before
	 * "PurchaseFinished". The activity finishes either way.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				Log.e("dev","v3---失败Error purchasing:result"+result+"purchase"+purchase);
				finish();
				return;
			} else {
				Log.e("dev","v3---购买回调成功.result："+result+"purchase:"+purchase.getDeveloperPayload());
				GoogleBillingV3FunInit.context.dispatchStatusEventAsync("signature",purchase.getSignature());
				GoogleBillingV3FunInit.context.dispatchStatusEventAsync("PurchaseFinished", purchase.toString());
				Log.e("dev","v3---购买成功信息result==="+result+"购买信息==="+purchase.toString());
				finish();

			}
		}
	};
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if(result.isSuccess()){

				Log.e("devinit","v3---消费成功.purchase:"+purchase+"result"+result);

			}
			if(result.isFailure()){

				Log.e("devinit","v3---消费失败.purchase:"+purchase+"result"+result);

			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// RC_REQUEST tags the result so handleActivityResult can recognise it in onActivityResult.
		// PURCHASEID was written by the pay function just before it opened this activity.
		GoogleBillingV3FunInit.MHELPER.launchPurchaseFlow(
				this,
				GoogleBillingV3FunPay.PURCHASEID, GoogleBillingV3Context.RC_REQUEST,
				mPurchaseFinishedListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("dev", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// If the destroy function has already cleared the helper, the result is dropped and the
		// purchase listener never runs. Finish is called only from that listener, so the activity
		// stays open.
		if (GoogleBillingV3FunInit.MHELPER == null)
			return;

		// Pass on the activity result to the helper for handling
		if (!GoogleBillingV3FunInit.MHELPER.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d("dev", "onActivityResult handled by IABUtil.");
		}
	}


}
