package cn.brivalio.common;

/**
 * 请求失败, 带失败原因.
 */
public class YunCallbackException extends Exception {
	private static final long serialVersionUID = 1L;

	public YunCallbackException(String errorMessage) {
		super(errorMessage);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
