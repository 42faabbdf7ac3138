/*
 * Stand-in for Google Play services' API client (see com.google.android.gms.auth.api.Auth): it
 * holds the sign-in options and connects at once; it never fails to connect.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final ConnectionCallbacks callbacks;
	private final GoogleSignInOptions signInOptions;
	private boolean connected;

	private GoogleApiClient(ConnectionCallbacks callbacks, GoogleSignInOptions signInOptions) {
		this.callbacks = callbacks;
		this.signInOptions = signInOptions;
	}

	public GoogleSignInOptions getSignInOptions() {
		return signInOptions;
	}

	public void connect() {
		connected = true;
		// Called back before connect returns; the real client connects asynchronously.
		if (callbacks != null) callbacks.onConnected(null);
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static class Builder {
		private ConnectionCallbacks callbacks;
		private GoogleSignInOptions signInOptions;

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			// Listener dropped; never called here.
			return this;
		}

		public Builder addApi(String api, GoogleSignInOptions options) {
			signInOptions = options;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks, signInOptions);
		}
	}
}
