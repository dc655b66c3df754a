/*
 * Keeps the game's persisted settings in a private SharedPreferences file, unpacks bundled
 * resource archives onto external storage, and does storage housekeeping. initGameSettings must
 * run first: its init call sets RESOURCE_ROOT_DIRECTORY and the shared preferences and editor that
 * every save and read uses, and purge clears them again. unzipGameData runs on a background
 * thread. It deletes old files, extracts the expansion OBB if present and then the asset zip, and
 * reports progress and outcome to GameActivity.gameHandler. Only after success does it store
 * KEY_HAS_UNZIP_DATA and KEY_CURRENT_VERSION. The stored version comes from appVersion, which only
 * isAppVersionExpired fills, so that check should run before unpacking.
 */
package com.minelor.engine.utils.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.common.LocaleUitls;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataUtils {
	/**
	 * Asset archive extracted by unzipGameData into the external storage root.
	 */
	private static final String					ZIP_FILE_NAME			= "minelor.zip";
	private static final String					NLUA_ZIP_FILE_NAME		= "tap4funnlua.zip";							// nlua脚本的ZIP包
	/**
	 * Written false before unpacking starts and true only after a full success, so an interrupted
	 * run leaves it false.
	 */
	public final static String					KEY_HAS_UNZIP_DATA		= "KEY_HAS_UNZIP_DATA";
	/**
	 * Holds the versionCode saved at the last successful unpack; a missing value reads as -1 and
	 * marks a first install.
	 */
	public final static String					KEY_CURRENT_VERSION		= "KEY_CURRENT_VERSION_CODE";
	public final static String					KEY_GAME_SET_LANGUAGE	= "KEY_USER_SET_LANGUAGE";
	public final static String					ANDROID_OBB_DIR			= "/Android/obb/";
	private static final boolean				DEBUG					= true;
	private static final boolean				USE_CRC32				= false;
	private static final boolean				NEED_CHECKSUM			= true;
	private static final boolean				DEBUG_STORAGE			= false;
	/**
	 * Baseline free space for isStorageSpaceEnough, 52,428,800 bytes.
	 */
	private static final long					GAME_NEEDED_SPACE_SIZE	= 50 * 1024 * 1024;
	/**
	 * Empty until init runs; the "expressOver" marker directory is created under it after
	 * extraction.
	 */
	public static String						RESOURCE_ROOT_DIRECTORY	= "";
	private static final String					TAG						= "DataUtils";
	private static SharedPreferences			preferences;
	private static SharedPreferences.Editor		editor;
	public static final String					SP_KEY					= "invasion_push_sp";
	/**
	 * Stays 0 until isAppVersionExpired reads the package version; the unpack methods store
	 * whatever value it holds.
	 */
	private static int							appVersion				= 0;
	private static boolean						isFirstInstall			= false;
	/**
	 * The expected unpacked size of the OBB, by which the OBB progress is divided.
	 */
	public static final long					RESOURCE_UNZIPPED_SIZE_OBB	= 55L * 1024 * 1024;
	/**
	 * Divisor for asset-zip progress when OBB data was written: 26,214,400 bytes.
	 */
	public static final long					RESOURCE_UNZIPPED_SIZE	= (long)(25f * 1024f * 1024f);

	/**
	 * The editor is created once here and reused by every save method, so no save works before
	 * this has run.
	 */
	private static void init() {
		RESOURCE_ROOT_DIRECTORY = DeviceInfo.getExternalStoragePath() + DeviceInfo.APP_SUB_PATH;
		preferences = GameActivity.gameActivity.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static SharedPreferences getSharedPreferences() {
		return preferences;
	}

	/**
	 * Each save commits synchronously before returning.
	 */
	public static void saveBooleanValue(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void saveIntValue(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public static void saveStringValue(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * A first install is detected only by the stored version being absent (-1). The defaults are
	 * rewritten on every start until an unpack succeeds and sets KEY_HAS_UNZIP_DATA. The default
	 * language is the device language converted by LocaleUitls.
	 */
	public static void initGameSettings() {
		init();
		if (getSharedPreferences().getInt(KEY_CURRENT_VERSION, -1) == -1) {
			isFirstInstall = true;
		}
		if (!preferences.getBoolean(KEY_HAS_UNZIP_DATA, false)) {
			editor.putBoolean("BUILD", true);
			editor.putBoolean("COMBAT", true);
			// 单独设置默认语言
			editor.putString(KEY_GAME_SET_LANGUAGE, getDeviceLanguage());
			editor.commit();
		}
	}

	public static boolean isStorageMounted() {
		return Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0;
	}

	/**
	 * The required free space is the 50 MiB baseline minus unzippedSize. For example, 0 needs 50
	 * MiB and 20 MiB needs 30 MiB, while any value of 50 MiB or more always passes.
	 */
	public static boolean isStorageSpaceEnough(long unzippedSize) {
		final long freeSize = getSDCardSize()[1];
		return freeSize >= (GAME_NEEDED_SPACE_SIZE - unzippedSize);
	}

	public static boolean isStorageSpaceEnough() {
		return isStorageSpaceEnough(0);
	}

	/**
	 * Returns {total, free} in bytes for the external storage. Both stay 0 when it is not mounted,
	 * so callers then see no free space.
	 */
	public static long[] getSDCardSize() {
		long totalSize = 0;
		long freeSize = 0;
		long[] res = { totalSize, freeSize };

		if (isStorageMounted()) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();

			totalSize = blockSize * blockCount;
			freeSize = blockSize * availCount;
			res[0] = totalSize;
			res[1] = freeSize;
		}
		return res;
	}

	public static String formatSize(long filesize) {
		return formatSize(filesize, false);
	}

	
	/**
	 * A unit is stepped up once the value exceeds 900 rather than 1024, e.g. 950 bytes gives
	 * "0.93KB". islow trims decimals for values from 1 to 100. For example, 5,000,000 bytes is
	 * 4.77 MiB, which gives "4.77MB" normally and "4.8MB" when islow is set. String.format uses
	 * the default locale, so the decimal separator may be a comma.
	 */
	public static String formatSize(long filesize, boolean islow) {
		float nsize = filesize;
		String unit = "B";
		if (nsize > 900) {
			unit = "KB";
			nsize = nsize / 1024;
		}
		if (nsize > 900) {
			unit = "MB";
			nsize = nsize / 1024;
		}
		if (nsize > 900) {
			unit = "GB";
			nsize = nsize / 1024;
		}
		if (nsize > 900) {
			unit = "TB";
			nsize = nsize / 1024;
		}
		if (nsize > 900) {
			unit = "PB";
			nsize = nsize / 1024;
		}
		String ret;
		if (nsize < 1) {
			ret = String.format("%.2f", nsize);
		} else if (nsize < 10) {
			if (islow) {
				ret = String.format("%.1f", nsize);
			} else {
				ret = String.format("%.2f", nsize);
			}
		} else if (nsize < 100) {
			if (islow) {
				ret = String.format("%.0f", nsize);
			} else {
				ret = String.format("%.2f", nsize);
			}
		} else {
			ret = String.format("%.0f", nsize);
		}
		return ret + unit;
	}

	public static boolean isFirstInstall() {
		return isFirstInstall;
	}

	/**
	 * An absent stored version (-1) makes any installed versionCode count as newer. If the package
	 * lookup fails, the error is logged and appVersion keeps its previous value.
	 */
	public static boolean isAppVersionExpired() {
		boolean isAppVersionModified = false;

		PackageManager pm = GameActivity.gameActivity.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(GameActivity.gameActivity.getPackageName(), 0);
			appVersion = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			DebugUtil.LogException(TAG, e);
		}

		int currentVersion = getSharedPreferences().getInt(KEY_CURRENT_VERSION, -1);

		if (appVersion > currentVersion) {
			isAppVersionModified = true;
		} else {
			isAppVersionModified = false;
		}
		return isAppVersionModified;
	}

	/**
	 * Sends message 1000 when work starts. On failure it sends 1001, with CommonUtils.customParam
	 * set to the free size followed by the stack trace. On success it sends 1003. Progress arrives
	 * as 1002 from unzipAssetFile.
	 */
	public static void unzipGameData() {
		saveBooleanValue(KEY_HAS_UNZIP_DATA, false); // 解压不成功时在界面上判断
		DebugUtil.LogDebug(TAG, "unzipGameData");
		Thread zipThread = new Thread() {
			public void run() {
				try {
					DebugUtil.LogDebug(TAG, "uzipGameData");
					GameActivity.gameHandler.sendEmptyMessage(1000);
					// Passing true also removes the listed save files under the documents path
					// before extraction.
					deleteExistingAssetFile(true);
					unzipAssetFile(GameActivity.gameActivity, ZIP_FILE_NAME, Environment.getExternalStorageDirectory().getAbsolutePath(), true);

				} catch (Exception e) {
					DebugUtil.LogException(TAG, e);
					CommonUtils.customParam = Log.getStackTraceString(e);
					// Reading the free size is best effort: if it fails, the stack trace alone is
					// kept and 1001 is still sent.
					try {
						long freesize = DataUtils.getSDCardSize()[1];
						CommonUtils.customParam = "FreeSize:" + freesize + "," + CommonUtils.customParam;
					} catch (Exception e1) {
					}
					GameActivity.gameHandler.sendEmptyMessage(1001);
					return;
				}
				// 解压成功，马上设置标志位为：已经解压
				saveBooleanValue(KEY_HAS_UNZIP_DATA, true);
				saveIntValue(KEY_CURRENT_VERSION, appVersion);

				GameActivity.gameHandler.sendEmptyMessage(1003);
			}
		};
		zipThread.start();
	}

	/**
	 * Removes the whole app resource tree. When the flag is set, it also removes the five named
	 * files wherever they appear under DOC_SUB_PATH. Exceptions are logged and not rethrown.
	 */
	public static void deleteExistingAssetFile(boolean isAppVersionExpired) {
		String sdCardPath = DeviceInfo.getExternalStoragePath();
		try {
			deleteFileRecursively(sdCardPath + DeviceInfo.APP_SUB_PATH);
			if (isAppVersionExpired) // 删除存档
			{
				String[] deletefile = new String[] { "StreamingListSave.tfl", "FileQuickCheckInfo.tfl", "NEXTDOFILEINFO.tfl", "StreamingListCrc.sav", "StreamingListSave.sav" };
				deleteFileRecursivelyOnlyFile(sdCardPath + DeviceInfo.DOC_SUB_PATH, deletefile);
			}
		} catch (Exception e) {
			DebugUtil.LogException(TAG, e);
		}
	}

	/**
	 * Clears the resource tree and everything under the documents path except the two login files.
	 * Each step has its own try, so a failure in the first does not stop the second, and errors
	 * are dropped silently.
	 */
	public static void deleteAllExistingAssetFile() {
		String sdCardPath = DeviceInfo.getExternalStoragePath();
		try {
			deleteFileRecursively(sdCardPath + DeviceInfo.APP_SUB_PATH);
		} catch (Exception e) {
		}
		try {
			// 保留登陆信息
			String[] skipfile = new String[] { "LOGININFO.tfl", "LOGININFO.raw" };
			deleteFileRecursivelySkipFile(sdCardPath + DeviceInfo.DOC_SUB_PATH, skipfile);
		} catch (Exception e) {
		}
	}

	/**
	 * Walks the tree and deletes only files whose names exactly match an entry in filenamelist;
	 * directories are always left in place.
	 */
	private static void deleteFileRecursivelyOnlyFile(String absolutePath, String[] filenamelist) throws IOException {
		File file = new File(absolutePath);
		if (file.exists()) {

			if (file.isDirectory()) {
				File[] f = file.listFiles();
				if (f.length == 0) {
					DebugUtil.LogDebug("DataUtils", "delete directory: " + file.getPath());
				} else {
					for (int i = 0; i < f.length; i++) {
						deleteFileRecursivelyOnlyFile(f[i].getAbsolutePath(), filenamelist);
					}
					DebugUtil.LogDebug("DataUtils", "delete directory: " + file.getPath());
				}
			} else {
				DebugUtil.LogDebug("DataUtils", "delete file: " + file.getPath());
				boolean deleteit = false;
				for (int i = 0; i < filenamelist.length; i++) {
					if (file.getName().compareTo(filenamelist[i]) == 0) {
						deleteit = true;
						DebugUtil.LogDebug("DataUtils", "skip delete file: " + file.getPath());
					}
				}
				if (deleteit) {
					file.delete();
				}
			}
		} else {
			DebugUtil.LogDebug("DataUtils", "delete file does not exist: " + absolutePath);
		}

	}

	/**
	 * The inverse of deleteFileRecursivelyOnlyFile: it deletes every file except those named in
	 * skipfile and keeps all directories.
	 */
	private static void deleteFileRecursivelySkipFile(String absolutePath, String[] skipfile) throws IOException {
		File file = new File(absolutePath);
		if (file.exists()) {

			if (file.isDirectory()) {
				File[] f = file.listFiles();
				if (f.length == 0) {
					DebugUtil.LogDebug("DataUtils", "delete directory: " + file.getPath());
				} else {
					for (int i = 0; i < f.length; i++) {
						deleteFileRecursivelySkipFile(f[i].getAbsolutePath(), skipfile);
					}
					DebugUtil.LogDebug("DataUtils", "delete directory: " + file.getPath());
				}
			} else {
				DebugUtil.LogDebug("DataUtils", "delete file: " + file.getPath());
				boolean deleteit = true;
				for (int i = 0; i < skipfile.length; i++) {
					if (file.getName().compareTo(skipfile[i]) == 0) {
						deleteit = false;
						DebugUtil.LogDebug("DataUtils", "skip delete file: " + file.getPath());
					}
				}
				if (deleteit) {
					file.delete();
				}
			}
		} else {
			DebugUtil.LogDebug("DataUtils", "delete file does not exist: " + absolutePath);
		}

	}

	/**
	 * Children are deleted before their directory because File.delete cannot remove a non-empty
	 * directory; the boolean results of delete are ignored.
	 */
	private static void deleteFileRecursively(String absolutePath) throws IOException {
		File file = new File(absolutePath);
		if (file.exists()) {

			if (file.isDirectory()) {
				File[] f = file.listFiles();
				if (f.length == 0) {
					DebugUtil.LogDebug("DataUtils", "delete directory: " + file.getPath());
					file.delete();
				} else {
					for (int i = 0; i < f.length; i++) {
						deleteFileRecursively(f[i].getAbsolutePath());
					}
					DebugUtil.LogDebug("DataUtils", "delete directory: " + file.getPath());
					file.delete();
				}
			} else {
				DebugUtil.LogDebug("DataUtils", "delete file: " + file.getPath());
				file.delete();
			}
		} else {
			DebugUtil.LogDebug("DataUtils", "delete file does not exist: " + absolutePath);
		}
	}

	/**
	 * Canonical paths resolve ".." and symlinks before the comparison, so an entry such as "../x"
	 * throws and aborts the whole extraction. The prefix includes the separator, so a sibling like
	 * "/base2" does not pass as being inside "/base".
	 */
	private static File resolveEntryFile(String outputDirectory, String entryName) throws IOException {
		String basePath = new File(outputDirectory + File.separator).getCanonicalPath();
		File target = new File(outputDirectory + File.separator + entryName);
		String targetPath = target.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
			throw new IOException("Zip entry outside of target directory: " + entryName);
		}
		return target;
	}

	/**
	 * The expansion file is looked up as main.<versionCode>.<package>.obb under the external
	 * storage's Android/obb/<package> folder. When the OBB exists it is extracted first, with
	 * progress 0–30, and then the asset zip with progress from 30 up. With isReWrite false,
	 * entries that already exist on disk are skipped. Any IOException propagates to the caller.
	 */
	public static void unzipAssetFile(Context context, String assetName, String outputDirectory, boolean isReWrite) throws IOException {
		DebugUtil.LogInfo(TAG, "unzipAssetFile: " + assetName + outputDirectory);

		File file = new File(outputDirectory);
		if (!file.exists()) {
			file.mkdirs();
		}

		String fileName = "main." + GameActivity.gameActivity.getAppVersionCode() + "." + context.getPackageName() + ".obb";
		String packName = context.getPackageName();
		File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
		String expansionFilePath = sdCardDir.getCanonicalPath() + ANDROID_OBB_DIR + packName + "/" + fileName;
		if (DEBUG) {
			DebugUtil.LogDebug("guo", "expansionFilePath=" + expansionFilePath);
		}

		{
			File needUnZipFile = new File(expansionFilePath);
			// Set true once any OBB byte is written; it selects the divisor for the asset progress
			// below.
			boolean split=false;

			if (needUnZipFile.exists()) {
				if (DEBUG) {
					DebugUtil.LogDebug("guo", "fuck file exist");
				}

				InputStream obbFileInput = new FileInputStream(needUnZipFile);
				InputStream obbCheckedInput = new CheckedInputStream(obbFileInput, new Adler32());
				InputStream obbBufferedInput = new BufferedInputStream(obbCheckedInput);
				ZipInputStream obbZipInput = new ZipInputStream(obbBufferedInput);

				try {
					ZipEntry obbEntry = null;
					byte[] obbBuffer = new byte[1024 * 20];
					int obbCount = -1;

					int obbLastPercent = 0;
					float obbTotalWriteCount = 0;

					while ((obbEntry = obbZipInput.getNextEntry()) != null) {
						File entryFile;
						if (obbEntry.isDirectory()) {
							entryFile = resolveEntryFile(outputDirectory, obbEntry.getName());
							if (!isReWrite) {
								if (entryFile.exists()) {
									continue;
								}
							}
							entryFile.mkdir();
						} else {
							entryFile = resolveEntryFile(outputDirectory, obbEntry.getName());

							if (!isReWrite) {
								if (entryFile.exists()) {
									continue;
								}
							}

							if (!entryFile.getParentFile().exists()) {
								entryFile.getParentFile().mkdirs();
							}
							entryFile.createNewFile();
							OutputStream fileOutput = new FileOutputStream(entryFile);
							OutputStream checkedOutput = new CheckedOutputStream(fileOutput, new Adler32());
							OutputStream bufferedOutput = new BufferedOutputStream(checkedOutput);

							try {
								while ((obbCount = obbZipInput.read(obbBuffer)) > 0) {
									bufferedOutput.write(obbBuffer, 0, obbCount);
									obbTotalWriteCount += obbCount;
									split=true;
									// Example: after 27.5 MiB of OBB data, 30 × 27.5 / 55 gives
									// 15. The result is not capped, and a 1002 message with the
									// percent as arg1 is sent only when the integer value changes.
									int currentPercent = (int) (30f * obbTotalWriteCount / RESOURCE_UNZIPPED_SIZE_OBB);
									if (obbLastPercent != currentPercent) {
										GameActivity.gameHandler.sendMessage(GameActivity.gameHandler.obtainMessage(1002, currentPercent, 0));

										obbLastPercent = currentPercent;
									}
								}
							} finally {
								bufferedOutput.close();
							}
						}
					}
				} finally {
					obbZipInput.close();
				}
			}

			// The asset zip is always extracted, whether or not an OBB was found.
			InputStream assetInput = context.getAssets().open(assetName);
			InputStream checkedInput = new CheckedInputStream(assetInput, new Adler32());
			InputStream bufferedInput = new BufferedInputStream(checkedInput);
			ZipInputStream zipInputStream = new ZipInputStream(bufferedInput);

			try {
				ZipEntry zipEntry = null;
				byte[] buffer = new byte[1024 * 20];
				int count = -1;

				int lastSetPercent = 0;
				float totalWriteCount = 0;

				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					File entryFile;
					if (zipEntry.isDirectory()) {
						entryFile = resolveEntryFile(outputDirectory, zipEntry.getName());
						if (!isReWrite) {
							if (entryFile.exists()) {
								continue;
							}
						}
						entryFile.mkdir();
					} else {
						entryFile = resolveEntryFile(outputDirectory, zipEntry.getName());

						if (!isReWrite) {
							if (entryFile.exists()) {
								continue;
							}
						}

						if (!entryFile.getParentFile().exists()) {
							entryFile.getParentFile().mkdirs();
						}
						entryFile.createNewFile();
						OutputStream fileOutput = new FileOutputStream(entryFile);
						OutputStream checkedOutput = new CheckedOutputStream(fileOutput, new Adler32());
						OutputStream bufferedOutput = new BufferedOutputStream(checkedOutput);

						try {
							while ((count = zipInputStream.read(buffer)) > 0) {
								bufferedOutput.write(buffer, 0, count);
								totalWriteCount += count;
								// With OBB data, 12.5 MiB of asset data gives 30 + 70 × 12.5 / 25
								// = 65. Without it the divisor is 80 MiB, so 40 MiB also gives 65.
								int currentPercent = 30 + (int) (70f * totalWriteCount / (split ? RESOURCE_UNZIPPED_SIZE : 80L * 1024 * 1024));
								if (lastSetPercent != currentPercent) {
									GameActivity.gameHandler.sendMessage(GameActivity.gameHandler.obtainMessage(1002, currentPercent, 0));

									lastSetPercent = currentPercent;
								}
							}
						} finally {
							bufferedOutput.close();
						}
					}
				}
			} finally {
				zipInputStream.close();
			}

			// Marker directory created after both archives finish; the unpack flag itself is saved
			// by the caller.
			File fileover = new File(RESOURCE_ROOT_DIRECTORY + "/" + "expressOver");
			if (!fileover.exists()) {
				fileover.mkdirs();
			}
		}
	}

	/**
	 * Runs on the caller's thread. It wipes existing resources and clears the unpack flag, then
	 * extracts the nlua asset zip with no progress messages. Only after everything succeeds does
	 * it set the flag and store appVersion; an exception leaves the flag false.
	 */
	public static void expressnlua(Context context, String outputDirectory, boolean isReWrite) throws IOException {
		String fileName = "main." + GameActivity.gameActivity.getAppVersionCode() + "." + context.getPackageName() + ".obb";
		String packName = context.getPackageName();
		File sdCardDir = Environment.getExternalStorageDirectory();//获取SDCard目录
		String expansionFilePath = sdCardDir.getCanonicalPath() + ANDROID_OBB_DIR + packName + "/" + fileName;
		if (DEBUG) {
			DebugUtil.LogDebug("guo", "expansionFilePath=" + expansionFilePath);
		}

		if (NLUA_ZIP_FILE_NAME != null) {
			//先删除
			deleteExistingAssetFile(true);
			saveBooleanValue(KEY_HAS_UNZIP_DATA, false);

			// 解压缩资源包
			InputStream assetInput = context.getAssets().open(NLUA_ZIP_FILE_NAME);
			InputStream checkedInput = new CheckedInputStream(assetInput, new Adler32());
			InputStream bufferedInput = new BufferedInputStream(checkedInput);
			ZipInputStream zipInputStream = new ZipInputStream(bufferedInput);

			try {
				ZipEntry zipEntry = null;
				byte[] buffer = new byte[1024 * 20];
				int count = -1;

				String bundleID = GameActivity.gameActivity.getPackageName();

				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					File file;
					if (zipEntry.isDirectory()) {
						// The placeholder is replaced with the package name before
						// resolveEntryFile, so the directory check applies to the final path.
						file = resolveEntryFile(outputDirectory, zipEntry.getName().replace("USE_BUNDLE_ID_PATH", bundleID));
						if (!isReWrite) {
							if (file.exists()) {
								continue;
							}
						}
						file.mkdir();
					} else {
						file = resolveEntryFile(outputDirectory, zipEntry.getName().replace("USE_BUNDLE_ID_PATH", bundleID));

						if (!isReWrite) {
							if (file.exists()) {
								continue;
							}
						}

						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						file.createNewFile();
						OutputStream fileOutput = new FileOutputStream(file);
						OutputStream checkedOutput = new CheckedOutputStream(fileOutput, new Adler32());
						OutputStream bufferedOutput = new BufferedOutputStream(checkedOutput);

						try {
							while ((count = zipInputStream.read(buffer)) > 0) {
								bufferedOutput.write(buffer, 0, count);
							}
						} finally {
							bufferedOutput.close();
						}
					}
				}
			} finally {
				zipInputStream.close();
			}
			saveBooleanValue(KEY_HAS_UNZIP_DATA, true);
			saveIntValue(KEY_CURRENT_VERSION, appVersion);
			File fileover = new File(RESOURCE_ROOT_DIRECTORY + "/" + "expressOver");
			if (!fileover.exists()) {
				fileover.mkdirs();
			}
		}
	}

	/**
	 * A Chinese device locale becomes the value of the "language" string resource; other languages
	 * keep their plain code.
	 */
	public static String getDeviceLanguage() {
		return LocaleUitls.getIOSLanguageCodeFromJava(Locale.getDefault().getLanguage());
	}

	/**
	 * Falls back to the device language when no choice is stored; init must have run, or
	 * preferences is null.
	 */
	public static String getGameSetLanguageCode() {
		String lan = preferences.getString(KEY_GAME_SET_LANGUAGE, getDeviceLanguage());
		if (DEBUG || DEBUG_STORAGE) {
			DebugUtil.LogInfo(TAG, "getCurrentLanguageCode: " + lan);
		}
		return lan;
	}

	/**
	 * After this, every save or read throws until initGameSettings runs again.
	 */
	public static void purge() {
		preferences = null;
		editor = null;
	}

}
