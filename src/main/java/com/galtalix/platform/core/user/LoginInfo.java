package com.galtalix.platform.core.user;

/**
 * What the platform server's login reply carries: the platform user id, the SDK's user id and
 * the platform token.
 */
public class LoginInfo {

	private String userId;
	private String sdkUserId;
	private String token;

	/**
	 * Values are stored as given and have no setters.
	 */
	public LoginInfo(String userId, String sdkUserId, String token) {
		this.userId = userId;
		this.sdkUserId = sdkUserId;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getSdkUserId() {
		return sdkUserId;
	}

	public String getToken() {
		return token;
	}
}
