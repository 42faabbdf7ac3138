package cn.brivalio.common.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK配置(随代码发布的 sdk.properties).
 */
public class PropUtil {
	private static final Properties props = new Properties();

	static {
		try (InputStream in = PropUtil.class.getResourceAsStream("sdk.properties")) {
			props.load(in);
		} catch (Exception e) {
			Logger.error("cannot read sdk.properties: " + e);
		}
	}

	public static String getStringValue(String key) {
		return props.getProperty(key);
	}
}
