package com.galtalix.platform.core.pay;

import android.app.Activity;
import android.util.Log;

import com.galtalix.platform.core.utils.JSONUtils;
import com.galtalix.platform.core.web.ServiceException;
import com.galtalix.platform.core.web.WebApiImpl;

import org.json.JSONObject;

/**
 * Sends paid orders to the platform server.
 */
public class PayManager {
	private static final String TAG = "PayManager";
	private static PayManager instance = new PayManager();

	/** the activity is not needed: the order goes out on a thread of its own */
	public static PayManager instance(Activity activity) {
		return instance;
	}

	/**
	 * Fields are copied into the JSON on the calling thread, so later changes to payInfo do not
	 * reach the request.
	 */
	public void rechargeOrder(PayInfo payInfo, int channelId, String ext) {
		// JSONUtils.put drops a null value and a NaN or infinite price, so those keys are simply
		// absent from the request.
		final JSONObject params = new JSONObject();
		JSONUtils.put(params, "channelId", channelId);
		JSONUtils.put(params, "gameOrderNO", payInfo.getGameOrderNO());
		JSONUtils.put(params, "sdkOrderNO", payInfo.getSdkOrderNO());
		JSONUtils.put(params, "productId", payInfo.getProductId());
		JSONUtils.put(params, "productName", payInfo.getProductName());
		JSONUtils.put(params, "price", payInfo.getPrice());
		JSONUtils.put(params, "amount", payInfo.getAmount());
		JSONUtils.put(params, "ext", ext);
		// The call returns at once and no event reports the outcome; a failure is only logged.
		new Thread() {
			public void run() {
				try {
					Log.i(TAG, "recharge done: " + WebApiImpl.instance().rechargeForOrder(params));
				} catch (ServiceException e) {
					Log.e(TAG, "recharge failed: " + e.getCode() + " " + e.getMessage());
				}
			}
		}.start();
	}
}
