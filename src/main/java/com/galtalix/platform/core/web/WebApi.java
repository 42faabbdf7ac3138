package com.galtalix.platform.core.web;

import com.galtalix.platform.core.pay.PayInfo;

import org.json.JSONObject;

/**
 * The platform server's calls; each returns the reply, or throws when its code is not 0.
 */
public interface WebApi {

	JSONObject loginVerify(String accName, String uid, String accessToken, String ext, int channelId)
			throws ServiceException;

	JSONObject requestOrder(PayInfo payInfo, int channelId, String ext) throws ServiceException;

	/**
	 * Every key of params becomes a form field; channelId must be among them because it picks the
	 * URL path.
	 */
	JSONObject rechargeForOrder(JSONObject params) throws ServiceException;
}
