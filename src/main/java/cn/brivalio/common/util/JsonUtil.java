package cn.brivalio.common.util;

import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * JSON与对象互转(读取时忽略未知字段).
 */
public class JsonUtil {
	private static final ObjectMapper mapper = new ObjectMapper();

	static {
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.setVisibility(JsonMethod.FIELD, Visibility.ANY);
	}

	/**
	 * @return 对象, 无法解析时null
	 */
	public static <T> T Json2Object(String json, TypeReference<T> type) {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			Logger.error("cannot parse json: " + json + ": " + e);
			return null;
		}
	}

	public static String Object2Json(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (Exception e) {
			Logger.error("cannot write json: " + e);
			return null;
		}
	}
}
