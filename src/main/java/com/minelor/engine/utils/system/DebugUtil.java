/*
 * Thin wrappers over android.util.Log, one per level; LogException logs at error level with the
 * throwable's text as message and its stack trace.
 */
package com.minelor.engine.utils.system;

import android.util.Log;

public class DebugUtil {

	public static void LogDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void LogWarn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void LogErr(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogException(String tag, Throwable e) {
		Log.e(tag, e.toString(), e);
	}
}
