package com.Galtalix.encode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件加解密的类，很简单很强大。
 * 支持单次模式和多次模式
 * 
 */
public class XOR {
	public static final int SingleMode = 0;
	public static final int MultipleMode = 1;
	
	private String key = "";
	private int mode = SingleMode;
	
	public XOR(String key) {
		this.key = key;
		this.mode = XOR.SingleMode;	//默认单次模式
	}
	
	public XOR(String key, int mode) {
		this.key = key;
		this.mode = mode;	//模式
	}

	/**
	 * 以XOR的方式加解密文件(针对IO文件操作)
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public void encodeFile(String input, String output) throws IOException {
		// FileOutputStream truncates an existing output file.
		OutputStream out = new FileOutputStream(new File(output));
		out.write(this.encodeFile(input));
		out.flush();
		out.close();
	}
	
	/**
	 * 以XOR的方式读取文件并加解密
	 * @param input
	 * @return
	 * @throws IOException
	 */
	public byte[] encodeFile(String input) throws IOException {
		InputStream in = new FileInputStream(new File(input));
		return encode(in);
	}

	/**
	 * 以XOR的方式从BytesInputStream模式的输入流中读取文件，并加解密
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public byte[] encode(InputStream in) throws IOException {
		int length = in.available();
		byte[] buffer = new byte[length];
		in.read(buffer);
		// encryption rules
		this.encode(buffer);
		return buffer;
	}
	
	/**
	 * 以XOR的方式加解密字节数组
	 * 
	 * @param src
	 *            输入字节数组
	 * @throws IOException
	 */
	public void encode(byte[] src) throws IOException {
		// Encodes in place; the caller's array is changed.
		encode(src, src.length);
	}

	/**
	 * 以XOR的方式加解密字节数组的指定长度
	 * 
	 * @param src
	 *            输入字节数组
	 * @param length
	 *            加解密的有效长度,不能超过src的长度
	 * @throws IOException
	 */
	public void encode(byte[] src, int length) throws IOException {
		byte[] keybuffer = key.getBytes();
		int keyLength = key.length();
		int keyIndex = 0;
		
		for (int i = 0; i < length; i++) {
			src[i] ^= keybuffer[keyIndex];
			//Starting from the first position key, after going to skip key the last
			if (++keyIndex == keyLength) keyIndex = 0; 
		}
		
		//多次模式
		if (mode != XOR.SingleMode) {
			// The second pass runs backwards and restarts the key, so with 10 bytes and an 8-byte
			// key, byte 0 gets key bytes 0 and 1. Every position gets a fixed XOR mask, so
			// encoding twice with the same length restores the input.
			keyIndex = 0;
			for (int i = length - 1; i >= 0; i--) {
				src[i] ^= keybuffer[keyIndex];
				//Starting from the first position key, after going to skip key the last
				if (++keyIndex == keyLength) keyIndex = 0;
			}
		}
	}

	public static void main(String[] args) {
		try {
			// Each pair of calls restores src, so the second and fourth lines print the original
			// digits.
			byte[] src = "0123456789".getBytes();
			// 第一次加密
			new XOR("demo_key", XOR.MultipleMode).encode(src);
			System.out.println(new String(src));				
			new XOR("demo_key", XOR.MultipleMode).encode(src);	//第二次加密
			System.out.println(new String(src));

			// 第一次加密
			new XOR("demo_key").encode(src);
			System.out.println(new String(src));
			new XOR("demo_key").encode(src);	//第二次加密
			System.out.println(new String(src));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
