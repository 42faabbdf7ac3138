/*
 * Callback contract through which the payment center reports to the game: item purchase success or
 * failure by item id, and its own init and exit by message id.
 */
package com.Galtalix.payment;

public interface IGamePayment {
    /**
     * 充值成功回调
     * @param buyItemId 充值成功后的ItemID
     */
    void onBuyItemSuccess(String buyItemId);

    /**
     * 充值失败回调
     */
    void onBuyItemFail(String buyItemId);
    
    /**
     * 充值中心初始完成的回调
     */
    void onPaymentInit(String messageId);

    /**
     * 充值中心退出回调
     */
    void onPaymentExit(String messageId);
}
