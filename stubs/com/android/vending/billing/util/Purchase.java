/*
 * Stand-in for the billing helper's purchase (see IabHelper): a bought SKU with the developer
 * payload it was bought with and the store's order id. The stand-in store does not sign.
 */
package com.android.vending.billing.util;

import org.json.JSONObject;

public class Purchase {

	private final String sku;
	private final String developerPayload;
	private final String orderId;

	public Purchase(String sku, String developerPayload, String orderId) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.orderId = orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSignature() {
		// Always empty; real purchases carry Play's signature.
		return "";
	}

	public String getOriginalJson() {
		return "{\"orderId\":" + JSONObject.quote(orderId) + ",\"productId\":" + JSONObject.quote(sku)
				+ ",\"purchaseState\":0,\"developerPayload\":" + JSONObject.quote(developerPayload) + "}";
	}

	public String toString() {
		return "PurchaseInfo(type:inapp):" + getOriginalJson();
	}
}
