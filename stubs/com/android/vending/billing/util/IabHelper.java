/*
 * Stand-in for the Google Play in-app billing helper (IabHelper of Google's billing sample),
 * which Maven Central does not serve. It answers unpaid: setup succeeds, the inventory is empty,
 * and the purchase screen closes after a second without a purchase. Only a test's own call to
 * setPayNext(true) makes the next purchase flow end in a purchase of the SKU, with the payload,
 * that it was asked for. Every answer comes on the main thread.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static boolean payNext;
	private static int orders;

	private final Handler handler;
	private boolean debugLog;
	private boolean disposed;

	/** a test's own call: the next purchase flow ends in a purchase */
	public static void setPayNext(boolean pay) {
		payNext = pay;
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		handler = new Handler(ctx.getMainLooper());
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		answer("setup", 0, new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		answer("inventory", 0, new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
			}
		});
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData) {
		final boolean pays = payNext;
		payNext = false;
		answer("purchase of " + sku, 1000, new Runnable() {
			public void run() {
				if (pays) {
					listener.onIabPurchaseFinished(new IabResult(0, "Success"),
							new Purchase(sku, extraData, "GPA.local-" + (++orders)));
				} else {
					listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
				}
			}
		});
	}

	/** the purchase screen answers its listener itself: no activity result is this helper's */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false here; the real helper returns true for its purchase request code.
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		answer("consume of " + purchase.getSku(), 0, new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
			}
		});
	}

	public void dispose() {
		// Later calls just go unanswered; the real helper throws IllegalStateException once
		// disposed.
		disposed = true;
	}

	/** a disposed helper answers no more */
	private void answer(final String what, long delayMillis, final Runnable r) {
		handler.postDelayed(new Runnable() {
			public void run() {
				if (disposed) return;
				if (debugLog) Log.d("IabHelper", "answering " + what);
				r.run();
			}
		}, delayMillis);
	}
}
