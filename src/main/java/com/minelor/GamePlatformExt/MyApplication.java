/*
 * Keeps the running Application in a static field, set as the process creates it.
 */
package com.minelor.GamePlatformExt;

import android.app.Application;

public class MyApplication extends Application {

	public static MyApplication m_instance;

	@Override
	public void onCreate() {
		super.onCreate();
		m_instance = this;
	}
}
