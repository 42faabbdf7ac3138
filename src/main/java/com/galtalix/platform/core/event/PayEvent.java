package com.galtalix.platform.core.event;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Pay results to the game's callback: 201 success (both order numbers as JSON), 208 error (the
 * game order number and the message as JSON).
 */
public class PayEvent {

	public static void onPaySuccess(String gameOrderNO, String sdkOrderNO) {
		JSONObject json = new JSONObject();
		JSONUtils.put(json, "gameOrderNO", gameOrderNO);
		JSONUtils.put(json, "sdkOrderNO", sdkOrderNO);
		FCManager.getCallback().onFinish(201, json.toString());
	}

	public static void onPayError(String gameOrderNO, String msg) {
		JSONObject json = new JSONObject();
		JSONUtils.put(json, "gameOrderNO", gameOrderNO);
		JSONUtils.put(json, "message", msg);
		FCManager.getCallback().onFinish(208, json.toString());
	}
}
