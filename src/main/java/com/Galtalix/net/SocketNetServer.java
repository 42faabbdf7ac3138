/*
 * One pooled server-side connection. The pool gives it a handle and a pool reference, and on
 * disconnect it returns its slot to the pool before its streams are dropped. In selector mode the
 * pool reads from the socket and delivers messages, and SendMessage writes frames straight to the
 * socket's channel. In thread mode StartThread runs a read loop on the input stream, like the
 * client's.
 */
package com.Galtalix.net;

import java.nio.ByteBuffer;

public abstract class SocketNetServer extends SocketNetBase implements Runnable
{
	private Thread mRunThread = null;
	
	// 连接池index
	int handle;
	// 连接序列号
	int serial;
	// 对接服务池
	private SocketNetServerPool socketPool = null;
	// 运行模式
	private int runMode = 0;
	
	public final int getHandle() { return handle; }
	public final int getSerial() { return serial; }
	final void setSocketPool(SocketNetServerPool pool) 
	{ socketPool = pool; }
	
	final void setRunMode(int mode) {
		runMode = mode;
	}
	
	protected void OnDisConnect()
	{
		if (socketPool != null) {
			socketPool.BackActiveServer(this);
		}
		super.OnDisConnect();
	}
	
	public void SendMessage(NetMsg msg) throws Exception {
		if (runMode == SocketNetServerPool.SelectorMode) {
			// Same frame layout as SendMessages, and the buffer is exactly GetMsgSize bytes: 4
			// header bytes plus size minus 4 payload bytes. The loop repeats because a
			// non-blocking channel write may take only part of the buffer.
			ByteBuffer buffer = ByteBuffer.allocate(msg.GetMsgSize());
			buffer.put((byte) ( msg.GetMsgSize() & 0x000000ff ));
			buffer.put((byte) ( (msg.GetMsgSize() & 0x0000ff00) >> 8 ));
			buffer.put((byte) ( msg.GetProtoId() & 0x000000ff ));
			buffer.put((byte) ( (msg.GetProtoId() & 0x0000ff00) >> 8 ));
			buffer.put(msg.GetBuffer(), 0, msg.GetMsgSize() - 4);
			buffer.flip();
			while(buffer.hasRemaining()) {
				GetSocket().getChannel().write(buffer);
			}
		} else {
			super.SendMessage(msg);
		}
	}

	// 循环线程
	public void StartThread()
	{
		if( mRunThread == null )
		{
			mRunThread = new Thread( this );
			mRunThread.start();
		}
	}
	
	@Override
	public void run() 
	{		
		while( IsConnected() )
		{
			NetMsg msg = null;
			try {
				msg = this.GetNetMsg();
			} catch (Exception e) {
				// The reference is cleared before DisConnect, so a later StartThread on this slot
				// creates a new thread.
				mRunThread = null;
				DisConnect();
				return;
			}
			if( msg == null )
			{
				OnIdleProcess();
				try {
					Thread.sleep( 1 );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else
			{
				NetMsg cp = null;
				try {
					// The copy detaches the message from the shared object that the next read
					// resets.
					cp = msg.ColoneMsg();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				OnMessageRecv( cp );
			}
		}
		// The thread ends with its connection, so the next connection on this slot starts its own.
		mRunThread = null;
	}

	public abstract void OnMessageRecv( NetMsg msg );
	/**
	 * Default idle hook does nothing; the loop still sleeps 1 ms between empty polls.
	 */
	public void OnIdleProcess(){}
}
