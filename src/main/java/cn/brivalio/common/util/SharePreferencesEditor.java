package cn.brivalio.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences("brivalio_sdk").
 */
public class SharePreferencesEditor {
	private final SharedPreferences preferences;

	public SharePreferencesEditor(Context context) {
		preferences = context.getSharedPreferences("brivalio_sdk", Context.MODE_PRIVATE);
	}

	public String get(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
