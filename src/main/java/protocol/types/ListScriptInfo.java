/*
 * Carries one script entry (path, name, type byte) through a NetMsg, writing and reading the three
 * fields in one fixed order that both sides must share.
 */
package protocol.types;

import com.Galtalix.net.NetMessageTrans;
import com.Galtalix.net.NetMsg;

/**
 * 10Server2GM脚本信息
 * */
public class ListScriptInfo implements NetMessageTrans {
//脚本路径
public String filepath;
public String name;
public byte type;
@Override
public void WriteToMsg(NetMsg msg) throws Exception {
	msg.Write(filepath);
	msg.Write(name);
	msg.Write(type);
}

@Override
public void ReadFromMsg(NetMsg msg) throws Exception {
	filepath = msg.ReadString();
	name = msg.ReadString();
	type = msg.ReadByte();
}

}
