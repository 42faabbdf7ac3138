package cn.brivalio.common.util;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 请求参数.
 */
public class ParameterUtil {
	// 每个请求都带的公共参数
	private static final String[] EXTRA_KEYS = { "ticket", "cpId", "gameSeq", "promptChannel" };

	/**
	 * 加上配置里的公共参数(空的不加).
	 */
	public static void extraParams(Map<String, String> params) {
		for (String key : EXTRA_KEYS) {
			String value = ClientUtil.getConfigMap().getValue(key);
			if (!TextUtils.isEmpty(value)) {
				params.put(key, value);
			}
		}
	}

	/**
	 * @return URL编码的 k=v&k=v
	 */
	public static String generateQueryString(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			query.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
		}
		return query.toString();
	}
}
