package Ten;

import ZenlaNix.TenMessage;

/**
 * <p>功能: 商业规则基本消息类</p>
 */
public class MessageDefineBase 
{
	/**
	 * 开始脚本的自定义消息
	 */
	public static class OnCustomMessageMessage extends TenMessage
	{
		private Integer messageID;
		
		public Integer getMessageID() {
			return this.messageID;
		}
		
		public OnCustomMessageMessage(Integer messageID)
		{
			// The literal 0 equals EventTypeBase.ON_CUSTOM_MESSAGE, which OnCustomMessageEvent
			// passes for its type.
			super((short) 0);
			this.messageID = messageID;
		}
	}
}
