package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' advertising-id client, an ad service that these machines
 * lack: it answers as a device without Play services does, with no id.
 */
public class AdvertisingIdClient {

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		throw new IOException("Google Play services are not available");
	}

	public static final class Info {
		public String getId() {
			return null;
		}
	}
}
