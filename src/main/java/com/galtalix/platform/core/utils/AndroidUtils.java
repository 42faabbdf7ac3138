package com.galtalix.platform.core.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Device id and application meta-data.
 */
public class AndroidUtils {
	private static AndroidUtils instance = new AndroidUtils();

	public static AndroidUtils instance() {
		return instance;
	}

	/** the device's ANDROID_ID */
	public String fetchUdid(Activity activity) {
		// Read on every call; nothing is cached.
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** a string meta-data of the application, null when there is none */
	public String getMetaData(Activity activity, String key) {
		// Only a missing package is turned into null. Bundle.getString also gives null for a key
		// that is absent or holds a non-string value.
		try {
			return activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** the SDK shows no progress dialog of its own in this build: there is nothing to close */
	public void closeProgress(Activity activity) {
	}
}
