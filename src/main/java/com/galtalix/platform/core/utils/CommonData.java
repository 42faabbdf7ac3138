/*
 * Holds process-wide settings in static fields that init fills from the device, a bundled
 * properties asset and the app's MODE metadata. init first reads the identifiers, then picks a
 * server base URL and a log URL, choosing by mode first and by area second. PostMethod and
 * WebApiImpl later read url, coreId, uniqueKey, mode and model, so init must finish before any
 * request is built. If init throws partway, fields assigned before the failure keep their new
 * values.
 */
package com.galtalix.platform.core.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class CommonData {

	public static final String HOST = "203.0.113.10";
	
	public static final String ASIA_HOST = "api-east.example";
	public static final String US_HOST = "api-east.example";
	public static final String NA_HOST = "api-west.example";
	public static final String SEA_HOST = "api-east.example";
	
	public static final String US_LOG_HOST = "203.0.113.14";
	public static final String NA_LOG_HOST = "203.0.113.12";
	public static final String KR_LOG_HOST = "log-a.example";
	public static final String TW_LOG_HOST = "log-b.example";
	public static final String SEA_LOG_HOST = "log-c.example";
	public static final String HOST_DEBUG = "203.0.113.11";
	/**
	 * Ports are kept as strings because they are only ever concatenated into URLs.
	 */
	public static final String PORT = "80";
	public static final String ASIA_PORT = "80";
	public static final String US_PORT = "80";
	public static final String NA_PORT = "80";
	public static final String SEA_PORT = "80";
	public static final String PORT_DEBUG = "80";
	/**
	 * Every log URL built by init uses this port, whatever the mode or area.
	 */
	public static final String LOG_PORT = "81";
	
	public static final String TEST_HOST = "203.0.113.13";
	
	public static final String LOG_HOST = "";

	public static final String KEY_STATISTICS_CONNECTION = "STATISTICS_CONNECTION";
	public static final String KEY_ACCOUNT_CONNECTION = "ACCOUNT_CONNECTION";
	public static final String KEY_PAY_CONNECTION = "PAY_CONNECTION";
	public static final String KEY_CORE_ID = "coreId";
	public static final String KEY_MODE = "MODE";
	public static final String KEY_GAME_ID = "gameId";
	public static final String KEY_AREA = "area";
	/**
	 * Asset opened by init; it must hold a numeric coreId, while gameId and area may be absent.
	 */
	public static final String CONFIG_FILES = "4iconfig.properties";

	/**
	 * Sent as appId by PostMethod and appended to recharge URLs by WebApiImpl.
	 */
	public static int coreId;
	/**
	 * Stays 0 when the properties have no gameId, and becomes the last path segment of logurl,
	 * e.g. gameId 7 gives ".../7".
	 */
	public static int gameId = 0;
	public static String mode;
	public static String model;
	/**
	 * init does not assign this; PostMethod sends whatever value it holds when the request is
	 * built.
	 */
	public static String sdkVersion;
	public static String uniqueKey;
	public static String url;
	public static String logurl;
	public static String area;

	/**
	 * Set to true only on the debug branch; init never sets it back to false.
	 */
	public static boolean debug = false;
	public static Properties configProps;

	public static void init(Activity act) throws Exception {

		uniqueKey = AndroidUtils.instance().fetchUdid(act);

		// A missing asset makes open throw an IOException, which leaves init through its throws
		// clause before any property is read.
		InputStream configStream = act.getAssets().open(
				CONFIG_FILES);

		configProps = new Properties();
		try {
			configProps.load(configStream);
		} finally {
			configStream.close();
		}

		// Integer.parseInt throws NumberFormatException when coreId is absent (null) or not
		// numeric, which aborts init before url is set.
		coreId = Integer
				.parseInt(configProps.getProperty(KEY_CORE_ID));
		if(configProps.getProperty(KEY_GAME_ID) != null)
			gameId = Integer.parseInt(configProps.getProperty(KEY_GAME_ID));
		model = Build.DEVICE;

		// When the metadata has no MODE the value may be null; the constant-first equalsIgnoreCase
		// calls below then return false, so the request falls through to the release branch.
		mode = AndroidUtils.instance().getMetaData(act,
				KEY_MODE);

		area = configProps.getProperty(KEY_AREA);

		// mode is compared ignoring case, but area is compared case-sensitively, so "ASIA" does
		// not match "asia" and falls through to the default branch.
		if ("debug".equalsIgnoreCase(mode)) {
			if("asia".equals(area)){
				url = ("http://" + ASIA_HOST) + ":" + ASIA_PORT;
				logurl = "http://" + TW_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			}else if("us".equals(area)){
				url = ("http://" + US_HOST) + ":" + US_PORT;
				logurl = "http://" + US_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			}else if("na".equals(area)){
				url = ("http://" + NA_HOST) + ":" + NA_PORT;
				logurl = "http://" + NA_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			}else if("kr".equals(area)){
				// kr shares the asia server host and port, and takes only its log host from
				// KR_LOG_HOST.
				url = ("http://" + ASIA_HOST) + ":" + ASIA_PORT;
				logurl = "http://" + KR_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			}else if("sea".equals(area)){
				url = ("http://" + SEA_HOST) + ":" + SEA_PORT;
				logurl = "http://" + SEA_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			}else{
				// In debug mode an unknown or missing area points both URLs at HOST_DEBUG; the two
				// URLs differ only in port (80 against 81) and in the gameId path.
				url = ("http://" + HOST_DEBUG) + ":" + PORT_DEBUG;
				logurl = ("http://" + HOST_DEBUG) + ":" + LOG_PORT + "/" + gameId;
			}
			debug = true;
		} else if ("test".equalsIgnoreCase(mode)) {
			// Test mode ignores area entirely and sends its logs to the debug log host.
			url = ("http://" + TEST_HOST) + ":" + PORT;
			logurl = ("http://" + HOST_DEBUG) + ":" + LOG_PORT + "/" + gameId;
		} else {
			if("asia".equals(area)){
				url = ("http://" + ASIA_HOST) + ":" + ASIA_PORT;
				logurl = "http://" + TW_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			}else if("us".equals(area)){
				url = ("http://" + US_HOST) + ":" + US_PORT;
				logurl = "http://" + US_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			}else if("na".equals(area)){
				url = ("http://" + NA_HOST) + ":" + NA_PORT;
				logurl = "http://" + NA_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			}else if("kr".equals(area)){
				url = ("http://" + ASIA_HOST) + ":" + ASIA_PORT;
				logurl = "http://" + KR_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			}else if("sea".equals(area)){
				url = ("http://" + SEA_HOST) + ":" + SEA_PORT;
				logurl = "http://" + SEA_LOG_HOST + ":" + LOG_PORT + "/" + gameId;
			}else{
				// Fallback for a release build whose area is missing or unrecognised.
				url = ("http://" + HOST) + ":" + PORT;
				logurl = ("http://" + LOG_HOST) + ":" + LOG_PORT + "/" + gameId;
			}
		}
		// Both chosen URLs are written at error level on every init call.
		Log.e("CommonData", "url : " + url);
		Log.e("CommonData", "logurl : " +logurl);
	}
}
