/*
 * Encodes an event type as a tag byte followed by either a short id or a string code, so only one
 * of the two travels.
 */
package protocol.types;

import com.Galtalix.net.NetMessageTrans;
import com.Galtalix.net.NetMsg;

/**
 * 10Server2GM 事件类型
 * */
public class TenEventType implements NetMessageTrans {
//策划唯一ID
public short id;
//为0时传输id，否则传输code
public byte useCode = 0;
public String code;
@Override
public void WriteToMsg(NetMsg msg) throws Exception {
	msg.Write(useCode);
	if(useCode == 0){
		msg.Write(id); 
	}
	if(useCode!=0){
		msg.Write(code);
	}
	
}
@Override
public void ReadFromMsg(NetMsg msg) throws Exception {
	// With tag 0 only id is read, as in tag 0 then id 5; any other tag reads code, and the field
	// not sent keeps its old value.
	useCode = msg.ReadByte();
	if(useCode == 0){
		id = msg.ReadShort();
	}
	if(useCode!=0){
		code = msg.ReadString();
	}
	
	
	
}

}
