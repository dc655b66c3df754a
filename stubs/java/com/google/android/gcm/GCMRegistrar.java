package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the GCM client library, whose push service is gone: it keeps the registered flag
 * in the app's settings, as the library did.
 */
public class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_ON_SERVER = "onServer";

	public static void setRegisteredOnServer(Context context, boolean flag) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}
}
