package Ten;

import ZenlaNix.TenEvent;
import ZenlaNix.TenMessage;

/**
 * <p>功能: 商业规则基本事件类</p>
 */
public class EventDefineBase 
{
	public static class OnCustomMessageEvent extends TenEvent 
    {
    	private Integer messageID;
		public OnCustomMessageEvent(boolean enable,Integer messageID) {
			super(EventTypeBase.ON_CUSTOM_MESSAGE, enable);
			this.messageID = messageID;
		}
		@Override
		public boolean preValidate(TenMessage msg)
		{
			// Fires only on a matching ID. msg must be an OnCustomMessageMessage, otherwise the
			// cast throws.
			return ((MessageDefineBase.OnCustomMessageMessage)msg).getMessageID().equals(this.messageID);
		}

    }
	
}
