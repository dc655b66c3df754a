package com.helpshift.support;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Helpshift support desk's Support, whose service these machines can't reach:
 * it logs what it would show, with its config, under the tag "Helpshift".
 */
public class Support {

	public enum EnableContactUs {
		ALWAYS, AFTER_VIEWING_FAQS
	}

	public static void showConversation(Activity activity, Map<String, Object> config) {
		Log.i("Helpshift", "showConversation " + describe(config));
	}

	public static void showFAQs(Activity activity, Map<String, Object> config) {
		Log.i("Helpshift", "showFAQs " + describe(config));
	}

	/** The map in key order, its arrays and nested maps written out. */
	private static String describe(Object value) {
		if (value instanceof Object[]) {
			return Arrays.toString((Object[]) value);
		}
		if (value instanceof Map) {
			StringBuilder text = new StringBuilder();
			for (Map.Entry<?, ?> entry : new TreeMap<Object, Object>((Map<?, ?>) value).entrySet()) {
				text.append(text.length() == 0 ? "{" : ", ").append(entry.getKey()).append('=').append(describe(entry.getValue()));
			}
			return text.append('}').toString();
		}
		return String.valueOf(value);
	}
}
