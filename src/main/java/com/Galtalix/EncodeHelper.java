package com.Galtalix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件加解密的类，很简单很强大。
 * 
 */
public class EncodeHelper {
	private String key = "";

	
	public EncodeHelper(String key) {
		this.key = key;
	}

	/**
	 * 以XOR的方式加解密文件
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public void encode(String input, String output) throws IOException {
		// FileOutputStream truncates an existing output file before the encoded bytes are written.
		OutputStream out = new FileOutputStream(new File(output));
		out.write(this.encode(input));
		out.flush();
		out.close();
	}
	
	/**
	 * 以XOR的方式读取文件并加解密
	 * @param input
	 * @return
	 * @throws IOException
	 */
	public byte[] encode(String input) throws IOException {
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
		// The buffer is sized from available(), and a single read fills it.
		int length = in.available();
		byte[] buffer = new byte[length];
		in.read(buffer);
		// encryption rules
		byte[] keybuffer = key.getBytes();
		int keyLength = key.length();
		int keyIndex = 0;
		for (int i = 0; i < length; i++) {
			// XOR is its own inverse, so the same call with the same key both encrypts and
			// decrypts. Key bytes repeat cyclically: with a 3-byte key, data byte 4 uses key byte
			// 1.
			buffer[i] ^= keybuffer[keyIndex];
			keyIndex++;
			if (keyIndex == keyLength)// Starting from the first position key, after going to skip key the last
				keyIndex = 0;
		}

		return buffer;
	}

	/**
	 * Writes an encoded copy, then decodes that copy back into memory; the decoded bytes are
	 * discarded.
	 */
	public static void main(String[] args) {
		try {
			new EncodeHelper("demo_key").encode("d:/iteminfo.txt", "d:/temp.txt");
			new EncodeHelper("demo_key").encode("d:/temp.txt");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
