/*
 * Stand-in for Google sign-in (Google Play services' Auth API), which Maven Central does not
 * serve: a plain sign-in without a Google account. The sign-in intent is answered by whoever
 * plays the sign-in screen: the account the user chose comes back as extras of the result intent
 * (see GoogleSignInAccount); a result without extras is no success. Sign-out answers through its
 * result callback on the main thread.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Auth {

	/** the sign-in API, as GoogleApiClient.Builder.addApi takes it */
	public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

	public static final SignInApi GoogleSignInApi = new SignInApi();

	public static class SignInApi {

		/** asks the sign-in screen for an account, with the client id its token is for */
		public Intent getSignInIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
					.putExtra("serverClientId", client.getSignInOptions().getServerClientId());
		}

		public PendingResult<Status> signOut(GoogleApiClient client) {
			return new PendingResult<Status>(new Status(0));
		}

		/** the chosen account from the result's extras; none: 12500 (sign-in failed) */
		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			if (data == null || data.getExtras() == null) {
				return new GoogleSignInResult(null, new Status(12500));
			}
			return new GoogleSignInResult(new GoogleSignInAccount(data.getExtras()), new Status(0));
		}
	}
}
