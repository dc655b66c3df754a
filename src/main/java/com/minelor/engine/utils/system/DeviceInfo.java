/*
 * Reads device and app facts, partly through one static application context that init stores, so
 * the getters that use it fail before init. Several lookups that can fail return "" instead of
 * throwing. Memory figures come back in MB. The UDID is made once and stored in the settings file
 * that DataUtils.SP_KEY names, the same file NotificationUtils uses.
 */
package com.minelor.engine.utils.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.minelor.engine.utils.data.DataUtils;

import java.util.TimeZone;
import java.util.UUID;

/**
 * The device facts that the Lua side asks for. init must run first; the start does it.
 */
public class DeviceInfo {
	private static final String TAG = "DeviceInfo";
	/** Under external storage: the unpacked game data. */
	public static final String APP_SUB_PATH = "/minelor/reignofwar/assets";
	/** Under external storage: the game's saves and caches. */
	public static final String DOC_SUB_PATH = "/minelor/reignofwar/documents";
	private static final String KEY_UDID = "KEY_UDID";
	/**
	 * 1,048,576 bytes.
	 */
	private static final long MB = 1024 * 1024;
	/**
	 * Holds the application context, not the activity passed to init, so this static field does
	 * not keep an activity alive.
	 */
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DebugUtil.LogException(TAG, e);
			return "";
		}
	}

	public static String getTimeZone() {
		return TimeZone.getDefault().getID();
	}

	/**
	 * Made once and kept in the app's settings, so it stays the same across starts.
	 */
	public static String getUdid() {
		SharedPreferences preferences = context.getSharedPreferences(DataUtils.SP_KEY, Context.MODE_PRIVATE);
		// The null default tells a missing id apart from a stored one.
		String udid = preferences.getString(KEY_UDID, null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			// commit writes at once, so later calls in this run and in later runs read the same
			// id.
			preferences.edit().putString(KEY_UDID, udid).commit();
		}
		return udid;
	}

	public static String getAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * "" when Google Play services can't give the advertising id.
	 */
	public static String getAdid() {
		try {
			// getAdvertisingIdInfo blocks and throws if called on the main thread; any exception,
			// that one included, yields "".
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			DebugUtil.LogException(TAG, e);
			return "";
		}
	}

	/**
	 * "" when the app may not read the phone state.
	 */
	public static String getDeviceID() {
		try {
			// getDeviceId needs READ_PHONE_STATE; without it the SecurityException gives "".
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			DebugUtil.LogException(TAG, e);
			return "";
		}
	}

	public static String getMacAddress() {
		WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public static String getAppName() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getLanguage() {
		return DataUtils.getDeviceLanguage();
	}

	private static ActivityManager.MemoryInfo getMemoryInfo() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	/** In MB, as getAvailMem. */
	public static Long getTotalMem() {
		// Example: a totalMem of 6L << 30 bytes gives 6144.
		return getMemoryInfo().totalMem / MB;
	}

	/** In MB, as getTotalMem. */
	public static Long getAvailMem() {
		return getMemoryInfo().availMem / MB;
	}

	public static String getPackageName() {
		return context.getPackageName();
	}

	public static String getDeviceVersion() {
		// The device model name, such as "Pixel 9".
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static ConnectivityManager getConnectManager() {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static String getExternalStoragePath() {
		// The base that APP_SUB_PATH and DOC_SUB_PATH are appended to.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
