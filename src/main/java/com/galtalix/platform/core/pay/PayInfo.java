package com.galtalix.platform.core.pay;

/**
 * One purchase as the game asks for it; the SDK order number is set once the store has paid.
 */
public class PayInfo {

	/**
	 * The game's order number; the purchase flow sends it to the store as the developer payload,
	 * and a purchase whose payload differs is rejected.
	 */
	private String gameOrderNO;
	/**
	 * Stays null until consumption succeeds; a null value is left out of the recharge request
	 * entirely.
	 */
	private String sdkOrderNO;
	private String productId;
	private String productName;
	/**
	 * Sent as Java double text: 4.99 gives "4.99" and 5 gives "5.0".
	 */
	private double price;
	private int amount;

	public String getGameOrderNO() {
		return gameOrderNO;
	}

	public void setGameOrderNO(String gameOrderNO) {
		this.gameOrderNO = gameOrderNO;
	}

	public String getSdkOrderNO() {
		return sdkOrderNO;
	}

	public void setSdkOrderNO(String sdkOrderNO) {
		this.sdkOrderNO = sdkOrderNO;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
