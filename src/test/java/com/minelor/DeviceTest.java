/*
 * Robolectric tests of the CommonUtils getters. Each test sets its shadowed device values, starts
 * the game with Launch.start and checks what the getters return. The facts test sets everything
 * before the start, while the root and network tests change build values or connections after it.
 * connect fakes exactly one connected network, or none.
 */
package com.minelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.reignofwar.CustomGameActivity;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	/**
	 * Robolectric's application, whose services the shadows below change.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void deviceFactsComeFromTheDevice() throws Exception {
		ShadowBuild.setModel("Pixel 9");
		ShadowBuild.setVersionRelease("15");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// Without this grant the device id lookup returns "" instead of the set id.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// Set with colons; getMacAddress is expected to give it back with dashes.
		shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 6L << 30 bytes is 6 GiB, so 6144 MB; the 3 GiB available gives 3072.
		memory.totalMem = 6L << 30;
		memory.availMem = 3L << 30;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		shadowOf(ShadowDisplay.getDefaultDisplay()).setYdpi(440);
		Launch.start();

		// Asking for the app version is expected to remove one child from the layout, the splash.
		int views = CustomGameActivity.sInstance.getGameLayout().getChildCount();
		assertEquals("1.0", CommonUtils.getAppVersion());
		assertEquals(views - 1, CustomGameActivity.sInstance.getGameLayout().getChildCount());
		assertEquals(TimeZone.getDefault().getID(), CommonUtils.getTimeZone());
		assertEquals(CommonUtils.getUDID(), CommonUtils.getUDID());
		assertNotEquals("", CommonUtils.getUDID());
		assertEquals("a1b2c3", CommonUtils.getAndroidID());
		// Expected empty: the advertising id lookup does not succeed in this test.
		assertEquals("", CommonUtils.getADID());
		assertEquals("356938035643809", CommonUtils.getDeviceID());
		assertEquals("aa-bb-cc-dd-ee-ff", CommonUtils.getMacAddress());
		assertEquals("Reign of War", CommonUtils.getGameName());
		assertEquals("en", CommonUtils.getDeviceLanguage());
		assertEquals(6144, CommonUtils.getAndroidDeviceMem());
		assertEquals(3072, CommonUtils.getAndroidDeviceAvailMem());
		assertEquals("com.minelor.reignofwar", CommonUtils.getBundleIdentifier());
		assertEquals("Pixel 9", CommonUtils.getDeviceVersion());
		assertEquals("15", CommonUtils.getOSVersion());
		assertEquals("com.android.vending", CommonUtils.getInstallerName());
		// The value expected for the ydpi of 440 set before the start.
		assertEquals(20, CommonUtils.getDragPixes());
	}

	@Test
	public void rootAndEmulatorChecks() throws Exception {
		Launch.start();
		assertEquals(0, CommonUtils.isRootedDevice());
		assertEquals(0, CommonUtils.isQEmuEnvDetected());
		// DeviceCheck treats any tag list containing test-keys as rooted; goldfish hardware is
		// expected to flag an emulator.
		ShadowBuild.setTags("release-keys,test-keys");
		ShadowBuild.setHardware("goldfish");
		assertEquals(1, CommonUtils.isRootedDevice());
		assertEquals(1, CommonUtils.isQEmuEnvDetected());
	}

	@Test
	public void networkTypeAndReachability() throws Exception {
		Launch.start();
		// Wi-Fi gives type 1, mobile 0 and no network -1; only Wi-Fi counts as reachable Wi-Fi,
		// while either type counts as connected.
		connect(ConnectivityManager.TYPE_WIFI);
		assertEquals(1, CommonUtils.getNetworkType());
		assertEquals(1, CommonUtils.isReachableWifi());
		assertEquals(1, CommonUtils.isNetConnected());
		connect(ConnectivityManager.TYPE_MOBILE);
		assertEquals(0, CommonUtils.getNetworkType());
		assertEquals(0, CommonUtils.isReachableWifi());
		assertEquals(1, CommonUtils.isNetConnected());
		connect(-1);
		assertEquals(-1, CommonUtils.getNetworkType());
		assertEquals(0, CommonUtils.isReachableWifi());
		assertEquals(0, CommonUtils.isNetConnected());
	}

	/** Only the network of this type is connected, and active; -1 for none. */
	private void connect(int type) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Stays null for a type that matches neither, so no network is active.
		NetworkInfo active = null;
		for (int each : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			// Both types get a NetworkInfo marked available, but only the matching one is
			// connected.
			NetworkInfo info = each == type
					? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, each, 0, true, NetworkInfo.State.CONNECTED)
					: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, each, 0, true, NetworkInfo.State.DISCONNECTED);
			shadowOf(connectivity).setNetworkInfo(each, info);
			if (each == type) {
				active = info;
			}
		}
		shadowOf(connectivity).setActiveNetworkInfo(active);
	}
}
