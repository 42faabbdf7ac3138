/*
 * Declares the callback that handles one NetMsg received on a given SocketNetBase connection.
 */
package com.Galtalix.net;

/**
 * 消息处理的基类，针对性能的分析所有的NetMsg消息都需要继承
 */
public interface INetMsgProcessor {

	public void ProcessSocketNetMsg(SocketNetBase socketnet, NetMsg msg);

}
