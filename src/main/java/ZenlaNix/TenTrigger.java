/*
 * Named trigger created by a TenSpaceDefine and shared by the events linked to it. TenEvent.excute
 * calls its excute, whose default only prints; subclasses supply the real action.
 */
package ZenlaNix;

public class TenTrigger {

	private boolean enable = true;
	private short id;
	private String name;
	/**
	 * Set by TenSpace.getTrigger right after creation; protected so subclasses can reach their
	 * space from excute.
	 */
	protected TenSpace parentSpace = null;
	public TenTrigger(short id, String name){
		this.id = id;
		this.name = name;
	}
	public void setParentSpace(TenSpace space){
		parentSpace = space;
	}
	public TenSpace getParentSpace(){
		return parentSpace;
	}
	public short ID(){
		return id;
	}
	public String name(){
		return name;
	}
	public boolean needExcute(){
		return true;
	}

	/**
	 * Default action; TenEvent.excute calls this whenever a linked event accepts a message.
	 */
	public void excute(){
		System.out.println("success");
	}

	final public boolean isEnable(){
		return enable;
	}

	final public void enable(boolean enable){
		this.enable = enable;
	}


}
