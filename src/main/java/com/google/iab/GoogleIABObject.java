/*
 * Wraps an in-app billing helper for one activity. The constructor builds the helper with the
 * public key and starts its asynchronous setup, which reports to the caller's listener. Purchase,
 * consume and inventory calls are forwarded to that helper, with the stored activity and request
 * code used for purchases. onDestroy disposes the helper and drops the reference.
 */
package com.google.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;

public class GoogleIABObject {
	// request code for the purchase flow
	static final int RC_REQUEST = 10001;

	/**
	 * This is null after onDestroy, and every forwarding method reads it through getHelper with no
	 * null check.
	 */
	public IabHelper mHelper;
	private ILogger mLogger = null;
	Activity mActivity = null;

	/**
	 * Setup begins inside the constructor, so the listener passed here receives the setup result.
	 */
	public GoogleIABObject(Activity activity, String publicKey, ILogger logger,
			IabHelper.OnIabSetupFinishedListener setupFinishedListener) {
		mActivity = activity;
		mLogger = logger;
		initIabHelper(activity, publicKey, setupFinishedListener);
	}

	private void setHelper(IabHelper value) {
		mHelper = value;
	}

	public IabHelper getHelper() {
		return mHelper;
	}

	/**
	 * Dispose failures are printed and ignored so the reference is still cleared.
	 */
	public void onDestroy() {
		if (getHelper() != null) {
            try {
                getHelper().dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		mHelper = null;
	}

	private void initIabHelper(Context context, String publicKey,
			IabHelper.OnIabSetupFinishedListener setupFinishedListener) {
		// Create the helper, passing it our context and the public key to
		// verify signatures with
		
		setHelper(new IabHelper(context, publicKey));
		getHelper().startSetup(setupFinishedListener);
		// enable debug logging (for a production application, you should set
		// this to false).
		getHelper().enableDebugLogging(true);

	}

	private void log(String msg) {
		if (mLogger != null) {
			mLogger.log(msg);
		}
	}

	/**
	 * RC_REQUEST is used as the request code, so activity results with that code belong to this
	 * flow; exceptions are printed, not rethrown.
	 */
	public void launchPurchaseFlow(String productID, IabHelper.OnIabPurchaseFinishedListener listener, String payload)
    {
        try
        {
        	Log.e("Google Recharge4-1", "GoogleABObject.launchPurchaseFlow");
            getHelper().launchPurchaseFlow(mActivity, productID, RC_REQUEST, listener, payload);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }}

	/**
	 * Unlike the other forwarding methods this one has no try/catch, so a failure, including a
	 * null helper after onDestroy, reaches the caller.
	 */
	public Boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return getHelper().handleActivityResult(requestCode, resultCode, data);
	}

	public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener callback) {
		try {
            getHelper().consumeAsync(purchase, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
		try {
            getHelper().queryInventoryAsync(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
