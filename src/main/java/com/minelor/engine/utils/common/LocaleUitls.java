/*
 * Converts language codes between the platform Locale language code, the short codes accepted by
 * getIOSLanguageCodeFromLua, and iOS-style codes such as zh_Hans, and maps an iOS-style code to a
 * Locale. Chinese is the only language that is handled specially in every direction; most other
 * codes pass through or map one to one.
 */
package com.minelor.engine.utils.common;

import com.minelor.GamePlatformExt.MyApplication;
import com.minelor.GamePlatformExt.ResUtil;
import com.minelor.engine.GameActivity;

import java.util.Locale;

public class LocaleUitls {
	private static final String TAG = "LocaleUitls";
	private static final boolean DEBUG = false;

	/**
	 * The comparison ignores case, so "ZH" also counts as Chinese. For Chinese the result is the
	 * app's string resource named "language", which means the build decides the script; any other
	 * code is returned as is, e.g. "fr" stays "fr". GameActivity.gameActivity must already be set.
	 */
	public static String getIOSLanguageCodeFromJava(String javaLanguageCode) {
		if (javaLanguageCode.compareToIgnoreCase("zh") == 0) {
			return GameActivity.gameActivity.getString(ResUtil.getStringId(MyApplication.m_instance, "language"));

		} else {
			return javaLanguageCode;
		}
	}

	/**
	 * Note the split: "cn" gives Simplified and "zh" gives Traditional. Any unknown code, e.g.
	 * "xx", falls back to "en".
	 */
	public static String getIOSLanguageCodeFromLua(String langCode) {
		String ret = "en";
		if (langCode.equals("cn")) {
			ret = "zh_Hans";
		} else if (langCode.equals("zh")) {
			ret = "zh_Hant";
		} else if (langCode.equals("jp")) {
			ret = "ja";
		} else if (langCode.equals("ger")) {
			ret = "de";
		} else if (langCode.equals("fr")) {
			ret = "fr";
		} else if (langCode.equals("kr")) {
			ret = "ko";
		} else if (langCode.equals("it")) {
			ret = "it";
		} else if (langCode.equals("po")) {
			ret = "pt";
		} else if (langCode.equals("sp")) {
			ret = "es";
		} else if (langCode.equals("ru")) {
			ret = "ru";
		}
		return ret;
	}

	/**
	 * Both Chinese scripts collapse to "zh", so the script is lost on the way back; every other
	 * code is returned unchanged.
	 */
	public static String getJavaLanguageCodeFromIOS(String iOSLanguageCode) {
		String ret = iOSLanguageCode;
		if (iOSLanguageCode.equals("zh_Hans")) {
			ret = "zh";
		} else if (iOSLanguageCode.equals("zh_Hant")) {
			ret = "zh";
		}
		return ret;
	}

	/**
	 * 注意 传入的参数必须是从 java code 转换而来
	 */
	public static Locale getLocaleByIOSLanguageCode(String iOSLanguageCode) {
		// pt, es and ru get language-only Locales with no country. Any unmatched code, including a
		// Chinese code not in iOS form, yields Locale.US.
		return iOSLanguageCode.equals("zh_Hans") ? Locale.SIMPLIFIED_CHINESE : iOSLanguageCode.equals("zh_Hant") ? Locale.TRADITIONAL_CHINESE : iOSLanguageCode.equals("ja") ? Locale.JAPAN : iOSLanguageCode.equals("de") ? Locale.GERMANY : iOSLanguageCode.equals("fr") ? Locale.FRANCE : iOSLanguageCode.equals("ko") ? Locale.KOREA : iOSLanguageCode.equals("it") ? Locale.ITALY : iOSLanguageCode.equals("pt") ? new Locale("pt") : iOSLanguageCode.equals("es") ? new Locale("es") : iOSLanguageCode.equals("ru") ? new Locale("ru") : Locale.US;
	}

}
