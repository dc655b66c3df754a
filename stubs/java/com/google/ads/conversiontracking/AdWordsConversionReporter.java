package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Ads conversion tracking, an ad service these machines can't reach: it logs
 * each conversion under the tag "AdWords".
 */
public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
		Log.i("AdWords", "reportWithConversionId " + conversionId + " " + label + " " + value + " " + isRepeatable);
	}
}
