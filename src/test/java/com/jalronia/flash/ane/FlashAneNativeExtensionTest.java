/*
 * Robolectric tests of the single function flashAneNativeFunction, whose first Number argument
 * picks the action. 0 gives the MAC, 1 the IP, 2 loads a url, 3 gives the IMEI, 4 goes back, 5
 * opens the gallery, 6 uploads, 7 gives model, SDK and release, and 8 estimates pi. No argument or
 * an unknown selector returns null. Device values are planted through Robolectric shadows, and the
 * upload runs against a local GameServer.
 */
package com.jalronia.flash.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import gameserver.GameServer;
import host.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FlashAneNativeExtensionTest {
	private static final String FUNCTION = "flashAneNativeFunction";
	private AirHost host;

	@Before
	public void setUp() throws Exception {
		// The static screen outlives earlier tests, so it is cleared so that back and dispose see
		// only this test's screen.
		FlashAneNativeActivity.instance = null;
		host = new AirHost(FlashAneNativeExtension.class.getName());
	}

	private void connectWifi(WifiInfo info) {
		// The shadowed WifiManager then returns this info from getConnectionInfo.
		shadowOf((WifiManager) host.activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void macAddressIsTheOneWifiReports() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("12:34:56:78:9a:bc");
		connectWifi(info);

		assertEquals("12:34:56:78:9a:bc", host.call(FUNCTION, 0).getAsString());
	}

	@Test
	public void ipAddressIsDottedInWifiOrder() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The dotted text must keep the address's octet order, 192 first.
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.20"));
		connectWifi(info);

		assertEquals("192.168.1.20", host.call(FUNCTION, 1).getAsString());
	}

	@Test
	public void imeiIsTheOneTelephonyReports() throws Exception {
		// Granted so that reading the device id is permitted.
		shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");

		assertEquals("356938035643809", host.call(FUNCTION, 3).getAsString());
	}

	@Test
	public void mobileInfosAreModelSdkAndRelease() throws Exception {
		// The three values are joined with '|' and no spaces.
		assertEquals(Build.MODEL + "|" + Build.VERSION.SDK_INT + "|" + Build.VERSION.RELEASE,
				host.call(FUNCTION, 7).getAsString());
		// The second trace event records the first argument, 7.
		assertEquals("arg1[0]:7", host.events("trace").get(1));
	}

	@Test
	public void montePiEstimatesPi() {
		// The estimate is random, so only a loose range around 3.14 is checked.
		double pi = Double.parseDouble(host.call(FUNCTION, 8).toString());

		assertTrue("estimate " + pi, pi > 2.5 && pi < 3.8);
	}

	@Test
	public void loadUrlOpensTheWebViewOnIt() throws Exception {
		host.call(FUNCTION, 2, "http://127.0.0.1/page1");
		Activity screen = AirHost.bringUp();

		assertTrue(screen instanceof FlashAneNativeActivity);
		assertEquals("http://127.0.0.1/page1", shadowOf(AirHost.webViewOf(screen)).getLastLoadedUrl());
	}

	@Test
	public void backGoesBackOnlyWhenTheWebViewCan() throws Exception {
		// With no screen open, back reports false.
		assertEquals("false", host.call(FUNCTION, 4).toString());
		host.call(FUNCTION, 2, "http://127.0.0.1/page1");
		WebView webView = AirHost.webViewOf(AirHost.bringUp());
		// Robolectric's web view keeps no history of its own: record each page as it loads.
		shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
		// A single history entry means there is no earlier page, so still false.
		assertEquals("false", host.call(FUNCTION, 4).toString());

		webView.loadUrl("http://127.0.0.1/page2");
		shadowOf(webView).pushEntryToHistory("http://127.0.0.1/page2");

		// Two entries: back succeeds and goBack runs exactly once.
		assertEquals("true", host.call(FUNCTION, 4).toString());
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
	}

	@Test
	public void disposeClosesTheWebView() throws Exception {
		host.call(FUNCTION, 2, "http://127.0.0.1/page1");
		Activity screen = AirHost.bringUp();

		// Disposing the extension context finishes the open web view screen.
		host.context.dispose();

		assertTrue(screen.isFinishing());
	}

	/** The test's stand-in for the device's media store: image <id> is the file /sdcard/DCIM/<id>.jpg. */
	public static class TestMediaStore extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor takes its columns from projection, so the caller must ask for exactly
			// one column; addRow rejects a row of any other length, and a null projection fails.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// True tells Android the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void galleryPickSendsTheImagePath() throws Exception {
		Robolectric.setupContentProvider(TestMediaStore.class, "media");
		// A Wi-Fi-only device: it has no mobile network at all.
		shadowOf((ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Selector 5 returns "openGallery" and starts an activity that brings up the picker.
		assertEquals("openGallery", host.call(FUNCTION, 5).getAsString());
		Activity gallery = AirHost.bringUp();
		ShadowActivity.IntentForResult request = shadowOf(gallery).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		assertEquals("image/*", request.intent.getType());

		// The picked uri ends in 42, so TestMediaStore answers "/sdcard/DCIM/42.jpg", which must
		// arrive as the first "data" event.
		shadowOf(gallery).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/42")));

		assertEquals("/sdcard/DCIM/42.jpg", host.events("data").get(0));
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void uploadSendsTheFileAndReportsItsUrl() throws Exception {
		// Port 0 lets the server take any free port.
		GameServer server = GameServer.start(0);
		try {
			File image = File.createTempFile("photo", ".png");
			// The leading 0x89 and the zero byte check that binary content survives the upload
			// unchanged.
			Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3});

			// Selector 6 takes the upload url, then the local file path.
			host.call(FUNCTION, 6, server.url() + "upload", image.getPath());
			// The upload runs off the main thread, so the test waits for its "data" event.
			AirHost.await(() -> !host.events("data").isEmpty());

			// The reply is a url for the stored file. Decoding both sides as ISO-8859-1 maps each
			// byte to one char, so equal strings mean equal bytes.
			try (InputStream served = new URL(host.events("data").get(0)).openStream()) {
				assertEquals(new String(Files.readAllBytes(image.toPath()), "ISO-8859-1"),
						new String(served.readAllBytes(), "ISO-8859-1"));
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void badCallsSendAnExceptionOrReturnNull() throws Exception {
		// With no arguments, the call returns null and sends one "exception" event.
		assertNull(host.call(FUNCTION));
		assertEquals(1, host.events("exception").size());
		assertNull(host.call(FUNCTION, 9));

		// The file doesn't exist, so the upload fails and ends in the failure toast instead of a
		// "data" event.
		host.call(FUNCTION, 6, "http://127.0.0.1:9/upload", "/no/such/image.png");
		AirHost.await(() -> ShadowToast.shownToastCount() > 0);

		assertEquals("图片上传失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(host.events("data").isEmpty());
	}
}
