/*
 * Service space that owns triggers and events built by a TenSpaceDefine and dispatches messages to
 * them. reloadSpace clears the maps and lets the new define repopulate them through onSpaceInit,
 * which calls addEvent. addEvent gets or creates the named trigger through getTrigger and indexes
 * the event by handle and by type. onMessage runs the matching events while
 * TenSpaceBank.currentSpace points at this space.
 */
package ZenlaNix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class TenSpace {

	 /**
	  * Slot index in TenSpaceBank's array, fixed at construction.
	  */
	 private short handle=0; //服务空间句柄
	 /**
	  * Pre-incremented by addEvent, so the first event gets handle 1. close does not reset it, so
	  * handles keep growing across reloads, and a short wraps to negative after 32767.
	  */
	 private short currentEventID=0; //当前事件最大id.
	 private short currentTriggerID =0;
	 private String name = "";
	 private String path = "";
	 private byte type; //服务空间类型
	 
	 private HashMap<String, TenTrigger> triggersByName = new HashMap<String, TenTrigger>();
	 private HashMap<Short,TenTrigger> triggers = new HashMap<Short, TenTrigger>();
	 private HashMap<Short,TenEvent> events = new HashMap<Short, TenEvent>();
	 
	 /**
	  * Same events as in events, grouped by message type so onMessage looks them up in one step.
	  */
	 private HashMap<Short,Vector<TenEvent>> eventsByType = new HashMap<Short,Vector<TenEvent>>(); //通过消息类型索引的事件列表，加快消息查找的速度
     private TenSpaceDefine spaceDefine;
	
	 private TenContext context = null;
	 
	 private TenVariableManager variableManager = new TenVariableManager();
	public TenSpace(short handle ){
		this.handle = handle;
		if(context != null){
			context.setParentSpace(this);
		}
	}
	
	public TenVariableManager getVariableManager(){
		return variableManager;
	}
	
	public TenContext getContext(){
		return context;	
	}
	
	public void setPath(String path){
		// Keeps only the text before the first dot: "TriggerDefine.class" becomes "TriggerDefine",
		// and "c:/a.b/Def.class" becomes "c:/a".
		this.path = path.split("\\.")[0];
	}
	
	/**
	 * 初始化服务空间
	 * **/
	public boolean initSpace(String name, byte type, TenSpaceDefine define, TenContext context) throws Exception{
		// Passes true, so a first initialisation never backs up or restores global variables.
		boolean re = true;
		if(!reloadSpace(define, true)){
			re = false;
		}else{
			this.name = name;
			this.type = type;
			this.context = context;
			if(context != null)
				context.setParentSpace(this);
		}
		return re;
	}
	
	/**
	 * When a define is already bound and globals are to be kept, the old define backs them up
	 * before the maps are cleared, and the new define restores them. onSpaceInit then runs against
	 * the new define to rebuild events and triggers. The variable manager is not touched by close.
	 */
	public boolean reloadSpace(TenSpaceDefine define, boolean needResetGlobalVar) throws Exception{
		if(spaceDefine != null)
			if(!needResetGlobalVar)
			spaceDefine.backupGlobalVar(this);
		close();
		
		if(spaceDefine != null)
			if(!needResetGlobalVar)
			define.reloadGlobalVar(this);
		
		spaceDefine = define;
		spaceDefine.onSpaceInit(this);
		return true;
	}
	
	/**
	 * 关闭当前的服务空间，只有当不需要使用服务空间时，才调用该接口
	 * **/
	public void close(){	
		// Clears only the trigger and event indexes; the handle, name, counters and variables
		// stay.
		triggersByName.clear();
		triggers.clear();
		events.clear();
		eventsByType.clear();
 	}
	
	

	
	public byte getType(){
		return type;
	}
	
	public String getName(){
		return name;
	}
	
	public short getHandle(){
		return handle;
	}
	
	public String getPath(){
		return path;
	}

	/**
	 * 添加一个事件到服务空间
	 * **/
	public void addEvent(TenEvent event, String triggerName) throws Exception{
		// The handle is taken before linking, so a failed link still uses up a number.
		event.setHandle(++currentEventID);
		TenTrigger trigger = getTrigger(triggerName);
		if(!event.TriggerLink(trigger))
			throw new Exception("EventLink Failed");
		short eventType = event.type();
		if(!eventsByType.containsKey(eventType)){
			eventsByType.put(eventType, new Vector<TenEvent>());
		}
		
		Vector<TenEvent> vec = eventsByType.get(eventType);
		vec.add(event);
		
		events.put(event.getHandle(), event);
	}

	/**
	 * 添加一个事件关联的触发器到服务空间
	 * **/
	public TenTrigger getTrigger(String name){
		// Reuses a trigger of the same name, so several events can share one trigger. A new
		// trigger gets the next trigger id and is indexed by both id and name.
		TenTrigger result = findTrigger(name);
		if(result == null){
		    result = spaceDefine.createTrigger(++currentTriggerID,name);
		    result.setParentSpace(this);
		    triggers.put(currentTriggerID, result);
		    triggersByName.put(name, result);
		}
		return result;
	}
	

	/**
	 * 寻找一个事件关联的触发器是否存在
	 * **/
	private TenTrigger findTrigger(String name){
		return triggersByName.get(name);
	}

	/**
	 * 服务空间处理消息
	 * **/
	public void onMessage(TenMessage  msg){
		// The previous current space is saved and restored on both branches, so a nested dispatch
		// from inside a trigger leaves the caller's space in place when it returns. Events run in
		// the order they were added, and each runs only when its preValidate accepts the message.
		TenSpace spaceBackUp = TenSpaceBank.getInstance().currentSpace;
		TenSpaceBank.getInstance().currentSpace = this;
		short eventID = msg.type();
		if(eventsByType.containsKey(eventID)){
			Vector<TenEvent> vec = eventsByType.get(eventID);
			for(Iterator<TenEvent> it = vec.iterator(); it.hasNext();){
				TenEvent currentEvent = it.next();
				if(currentEvent.preValidate(msg)){
					currentEvent.excute();
				}
			}
			TenSpaceBank.getInstance().currentSpace = spaceBackUp;
		}else{
			
			TenSpaceBank.getInstance().currentSpace = spaceBackUp;
			return;
		}
	}

	/**
	 * 当前的活动触发器
	 * **/
	public HashMap<Short,TenTrigger> getActiveTriggers(){
		// Returns the live map; changes made by the caller affect this space.
		return triggers;
	}

	/**
	 * 当前的活动事件
	 * **/
	public  HashMap<Short,TenEvent> getActiveEvents(){
		return events;
	}
	

}
