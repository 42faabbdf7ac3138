package Ten;

/**
 * <p>功能: 商业规则基本事件类型</p>
 */
public class EventTypeBase 
{
	//自定义消息的全局id
	public static final short EVENT_CUSTOM = 100;
	//自定义消息
	public static final short ON_CUSTOM_MESSAGE = 0;   
}
