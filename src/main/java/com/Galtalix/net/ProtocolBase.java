/*
 * Base for protocol objects that carry a fixed protocol id. ToNetMsg creates a NetMsg with that id
 * and an empty body, then lets the subclass's WriteToMsg append its fields.
 */
package com.Galtalix.net;

/**
 * 协议的基类，针对性能的分析所有的NetMsg消息都需要继承
 */
public abstract class ProtocolBase implements NetMessageTrans{

	public ProtocolBase(int protoId) {
		this.mProtoId = protoId;
	}
	
	/**
	 * 将消息体写入到一个消息声明出来中
	 * @return
	 */
	public NetMsg ToNetMsg()  throws Exception{
		// This constructor starts the size at 4 for the header, so the subclass's writes grow the
		// body from there.
		NetMsg msg = new NetMsg(mProtoId);
		this.WriteToMsg(msg);
		return msg;
	}
	
	/**
	 * 消息体编号
	 * @return
	 */
	public int GetProtoId(){
		return mProtoId;
	}
	
	private int mProtoId;		///消息id标记
}
