/*
 * Maps the extension's four ActionScript-callable functions to fixed names. It also holds two
 * shared statics: the request code that tags the purchase result, and IAP_IS_OK, which the init
 * function sets true once billing setup succeeds.
 */
package air.com.ifree.googlebilling.v3;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class GoogleBillingV3Context extends FREContext {
	public static final int RC_REQUEST = 10001;
	public  static boolean IAP_IS_OK = false;

	private static final String FUNCTION_GOOGLE_BILLING_V3_INIT = "GoogleBilling_V3_init";
	private static final String FUNCTION_GOOGLE_BILLING_V3_PAY = "GoogleBilling_V3_pay";
	private static final String FUNCTION_GOOGLE_BILLING_V3_CONSUME = "GoogleBilling_V3_Consume";
	private static final String FUNCTION_GOOGLE_BILLING_V3_DESTORY = "GoogleBilling_V3_Destory";
	
	@Override
	public void dispose() {
	}

	@Override
	 public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put(FUNCTION_GOOGLE_BILLING_V3_INIT, new GoogleBillingV3FunInit());
		map.put(FUNCTION_GOOGLE_BILLING_V3_PAY, new GoogleBillingV3FunPay());
		map.put(FUNCTION_GOOGLE_BILLING_V3_CONSUME,new GoogleBillingV3FunConsume());
		map.put(FUNCTION_GOOGLE_BILLING_V3_DESTORY,new GoogleBillingV3FunDestroy());
		return map;
	}
}
