package com.tencent.bugly.crashreport;

import android.util.Log;

/**
 * Stand-in for Bugly's custom log, whose reports these machines can't send: it writes to the
 * app's log, under the tag "Bugly" when none is given.
 */
public class BuglyLog {

	public static void d(String tag, String log) {
		Log.d(tag.isEmpty() ? "Bugly" : tag, log);
	}
}
