/*
 * Stand-in for the billing helper's receiver of Play's "purchases updated" broadcast (see
 * IabHelper): each broadcast it gets goes to its listener.
 */
package com.android.vending.billing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

	public interface IabBroadcastListener {
		void receivedBroadcast();
	}

	private final IabBroadcastListener listener;

	public IabBroadcastReceiver(IabBroadcastListener listener) {
		this.listener = listener;
	}

	public void onReceive(Context context, Intent intent) {
		// No null check, unlike the real receiver.
		listener.receivedBroadcast();
	}
}
