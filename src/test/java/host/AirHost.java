package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Does the AIR runtime's part for the tests and the example: loads an extension, hands its context a
 * real Activity, calls its functions by name, records the status events, and brings up the activities
 * that the code starts, as Android would.
 */
public class AirHost {
	public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	public final List<String[]> events = new CopyOnWriteArrayList<>();
	public final FREContext context;
	private final Map<String, FREFunction> functions;

	public AirHost(String extensionClass) throws ReflectiveOperationException {
		FREExtension extension = (FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance();
		extension.initialize();
		context = extension.createContext("");
		context.setActivity(activity);
		context.setStatusEventListener((code, level) -> events.add(new String[] {code, level}));
		functions = context.getFunctions();
	}

	/** Calls a function as ActionScript would: a number argument becomes a Number, any other a String. */
	public FREObject call(String function, Object... args) {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objects[i] = args[i] instanceof Number ? FREObject.newObject(((Number) args[i]).doubleValue())
					: FREObject.newObject((String) args[i]);
		}
		return functions.get(function).call(context, objects);
	}

	/** The levels of the status events sent with this code, in order. */
	public List<String> events(String code) {
		List<String> levels = new ArrayList<>();
		for (String[] event : events) {
			if (event[0].equals(code)) {
				levels.add(event[1]);
			}
		}
		return levels;
	}

	/** Starts the next activity that the code asked for by its class; null when there is none. */
	public static Activity bringUp() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The first web view in the activity's window; null when it shows none. */
	public static WebView webViewOf(Activity activity) {
		List<View> views = new ArrayList<>();
		views.add(activity.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof WebView) {
				return (WebView) views.get(i);
			}
			if (views.get(i) instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) views.get(i);
				for (int j = 0; j < group.getChildCount(); j++) {
					views.add(group.getChildAt(j));
				}
			}
		}
		return null;
	}

	/** Runs the main looper, where background threads post their results, until done holds; fails after 10 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
