/*
 * Robolectric tests of the pay center extension. init registers the test config's channels, and
 * show opens PaycenterActivity on the nav page. Taps on js-call: links in its web view close it or
 * start a payment. Payment tests run a local GameServer and point KEY_URL at it after init. They
 * read the served page for a channel's payment link, tap it, and check the order the server
 * receives and how the carrier activity ends.
 */
package com.welteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.feelingk.iap.IAPActivity;
import com.ixlator.Skt_payment_LibActivity;
import com.kt.olleh.inapp.KTInAppActivity;
import com.welteno.ane.context.PcFREExtension;
import com.zennevo.Kt_payment_LibActivity;

import gameserver.GameServer;
import host.AirHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The pay center and, from its page, the carrier channels. */
@RunWith(RobolectricTestRunner.class)
public class PcFREExtensionTest {
	private AirHost host;
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		// The pay center is a process-wide singleton with its channels: start each test from none.
		Field instance = Paycenter.class.getDeclaredField("instance");
		// Clears the private static singleton by reflection; the registered plugin list is static
		// as well and is emptied next.
		instance.setAccessible(true);
		instance.set(null, null);
		PayPluginManager.plugins.clear();
		host = new AirHost(PcFREExtension.class.getName());
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private Object init(String productId) {
		// Arguments are product, user id, user name, language, and the code that appears as
		// navcode in the page url.
		return host.call("PaycenterInitFunction", productId, "u1", "player", "ko", "nav7");
	}

	private PaycenterActivity show(String params) throws Exception {
		host.call("PaycenterShowFunction", params);
		// bringUp returns null when show started nothing.
		return (PaycenterActivity) AirHost.bringUp();
	}

	private static void tap(Activity activity, String link) {
		WebView webView = AirHost.webViewOf(activity);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
	}

	@Test
	public void initRegistersTheConfiguredChannelsOnce() {
		assertEquals("true", init("gem100").toString());
		// The support string is built from the channels in the test config.
		assertEquals("10000011", PayPluginManager.getNativeSupportString());

		init("gem100");
		// The second init registers no more channels, so there are still only the two from the
		// first.
		assertEquals(2, PayPluginManager.plugins.size());

		// Four arguments instead of five make the function return null.
		assertNull(host.call("PaycenterInitFunction", "gem100", "u1", "player", "ko"));
	}

	@Test
	public void showLoadsThePayCenterPage() throws Exception {
		init("gem100");

		PaycenterActivity paycenter = show("channel_id=KRSKT");

		// The page url is KEY_URL, "web/nav.php", then product, user, name, language, sdk_version,
		// the support string and navcode, with show's params appended last.
		assertEquals(Paycenter.KEY_URL + "web/nav.php?product_id=gem100&user_id=u1&user_name=player&lng=ko"
				+ "&sdk_version=" + Paycenter.sdk_version + "&n_supports=10000011&navcode=nav7&channel_id=KRSKT",
				shadowOf(paycenter.appView).getLastLoadedUrl());
	}

	@Test
	public void showBeforeInitStartsNothing() throws Exception {
		assertNull(show("channel_id=KRSKT"));
	}

	@Test
	public void closeLinkReportsTheResultAndCloses() throws Exception {
		init("gem100");
		PaycenterActivity failed = show("");
		// Each close link reports one result, in tap order, and finishes its screen.
		tap(failed, "js-call:close?payfailed");
		PaycenterActivity succeeded = show("");
		tap(succeeded, "js-call:close?paysuccess");

		assertEquals("{'event':'pay','result':'fail'}", host.events("onPaycenterCallback").get(0));
		assertEquals("{'event':'pay','result':'sucess'}", host.events("onPaycenterCallback").get(1));
		assertTrue(failed.isFinishing());
		assertTrue(succeeded.isFinishing());
	}

	/**
	 * Set by paymentLink and used by tapPayment within the same test.
	 */
	private PaycenterActivity paycenter;

