package com.galtalix.platform.core.web;

/**
 * A failed platform call: the server's code and message, CONNECT when the server cannot be
 * reached, -1 for any other failure.
 */
public class ServiceException extends Exception {

	/**
	 * One shared instance with code -2, so its stack trace does not point to where it was thrown.
	 */
	public static final ServiceException CONNECT = new ServiceException(-2, "network connect error");

	private int code;

	public ServiceException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public ServiceException(String msg) {
		this(-1, msg);
	}

	/**
	 * -2 for an unreachable server, -1 for a local failure, otherwise the server's own code.
	 */
	public int getCode() {
		return code;
	}
}
