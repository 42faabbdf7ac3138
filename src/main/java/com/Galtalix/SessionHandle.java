/*
 * Holds a session's handle and serial number behind the NetMessageTrans contract. Its write and
 * read methods move no bytes, so passing it to NetMsg.Write or Read leaves the message unchanged.
 */
package com.Galtalix;

import com.Galtalix.net.NetMessageTrans;
import com.Galtalix.net.NetMsg;

public class SessionHandle implements NetMessageTrans {
	/**
	 * 会话标识唯一码 在同一生命周期的会话中有效
	 */
	public UShort handle;

	/**
	 * 会话标识序列号 在一个连接的生命周期中自增一个为一个会话分配序列号
	 */
	public int serial;

	/**
	 * The constructor is package-private, and the short serial is widened to int when stored.
	 */
	SessionHandle(UShort handle, short serial) {
		this.handle = handle;
		this.serial = serial;
	}

	public void WriteToMsg(NetMsg _msg) throws Exception {
	}

	public void ReadFromMsg(NetMsg _msg) throws Exception {
	}
}
