package cn.brivalio.common.model;

/**
 * 支付渠道.
 */
public enum PayChannelType {
	// 支付宝
	ALIPAY(1),
	// 财付通
	TENPAY_MOBILE(2),
	// 神州付(充值卡)
	SHENZHOUFU(3);

	private final int id;

	private PayChannelType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
