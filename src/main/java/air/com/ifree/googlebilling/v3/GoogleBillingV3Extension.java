/*
 * The AIR runtime calls this entry point to get the native context. One GoogleBillingV3Context is
 * created on first use and returned for every context type string.
 */
package air.com.ifree.googlebilling.v3;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class GoogleBillingV3Extension implements FREExtension {
	private FREContext context;

	@Override
	public FREContext createContext(String s) {
		if (context == null) {
			context = new GoogleBillingV3Context();
		}
		return context;
	}
	@Override
	public void dispose() {

	}
	@Override
	public void initialize() {

	}
}
