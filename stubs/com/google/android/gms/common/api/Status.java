/*
 * Stand-in for Google Play services' status (see com.google.android.gms.auth.api.Auth): a code
 * of 0 or below is success.
 */
package com.google.android.gms.common.api;

public class Status {

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode <= 0;
	}

	public String toString() {
		return "Status{statusCode=" + statusCode + "}";
	}
}
