/*
 * Carries one event entry (handle, name, event type, trigger handle, on flag) through a NetMsg,
 * writing and reading the fields in one shared order.
 */
package protocol.types;

import com.Galtalix.net.NetMessageTrans;
import com.Galtalix.net.NetMsg;

/**
 * 10Server2GM事件信息
 * */
public class ListEventInfo implements NetMessageTrans {
public short handle;
public String eventName;
//10事件类型
public TenEventType type = new TenEventType();
//触发器句柄？
public short triggerHandle;
//是否生效
public byte isOn;
@Override
public void WriteToMsg(NetMsg msg) throws Exception {
	msg.Write(handle);
	msg.Write(eventName);
	msg.Write(type);
	msg.Write(triggerHandle);
	msg.Write(isOn);
}

@Override
public void ReadFromMsg(NetMsg msg) throws Exception {
	handle = msg.ReadShort();
	eventName = msg.ReadString();
	// Fills the type object created at field initialization in place, so type must stay non-null.
	msg.Read(type);
	triggerHandle = msg.ReadShort();
	isOn = msg.ReadByte();
}

}