	/** Shows the pay center on the stand-in server; returns its page's payment link for the channel. */
	private String paymentLink(String channel) throws Exception {
		server = GameServer.start(0);
		init("gem100");
		// Set after init, because init copies config.PAYCENTER_URL over KEY_URL; set before show,
		// so the page comes from the local server.
		Paycenter.KEY_URL = server.url();
		paycenter = show("");
		String page;
		// The page is fetched directly from the loaded url to read its links.
		try (InputStream in = new URL(shadowOf(paycenter.appView).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		// Matches up to the attribute's closing quote; "&amp;" is unescaped because the link is
		// read out of HTML.
		Matcher link = Pattern.compile("js-call:payment\\?channel_id=" + channel + "[^\"]*").matcher(page);
		assertTrue(page, link.find());
		return link.group().replace("&amp;", "&");
	}

	/** Taps the link on the pay center page; returns the activity that the channel starts. */
	private Activity tapPayment(String link) throws Exception {
		tap(paycenter, link);
		return AirHost.bringUp();
	}

	/** The one order on the server, checked to carry the page's item, the carrier, and the user id then the time as TID. */
	private Map<String, String> theOrder(String channel, String isp) throws Exception {
		// The order is posted from another thread, so the test waits for it to reach the server.
		AirHost.await(() -> server.orders.size() == 1);
		Map<String, String> order = server.orders.values().iterator().next();
		// The item is the channel and the product joined by '_', for example "KRSKT_gem100".
		assertEquals(channel + "_gem100", order.get("iap"));
		assertEquals(isp, order.get("isp"));
		// The TID is "u1" followed by exactly 13 digits.
		assertTrue(order.get("tid"), order.get("tid").matches("u1\\d{13}"));
		return order;
	}

	/** With the server down, no order is made: the activity ends with result 4 and shows no purchase. */
	private void assertNoOrderEndsWithResult4(String channel) throws Exception {
		String link = paymentLink(channel);
		// The server is stopped after the link is read but before the tap, so the order request
		// fails.
		server.stop();
		Activity payment = tapPayment(link);

		AirHost.await(payment::isFinishing);
		assertEquals(4, shadowOf(payment).getResultCode());
		// No toast may appear in this case.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void sktUnpaidMakesTheOrderThenCancels() throws Exception {
		Activity payment = tapPayment(paymentLink("KRSKT"));

		assertTrue(payment instanceof Skt_payment_LibActivity);
		Map<String, String> order = theOrder("KRSKT", "SKT");
		AirHost.await(payment::isFinishing);
		assertEquals("구매중에 취소되었습니다.", ShadowToast.getTextOfLatestToast());
		// Cancelled before payment, so the server never recorded the order as paid.
		assertNull(order.get("paid"));
	}

	@Test
	public void sktPaidIsReportedToTheServer() throws Exception {
		// Makes the next purchase succeed instead of being cancelled.
		IAPActivity.payNextPurchase();
		Activity payment = tapPayment(paymentLink("KRSKT"));

		// The activity ends only once the payment's result is set.
		AirHost.await(payment::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
		assertEquals("true", theOrder("KRSKT", "SKT").get("paid"));
	}

	/** A page link whose item has no separate price id: the launch params carry "price_id=" with no value. */
	private void assertEmptyPriceIdMakesTheOrder(String channel, String isp) throws Exception {
		// The server must still record an empty price_id rather than leave it out.
		tapPayment(paymentLink(channel).replace("price_id=gem100", "price_id="));

		assertEquals("", theOrder(channel, isp).get("price_id"));
	}

	@Test
	public void sktEmptyPriceIdMakesTheOrder() throws Exception {
		assertEmptyPriceIdMakesTheOrder("KRSKT", "SKT");
	}

	@Test
	public void sktWithoutOrderEndsWithResult4() throws Exception {
		assertNoOrderEndsWithResult4("KRSKT");
	}

	@Test
	public void ktUnpaidMakesTheOrderThenCloses() throws Exception {
		Activity payment = tapPayment(paymentLink("KRKT"));

		assertTrue(payment instanceof Kt_payment_LibActivity);
		Map<String, String> order = theOrder("KRKT", "KT");
		AirHost.await(payment::isFinishing);
		// On an unpaid purchase, the KT toast names the channel and product.
		assertEquals("Purchase of KRKT_gem100 was not paid", ShadowToast.getTextOfLatestToast());
		assertNull(order.get("paid"));
	}

	@Test
	public void ktPaidIsReportedToTheServer() throws Exception {
		KTInAppActivity.payNextPurchase();
		Activity payment = tapPayment(paymentLink("KRKT"));

		AirHost.await(payment::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
		assertEquals("true", theOrder("KRKT", "KT").get("paid"));
		assertEquals("결제 요청 완료", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ktEmptyPriceIdMakesTheOrder() throws Exception {
		assertEmptyPriceIdMakesTheOrder("KRKT", "KT");
	}

	@Test
	public void ktWithoutOrderEndsWithResult4() throws Exception {
		assertNoOrderEndsWithResult4("KRKT");
	}
}
