/*
 * Runs under Robolectric as a script rather than as a test with asserts. Each ';'-separated step
 * is either a function call made through AirHost or a "link" step that taps a url in the newest
 * shown activity. After every step, settle pumps the main looper until the wait runs out. The
 * shown list is filled only by settle, so a link step needs an earlier step to have started an
 * activity.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.adobe.fre.FREObject;

import host.AirHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the AIR runtime's part for one extension, from the command line.
 *   mvn -q -Pexample test -Dext=FREExtension-class -Dcalls="function arg ...; link url; ..."
 * An argument that reads as a number goes as a Number, any other as a String. "link url" hands the url
 * to the web view client of the activity showing, as a tap would. After each step, for -Dwait
 * milliseconds (3000), it brings up the activities the code starts and prints what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	/**
	 * Activities brought up by settle, oldest first. A link step uses the last one, and settle
	 * drops any that are finishing, so the list acts as a stack of open screens.
	 */
	private final List<Activity> shown = new ArrayList<>();
	/**
	 * How many toasts have already been printed, so that a pass prints only when ShadowToast's
	 * running count has grown.
	 */
	private int toasts;

	@Test
	public void run() throws Exception {
		AirHost host = new AirHost(System.getProperty("ext"));
		host.context.setStatusEventListener((code, level) -> System.out.println("event " + code + ": " + level));
		// An unset or empty "calls" splits into one empty step, which calls nothing but still
		// settles for the wait. A trailing ';' adds no step, and ";;" gives an empty step.
		for (String step : System.getProperty("calls", "").split(";")) {
			// Trimming first makes words[0] the function name or "link", even when a step follows
			// "; " in the property.
			String[] words = step.trim().split("\\s+");
			if (words[0].equals("link")) {
				// With nothing shown yet, get(-1) throws IndexOutOfBoundsException and ends the
				// run; a link step without a url fails on words[1] the same way.
				Activity top = shown.get(shown.size() - 1);
				WebView webView = AirHost.webViewOf(top);
				System.out.println("tap " + words[1] + " in " + top.getClass().getSimpleName());
				// The activity's own client is called directly, so its link handling decides what
				// happens, exactly as for a tap; its boolean return is ignored.
				shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, words[1]);
			} else if (!words[0].isEmpty()) {
				Object[] args = new Object[words.length - 1];
				for (int i = 1; i < words.length; i++) {
					// The pattern allows an optional minus, digits and an optional fraction, so
					// "7" and "-12.5" become Double while "1e3", ".5" and "+3" stay String.
					args[i - 1] = words[i].matches("-?\\d+(\\.\\d+)?") ? (Object) Double.valueOf(words[i]) : words[i];
				}
				System.out.println("call " + step.trim());
				FREObject result = host.call(words[0], args);
				System.out.println("returned " + result);
			}
			// Long.getLong reads -Dwait and falls back to 3000 when it is missing or not a whole
			// number.
			settle(Long.getLong("wait", 3000));
		}
	}

	/** Lets the app run for a while as Android would, printing what it shows. */
	private void settle(long millis) throws Exception {
		// A wall-clock deadline; with the 20 ms sleep per pass, a 3000 ms wait makes about 150
		// passes.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Runs every task now queued on the main looper, including work posted from background
			// threads since the last pass.
			shadowOf(Looper.getMainLooper()).idle();
			// Peeking leaves the intent queued, so the bring-up branch can still take it.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			// An intent with no component names no class to start; it is taken off the queue so
			// later passes don't report it again.
			if (next != null && next.getComponent() == null) {
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				System.out.println("no app here handles " + next);
			} else if (next != null) {
				Activity activity = AirHost.bringUp();
				shown.add(activity);
				WebView webView = AirHost.webViewOf(activity);
				System.out.println("started " + activity.getClass().getName()
						+ (webView == null ? "" : ", loading " + shadowOf(webView).getLastLoadedUrl()));
			}
			// When several toasts appear within one pass, only the latest text is printed, but the
			// count still catches up.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Walking backwards keeps remove(i) from skipping the element that slides into slot i.
			for (int i = shown.size() - 1; i >= 0; i--) {
				if (shown.get(i).isFinishing()) {
					System.out.println("finished " + shown.get(i).getClass().getName()
							+ " with result " + shadowOf(shown.remove(i)).getResultCode());
				}
			}
			Thread.sleep(20);
		}
	}
}
