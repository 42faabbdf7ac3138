/*
 * Stand-in for Google Play services' result callback (see com.google.android.gms.auth.api.Auth).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
