/*
 * Event registered in a TenSpace under a message type, with at most one linked trigger that excute
 * runs. TenSpace.addEvent assigns the handle, links the trigger and indexes the event by type().
 * TenSpace.onMessage then calls preValidate and excute for each event whose type matches the
 * message type.
 */
package ZenlaNix;

public class TenEvent {

	private short handle; //事件标识
	private short id; //事件id
	 private TenTrigger linkedTrigger=null;
	private short type; //事件类型
	private boolean enable;


	public TenEvent(short type,boolean enable){
		this.type = type;
		this.enable = enable;
	}
	
	public void setID(short id){
		this.id = id;
	}
	
	public short ID(){
		return id;
	}

	final public short type(){
		return type;
	}

	final public boolean isEnable(){
		return enable;
	}

	final public void enable(boolean enable){
		this.enable = enable;
	}

	/**
	 * Linking succeeds only when no trigger is linked yet; a second link returns false and leaves
	 * the first trigger in place.
	 */
	public  boolean TriggerLink(TenTrigger trigger){
		if(linkedTrigger != null){
			return false;
		}
		linkedTrigger = trigger;
		return true;
	}

	public boolean TriggerUnLink(){
		if(linkedTrigger == null){
			return false;
		}
		linkedTrigger = null;
		return true;
	}

	/**
	 * Does nothing when no trigger is linked.
	 */
	public void excute(){
		if(linkedTrigger != null){
			linkedTrigger.excute();
		}
	}

	/**
	 * The default accepts every message; subclasses can override this to filter the messages
	 * TenSpace.onMessage passes to excute.
	 */
	public boolean preValidate(TenMessage msg){
		return true;
	}

	public TenTrigger getLinkedTrigger() {
		return linkedTrigger;
	}
	
	/**
	 * The handle is the space-assigned key in TenSpace's event map, separate from the id set
	 * through setID.
	 */
	public void setHandle(short handle){
		this.handle = handle;
	}
	
	public short getHandle(){
		return handle;
	}
}
