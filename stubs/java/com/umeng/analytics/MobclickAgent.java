package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics agent, an analytics service these machines can't reach: it
 * logs each event under the tag "Umeng".
 */
public class MobclickAgent {

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i("Umeng", "onEvent " + eventId + " " + map);
	}
}
