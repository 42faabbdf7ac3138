/*
 * Stand-in for the billing helper's inventory (see IabHelper): empty, nothing is owned.
 */
package com.android.vending.billing.util;

public class Inventory {

	public Purchase getPurchase(String sku) {
		// Null for every SKU.
		return null;
	}
}
