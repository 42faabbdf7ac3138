package cn.brivalio.common.service;

import android.content.Context;
import android.os.Build;

import cn.brivalio.GameConfig;
import cn.brivalio.common.YunCallbackException;
import cn.brivalio.common.YunCallbackHandler;
import cn.brivalio.common.model.ChargeLogTO;
import cn.brivalio.common.model.OtherOrderTO;
import cn.brivalio.common.model.PayChannelType;
import cn.brivalio.common.model.PromptChannelTO;
import cn.brivalio.common.model.ResourceTO;
import cn.brivalio.common.model.ResponseTO;
import cn.brivalio.common.model.UserTO;
import cn.brivalio.common.thread.CollectAppsThread;
import cn.brivalio.common.util.AccountUtil;
import cn.brivalio.common.util.ClientUtil;
import cn.brivalio.common.util.CommonUtil;
import cn.brivalio.common.util.HttpUtil;
import cn.brivalio.common.util.JsonUtil;
import cn.brivalio.common.util.Logger;
import cn.brivalio.common.util.ParameterUtil;
import cn.brivalio.common.util.PropUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class OpenApiService {

	/**
	 * Holder idiom: the single instance is built lazily on the first getInstance call, and class
	 * initialization makes that construction happen once even across threads.
	 */
	private static class SingleServiceHolder {
		private static final OpenApiService service = new OpenApiService();
	}

	/**
	 * Every call replaces the context HttpUtil holds, so the context passed most recently is the
	 * one all later dialogs and requests use, whichever caller obtained the service.
	 */
	public static OpenApiService getInstance(final Context context) {
		HttpUtil.setContext(context);
		return SingleServiceHolder.service;
	}

	/**
	 * 心跳
	 * 
	 */
	public void heartBeat() {
		String ticket = ClientUtil.getTicket();
		// Only a session that already holds a ticket is kept alive. The ticket is replaced only
		// when the server reports success, so a failed beat leaves the old ticket in place.
		if(ticket != null && ticket.length() > 0) {
			String rspContent = HttpUtil.getInstance().httpSynSend(ClientUtil.HEART_BEAT_URL, "", "get", null);
			ResponseTO<String> response = JsonUtil.Json2Object(rspContent,
					new TypeReference<ResponseTO<String>>() {
					});
		
			// An empty or unparsable heartbeat reply is a failed beat.
			if (response != null && response.isSuccess()) {
				ClientUtil.setTicket(response.getTicket());
			}
		}
	}

	/**
	 * 获取云库资源
	 * 
	 */
	public boolean getSDKResources(int sdkType, final YunCallbackHandler callHandler) {
		// SDK
		String url = ClientUtil.GET_SDK_LIBRARYS;

		// Type 2 selects the resource list; every other value, including 0 and negatives, falls
		// back to the library list.
		if (sdkType == 2) {
			url = ClientUtil.GET_SDK_RESOURCES;
		}		
		
		return HttpUtil.getInstance().httpAsynSend(url, "get", null, callHandler);
	}

	/**
	 * 获取云库资源
	 * 
	 * @return ResourceTO
	 */
	public List<ResourceTO> getSDKResources(int type) {
		// SDK
		String url = ClientUtil.GET_SDK_LIBRARYS;

		if (type == 2) {
			url = ClientUtil.GET_SDK_RESOURCES;
		}

		String rspContent = HttpUtil.getInstance().httpSynSend(url, "", "get", null);
		List<ResourceTO> businessResult;
		// An empty or missing response gives an empty immutable list rather than null. Callers
		// must not add to the returned list.
		if (rspContent == null || rspContent.length() <= 0) {
			businessResult = Collections.emptyList();
		}else {
			ResponseTO<List<ResourceTO>> res = JsonUtil.Json2Object(rspContent,
					new TypeReference<ResponseTO<List<ResourceTO>>>() {
					});
			// An unparsable response gives the same empty list. A parsed one is returned as is,
			// so this can still return whatever null businessResult the server sends.
			businessResult = res == null ? Collections.<ResourceTO>emptyList() : res.getBusinessResult();
		}
		return businessResult;
	}

	/**
	 * 创建第三方支付订单
	 * 
	 * @param order
	 *            收集好的订单信息
	 * @param callHandler
	 *            处理程序
	 */
	public void createOtherOrder(OtherOrderTO order,
			final YunCallbackHandler callHandler) {
		Map<String, String> params = new HashMap<String, String>();
		// An extInfo containing a comma is split. The part before the first comma is sent as
		// extinfo and the part after it as orderlength. For "abc,12" that gives extinfo=abc and
		// orderlength=12. Anything after a second comma is dropped, and a trailing comma with
		// nothing after it ("abc,") sends an empty orderlength.
		if (order.getExtInfo().contains(",")) {
			String[] info = order.getExtInfo().split(",", -1);
			params.put("extinfo", info[0]);
			params.put("orderlength", info[1]);
		} else {
			params.put("extinfo", order.getExtInfo());
		}
		params.put("spid", String.valueOf(order.getSpId()));
		params.put("serverid", String.valueOf(order.getGameServerId()));
		params.put("amount", String.valueOf(order.getAmount()));

		HttpUtil.getInstance().httpAsynSend(ClientUtil.CREATE_PAY_ORDER_URL,
				"post", params, callHandler);
	}

	/**
	 * 创建多酷第三方支付订单
	 * 
	 * @param order
	 *            收集好的订单信息
	 * @param callHandler
	 *            处理程序
	 */
	public void duokuCreateOtherOrder(OtherOrderTO order,
			final YunCallbackHandler callHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("extinfo", order.getExtInfo());
		params.put("spid", String.valueOf(order.getSpId()));
		params.put("serverid", String.valueOf(order.getGameServerId()));
		params.put("amount", String.valueOf(order.getAmount()));
		HttpUtil.getInstance().httpAsynSend(ClientUtil.DUOKU_CREATE_ORDER_URL,
				"post", params, callHandler);
	}

	/**
	 * 创建充值记录
	 * 
	 * @param order
	 * @param callHandler
	 */
	public void createChargeLog(ChargeLogTO order,
			final YunCallbackHandler callHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("extinfo", order.getExtInfo());
		params.put("serverid", String.valueOf(order.getGameServerId()));
		params.put("amount", String.valueOf(order.getAmount()));
		params.put("pid", String.valueOf(order.getPayChannelId()));
		HttpUtil.getInstance().httpAsynSend(ClientUtil.CREATE_CHARGE_LOG_URL,
				"post", params, callHandler);
	}
	
	/**
	 * 登陆
	 * 
	 * @param gameServerSeqNum
	 * @throws Exception
	 */
	public void loginService(final Long gameServerSeqNum,
			final Map<String, String> cpParams) throws Exception {
		// The request runs on a fresh thread with no callback, so the caller neither waits for it
		// nor learns whether it succeeded. The declared exception is never thrown from the request
		// itself.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("gameserverid", String.valueOf(gameServerSeqNum));
				// cpParams must not be null. Missing role keys are put as null values.
				params.put("roleId", cpParams.get("roleId"));
				params.put("roleName", cpParams.get("roleName"));
				params.put("roleGrade", cpParams.get("roleGrade"));
				HttpUtil.getInstance().httpSynSend(
						ClientUtil.LOGIN_GAME_SERVER, "", "post", params);
			}
		}).start();
	}
	
	/**
	 * 登陆
	 * 
	 * @param gameServerSeqNum
	 * @throws Exception
	 */
	public void loginService(final Long gameServerSeqNum) throws Exception {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("gameserverid", String.valueOf(gameServerSeqNum));
				HttpUtil.getInstance().httpSynSend(
						ClientUtil.LOGIN_GAME_SERVER, "", "post", params);
			}
		}).start();
	}
	
	/**
	 * 登陆
	 * 
	 * @param gameServerSeqNum
	 * @throws Exception
	 */
	public void loginSyncService(final Long gameServerSeqNum,
			final Map<String, String> cpParams) throws Exception {
		// Runs on the calling thread, so it must not be called from the UI thread if httpSynSend
		// blocks on the network.
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameserverid", String.valueOf(gameServerSeqNum));
		params.put("roleId", cpParams.get("roleId"));
		params.put("roleName", cpParams.get("roleName"));
		params.put("roleGrade", cpParams.get("roleGrade"));
		HttpUtil.getInstance().httpSynSend(ClientUtil.LOGIN_GAME_SERVER, "",
				"post", params);
	}
	
	/**
	 * 登陆
	 * 
	 * @param gameServerSeqNum
	 * @throws Exception
	 */
	public void loginSyncService(final Long gameServerSeqNum) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameserverid", String.valueOf(gameServerSeqNum));
		HttpUtil.getInstance().httpSynSend(ClientUtil.LOGIN_GAME_SERVER, "",
				"post", params);
	}

	/**
	 * 注销
	 * 
	 */
	public void logout(final YunCallbackHandler callHandler) {
		// Nothing is sent, and the callback is never invoked, when the config map is empty.
		if (ClientUtil.getConfigMap().size() != 0) {
			// The game-server logout is fired first without a callback, then the account logout.
			// The two requests are asynchronous, so their completion order is not fixed.
			logoutServer();
			HttpUtil.getInstance().httpAsynSend(ClientUtil.LOGOUT_URL, "get",
					null, callHandler);
		}
	}

	/**
	 * 游戏注销
	 * 
	 */
	public void logoutServer() {
		HttpUtil.getInstance().httpAsynSend(ClientUtil.LOGOUT_GAME_SERVER,
				"get", null, null);
	}

	/**
	 * 通用用户登录
	 * 
	 * @param tid
	 * @param nickname
	 */
	public void thirdUserCommonLogin(String tid, String nickname,
			final YunCallbackHandler callHandler) {
		// The ticket is cleared before the login request, so the heartbeat stops and no old
		// session ticket accompanies the new login.
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", tid);
		params.put("nickname", nickname);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend(ClientUtil.THRID_USER_LOGIN_URL,
				"post", params, callHandler);
	}

	/**
	 * Facebook登录
	 * 
	 * @param userMap
	 */
	public void facebookLogin(Map<String, Object> userMap,
			final YunCallbackHandler callHandler) {
		Map<String, String> params = new HashMap<String, String>();
		Iterator<Map.Entry<String, Object>> it = userMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			// Every value must be non-null because toString is called on it. Each entry is sent as
			// a string parameter, and a user-supplied "ua" key is overwritten by the device model.
			params.put(entry.getKey(), entry.getValue().toString());
		}
		params.put("ua", android.os.Build.MODEL);
		ClientUtil.setTicket("");
		HttpUtil.getInstance().httpAsynSend(ClientUtil.FACEBOOK_LOGIN, "post",
				params, callHandler);
	}

	/**
	 * 登录
	 * 
	 * @param account
	 * @param password
	 */
	public void login(final String account, String password,
			final YunCallbackHandler callHandler) {
		// Validation failures only show a dialog; the callback is not called in that case, so
		// callers must not wait on it.
		AccountUtil.AccountType accountType = AccountUtil.getAccountType(account);
		if (accountType == null) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入正确的账号！");

		} else if (!AccountUtil.isAvailablePassword(password)) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入正确的密码！");

		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("account", account);
			params.put("password", password);
			params.put("ua", android.os.Build.MODEL);
			// The ticket is cleared only after validation passes, so a rejected input keeps the
			// current session.
			ClientUtil.setTicket("");
			HttpUtil.getInstance().httpAsynSend(ClientUtil.LOGIN_INTERFACR_URL,
					"post", params, callHandler);
		}

	}

	/**
	 * 注册
	 * 
	 * @param account
	 * @param password
	 * @param repassword
	 */
	public void register(String account, String password, String repassword,
			final YunCallbackHandler callHandler) {
		AccountUtil.AccountType accountType = AccountUtil.getAccountType(account);
		if (accountType == null) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入正确的账号！");

		} else if (!AccountUtil.isAvailablePassword(password)) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入正确的密码！");

		} else if (!password.equals(repassword)) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "两次输入的密码不一致，请核对！");

		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("account", account);
			params.put("password", password);
			params.put("repassword", repassword);
			params.put("ua", android.os.Build.MODEL);
			ClientUtil.setTicket("");
			HttpUtil.getInstance().httpAsynSend(ClientUtil.REGISTER_URL,
					"post", params, callHandler);
		}
	}

	/**
	 * 充值卡支付
	 * 
	 * @param payChannel
	 * @param amount
	 * @param cardno
	 * @param cardpwd
	 * @param serverid
	 * @param extinfo
	 */
	public void payWithCard(PayChannelType payChannel, Integer amount,
			String cardno, String cardpwd, Long serverid, String extinfo) {
		Map<String, String> params = new HashMap<String, String>();
		// payChannel must be non-null even when validation later fails, because its id is read
		// first.
		params.put("pid", String.valueOf(payChannel.getId()));

		if (cardno == null || cardno.length() == 0) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入充值卡卡号！");

		} else if (cardpwd == null || cardpwd.length() == 0) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入充值卡密码！");

		} else {

			params.put("cardno", cardno);
			params.put("cardpwd", cardpwd);
			params.put("amount", String.valueOf(amount));

			// An empty extinfo aborts the payment with a dialog. This differs from the wap and
			// alipay paths, where extinfo is optional.
			if (extinfo != null && extinfo.length() > 0) {
				params.put("extinfo", extinfo);
			} else {
				CommonUtil.showAlertDialog(HttpUtil.getContext(),
						"参数错误，扩展字段为空！");
				return;
			}
			if (serverid != null) {
				params.put("serverid", String.valueOf(serverid));
			}

			// 初始化提示dialog
			String loadingTxt = HttpUtil
					.getContext()
					.getString(
							CommonUtil.getResourceId(HttpUtil.getContext(),
									"string", "requesting_load_txt"));
			// The loading dialog opened here is closed in both the success and the failure
			// callback, and must stay that way or it would remain on screen.
			CommonUtil.showLoadingDialog(HttpUtil.getContext(), loadingTxt);

			// 执行请求
			HttpUtil.getInstance().httpAsynSend(ClientUtil.PAY_SHENZHOUFU_URL,
					"post", params, new YunCallbackHandler() {
						@Override
						public void onSuccess(String rspContent, int statusCode) {
							ResponseTO<String> response = JsonUtil
									.Json2Object(
											rspContent,
											new TypeReference<ResponseTO<String>>() {
											});
							CommonUtil.closeLodingDialog();
							if (response != null && response.isSuccess()) {
								String res = response.getBusinessResult();
								CommonUtil.showAlertDialog(
										HttpUtil.getContext(), res);

							} else {
								// An empty or unparsable response shows a fixed message. A failed
								// response is expected to carry an error code; a null code throws
								// here after the dialog has already been closed.
								String msg = response == null ? "服务器应答无法解析！"
										: response.getErrorCode().getMsg();
								CommonUtil.showAlertDialog(
										HttpUtil.getContext(), msg);
							}

						}

						@Override
						public void onFailure(YunCallbackException exp) {
							CommonUtil.closeLodingDialog();
							CommonUtil.showAlertDialog(HttpUtil.getContext(),
									exp.getErrorMessage());
						}
					});
		}
	}

	/**
	 * 获取支付网址
	 * 
	 * @return url
	 */
	public String getWapPayUrl(PayChannelType payChannel, Integer amount,
			Long serverid, String extinfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", String.valueOf(payChannel.getId()));

		String payUrl = null;
		// Amounts below 1 (and null) return a null URL after showing a dialog, so callers must
		// handle null.
		if (amount == null || amount < 1) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入大于0元的金额！");

		} else {
			params.put("amount", String.valueOf(amount));

			if (extinfo != null && extinfo.length() > 0) {
				params.put("extinfo", extinfo);
			}
			if (serverid != null) {
				params.put("serverid", String.valueOf(serverid));
			}
			// Extra shared parameters are added before the query string is built, so they take
			// part in the generated string.
			ParameterUtil.extraParams(params);

			String url = ClientUtil.PAY_ALIPAY_URL;
			// Only TENPAY_MOBILE switches the endpoint; every other channel uses the alipay URL.
			if (payChannel == PayChannelType.TENPAY_MOBILE) {
				url = ClientUtil.PAY_TENPAY_URL;
			}

			String paramString = ParameterUtil.generateQueryString(params);
			payUrl = new StringBuilder(url).append("?").append(paramString)
					.toString();
		}
		return payUrl;

	}

	/**
	 * 获取阿里支付订单信息
	 * 
	 * @param callHandler
	 *            处理程序
	 */
	public void getAliPayOrderInfo(PayChannelType payChannel, Integer amount,
			Long serverid, String extinfo, final YunCallbackHandler callHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", String.valueOf(payChannel.getId()));

		if (amount == null || amount < 1) {
			CommonUtil.showAlertDialog(HttpUtil.getContext(), "请输入大于0元的金额！");

		} else {
			params.put("amount", String.valueOf(amount));

			if (extinfo != null && extinfo.length() > 0) {
				params.put("extinfo", extinfo);
			}
			if (serverid != null) {
				params.put("serverid", String.valueOf(serverid));
			}

			HttpUtil.getInstance().httpAsynSend(ClientUtil.ALIPAY_PLUGIN_URL,
					"post", params, callHandler);
		}
	}

	/**
	 * 获取程序是否在维护
	 * 
	 * @param callHandler
	 */
	public void checkRepair(final YunCallbackHandler callHandler) {
		HttpUtil.getInstance().httpAsynSend(ClientUtil.CHECK_REPAIR_URL, "get",
				null, callHandler);
	}

	/**
	 * 获取提示渠道包信息并且同步返回
	 * 
	 * @return
	 */
	public ResponseTO<PromptChannelTO> checkPromptChannelStatus() {
		String rspContent = HttpUtil.getInstance().httpSynSend(
				ClientUtil.CHECK_PROMPT_CHANNEL_STATUS_URL, "", "get", null);
		return JsonUtil.Json2Object(rspContent,
				new TypeReference<ResponseTO<PromptChannelTO>>() {
				});
	}
	/**
	 * 获取提示渠道包信息返回的结果在CallHandler中
	 * 
	 */
	public void checkPromptChannelStatus(YunCallbackHandler callHandler) {
		HttpUtil.getInstance().httpAsynSend(
				ClientUtil.CHECK_PROMPT_CHANNEL_STATUS_URL, "get", null,
				callHandler);
	}

	/**
	 * 收集已下载的第三方渠道包信息
	 * 
	 * @param user
	 */
	public void updateCollectionApp(UserTO user) {
		Map<String, String> userMap = new HashMap<String, String>();
		userMap.put("userid", String.valueOf(user.getId()));
		userMap.put("username", String.valueOf(user.getName()));
		// Integer.valueOf throws if promptChannel is missing or not numeric. This parse happens
		// before the useSDK check, so it can fail even when no collection would run.
		int channelId = Integer.valueOf(ClientUtil.getConfigMap().getValue(
				"promptChannel"));
		// 未使用SDK时才收集
		String useSDK = ClientUtil.getConfigMap().getValue("useSDK");
		// Collection runs unless useSDK is exactly "true"; a missing value counts as not using the
		// SDK.
		if (useSDK == null || !useSDK.equals("true")) {
			CollectAppsThread appThread = new CollectAppsThread(
					HttpUtil.getContext(), userMap, channelId);
			new Thread(appThread).start();

		}

	}
	/**
	 * 从CDN获取渠道提示信息
	 * 
	 * @param callHandler
	 */
	public void checkPromptChannel(YunCallbackHandler callHandler) {
		int cpId = Integer
				.valueOf(ClientUtil.getConfigMap().getValue("cpId"));
		int gameSeq = Integer.valueOf(ClientUtil.getConfigMap().getValue(
				"gameSeq"));
		int channelId = Integer.valueOf(ClientUtil.getConfigMap().getValue(
				"promptChannel"));
		StringBuilder url = new StringBuilder();
		// Builds a path of the form base + cpId/gameSeq/channelId.txt, for example cpId 5, gameSeq
		// 3 and channel 9 give ".../5/3/9.txt". The request goes straight to that URL through the
		// direct send.
		url.append(ClientUtil.RES_CDN_URL).append(cpId).append("/").append(gameSeq).append("/").append(channelId).append(".txt");
		Logger.sysLog(url.toString());
		HttpUtil.getInstance()
				.httpAsynDirectSend(url.toString(), "", "get", "", callHandler);

	}

	/**
	 * 校验google play支付
	 */
	public void googleConfirmOrder(Map<String, String> params,
			final YunCallbackHandler callHandler) {
		HttpUtil.getInstance().httpAsynSend(ClientUtil.GOOGLE_CONFIRM_URL,
				"post", params, callHandler);
	}

	/**
	 * 根据渠道获取免费下载的地址
	 */
	public void checkDownloadPromptChannel(Map<String, String> params,
			final YunCallbackHandler callHandler) {
		// A null map is replaced locally; a caller's non-null map is modified in place with market
		// and gid.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		try {			
			String market = PropUtil.getStringValue("MARKET");
			params.put("market", market);
			params.put("gid", String.valueOf(GameConfig.GAME_ID));
			// The request is sent only when the configured URL contains "http"; otherwise nothing
			// is sent and the callback is never invoked.
			if(ClientUtil.CHECK_DOWNLOAD_CHEANNEL_URL.contains("http")){
				HttpUtil.getInstance().httpAsynSend(ClientUtil.CHECK_DOWNLOAD_CHEANNEL_URL, "get", params, callHandler);
			}
		} catch (Exception e) {
			Logger.error("Don't find property");
		}
		
	}

	/**
	 * 360登录
	 */
	public void qihooLogin(String token,
			final YunCallbackHandler callHandler) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", token);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend(ClientUtil.QIHOO_LOGIN_URL,"post", params, callHandler);
	}
	
	/**
	 * 豌豆荚登录
	 */
	public void wandoujiaLogin(String tid,String token,
			final YunCallbackHandler callHandler) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("wandoujia_uid", tid);
		params.put("wandoujia_token", token);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend(ClientUtil.WANDOUJIA_LOGIN_URL,"post", params, callHandler);
	}
	
	/**
	 * 多酷登录
	 */
	public void duokuLogin(String dkId,String dkUsername,
			final YunCallbackHandler callHandler) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("dkId", dkId);
		params.put("dkUsername", dkUsername);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend(ClientUtil.DUOKU_LOGIN_URL,"post", params, callHandler);
	}
	
	/**
	 * UC登录
	 */
	public void ucLogin(String sid,
			final YunCallbackHandler callHandler) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		// The platform is always sent as "0".
		params.put("platform", "0");
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend(ClientUtil.UC_LOGIN_URL,"post", params, callHandler);
	}
	
	/**
	 * oppo登录
	 */
	public void oppoLogin(String oauthToken,String oauthTokenSecret,String oppoId,
			final YunCallbackHandler callHandler) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("oauth_token", oauthToken);
		params.put("oauth_token_secret", oauthTokenSecret);
		params.put("oppoid", oppoId);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend(ClientUtil.OPPO_LOGIN_URL,"post", params, callHandler);
	}
	
	/**
	 * baina登录
	 */
	public void bainaLogin(String sid,String comeFrom,
			final YunCallbackHandler callHandler) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("ComeFrom", comeFrom);
		params.put("SID", sid);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend(ClientUtil.BAINA_LOGIN_URL,"post", params, callHandler);
	}
	
	/**
	 * T store订单校验
	 */
	public void tstoreConfirm(String appid,String txid,String orderId,String signdata,
			final YunCallbackHandler callHandler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid);
		params.put("txid", txid);
		params.put("orderId", orderId);
		params.put("signdata", signdata);
		HttpUtil.getInstance().httpAsynSend(ClientUtil.TSTORE_ORDER_CONFIRM_URL,"post", params, callHandler);
	}
	
	/**
	 * 联想登录
	 */
	public void lenovoLogin(String token,
			final YunCallbackHandler callHandler) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("ua", android.os.Build.MODEL);
		HttpUtil.getInstance().httpAsynSend(ClientUtil.LANOVO_LOGIN_URL, "post", params, callHandler);
	}
	
	/**
	 * 小米登录
	 */
	public String xiaomiLogin(String xid,String session) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", xid);
		params.put("sessionid", session);
		params.put("ua", android.os.Build.MODEL);
		// Unlike the other logins this blocks and returns the raw response body, and it clears the
		// ticket without storing a new one.
		return HttpUtil.getInstance().httpSynSend(ClientUtil.XIAOMI_LOGIN_URL, "", "post", params);
	}


}
