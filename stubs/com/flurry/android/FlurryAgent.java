// Stand-in for the Flurry analytics SDK's FlurryAgent: sessions and events go nowhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {

	/**
	 * Starts no session here, unlike the real Flurry agent, which reports sessions to Flurry.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventName) {
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
	}
}
