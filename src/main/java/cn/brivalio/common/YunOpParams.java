package cn.brivalio.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonValue;

/**
 * 有序的字符串参数表, 转成JSON即为该表.
 */
public class YunOpParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		params.put(key, value);
	}

	public String getValue(String key) {
		return params.get(key);
	}

	public Set<String> getKeys() {
		return params.keySet();
	}

	public void remove(String key) {
		params.remove(key);
	}

	public void clear() {
		params.clear();
	}

	public int size() {
		return params.size();
	}

	@JsonValue
	Map<String, String> toMap() {
		return params;
	}
}
