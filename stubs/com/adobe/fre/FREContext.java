/*
 * Stand-in for the Adobe AIR runtime's extension context: on a device the runtime supplies it.
 * The host (a test or the example) hands it the Activity and listens to its status events.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
	/** How the host hears the status events that the runtime would queue for ActionScript. */
	public interface StatusEventListener {
		void onStatusEvent(String code, String level);
	}

	private Activity activity;
	private StatusEventListener statusEventListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		if (statusEventListener != null) {
			statusEventListener.onStatusEvent(code, level);
		}
	}

	/** Host side: the Activity that the AIR application runs in. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** Host side: who receives the status events. */
	public void setStatusEventListener(StatusEventListener listener) {
		this.statusEventListener = listener;
	}
}
