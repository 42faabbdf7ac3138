package cn.brivalio.common;

/**
 * 请求结果回调.
 */
public interface YunCallbackHandler {

	void onSuccess(String rspContent, int statusCode);

	void onFailure(YunCallbackException exp);
}
