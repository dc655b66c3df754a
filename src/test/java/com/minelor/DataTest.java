/*
 * Robolectric tests of DataUtils and the language helpers, each run after Launch.start. The unpack
 * tests swap GameActivity.gameHandler for a recording handler and start DataUtils.unzipGameData.
 * They drive the main looper until the unpack reports success (1003) or failure (1001), then
 * compare the message list and the files on external storage. Other tests check which documents
 * survive each delete helper, the first-install settings and version expiry, storage sizes under
 * shadowed stats, and the mappings between Lua, iOS-style and Java language codes.
 */
package com.minelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.common.LocaleUitls;
import com.minelor.engine.utils.data.DataUtils;
import com.minelor.engine.utils.system.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	private String external;
	private String root;

	@Before
	public void start() throws Exception {
		Launch.start();
		external = DeviceInfo.getExternalStoragePath();
		// Where the unpack writes: external storage plus APP_SUB_PATH.
		root = external + DeviceInfo.APP_SUB_PATH;
	}

	/** Runs the unpack until it ends, and gives the messages it sent, 1002 with its percent. */
	private List<String> unpack() throws InterruptedException {
		final List<String> messages = new ArrayList<String>();
		// Replaces the activity's handler so messages are recorded instead of shown; 1002 keeps
		// its percent so the test can check it.
		GameActivity.gameHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what == 1002 ? "1002:" + msg.arg1 : String.valueOf(msg.what));
			}
		};
		DataUtils.unzipGameData();
		// Up to 500 rounds of 10 ms, about 5 s, each of which idles the main looper to deliver
		// posted messages. On timeout the partial list is returned and the assertion then fails on
		// it.
		for (int i = 0; i < 500 && !messages.contains("1003") && !messages.contains("1001"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return messages;
	}

	private void writeObb(String entry, byte[] data) throws IOException {
		// Named as Android expansion files are, main.<versionCode>.<package>.obb in the package's
		// obb folder.
		File obb = new File(external + "/Android/obb/com.minelor.reignofwar/main.1.com.minelor.reignofwar.obb");
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(data);
		}
	}

	private static File touch(String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		// Leaves an existing file as it is.
		file.createNewFile();
		return file;
	}

	@Test
	public void unpacksTheAssetsAfterTheObb() throws Exception {
		assertEquals(Arrays.asList("1000", "1002:30", "1003"), unpack());
		writeObb("minelor/reignofwar/assets/obb/map.dat", new byte[2 << 20]);
		// With the 2 MiB obb (2 << 20 = 2,097,152 bytes), an extra 1002:1 comes before the assets'
		// 1002:30.
		assertEquals(Arrays.asList("1000", "1002:1", "1002:30", "1003"), unpack());
		// The entry's minelor/reignofwar/assets prefix is APP_SUB_PATH without its slash, so the
		// file lands at root/obb/map.dat.
		assertEquals(2 << 20, new File(root, "obb/map.dat").length());
		assertTrue(new File(root, "scripts/main.lua").isFile());
		assertTrue(DataUtils.getSharedPreferences().getBoolean(DataUtils.KEY_HAS_UNZIP_DATA, false));
	}

	@Test
	public void obbEntryLeadingOutsideIsRefused() throws Exception {
		writeObb("../../evil.txt", new byte[1]);
		// The entry resolves two levels above external storage; the unpack must stop with 1001 and
		// never send 1003.
		assertEquals(Arrays.asList("1000", "1001"), unpack());
		assertTrue(CommonUtils.customParam.startsWith("FreeSize:"));
		assertFalse(new File(external, "../../evil.txt").exists());
		// The default here is true, so this passes only if false was stored.
		assertFalse(DataUtils.getSharedPreferences().getBoolean(DataUtils.KEY_HAS_UNZIP_DATA, true));
	}

	@Test
	public void deletesKeepTheLoginAndWhatIsNotListed() throws Exception {
		String docs = external + DeviceInfo.DOC_SUB_PATH;
		File cache = touch(docs + "/cache/StreamingListSave.tfl");
		File login = touch(docs + "/LOGININFO.tfl");
		File save = touch(docs + "/player.sav");
		// false removes the assets root but keeps the cache. true then also removes the cache
		// file, keeping the login and save files. The delete-all helper removes the save but keeps
		// LOGININFO.tfl.
		DataUtils.deleteExistingAssetFile(false);
		assertFalse(new File(root).exists());
		assertTrue(cache.exists());
		DataUtils.deleteExistingAssetFile(true);
		assertArrayEquals(new boolean[] { false, true, true }, new boolean[] { cache.exists(), login.exists(), save.exists() });
		DataUtils.deleteAllExistingAssetFile();
		assertArrayEquals(new boolean[] { true, false }, new boolean[] { login.exists(), save.exists() });
	}

	@Test
	public void scriptPackageUnpacksUnderTheBundleId() throws Exception {
		File out = new File(external, "nlua");
		// With true, the scripts go under out/<package>/ instead of under root, and
		// root/expressOver is left as a directory.
		DataUtils.expressnlua(GameActivity.gameActivity, out.getPath(), true);
		assertTrue(new File(out, "com.minelor.reignofwar/scripts/main.lua").isFile());
		assertFalse(new File(root, "scripts/main.lua").exists());
		assertTrue(new File(root, "expressOver").isDirectory());
		assertTrue(DataUtils.getSharedPreferences().getBoolean(DataUtils.KEY_HAS_UNZIP_DATA, false));
	}

	@Test
	public void settingsFirstInstallAndVersionExpiry() {
		SharedPreferences settings = DataUtils.getSharedPreferences();
		assertTrue(DataUtils.isFirstInstall());
		assertTrue(settings.getBoolean("BUILD", false) && settings.getBoolean("COMBAT", false));
		assertEquals(1, settings.getInt(DataUtils.KEY_CURRENT_VERSION, -1));
		assertFalse(DataUtils.isAppVersionExpired());
		// Lowering the stored version from 1 to 0 makes isAppVersionExpired true.
		DataUtils.saveIntValue(DataUtils.KEY_CURRENT_VERSION, 0);
		assertTrue(DataUtils.isAppVersionExpired());
		// Clears the static flag by reflection, so initGameSettings runs as it would on a later
		// start.
		ReflectionHelpers.setStaticField(DataUtils.class, "isFirstInstall", false);
		DataUtils.initGameSettings();
		assertFalse(DataUtils.isFirstInstall());
	}

	@Test
	public void storageChecksAndSizes() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(DataUtils.isStorageMounted());
		assertArrayEquals(new long[] { 0, 0 }, DataUtils.getSDCardSize());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The arguments are block count, free blocks and available blocks, with 4096-byte blocks.
		// That gives a total of 409,600,000 bytes and 40,960,000 available, taken from the
		// available count, not the free one.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 20000, 10000);
		assertArrayEquals(new long[] { 100000L * 4096, 10000L * 4096 }, DataUtils.getSDCardSize());
		// 40,960,000 available bytes are too few by the default measure, but enough for
		// RESOURCE_UNZIPPED_SIZE.
		assertFalse(DataUtils.isStorageSpaceEnough());
		assertTrue(DataUtils.isStorageSpaceEnough(DataUtils.RESOURCE_UNZIPPED_SIZE));
		// 1000 bytes is 1000 / 1024 = 0.977 KB, shown as 0.98KB; with true, 5 MB gets one decimal
		// and 50 MB none.
		assertEquals(Arrays.asList("500B", "0.98KB", "5.00MB", "5.0MB", "50MB", "3.00TB"), Arrays.asList(DataUtils.formatSize(500),
				DataUtils.formatSize(1000), DataUtils.formatSize(5L << 20), DataUtils.formatSize(5L << 20, true),
				DataUtils.formatSize(50L << 20, true), DataUtils.formatSize(3L << 40)));
	}

	@Test
	public void gameLanguageFromLuaAndCodeMappings() {
		assertEquals("en", DataUtils.getGameSetLanguageCode());
		// The Lua code jp maps to the language code ja.
		CommonUtils.setLocale("jp");
		assertEquals("ja", DataUtils.getGameSetLanguageCode());
		// cn gives zh_Hans, zh gives zh_Hant and an unknown code falls back to en; from iOS codes,
		// zh_Hant gives zh and de stays de.
		assertEquals(Arrays.asList("zh_Hans", "zh_Hant", "en", "zh", "de"), Arrays.asList(LocaleUitls.getIOSLanguageCodeFromLua("cn"),
				LocaleUitls.getIOSLanguageCodeFromLua("zh"), LocaleUitls.getIOSLanguageCodeFromLua("xx"),
				LocaleUitls.getJavaLanguageCodeFromIOS("zh_Hant"), LocaleUitls.getJavaLanguageCodeFromIOS("de")));
		assertEquals(Locale.JAPAN, LocaleUitls.getLocaleByIOSLanguageCode("ja"));
		assertEquals(Locale.US, LocaleUitls.getLocaleByIOSLanguageCode("en"));
		assertEquals("zh_Hans", LocaleUitls.getIOSLanguageCodeFromJava("zh"));
	}

	/**
	 * The qualifier runs the device in Traditional Chinese for Taiwan.
	 */
	@Test
	@Config(qualifiers = "zh-rTW")
	public void traditionalChineseDeviceStartsInZhHant() {
		assertEquals("zh_Hant", DataUtils.getGameSetLanguageCode());
	}
}
