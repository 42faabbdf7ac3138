package com.galtalix.platform.core.event;

import com.galtalix.platform.core.FCManager;

/**
 * Bind results to the game's callback: 205 success (the bound account), 206 error, 207 cancel.
 */
public class BindEvent {

	public static void onBindSuccess(String account) {
		FCManager.getCallback().onFinish(205, account);
	}

	public static void onBindError(String msg) {
		FCManager.getCallback().onFinish(206, msg);
	}

	public static void onBindCancle() {
		FCManager.getCallback().onFinish(207, "bind cancel");
	}
}
