package Ten.APIImplement;

import Ten.APIDefine.IcustomMessageModule;
import Ten.MessageDefineBase;

import ZenlaNix.TenMessage;
import ZenlaNix.TenSpace;
import ZenlaNix.TenSpaceBank;

import com.Galtalix.TinyBinary;

import java.util.HashMap;
import java.util.Iterator;

public class customMessageModule extends IcustomMessageModule 
{
	private static customMessageModule instance = new customMessageModule();
	/**
	 * Each started message keeps a link to the message active before it, so nested messages form a
	 * stack through preMessage.
	 */
	public class CustomMessageInfo
	{
		//脚本设置了一个消息时的消息ID
		private Integer messageID = null;
		//脚本设置了一个消息时已经激活了的消息上下文
		private CustomMessageInfo preMessage = null;
		//消息发生的上下文环境时附带的参数
		private HashMap<String,TinyBinary> params = new HashMap<String,TinyBinary>();
		
		private CustomMessageInfo(Integer _messageID )
		{
			this.messageID = _messageID;		
		}
		/*
		 * 开始一条自定义消息的触发
		 */
		private void start()
		{
			// The outer context is saved before this one becomes current, so end() can restore it.
			preMessage = currentMessage;
			currentMessage = this;
		}
		private void end()
		{
			currentMessage = preMessage;
		}
		private void registParam(String key,TinyBinary param)
		{
			this.params.put(key, param);
		}
		private TinyBinary queryParam(String key)
		{
			return this.params.get(key);
		}
		
	}
    private CustomMessageInfo currentMessage = null;
    
    public static customMessageModule getInstance()
    {
        return instance;
    }
    /*
     * 发送一条自定义消息
     */
    public void sendCustomMessage_start(Integer messageID) 
    {
    	//当前消息独有的上下文环境入栈
    	CustomMessageInfo newCustomMessageInfo = new CustomMessageInfo(messageID);
    	newCustomMessageInfo.start();
    }
    /**
     * Must follow a matching start, because currentMessage is used here without a null check.
     */
    public void sendCustomMessage_end(Integer messageID)
    {
		//将当前消息发送给所有激活的空间
    	TenMessage msg = new MessageDefineBase.OnCustomMessageMessage(currentMessage.messageID);
		// Every active space receives the same message object. The context is popped only after
		// all spaces have handled it, so its parameters stay queryable during onMessage.
		Iterator<TenSpace> it = TenSpaceBank.getInstance().getActiveSpaces().iterator();
		while(it.hasNext())
		{
			TenSpace space = it.next();
			space.onMessage(msg);
		}
		//脚本执行完毕，当前的消息上下文弹出栈
    	currentMessage.end();

    }
    /**
     * 设置自定义消息的流传参数
     * @param key
     * @param param
     */
    public void  setCustomMessageParam(String key, TinyBinary param)
    {
    	//操作数完整性检查，当前消息的上下文参数被放到map中
    	if(currentMessage != null)
    	{
    		// With no active message, the parameter is silently dropped.
    		currentMessage.registParam(key,param);
    	}
    }
    
    
    /**
     * 查询当前自定义消息的流传参数
     * @param key
     */
    public TinyBinary queryCustomMessageParam(String key)
    {
    	//查找当前执行脚本的消息上下文环境中是否设置了该参数
    	TinyBinary result = currentMessage == null ? null : currentMessage.queryParam(key);
    	//当前上下文没找到，返回一个空串
    	if(result == null )
    	{
			 // A missing key or an absent message yields an empty TinyBinary, never null.
			 String content = "";
			 return new TinyBinary(content.getBytes());
    	}
    	return result;
    }
}
