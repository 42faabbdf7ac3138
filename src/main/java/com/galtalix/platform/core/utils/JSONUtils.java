package com.galtalix.platform.core.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json without its checked exception: a bad text gives null, a missing value -1 or null.
 */
public class JSONUtils {

	public static JSONObject build(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public static int getInt(JSONObject json, String key) {
		try {
			// A missing or non-numeric value gives -1, which cannot be told apart from a stored
			// -1.
			return json.getInt(key);
		} catch (JSONException e) {
			return -1;
		}
	}

	public static String getString(JSONObject json, String key) {
		try {
			// Number values come back as their text, for example 3 gives "3".
			return json.getString(key);
		} catch (JSONException e) {
			return null;
		}
	}

	public static void put(JSONObject json, String key, Object value) {
		try {
			// Failures are ignored; a null value removes the key instead of storing it.
			json.put(key, value);
		} catch (JSONException e) {
		}
	}
}
