package Ten.APIDefine;

import com.Galtalix.TinyBinary;

/**
 * Start and end must be paired per message. Parameters set between them belong to the message
 * started last.
 */
public abstract class IcustomMessageModule 
{
	/*
	 * 启动一条自定义消息的触发
	 */
	public abstract void sendCustomMessage_start(Integer messageID);
	/*
	 * 结束一条自定义消息的触发
	 */
	public abstract void sendCustomMessage_end(Integer messageID);
	/**
     * 设置自定义消息的流传参数
     * @param key
     * @param param
     */
    public abstract void setCustomMessageParam(String key, TinyBinary param);
    /**
     * 查询当前自定义消息的流传参数
     * @param key
     */
    public abstract TinyBinary queryCustomMessageParam(String key);
}
