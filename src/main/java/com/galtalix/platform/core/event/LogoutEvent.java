package com.galtalix.platform.core.event;

import com.galtalix.platform.core.FCManager;

/**
 * Logout result to the game's callback: 204.
 */
public class LogoutEvent {

	public static void onLogoutSuccess() {
		FCManager.getCallback().onFinish(204, "logout success");
	}
}
