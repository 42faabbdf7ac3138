package com.galtalix.platform.core;

import android.app.Activity;
import android.content.Intent;

import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.google.GoogleConnection;

/**
 * Entry of the platform SDK: init reads the config and starts the platform connection; the
 * lifecycle calls are handed on to it once it is there.
 */
public class FCManager {

	public interface FCCallback {
		void onFinish(int code, String msg);
	}

	private static FCCallback callback;
	static PlatformConnection connection;

	/** type and ext are taken for the game's call and not used. */
	public static void init(Activity activity, int type, String ext, FCCallback cb) {
		callback = cb;
		try {
			CommonData.init(activity);
			final PlatformConnection conn = new GoogleConnection();
			conn.init(activity, new PlatformConnection.ConnInitCallback() {
				public void onSuccess() {
					connection = conn;
					callback.onFinish(100, "sdk init success");
				}
			});
		} catch (Exception e) {
			callback.onFinish(101, e.getMessage());
		}
	}

	/** the callback init kept, to which the events report */
	public static FCCallback getCallback() {
		return callback;
	}

	/** the connection init made, through which the game logs in, binds and pays; null until then */
	public static PlatformConnection getConnection() {
		return connection;
	}

	public static void onStart(Activity activity) {
		if (connection != null) connection.onStart(activity);
	}

	public static void onResume(Activity activity) {
		if (connection != null) connection.onResume(activity);
	}

	public static void onPause(Activity activity) {
		if (connection != null) connection.onPause(activity);
	}

	public static void onStop(Activity activity) {
		if (connection != null) connection.onStop(activity);
	}

	public static void onRestart(Activity activity) {
		if (connection != null) connection.onRestart(activity);
	}

	public static void onDestroy(Activity activity) {
		if (connection != null) connection.onDestroy(activity);
	}

	public static void onNewIntent(Intent intent) {
		if (connection != null) connection.onNewIntent(intent);
	}

	/** the results of the sign-in and purchase screens that the connection started */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (connection != null) connection.onActivityResult(activity, requestCode, resultCode, data);
	}
}
