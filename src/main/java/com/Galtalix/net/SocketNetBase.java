/*
 * Wraps one TCP socket: it sends framed NetMsg objects through the socket's output stream and
 * assembles incoming bytes into a single reused NetMsg, read either from the input stream or from
 * a ByteBuffer that the caller fills. SetSoket stores the socket once. OnConnect fetches the
 * streams and marks the object connected. DisConnect runs OnDisConnect, which drops the streams,
 * and then closes and clears the socket. When a NetLog is set and open, single sends and completed
 * receives are recorded in it. Subclasses react to connection changes by overriding OnConnect and
 * OnDisConnect.
 */
package com.Galtalix.net;

import com.Galtalix.tools.Log.NetLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Vector;

public class SocketNetBase 
{
	/**
	 * readCount is how many of the offered bytes the read took; result stays null unless those
	 * bytes completed a message, and then it is the shared mNetMsg itself.
	 */
	public static class GetMsgResult
	{
		public NetMsg result;
		public int readCount;
	}
	
	private Socket mSocket = null;
	OutputStream mOutPutStream = null;
	InputStream mInputStream = null;
	/**
	 * One message object is reused for every receive, so a returned message is only valid until
	 * the next GetNetMsg call resets it.
	 */
	private NetMsg mNetMsg = new NetMsg();
	private boolean mIsConnected = false;
	
	private NetLog mNetLog;
	
	/**
	 * Release sets the socket back to null, so after a disconnect a new socket can be set on the
	 * same object.
	 */
	public void SetSoket(Socket soc) throws Exception
	{
		if( mSocket != null)
		{
			throw new Exception( "SocketNetBaseError:SetSocket函数不允许重复设置socket");
		}
		
		mSocket = soc;
	}
	
	private void Release()
	{
		try {
			mSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mSocket = null;
	}
	
	void SendData(byte[] buff) throws IOException
	{
		try {
			mOutPutStream.write( buff );
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	void SendData(byte[] buff, int len) throws IOException
	{
		try {
			mOutPutStream.write( buff, 0, len );
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	// 直接发送数据
	public void SendMessage(NetMsg msg) throws Exception 
	{
		msg.Send(mOutPutStream);
		
		//载入日志
		if( mNetLog != null && mNetLog.getLogIsOpen() )
		{
			mNetLog.addMsg(msg, NetLog.sendMsg);
		}
	}
	
	// 封包发送
	public void SendMessage(ProtocolBase packet) throws Exception
	{
		NetMsg msg = packet.ToNetMsg();
		SendMessage( msg );
	}

	/**
	 * Batches messages into one write; each frame is a 2-byte little-endian size, a 2-byte
	 * little-endian protocol id, then size minus 4 payload bytes. For example, size 10 and id
	 * 0x0102 give 0x0A 0x00 0x02 0x01 and six payload bytes, and offset moves on by 10. Batched
	 * sends are not logged.
	 */
	public void SendMessages(Vector<NetMsg> msgs) throws Exception 
	{	
		int offset = 0;
		byte[] buff = new byte[msgs.size() * NetMsg.MAX_PACKET_SIZE];
		
		for(int i = 0; i < msgs.size(); ++i)
		{
			NetMsg msg = msgs.get(i);
			buff[ offset ] = (byte) (msg.GetMsgSize() & 0xff);
			buff[ offset + 1 ] = (byte) (msg.GetMsgSize() >> 8);
			buff[ offset + 2 ] = (byte) (msg.GetProtoId() & 0xff);
			buff[ offset + 3 ] = (byte) (msg.GetProtoId() >> 8);
			System.arraycopy(msg.GetBuffer(), 0, buff, offset + 4, msg.GetMsgSize() - 4);
			offset += msg.GetMsgSize();
		}
		
		SendData( buff, offset );

	}

	public NetMsg GetNetMsg() throws Exception 
	{
		// A message completed by the last call is cleared before new bytes are read; a partial one
		// is kept so that reading continues it.
		if( mNetMsg.IsCompleteMsg())
		{
			mNetMsg.Reset();
		}
		
		mNetMsg.ReadFromStream( mInputStream );
		
		if( mNetMsg.IsCompleteMsg() )
		{	
			if( mNetLog != null && mNetLog.getLogIsOpen() )
			{
				mNetLog.addMsg(mNetMsg, NetLog.recieveMsg);
			}
			
			return mNetMsg;
		}
		else
			return null;
	}
	
	/**
	 * Buffer counterpart of the stream read, used when the caller does the socket reading itself;
	 * the caller subtracts readCount from what it still has to offer.
	 */
	public GetMsgResult GetNetMsg(ByteBuffer buff, int available)  
	{
		if( mNetMsg.IsCompleteMsg())
		{
			mNetMsg.Reset();
		}
		
		GetMsgResult result = new GetMsgResult();
		
		result.readCount = mNetMsg.ReadFromBuffer(buff, available);
		
		if( mNetMsg.IsCompleteMsg() )
		{	
			result.result = mNetMsg;
		}
		
		return result;
	}

	
	public boolean IsConnected()
	{
		return mIsConnected;
	}
	
	public void DisConnect()
	{
		// OnDisConnect runs before the socket is closed, so subclass hooks still see the socket;
		// on an object that is not connected, nothing happens.
		if( IsConnected())
		{
			OnDisConnect();
			Release();
		}
	}
	
	protected Socket GetSocket()
	{
		return mSocket;
	}
	
	protected void OnConnect()
	{
		// A message left half read by the last connection on this object is dropped.
		mNetMsg.Reset();
		mIsConnected = true;
		try 
		{
			mOutPutStream = mSocket.getOutputStream();
			mInputStream = mSocket.getInputStream();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	protected void OnDisConnect()
	{
		mOutPutStream = null;
		mInputStream = null;
		mIsConnected = false;
	}
	
	public void SendUrgentData( int urg ) throws IOException
	{
		mSocket.sendUrgentData( urg );
	}
	
	protected void setLog( NetLog log )
	{
		mNetLog = log;
	}
}
