/*
 * Contract for objects that append their fields to a NetMsg and read them back from one.
 */
package com.Galtalix.net;

public interface NetMessageTrans {
	/**
	 * 向一消息体中写入数据
	 */
	public void WriteToMsg(NetMsg pMsg) throws Exception;

	/**
	 * 从一个消息体中读取数据
	 */
	public void ReadFromMsg(NetMsg pMsg) throws Exception;
}
