/*
 * Singleton client for the payment and login server. Each public call builds a PostMethod aimed at
 * CommonData.url plus a channel-specific path, fills its parameters and passes it to execute.
 * execute posts synchronously through HttpConnection, URL-decodes the reply and parses it as JSON.
 * It turns a non-zero code, a network error or any other failure into a ServiceException. The
 * calls depend on CommonData.init having run and, for login and order, on role and channel data
 * already held in UserSession.
 */
package com.galtalix.platform.core.web;

import android.util.Log;

import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.JSONUtils;
import com.galtalix.platform.core.utils.StringUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WebApiImpl implements WebApi {
	private static final String TAG = WebApiImpl.class.getSimpleName();
	/**
	 * Created eagerly when the class loads; the private constructor makes this the only instance.
	 */
	private static WebApiImpl instance = new WebApiImpl();

	public static WebApiImpl instance() {
		return instance;
	}

	private WebApiImpl() {
	}

	/**
	 * Sends whatever list the PostMethod holds, built either by setRequestBody or by
	 * setRequestParamList.
	 */
	private JSONObject execute(PostMethod m) throws ServiceException {
		return execute(m, m.getRequestParamList());
	}

	private JSONObject execute(PostMethod m, List<NameValuePair> params)
			throws ServiceException {
		JSONObject json = new JSONObject();
		try {
			String result = HttpConnection.syncConnect(m.getUrl(), params);
			// The whole response is URL-decoded as UTF-8 before JSON parsing, so any '+' in the
			// raw body becomes a space.
			json = JSONUtils
					.build(URLDecoder.decode(result, "utf-8"));
			// Only code 0 counts as success; any other code is thrown with the server's message
			// text.
			if (!isOK(json)) {
				throw new ServiceException(JSONUtils.getInt(json, "code"),JSONUtils.getString(json, "message"));
			}

		} catch (UnknownHostException e) {
			throw ServiceException.CONNECT;
		} catch (IOException e) {
			throw ServiceException.CONNECT;
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceException(e.getMessage());
		}
		return json;
	}

	@Override
	public JSONObject loginVerify(String accName, String uid,
			String accessToken, String ext, int channelId) throws ServiceException {
		// With channelId 3 the target becomes CommonData.url + "/3/login".
		PostMethod m = new PostMethod(CommonData.url+"/"+channelId+"/login");
		NameValuePair userName = new BasicNameValuePair("sdkAppId", accName);
		NameValuePair userId = new BasicNameValuePair("sdkUserId", uid);
		// Only the token and ext are URL-encoded here; the other values are sent as given.
		NameValuePair token = new BasicNameValuePair("sdkAccessToken", urlEncode(accessToken));
		NameValuePair _channelId = new BasicNameValuePair("channelId", String.valueOf(channelId));
		
		// serverId of the current role in the session
		NameValuePair serverId = new BasicNameValuePair("serverId", UserSession.instance().getRoleInfo().getServerId());
		NameValuePair _ext = new BasicNameValuePair("ext", urlEncode(ext));

		m.setRequestBody(new NameValuePair[] { userName, userId, token, _channelId,
				serverId, _ext });

		// parameters hold the access token, so only the URL is logged
		Log.e("WebApiImpl:loginverify", m.getUrl());
		return execute(m);
	}

	@Override
	public JSONObject requestOrder(PayInfo payInfo, int channelId, String ext) throws ServiceException {

		PostMethod m = new PostMethod(CommonData.url+"/"+channelId+"/order");
		NameValuePair userId = new BasicNameValuePair("sdkUserId", UserSession.instance().getSdkUserId());
		NameValuePair gameOrderNO = new BasicNameValuePair("gameOrderNO", urlEncode(payInfo.getGameOrderNO()));
		NameValuePair productId = new BasicNameValuePair("productId", urlEncode(payInfo.getProductId()));
		NameValuePair productName = new BasicNameValuePair("productName", urlEncode(payInfo.getProductName()));
		// The product count is always sent as "1", whatever PayInfo holds.
		NameValuePair productNum = new BasicNameValuePair("productNum", "1");
		NameValuePair price = new BasicNameValuePair("price", String.valueOf(payInfo.getPrice()));
		NameValuePair amount = new BasicNameValuePair("amount", String.valueOf(payInfo.getAmount()));
		NameValuePair serverId = new BasicNameValuePair("serverId", UserSession.instance().getRoleInfo().getServerId());
		NameValuePair roleId = new BasicNameValuePair("roleId", UserSession.instance().getRoleInfo().getRoleId());
		NameValuePair wangyiChannel = new BasicNameValuePair("neteaseChannel", UserSession.instance().getNetEaseChannel());
		NameValuePair wangyiAppChannel = new BasicNameValuePair("neteaseAppChannel", UserSession.instance().getNetEaseAppChannel());
		NameValuePair wangyiPayChannel = new BasicNameValuePair("neteasePayChannel", UserSession.instance().getNetEasePayChannel());
		NameValuePair wangyiPlatform = new BasicNameValuePair("neteasePlatform", UserSession.instance().getNetEasePlatform());
		NameValuePair wangyiUsername = new BasicNameValuePair("neteaseUsername", UserSession.instance().getNetEaseUsername());
		NameValuePair wangyiAid = new BasicNameValuePair("neteaseAid", String.valueOf(UserSession.instance().getNetEaseAid()));
		NameValuePair _ext = new BasicNameValuePair("ext", urlEncode(ext));

		m.setRequestBody(new NameValuePair[] { userId, gameOrderNO, productId,
				productName, productNum, price, amount, serverId, roleId, wangyiChannel, wangyiAppChannel, wangyiPayChannel,
				wangyiPlatform, wangyiUsername, wangyiAid, _ext});
		
		Log.e("WebApiImpl:requestOrder", m.getUrl() + " " + m.getRequestParamList().toString());
		return execute(m);
	}

	/**
	 * Copies every key of the caller's JSON into the parameter list, URL-encoding each value, and
	 * uses setRequestParamList, so the common fields from setRequestBody are not sent. The
	 * channelId read for the URL is also sent as an ordinary parameter. For example, channelId "3"
	 * with coreId 1001 gives CommonData.url + "/3/recharge/1001".
	 */
	@Override
	public JSONObject rechargeForOrder(JSONObject params)
			throws ServiceException {
		String channelID = JSONUtils.getString(params,
				"channelId");
		PostMethod m = new PostMethod(CommonData.url+"/"+channelID+"/recharge/"+CommonData.coreId);
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		Iterator<String> keys = params.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = JSONUtils.getString(params, key);
			paramList.add(new BasicNameValuePair(key, urlEncode(value)));
		}
		m.setRequestParamList(paramList);
		Log.e("WebApiImpl:rechargeForOrder", m.getUrl() + " " + m.getRequestParamList().toString());
		return execute(m);
	}

	private boolean isOK(JSONObject json) {
		// A reply whose code is anything other than 0 fails this check.
		return JSONUtils.getInt(json, "code") == 0;
	}

	/**
	 * Values that StringUtils.isEmpty accepts become an empty string. All others go through the
	 * one-argument URLEncoder.encode, which uses the platform default charset.
	 */
	private String urlEncode(String s) {
		return StringUtils.isEmpty(s) ? "" : URLEncoder.encode(s);
	}
}
