package com.galtalix.platform.core.user;

/**
 * The logged-in user, the game role and the channel data the platform requests carry.
 */
public class UserSession {

	/** the game role the requests are made for */
	public static class RoleInfo {
		private String serverId;
		private String roleId;

		public String getServerId() {
			return serverId;
		}

		public String getRoleId() {
			return roleId;
		}
	}

	/**
	 * Created when the class loads; every caller shares this one session.
	 */
	private static UserSession instance = new UserSession();

	private boolean serverSandbox;
	private RoleInfo roleInfo = new RoleInfo();
	private String userId;
	private String sdkUserId;
	private String payChannel;
	private String netEaseChannel;
	private String netEaseAppChannel;
	private String netEasePayChannel;
	private String netEasePlatform;
	private String netEaseUsername;
	private int netEaseAid;

	public static UserSession instance() {
		return instance;
	}

	public boolean isServerSandbox() {
		return serverSandbox;
	}

	/**
	 * Returns the live object rather than a copy.
	 */
	public RoleInfo getRoleInfo() {
		return roleInfo;
	}

	/** a verified login fills the platform user id and the SDK user id */
	public void setLoginInfo(LoginInfo loginInfo) {
		// Overwrites both ids; the platform token in LoginInfo is not kept here.
		userId = loginInfo.getUserId();
		sdkUserId = loginInfo.getSdkUserId();
	}

	public String getUserId() {
		return userId;
	}

	public String getSdkUserId() {
		return sdkUserId;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getNetEaseChannel() {
		return netEaseChannel;
	}

	public String getNetEaseAppChannel() {
		return netEaseAppChannel;
	}

	public String getNetEasePayChannel() {
		return netEasePayChannel;
	}

	public String getNetEasePlatform() {
		return netEasePlatform;
	}

	public String getNetEaseUsername() {
		return netEaseUsername;
	}

	public int getNetEaseAid() {
		return netEaseAid;
	}
}
