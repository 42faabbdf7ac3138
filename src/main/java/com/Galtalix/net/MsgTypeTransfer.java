/*
 * Converts strings to and from bytes with one shared charset, which NetMsg uses for its
 * zero-terminated strings.
 */
package com.Galtalix.net;

import java.io.UnsupportedEncodingException;

/**
 * Class description:针对TinyString负责对应字符类型转换
 */
public class MsgTypeTransfer {
	/**
	 * This field is public and mutable, so changing it affects every later encode and decode in
	 * both directions.
	 */
	public static String transferType = "GBK";

	public static byte[] StringToBytes(String str)
			throws UnsupportedEncodingException {
		return str.getBytes(transferType);
	}

	public static String BytesToString(byte[] buffer)
			throws UnsupportedEncodingException {
		return new String(buffer, transferType);
	}
}
