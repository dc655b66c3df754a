package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer attribution SDK, an ad service these machines can't reach: it logs
 * each event under the tag "AppsFlyer".
 */
public class AppsFlyerLib {

	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i("AppsFlyer", "logEvent " + eventName + " " + eventValues);
	}
}
