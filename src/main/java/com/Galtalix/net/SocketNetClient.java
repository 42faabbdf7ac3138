/*
 * Client connection. The constructor resolves the address and sets a fresh, unconnected socket.
 * Connect connects and then, through OnConnect, starts a thread running run(). That loop polls
 * GetNetMsg, calls OnIdleProcess and sleeps 1 ms when no message is complete, and passes each
 * completed message on to OnMessageRecv. Subclasses supply both callbacks.
 */
package com.Galtalix.net;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public abstract class SocketNetClient extends SocketNetBase implements Runnable {

	private SocketAddress mAddress = null;
	private String mIp;
	private int mPort;
	
	private Thread mRunThread = null;
	
	public SocketNetClient(String ip, int port) 
	{
		this.SetIPAddress(ip, port);
		Socket soc = new Socket();
		try 
		{
			super.SetSoket( soc );
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void Connect() throws Exception
	{
		// 13000 is the connect timeout in milliseconds; the streams are taken only after the
		// connection succeeds.
		super.GetSocket().connect( mAddress, 13000 );
		
		OnConnect();
	}
	
	protected void OnConnect()
	{
		super.OnConnect();
		Start();
	}
	
	protected void OnDisConnect()
	{
		this.Stop();
		super.OnDisConnect();
		
	}
	
	private void Start()
	{
		if( mRunThread == null )
			mRunThread = new Thread( this );
		
		mRunThread.start();
	}
	
	private void Stop()
	{
		if( mRunThread == null )
			return;
	}
	
	public void SetIPAddress( String ip, int port )
	{
		mIp = ip;
		mPort = port;
		// InetSocketAddress resolves the host name here, so a new address only affects later
		// Connect calls.
		mAddress = new InetSocketAddress( mIp, mPort);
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
				// A broken stream or read error ends the connection, as on the server side.
				e.printStackTrace();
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
				// 复制失败时仍交出原消息
				NetMsg cp = msg;
				try {
					// A copy is handed out because the shared message is reset by the next
					// GetNetMsg call.
					cp = msg.ColoneMsg();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				OnMessageRecv( cp );
			}
		}
	}

	public abstract void OnMessageRecv( NetMsg msg );
	public abstract void OnIdleProcess();
}
