/*
 * Releases billing by disposing the shared helper, if there is one, and clearing its static
 * reference. A later pay or consume call needs init to run again first.
 */
package air.com.ifree.googlebilling.v3;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GoogleBillingV3FunDestroy implements FREFunction {
	private Activity myAppActivity;
	private  FREContext context;
	@Override
	public FREObject call(FREContext fREContext, FREObject[] fREItemArray) {
		context = fREContext;
		myAppActivity = fREContext.getActivity();
		if (GoogleBillingV3FunInit.MHELPER != null) {
			GoogleBillingV3FunInit.MHELPER.dispose();
		}
		GoogleBillingV3FunInit.MHELPER = null;
		return null;
	}


}
