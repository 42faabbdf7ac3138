/*
 * Request side of payment: start or exit the payment center, and buy or cancel an item by id.
 */
package com.Galtalix.payment;

public interface ILauncherPayment
{
	/**
	 * 启动充值中心
	 */
	void initPayment();

	/**
	 * 退出充值中心
	 */
	void exitPayment();

	/**
	 * 购买道具请求
	 */
	void buyItemReq(String buyItemId);

	/**
	 * 取消购买请求
	 */
	void cancelBuyItem(String buyItemId);

}
