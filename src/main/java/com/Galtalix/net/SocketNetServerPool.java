/*
 * Accepts TCP connections and gives each one a preallocated SocketNetServer slot.
 * SetMaxServerCount must run before start, because it creates the slots through createServer.
 * TakeUnusedServer moves a slot into use and indexes it by handle, and BackActiveServer, called
 * from a connection's disconnect, frees it again. Selector mode is single-threaded: the caller
 * must call runOnce repeatedly to accept connections and read data. Thread mode starts a listener
 * thread that accepts connections and gives each one its own reading thread. stop closes the
 * listener and disconnects every active connection.
 */
package com.Galtalix.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class SocketNetServerPool {

	// 连接池
	private List<SocketNetServer> unusedServers = new LinkedList<SocketNetServer>();
	// 激活连接池
	private List<SocketNetServer> activeServers = new LinkedList<SocketNetServer>();
	// 按句柄记录连接
	private SocketNetServer[] servers = null;
	// 最大连接数量
	private int maxServerCount = 0;
	// 监听端口
	private String listenIP = "";
	private int listenPort = 0;

	// 运行模式
	public static final int SelectorMode = 0;
	public static final int ThreadMode = 1;

	private RunMode runMode = new SelectorMode();

	public int GetListenPort() {
		return listenPort;
	}

	/**
	 * Unknown values leave the mode unchanged; the new mode object has no listener, so this
	 * belongs before start.
	 */
	protected void setRunMode(int runMode) {
		switch (runMode) {
		case SelectorMode:
			this.runMode = new SelectorMode();
			break;
		case ThreadMode:
			this.runMode = new ThreadMode();
			break;
		default:
			break;
		}
	}

	public final void SetListenIP(String ip, int port) {
		listenIP = ip;
		listenPort = port;
	}

	public final void SetListenPort(int port) {
		listenPort = port;
	}

	public boolean SetMaxServerCount(int maxCount) {
		// Refused while any connection is active or when more than 0xffff slots are asked for;
		// SetMaxServerCount(3) creates handles 0, 1 and 2.
		if (!activeServers.isEmpty() || maxCount > 0xffff)
			return false;
		maxServerCount = maxCount;
		servers = new SocketNetServer[maxCount];
		// The servers of an earlier size go; their handles would not fit the new array.
		unusedServers.clear();
		for (int i = 0; i < maxCount; ++i) {
			SocketNetServer server = createServer();
			server.handle = i;
			server.setSocketPool(this);
			unusedServers.add(server);
			servers[i] = null;
		}
		return true;
	}

	public int GetMaxCount() {
		return maxServerCount;
	}

	public int start() {
		return runMode.start();
	}

	public int runOnce() {
		return runMode.runOnce();
	}

	/** Closes the listener, then disconnects every active connection, giving its slot back. */
	public int stop() {
		int code = runMode.stop();
		// The loop iterates over a copy because each DisConnect removes its server from
		// activeServers through BackActiveServer.
		for (SocketNetServer server : new ArrayList<SocketNetServer>(activeServers))
			server.DisConnect();
		return code;
	}

	/**
	 * Synchronized because in thread mode the listener thread takes slots while connection threads
	 * return them.
	 */
	synchronized SocketNetServer TakeUnusedServer() {
		if (unusedServers.isEmpty())
			return null;
		SocketNetServer ser = unusedServers.remove(0);
		activeServers.add(ser);
		servers[ser.getHandle()] = ser;
		return ser;
	}

	synchronized void BackActiveServer(SocketNetServer server) {
		servers[server.getHandle()] = null;
		unusedServers.add(server);
		for (int i = 0; i < activeServers.size(); ++i) {
			if (activeServers.get(i).getHandle() == server
					.getHandle()) {
				activeServers.remove(i);
				break;
			}
		}
	}

	public abstract SocketNetServer createServer();

	private interface RunMode {
		public int start();

		public int runOnce();

		public int stop();
	}

	private class SelectorMode implements RunMode {

		/**
		 * One 4096-byte buffer is shared by all connections; each read is fully handed to its
		 * connection before the next key is handled.
		 */
		private ByteBuffer buffer = null;
		private final int DEFAULT_BUFFER_SIZE = 4096;
		private Selector selector = null;
		private ServerSocketChannel ssc = null;

		public int start() {
			try {
				// 打开select对象
				selector = Selector.open();

				// 创建ServerSocketChannel，作为服务端
				ssc = ServerSocketChannel.open();
				// 绑定socket
				InetSocketAddress isa = null;
				if ("".equals(listenIP)) {
					isa = new InetSocketAddress(InetAddress.getLocalHost(),
							listenPort);
				} else {
					isa = new InetSocketAddress(
							InetAddress.getByName(listenIP), listenPort);
				}

				ssc.socket().bind(isa);

				// 设置该Channel为非阻塞
				ssc.configureBlocking(false);

				// 将该Channel在selector中注册，selector = iocp
				ssc.register(selector, SelectionKey.OP_ACCEPT);

				// 创建公共缓冲区
				buffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);

				return 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				return 1;
			}

		}

		public int runOnce() {

			try {
				// selectNow does not block, so runOnce returns at once when nothing is ready and
				// must be called in a loop.
				selector.selectNow();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// 获取各实现子类中的相关键SelectionKey的集合
			Set<SelectionKey> keys = selector.selectedKeys();
			Iterator<SelectionKey> i = keys.iterator();

			// 迭代每一个SelectionKey，对其操作
			while (i.hasNext()) {
				try {
					SelectionKey sk = i.next();
					// Removing the key from the selected set stops it being handled again after
					// the next select.
					i.remove();
					// 如果是接受操作键
					if (sk.isAcceptable()) {
						// 取得服务端channel，这里可立刻取是因为传统socket不需管理服务端连接的状态，只需确保请求到达即可
						if (unusedServers.isEmpty()) {
							System.out.println("ServerPool full");
							continue;
						}
						ServerSocketChannel nextReady = (ServerSocketChannel) sk
								.channel();
						// 接受客户端连接，由于是传统Socket特性，此方法会立刻返回
						Socket s = nextReady.accept().socket();
						// 获取客户端通信用channel
						SocketChannel sc = s.getChannel();
						// 设置为非阻塞
						sc.configureBlocking(false);
						// 激活一个服务连接
						SocketNetServer currentServer = TakeUnusedServer();
						currentServer.SetSoket(s);
						currentServer.OnConnect();
						// The server is attached to the key, so read events find their connection.
						sc.register(selector, SelectionKey.OP_READ,
								currentServer);
					}
					// 如果是读操作键
					if (sk.isReadable()) {
						// 取出操作键里绑定的对象
						SocketNetServer currentServer = (SocketNetServer) sk
								.attachment();
						SocketChannel sc = (SocketChannel) sk.channel();
						int readBytes = 0;
						try {
							buffer.clear();
							readBytes = sc.read(buffer);
						} // 出错时连接权限已被持有，需要做断开通知
						catch (IOException ex) {
							readBytes = -1;
						}
						// A read error, or end of stream when the peer closed: disconnect.
						if (readBytes < 0) {
							currentServer.DisConnect();
							continue;
						}

						buffer.flip();
						if (readBytes == 0) {
							sk.interestOps(SelectionKey.OP_READ);
							continue;
						}
						// Feeds the bytes just read into the connection until all are taken;
						// reading 30 bytes that hold messages of 10 and 20 bytes takes readBytes
						// from 30 to 20 to 0 and delivers two messages.
						while (readBytes > 0) {
							SocketNetServer.GetMsgResult result = currentServer
									.GetNetMsg(buffer, readBytes);
							// Nothing taken means a broken stream: disconnect as on a read error.
							if (result.readCount == 0) {
								currentServer.DisConnect();
								break;
							}
							readBytes -= result.readCount;
							if (result.result != null) {
								// In this mode the shared message is delivered without a copy, so
								// the callback must finish with it before returning.
								currentServer.OnMessageRecv(result.result);
							}
						}
						// A disconnect closes the channel, which cancels the key, and interestOps
						// on a cancelled key would throw.
						if (sk.isValid())
							sk.interestOps(SelectionKey.OP_READ);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			return 0;
		}

		public int stop() {
			try {
				ssc.close();
				selector.close();
				return 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				return 1;
			}
		}
	}

	private class ThreadMode implements RunMode, Runnable {

		private Thread thread = null;
		private ServerSocket serverSocket = null;

		public int start() {
			// A second start on the same mode object is refused with 1.
			if (serverSocket != null || thread != null) {
				return 1;
			}

			try {
				if ("".equals(listenIP)) {
					// maxServerCount is also used as the backlog of pending connections.
					serverSocket = new ServerSocket(listenPort, maxServerCount);
				} else {
					serverSocket = new ServerSocket(listenPort, maxServerCount,
							InetAddress.getByName(listenIP));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return 1;
			}
			thread = new Thread(this);
			thread.start();

			return 0;
		}

		/**
		 * Nothing to do here; the listener thread does all the work.
		 */
		public int runOnce() {
			return 0;
		}

		public int stop() {
			try {
				serverSocket.close();
				return 0;
			} catch (Exception ex) {
				ex.printStackTrace();
				return 1;
			}
		}

		public void run() {
			// Ends once stop() has closed the listen socket.
			while (!serverSocket.isClosed()) {
				// Accepts only while a slot is free; otherwise it waits 100 ms and checks again.
				// Closing the socket in stop makes a blocked accept throw, and that error is not
				// printed once the socket is closed.
				if (unusedServers.size() > 0) {
					try {
						Socket s = serverSocket.accept();
						SocketNetServer currentServer = TakeUnusedServer();
						currentServer.SetSoket(s);
						// Thread mode makes SendMessage write to the output stream instead of the
						// channel.
						currentServer.setRunMode(SocketNetServerPool.ThreadMode);
						currentServer.OnConnect();
						currentServer.StartThread();
					} catch (Exception ex) {
						if (!serverSocket.isClosed())
							ex.printStackTrace();
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
