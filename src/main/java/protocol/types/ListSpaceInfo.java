/*
 * Carries one copied-scene entry (handle, name and file path) through a NetMsg.
 */
package protocol.types;

import com.Galtalix.net.NetMessageTrans;
import com.Galtalix.net.NetMsg;

/**
 * 当前在线复制场景信息
 * 
 * */
public class ListSpaceInfo implements NetMessageTrans{
	//复制场景句柄/ID
	public short handle;
	//复制场景名称
	public String name;
	//复制场景文本路径
	public String filePath;
	@Override
	public void WriteToMsg(NetMsg msg) throws Exception {
		msg.Write(handle);
		msg.Write(name);
		msg.Write(filePath);
	}

	@Override
	public void ReadFromMsg(NetMsg msg) throws Exception {
		// Reads in the same order WriteToMsg wrote, handle first, so any reordering must change
		// both methods.
		handle = msg.ReadShort();
		name = msg.ReadString();
		filePath = msg.ReadString();
	}

}
