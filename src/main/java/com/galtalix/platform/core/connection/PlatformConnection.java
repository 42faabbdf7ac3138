package com.galtalix.platform.core.connection;

import android.app.Activity;
import android.content.Intent;

import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.JSONUtils;
import com.galtalix.platform.core.web.ServiceException;
import com.galtalix.platform.core.web.WebApiImpl;

import org.json.JSONObject;

/**
 * A login and pay channel of the platform. Its SDK parameters are one comma-separated property of
 * 4iconfig.properties, named by the connection id.
 */
public abstract class PlatformConnection {

	public interface ConnInitCallback {
		void onSuccess();
	}

	public interface LoginVerifyCallback {
		void onSuccess(LoginInfo loginInfo);

		void onError(String errorMsg);

		void onCancle();
	}

	private int id;

	public abstract void init(Activity activity, ConnInitCallback callback);

	public abstract void login(Activity activity);

	public abstract void logout(Activity activity);

	public abstract void bind(Activity activity);

	public abstract void pay(Activity activity, PayInfo payInfo);

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	protected String[] getSdkParams(int n) {
		return CommonData.configProps.getProperty(String.valueOf(id)).split(",", n);
	}

	/**
	 * Verifies the SDK login with the platform server on the caller's thread and keeps the
	 * platform user in the session. The two unnamed strings are not used.
	 */
	protected void loginVerify(Activity activity, String accName, String uid, String accessToken,
			String arg1, String arg2, int channelId, String ext, LoginVerifyCallback callback) {
		try {
			JSONObject json = WebApiImpl.instance().loginVerify(accName, uid, accessToken, ext, channelId);
			LoginInfo loginInfo = new LoginInfo(JSONUtils.getString(json, "userId"),
					JSONUtils.getString(json, "sdkUserId"), JSONUtils.getString(json, "token"));
			UserSession.instance().setLoginInfo(loginInfo);
			callback.onSuccess(loginInfo);
		} catch (ServiceException e) {
			callback.onError(e.getMessage());
		}
	}
}
