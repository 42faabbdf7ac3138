package cn.brivalio;

/**
 * SDK常量.
 */
public class Constants {

	// 服务器环境: 0 内网测试, 1 国内, 2 海外.
	private static final int ENVIRONMENT_TYPE = 2;

	public static int getEnvironmentType() {
		return ENVIRONMENT_TYPE;
	}
}
