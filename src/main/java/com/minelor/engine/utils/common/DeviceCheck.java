package com.minelor.engine.utils.common;

import android.os.Build;

import java.io.File;

public class DeviceCheck {

	private static final String[] ROOT_FILES = { "/system/app/Superuser.apk", "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su" };

	/**
	 * A build signed with test keys, an su binary on one of the usual paths, or the Superuser app
	 * marks the device as rooted.
	 */
	public static boolean isDeviceRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String path : ROOT_FILES) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
