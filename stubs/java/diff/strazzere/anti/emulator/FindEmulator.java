package diff.strazzere.anti.emulator;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Replacement for an emulator-detection library that no registry serves: each check looks for
 * the sign of an emulator that its name gives.
 */
public class FindEmulator {

	private static final String[] PIPES = { "/dev/socket/qemud", "/dev/qemu_pipe" };
	private static final String[] QEMU_FILES = { "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props" };
	private static final String[] GENY_FILES = { "/dev/socket/genyd", "/dev/socket/baseband_genyd" };

	private static boolean anyExists(String[] paths) {
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/** True when a line of the file holds the text. */
	private static boolean fileContains(String path, String text) {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			for (String line; (line = reader.readLine()) != null;) {
				if (line.contains(text)) {
					return true;
				}
			}
		} catch (IOException e) {
		}
		return false;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The emulator's all-zero device id. */
	public static boolean hasKnownDeviceId(Context context) {
		try {
			return "000000000000000".equals(telephony(context).getDeviceId());
		} catch (SecurityException e) {
			return false;
		}
	}

	/** The emulator's default IMSI. */
	public static boolean hasKnownImsi(Context context) {
		try {
			return "310260000000000".equals(telephony(context).getSubscriberId());
		} catch (SecurityException e) {
			return false;
		}
	}

	public static boolean hasEmulatorBuild(Context context) {
		return Build.BRAND.startsWith("generic") || Build.DEVICE.startsWith("generic") || Build.HARDWARE.equals("goldfish")
				|| Build.HARDWARE.equals("ranchu") || Build.MODEL.contains("sdk") || Build.PRODUCT.contains("sdk");
	}

	public static boolean hasPipes() {
		return anyExists(PIPES);
	}

	public static boolean hasQEmuDrivers() {
		return fileContains("/proc/tty/drivers", "goldfish");
	}

	/** adbd listening on the emulator's TCP port 5555 (15B3). */
	public static boolean hasEmulatorAdb() {
		return fileContains("/proc/net/tcp", ":15B3 00000000:0000 0A");
	}

	public static boolean hasQEmuFiles() {
		return anyExists(QEMU_FILES);
	}

	public static boolean hasGenyFiles() {
		return anyExists(GENY_FILES);
	}
}
