package cn.brivalio.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.brivalio.common.YunCallbackException;
import cn.brivalio.common.YunCallbackHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP请求: GET的参数放在URL里, POST的参数放在表单里.
 */
public class HttpUtil {
	private static final int TIMEOUT = 15000;
	private static final HttpUtil instance = new HttpUtil();
	private static Context context;

	public static void setContext(Context context) {
		HttpUtil.context = context;
	}

	public static Context getContext() {
		return context;
	}

	public static HttpUtil getInstance() {
		return instance;
	}

	/**
	 * 同步请求(加上公共参数).
	 * 
	 * @param unused
	 *            无用, 调用方都传""
	 * @return 应答内容, 失败时null
	 */
	public String httpSynSend(String url, String unused, String method, Map<String, String> params) {
		final String[] body = new String[1];
		send(url, method, query(params), new YunCallbackHandler() {
			@Override
			public void onSuccess(String rspContent, int statusCode) {
				body[0] = rspContent;
			}

			@Override
			public void onFailure(YunCallbackException exp) {
			}
		});
		return body[0];
	}

	/**
	 * 异步请求(加上公共参数), 结果在主线程交给handler(可为null).
	 * 
	 * @return 请求已开始
	 */
	public boolean httpAsynSend(String url, String method, Map<String, String> params, YunCallbackHandler handler) {
		return asynSend(url, method, query(params), handler);
	}

	/**
	 * 异步请求, 不加公共参数.
	 * 
	 * @param unused
	 *            无用, 调用方都传""
	 * @param query
	 *            已编码的参数, 原样发送
	 */
	public boolean httpAsynDirectSend(String url, String unused, String method, String query,
			YunCallbackHandler handler) {
		return asynSend(url, method, query, handler);
	}

	private static String query(Map<String, String> params) {
		Map<String, String> all = new LinkedHashMap<String, String>();
		if (params != null) {
			all.putAll(params);
		}
		ParameterUtil.extraParams(all);
		return ParameterUtil.generateQueryString(all);
	}

	private boolean asynSend(final String url, final String method, final String query,
			final YunCallbackHandler handler) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> send(url, method, query, new YunCallbackHandler() {
			@Override
			public void onSuccess(final String rspContent, final int statusCode) {
				if (handler != null) {
					main.post(() -> handler.onSuccess(rspContent, statusCode));
				}
			}

			@Override
			public void onFailure(final YunCallbackException exp) {
				if (handler != null) {
					main.post(() -> handler.onFailure(exp));
				}
			}
		})).start();
		return true;
	}

	// 在当前线程发送请求, 把应答或失败原因交给handler.
	private void send(String url, String method, String query, YunCallbackHandler handler) {
		boolean post = "post".equalsIgnoreCase(method);
		String target = post || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
		HttpURLConnection conn = null;
		String body;
		int statusCode;
		try {
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			statusCode = conn.getResponseCode();
			if (statusCode / 100 != 2) {
				throw new IOException("HTTP " + statusCode + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
		} catch (IOException e) {
			Logger.error("request failed: " + url + ": " + e);
			handler.onFailure(new YunCallbackException("网络请求失败: " + e.getMessage()));
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		handler.onSuccess(body, statusCode);
	}
}
