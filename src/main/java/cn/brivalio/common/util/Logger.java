package cn.brivalio.common.util;

import android.util.Log;

/**
 * 日志.
 */
public class Logger {
	private static final String TAG = "brivalio";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	// 输出到标准输出
	public static void sysLog(String msg) {
		System.out.println(TAG + ": " + msg);
	}
}
