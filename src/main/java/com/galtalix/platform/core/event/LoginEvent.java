package com.galtalix.platform.core.event;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Login results to the game's callback: 200 success (the login info as JSON), 202 error, 203
 * cancel.
 */
public class LoginEvent {

	public static void onLoginSuccess(LoginInfo loginInfo) {
		JSONObject json = new JSONObject();
		JSONUtils.put(json, "userId", loginInfo.getUserId());
		JSONUtils.put(json, "sdkUserId", loginInfo.getSdkUserId());
		JSONUtils.put(json, "token", loginInfo.getToken());
		FCManager.getCallback().onFinish(200, json.toString());
	}

	public static void onLoginError(String msg) {
		FCManager.getCallback().onFinish(202, msg);
	}

	public static void onLoginCancle() {
		FCManager.getCallback().onFinish(203, "login cancel");
	}
}
