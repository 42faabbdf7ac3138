package cn.brivalio.common.model;

/**
 * 服务端应答: 是否成功, 票据, 业务结果, 失败时的错误码.
 */
public class ResponseTO<T> {
	private boolean success;
	private String ticket;
	private T businessResult;
	private ErrorCode errorCode;

	public boolean isSuccess() {
		return success;
	}

	public String getTicket() {
		return ticket;
	}

	public T getBusinessResult() {
		return businessResult;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public static class ErrorCode {
		private String msg;

		public String getMsg() {
			return msg;
		}
	}
}
