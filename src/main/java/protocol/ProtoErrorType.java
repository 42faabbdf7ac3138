/*
 * Holds the short status codes that the Ack messages in Proto_Ten write first. A value equal to
 * ERROR_OK decides whether those messages also carry their extra result fields.
 */
package protocol;

/// <summary>
/// 错误类型枚举
/// </summary>
public class ProtoErrorType {
	/// <summary>成功</summary>
	public static final short ERROR_OK = 0;
	/// <summary>失败</summary>
	public static final short ERROR_FAIL = 1;
	public static final short ERROR_TEN_SPACE = 2;
	public static final short ERROR_TEN_TRIGGER = 3;
	public static final short ERROR_TEN_ACCESS = 4;
	/// <summary>触发器已存在</summary>
	public static final short ERROR_TEN_TRIGGER_ALREADY_EXISTS = 5;
	public static final short ERROR_TEN_EVENT = 6;

};
