package com.flurry.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Flurry analytics agent, whose service is gone: it logs what it is handed under
 * the tag "Flurry".
 */
public class FlurryAgent {

	public static void onError(String errorId, String message, String errorClass) {
		Log.i("Flurry", "onError " + errorId + " " + errorClass + " " + message);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i("Flurry", "logEvent " + eventId + " " + new TreeMap<String, String>(parameters));
	}
}
