package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Bugly crash-report service, which these machines can't reach: it logs what it
 * is handed under the tag "Bugly", a posted exception with its throwable.
 */
public class CrashReport {

	public static void setUserSceneTag(Context context, int tagId) {
		Log.i("Bugly", "setUserSceneTag " + tagId);
	}

	public static void putUserData(Context context, String key, String value) {
		Log.i("Bugly", "putUserData " + key + "=" + value);
	}

	public static void setUserId(String userId) {
		Log.i("Bugly", "setUserId " + userId);
	}

	public static void postCatchedException(Throwable thr) {
		Log.e("Bugly", "postCatchedException " + thr, thr);
	}
}
