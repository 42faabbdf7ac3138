/*
 * Stand-in for Google sign-in's account (see Auth): read from the sign-in result's extras
 * "id", "displayName", "email", "photoUrl" and "idToken".
 */
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

public class GoogleSignInAccount {

	private final Bundle extras;

	public GoogleSignInAccount(Bundle extras) {
		this.extras = extras;
	}

	public String getId() {
		return extras.getString("id");
	}

	public String getDisplayName() {
		return extras.getString("displayName");
	}

	public String getEmail() {
		return extras.getString("email");
	}

	/**
	 * String here; the real one returns a Uri.
	 */
	public String getPhotoUrl() {
		return extras.getString("photoUrl");
	}

	public String getIdToken() {
		return extras.getString("idToken");
	}
}
