package cn.brivalio.middleware.util;

import cn.brivalio.common.util.Base64;
import cn.brivalio.common.util.ClientUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 中间件库工具.
 */
public class YunLibraryHelper {
	private static final YunLibraryHelper instance = new YunLibraryHelper();

	public static YunLibraryHelper getInstance() {
		return instance;
	}

	/**
	 * AES加密(AES/ECB/PKCS5Padding), 密钥为配置的secretKey(UTF-8, 补零或截断到16字节).
	 * 
	 * @return Base64
	 */
	public String encryption(String data) throws Exception {
		byte[] key = Arrays.copyOf(ClientUtil.getConfigMap().getValue("secretKey").getBytes(StandardCharsets.UTF_8), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return Base64.encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}
}
