/*
 * Connects a platform layer to Google Sign-In, for login and account binding, and to Google Play
 * in-app billing, for payment. init builds a GoogleApiClient, which onStart connects and onStop
 * disconnects. login and bind both launch the same sign-in intent, and onActivityResult passes its
 * result to handleSignInResult, which calls loginVerify on a new thread and fires login or bind
 * events depending on isBinding. pay creates a billing helper whose setup callback queries
 * inventory; a pending purchase of the current SKU is consumed, otherwise a purchase flow starts.
 * After a successful consume, the order is submitted through PayManager and the payment is
 * reported. Static flags isPaying and fromResume carry payment state between these callbacks and
 * onResume.
 */
package com.galtalix.platform.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.util.IabBroadcastReceiver;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.BindEvent;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.PayEvent;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.pay.PayManager;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.AndroidUtils;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.JSONUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.iab.GoogleIABObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 谷歌支付
 */
public class GoogleConnection extends PlatformConnection implements GoogleApiClient.ConnectionCallbacks,
								GoogleApiClient.OnConnectionFailedListener{
	/**
	 * Several payment logs append a digit to this tag to mark their step in the purchase path.
	 */
	private final String TAG = "Google Recharge";//定义全局tag

	/**
	 * Set by init; signIn starts the sign-in intent from this activity, so init must run before
	 * login or bind.
	 */
	private static Activity mCurrActivity;
	/**
	 * Activity from the latest pay call; the billing helper and the purchase-broadcast receiver
	 * are created against it.
	 */
	private static Activity PayActivity;
	private static Activity gameActivity;

	/**
	 * onActivityResult treats this request code as sign-in and hands every other code to billing.
	 */
	private static int RC_SIGN_IN = 10003; // 登陆回调
	private static GoogleApiClient mGoogleApiClient; //登录

	/**
	 * Makes pay reject a second payment while one is running; the billing callbacks clear it when
	 * a query, purchase or consume fails, and when consumption finishes.
	 */
	private static boolean isPaying = false; // 是否正在支付
	/**
	 * Set by onResume before it reruns pay, so that an inventory query that finds nothing to
	 * consume ends the payment instead of opening a second purchase flow.
	 */
	private static boolean fromResume = false; // 是否从resume回调返回
	/**
	 * Lets the shared sign-in path decide whether its outcome is reported as a bind or a login.
	 */
	private static boolean isBinding = false; // 是否绑定
	public static boolean isLogined = false; // 是否已登录
//---------------payment---------------------------------------

	private static GoogleIABObject mGoogleIAB; //支付
 	IabBroadcastReceiver mIabBroadcastReceiver;
	/**
	 * Product id copied from the PayInfo in pay; the inventory callback looks up pending purchases
	 * under it.
	 */
	private static String SKU_GAS; // SKU
	/**
	 * First SDK parameter from init, passed to GoogleIABObject as its key.
	 */
	private static String key;
	/**
	 * The billing callbacks read this static field, so they always act on the PayInfo from the
	 * most recent pay call.
	 */
	private static PayInfo mCurrPayInfo;

	private ProgressDialog mProgressDialog;



    /**
     * 当前SDK初始化
     * @param activity 当前activity
     */
	@Override
	public void init(Activity activity,ConnInitCallback callback) {
		// Kept static so that signIn and the consume callback can use it after init returns.
		mCurrActivity = activity;

		mCurrActivity.setFinishOnTouchOutside(false);

		// Channel id 17 is also passed to loginVerify and, as the string "17", set as the pay
		// channel in pay.
		setId(17);
		// The code expects at least two values: the billing key at index 0 and the Google client
		// id at index 1.
		String[] params = getSdkParams(2);
		key = params[0];
		String google_client_id=params[1];
		CommonData.sdkVersion="3.0";

		// Asking for an ID token with the client id is what makes getIdToken return the token that
		// handleSignInResult sends to loginVerify.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestId() // 请求用户ID
				.requestIdToken(google_client_id)
				.build();

		// Build a GoogleApiClient with access to the Google Sign-In API and the
		// options specified by gso.
		mGoogleApiClient = new GoogleApiClient.Builder(activity)
							.addConnectionCallbacks(this)
							.addOnConnectionFailedListener(this)
							.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
							.build();

		// Success is reported as soon as the client is built; the client only connects later, in
		// onStart.
		callback.onSuccess();

	}

	@Override
	public void login(Activity activity) {
		Log.d(TAG,"start google login");
		isBinding = false; // a bind whose sign-in ended without an account must not turn this login into a bind
		signIn();
	}

	@Override
	public void logout(Activity activity) {
		// The returned status is not checked; isLogined is cleared and logout is reported on any
		// result.
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
				new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						isLogined = false;
						LogoutEvent.onLogoutSuccess();
					}
				});
	}

	@Override
	public void bind(Activity activity) {
		// Must be set before signIn so that handleSignInResult and onActivityResult send bind
		// events instead of login events.
		isBinding = true;
		signIn();
	}
	private void signIn() {
		try {
			// If this throws, for example because init never built the client, the error is only
			// logged and neither a login nor a bind event fires.
			Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
			mCurrActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
		}catch (Exception e){
			Log.e(TAG,e.getMessage());
		}
	}
	/**
	 * Only reached with RESULT_OK. A successful result with no account fires no event and leaves
	 * isBinding unchanged.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		Log.d(TAG, "handleSignInResult:" + result.isSuccess());

		if(result.isSuccess()){
			Log.d(TAG, "成功");

			GoogleSignInAccount acct = result.getSignInAccount();

			if(acct != null){
				Log.d(TAG, "用户名是:"+acct.getDisplayName());
				Log.d(TAG, "用户email是:"+acct.getEmail());
				Log.d(TAG, "用户头像是:"+acct.getPhotoUrl());
				Log.d(TAG, "用户Id是:"+acct.getId());


				// loginVerify is called on a new thread rather than on the thread that delivered
				// the activity result.
				new Thread() {
					@Override
					@SuppressLint("LongLogTag")
					public void run() {
						try {
							final String accountName = acct.getDisplayName();
							String accessToken = acct.getIdToken();
							Log.e("googleconnection:loginverify start", String.valueOf(accountName));
							// isBinding is read here, inside the thread, after handleSignInResult
							// has returned.
							if (isBinding) {
								// A bind sends the current session user id in ext, as {"bindId":
								// id}; a login sends an empty ext.
								String bindId = UserSession.instance().getUserId();
								JSONObject extObj = new JSONObject();
								JSONUtils.put(extObj, "bindId", bindId);
								String ext = extObj.toString();
								loginVerify(mCurrActivity, "", accountName, accessToken, "", "", 17, ext, new LoginVerifyCallback() {
									@Override
									public void onSuccess(LoginInfo loginInfo) {
										BindEvent.onBindSuccess(accountName);
									}

									@Override
									public void onError(String errorMsg) {
										BindEvent.onBindError(errorMsg);
										Log.e(TAG, "Bind Error" + errorMsg);
									}

									@Override
									public void onCancle() {
										BindEvent.onBindCancle();
										Log.e(TAG, "Bind Cancle");
									}
								});
								// Cleared as soon as loginVerify returns, without waiting for its
								// callbacks to run.
								isBinding = false;
							} else {
								loginVerify(mCurrActivity, "", accountName, accessToken, "", "", 17, "", new LoginVerifyCallback() {
									@Override
									public void onSuccess(LoginInfo loginInfo) {
										Log.i("googleconnection:loginverify end", " login success");
										isLogined = true;
										LoginEvent.onLoginSuccess(loginInfo);
									}

									@Override
									public void onError(String errorMsg) {
										LoginEvent.onLoginError(errorMsg);
									}

									@Override
									public void onCancle() {
										LoginEvent.onLoginCancle();
									}
								});
							}
						} catch (Exception e) {
							// Any exception in this thread is reported as a login error, even
							// during a bind.
							LoginEvent.onLoginError(e.getMessage());
						}
					}
				}.start();
			}
		} else {
			Log.d(TAG, "没有成功" + result.getStatus());
			// The failure goes to the bind or the login listeners according to isBinding, which is
			// then reset.
			if (isBinding) BindEvent.onBindError("没有成功" + result.getStatus()); else LoginEvent.onLoginError("没有成功" + result.getStatus());
			isBinding = false;
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.d(TAG, "google登录-->onConnected,bundle=="+bundle);
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.d(TAG, "google登录-->onConnectionSuspended,i=="+i);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(TAG, "google登录-->onConnectionFailed,connectionResult=="+connectionResult);
	}

	@Override
	public void onStart(Activity activity) {
		Log.d(TAG, "-----------onStart-----------");
		// The client is still null if init has not run.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}
	@Override
	public void onResume(Activity activity) {
		Log.d(TAG, "-----------onResume-----------");
		// If a payment was still marked as running when the activity resumes, pay runs again with
		// fromResume set. isPaying is cleared first so that pay's guard lets the call through. The
		// new inventory query then consumes a purchase that completed in the meantime, or ends the
		// payment.
		if (isPaying) {
			fromResume = true;
			isPaying = false;
			pay(PayActivity, mCurrPayInfo);
		}

		AndroidUtils.instance().closeProgress(mCurrActivity);
	}

	@Override
	public void onStop(Activity activity) {
		Log.d(TAG, "-----------onStop-----------");
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		// Only a connected client is disconnected.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}


	/*
	 * googlePlay IAB 初始化完成回调，成功后注册购买广播并查询库存
	 */
	private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
		public void onIabSetupFinished(IabResult result) {

			// On setup failure the method returns without querying, and isPaying is not cleared
			// here.
			if (!result.isSuccess()) {
				// Oh noes, there was a problem.
				Log.e(TAG, "Problem setting up in-app billing: " + result);
				return;
			}

			if(mGoogleIAB.mHelper == null){
				return;
			}

			// Each purchases-updated broadcast queries inventory again, which repeats the
			// consume-or-buy decision below.
			mIabBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
				public void receivedBroadcast() {
					// Received a broadcast notification that the inventory of items has changed
					Log.d(TAG, "Received broadcast notification. Querying inventory.");
					mGoogleIAB.queryInventoryAsync(mGotInventoryListener);
				}
			});
			IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			// The receiver is registered on the pay activity, not the init activity.
			PayActivity.registerReceiver(mIabBroadcastReceiver, broadcastFilter);

			Log.d(TAG+"2", "Setup successful. Querying inventory.");
			mGoogleIAB.queryInventoryAsync(mGotInventoryListener);
		}
	};

	/*
	 * 查询，如果有未支付完成的订单，自动消耗掉
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
											 Inventory inventory) {
			Log.d(TAG+"3", "Query inventory finished.");
			// A failed query ends the payment by clearing isPaying.
			if (result.isFailure()) {
				Log.d(TAG, "Failed to query inventory: " + result);
				isPaying = false;
				return;
			}
			Log.d(TAG+"4", "Query inventory was successful.");

			/*
			 * 检查是否有未完成的订单，执行消耗操作。
			 */
			Purchase gasPurchase = inventory.getPurchase(SKU_GAS);
			// 如果存在未消耗的购买
			if (gasPurchase != null) {
				fromResume = false;
				Log.d(TAG+"5", "We have gas. Consuming it.");
				mGoogleIAB.consumeAsync(inventory.getPurchase(SKU_GAS),
						mConsumeFinishedListener);
			} else {

				// With nothing to consume, a resume-triggered run ends here; any other run
				// launches the purchase flow with the game order number as developer payload.
				if (fromResume) {
					fromResume = false;
					isPaying = false;
				}else{
					mGoogleIAB.launchPurchaseFlow(mCurrPayInfo.getProductId(), mPurchaseFinishedListener, mCurrPayInfo.getGameOrderNO());
				}
			}
		}
	};


	// Callback for when a purchase is finished
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
			new IabHelper.OnIabPurchaseFinishedListener() {
				public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
					Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

					// The payload must equal the current game order number; a purchase made for a
					// different order is ignored and the payment ends.
					if (result.isFailure()) {
						isPaying = false;
						Log.e(TAG, "result.isFailure()");
						return;
					} else if (!mCurrPayInfo.getGameOrderNO().equals(purchase.getDeveloperPayload())) {
						Log.e(TAG+"6", "IAB_PAY_LOAD not equals " + purchase.getDeveloperPayload());
						isPaying = false;
						return;
					}

					Log.d(TAG+"7", "Purchase successful.");

					// The order is submitted only after consumption succeeds, in
					// mConsumeFinishedListener.
					mGoogleIAB.consumeAsync(purchase, mConsumeFinishedListener);

				}
			};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");

				//GooglePlay 订单信息
				final String orderid = purchase.getOrderId();
				final String signature = purchase.getSignature();
				final String sigData = purchase.getOriginalJson();
				// The Play order id becomes the SDK order number that is sent with the recharge
				// order.
				mCurrPayInfo.setSdkOrderNO(orderid);

				// The server receives the purchase proof as ext, shaped {"signature": ...,
				// "sigData": original purchase JSON}.
				JSONObject extObj = new JSONObject();
				JSONUtils.put(extObj, "signature", signature);
				JSONUtils.put(extObj, "sigData", sigData);
				String ext = extObj.toString();

				//提交充值订单
				if (mCurrActivity.getClass().toString().contains("Unity")) {
					PayManager.instance(mCurrActivity).rechargeOrder(mCurrPayInfo, getId(), ext);
					Log.e(TAG+"8", "mCurrActivity----" + mCurrActivity.getClass().toString());
				}else {
					PayManager.instance(PayActivity).rechargeOrder(mCurrPayInfo, getId(), ext);
					Log.e(TAG+"8", "PayActivity----" + PayActivity.getClass().toString());
				}

					// Logs the current call stack, one line per frame.
					StackTraceElement[] sTraceElements = (new Exception()).getStackTrace();
					for (int i = 0; i < sTraceElements.length; i++) {
						Log.e("OnConsumeFinishedListener",""+ sTraceElements[i]);
					}
				// Success is reported right after rechargeOrder is called, without waiting for its
				// outcome.
				PayEvent.onPaySuccess(mCurrPayInfo.getGameOrderNO(),orderid);
				isPaying = false;
			}
			else {
				isPaying = false;
				Log.d(TAG, "Consumption failed.");
			}
		}
	};


	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "requestCode==" + requestCode + ",resultCode==" + resultCode + ",data==" + data);
		// Sign-in results are handled here; every other request code is offered to the billing
		// helper.
		if(requestCode==RC_SIGN_IN){
			// 通过Intent的Extra信息确定登录结果
			if (resultCode == Activity.RESULT_OK) {
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
				handleSignInResult(result);
			} else if(resultCode == Activity.RESULT_CANCELED) {
				Log.i(TAG, "RESULT_CANCELED");
				if (isBinding) BindEvent.onBindCancle(); else LoginEvent.onLoginCancle();
				isBinding = false;
			} else {
				Log.i(TAG, "Error during resolving recoverable error.");
				if (isBinding) BindEvent.onBindError("Error during resolving recoverable error."); else LoginEvent.onLoginError("Error during resolving recoverable error.");
				isBinding = false;
			}
		}else{
			//google IAB支付
			if (mGoogleIAB != null && !mGoogleIAB.handleActivityResult(requestCode, resultCode, data)) {
				// not handled by IAB
				Log.d(TAG, "onActivityResult mGoogleIAB handle reurn false.");
			}else if(mCurrPayInfo != null){
				// 支付信息
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				Map<String, String> resultMap = new HashMap<String, String>();
				resultMap.put("ext", "");
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}

	@Override
	public void pay(Activity activity, PayInfo payInfo) {
		try {
			// A second pay call while one is running is rejected with a pay error, and the running
			// payment continues.
			if (isPaying) {
				Log.i(TAG, "****************isPaying**********");
				PayEvent.onPayError(payInfo.getGameOrderNO(),"payment not finish");
				return;
			} else {
				isPaying = true;
			}

			mCurrPayInfo = payInfo;
			PayActivity = activity;
			SKU_GAS = mCurrPayInfo.getProductId();
			Log.i(TAG+"1", "****************SKU_GAS**********"+SKU_GAS);
			// Each pay call creates a new billing helper; the rest of the payment continues
			// asynchronously in iabSetupFinishedListener.
			mGoogleIAB = new GoogleIABObject(PayActivity, key, null,iabSetupFinishedListener);
			UserSession.instance().setPayChannel("17");
		} catch (Exception e) {
			e.printStackTrace();
			isPaying = false;
			// Any exception during setup clears isPaying and reports the error against this
			// payment's game order number.
			PayEvent.onPayError(payInfo.getGameOrderNO(), "sdk logout with exception : " + e.toString());

		}

	}

}
