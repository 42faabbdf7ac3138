/*
 * Carries one trigger entry (handle, name and on flag) through a NetMsg.
 */
package protocol.types;

import com.Galtalix.net.NetMessageTrans;
import com.Galtalix.net.NetMsg;

/**
 * 触发器
 * */
public class ListTriggerInfo implements NetMessageTrans{
	//触发器句柄
	public short handle;
	//触发器名称
	public String triggerName;
	//触发器是否生效
	public byte isOn;
	@Override
	public void WriteToMsg(NetMsg msg) throws Exception {
		msg.Write(handle);
		msg.Write(triggerName);
		msg.Write(isOn);
	}

	@Override
	public void ReadFromMsg(NetMsg msg) throws Exception {
		// Must mirror WriteToMsg's order: short handle, then string name, then byte flag.
		handle = msg.ReadShort();
		triggerName = msg.ReadString();
		isOn = msg.ReadByte();
	}
}
