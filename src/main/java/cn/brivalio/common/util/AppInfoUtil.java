package cn.brivalio.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App配置XML的元素值.
 */
public class AppInfoUtil {

	/**
	 * @return &lt;element&gt;的文本, 没有该元素时null
	 */
	public static String getXmlValue(String xml, String element) {
		if (xml == null) {
			return null;
		}
		Matcher m = elementPattern(element).matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * @return 把&lt;element&gt;的文本设为value(null为空)后的XML
	 */
	public static String setXmlValue(String xml, String element, String value) {
		if (xml == null) {
			return null;
		}
		Matcher m = elementPattern(element).matcher(xml);
		if (!m.find()) {
			return xml;
		}
		return xml.substring(0, m.start(1)) + (value == null ? "" : value) + xml.substring(m.end(1));
	}

	private static Pattern elementPattern(String element) {
		String name = Pattern.quote(element);
		return Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL);
	}
}
