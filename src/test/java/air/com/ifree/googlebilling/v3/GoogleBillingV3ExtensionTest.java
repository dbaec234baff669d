package air.com.ifree.googlebilling.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.util.IabHelper;

import host.AirHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Each test buys its own SKUs: the billing stand-in's store outlives a test. */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingV3ExtensionTest {
	private AirHost host;

	@Before
	public void setUp() throws Exception {
		// The static flag survives earlier tests in the same JVM, so it is cleared for the
		// assertTrue after init to mean anything.
		GoogleBillingV3Context.IAP_IS_OK = false;
		host = new AirHost(GoogleBillingV3Extension.class.getName());
	}

	private void init(String skus) {
		// The second argument lists the SKUs joined by '=', for example "init1=init2".
		host.call("GoogleBilling_V3_init", "base64-public-key", skus);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String sku(String purchaseJson) throws Exception {
		// Picks the SKU out of a purchase event's JSON level.
		return new JSONObject(purchaseJson).getString("productId");
	}

	@Test
	public void initSetsUpAndConsumesOwnedPurchases() throws Exception {
		// Bought before init, so init finds init2 already owned.
		IabHelper.payFor("init2");

		init("init1=init2");

		assertTrue(GoogleBillingV3Context.IAP_IS_OK);
		// init consumed the one owned SKU: one signature and one PurchaseFinished for init2, none
		// for the unbought init1.
		assertEquals(1, host.events("signature").size());
		List<String> finished = host.events("PurchaseFinished");
		assertEquals(1, finished.size());
		assertEquals("init2", sku(finished.get(0)));
		// init2 is already consumed, so Consume finds nothing and the signature count stays at 1.
		host.call("GoogleBilling_V3_Consume");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, host.events("signature").size());
	}

	@Test
	public void unpaidPurchaseSendsNothingAndCloses() throws Exception {
		init("unpaid1");

		host.call("GoogleBilling_V3_pay", "unpaid1");
		Activity purchase = AirHost.bringUp();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(purchase instanceof GoogleActivity);
		assertTrue(purchase.isFinishing());
		// An unpaid purchase finishes the GoogleActivity without sending any event.
		assertTrue(host.events.isEmpty());
	}

	@Test
	public void paidPurchaseSendsSignatureThenPurchase() throws Exception {
		init("paid1");
		IabHelper.payFor("paid1");

		host.call("GoogleBilling_V3_pay", "paid1");
		Activity purchase = AirHost.bringUp();
		shadowOf(Looper.getMainLooper()).idle();

		// The signature event must come before the purchase it belongs to.
		assertEquals("signature", host.events.get(0)[0]);
		assertEquals("PurchaseFinished", host.events.get(1)[0]);
		assertEquals("paid1", sku(host.events.get(1)[1]));
		assertTrue(purchase.isFinishing());
	}

	@Test
	public void consumeConsumesEachOwnedSku() throws Exception {
		// The SKUs are bought only after init, so init has nothing to consume; the first Consume
		// then handles owned1 and owned3, and owned2 was never bought.
		init("owned1=owned2=owned3");
		IabHelper.payFor("owned1");
		IabHelper.payFor("owned3");

		host.call("GoogleBilling_V3_Consume");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, host.events("signature").size());

		// Everything owned was consumed by the first call, so the count stays at 2.
		host.call("GoogleBilling_V3_Consume");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, host.events("signature").size());
	}

	@Test
	public void destroyDisposesTheHelper() throws Exception {
		init("destroy1");
		// Held before destroy, because destroy clears the static.
		IabHelper helper = GoogleBillingV3FunInit.MHELPER;

		host.call("GoogleBilling_V3_Destory");

		assertNull(GoogleBillingV3FunInit.MHELPER);
		// A disposed helper rejects any further query with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> helper.queryInventoryAsync(null));
	}
}
