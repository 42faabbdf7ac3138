package com.Galtalix.net;

import static org.junit.Assert.*;

import com.Galtalix.encode.XOR;
import com.Galtalix.tools.Log.NetLog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** TCP client and server pool over loopback, NetLog. */
public class SocketNetTest {

	/** Answers every message with the same body under the next protocol id. */
	static class Echo extends SocketNetServer {
		public void OnMessageRecv(NetMsg msg) {
			try {
				NetMsg reply = new NetMsg(msg.GetProtoId() + 1);
				// GetMsgSize includes the 4-byte header, while GetBuffer holds only the body,
				// hence size - 4.
				reply.WriteMsg(msg.GetBuffer(), 0, msg.GetMsgSize() - 4);
				SendMessage(reply);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	static class Client extends SocketNetClient {
		final LinkedBlockingQueue<NetMsg> in = new LinkedBlockingQueue<NetMsg>();

		Client(int port, NetLog log) throws Exception {
			super("127.0.0.1", port);
			setLog(log);
			Connect();
		}

		public void OnMessageRecv(NetMsg msg) { in.add(msg); }

		public void OnIdleProcess() {}

		NetMsg next(long millis) throws Exception { return in.poll(millis, TimeUnit.MILLISECONDS); }
	}

	static NetMsg msg(int id, int size) throws Exception {
		NetMsg m = new NetMsg(id);
		byte[] body = new byte[size];
		Arrays.fill(body, (byte) id);
		m.WriteMsg(body);
		return m;
	}

	static void assertEcho(NetMsg sent, NetMsg got) {
		assertEquals(sent.GetProtoId() + 1, got.GetProtoId());
		assertArrayEquals(Arrays.copyOf(sent.GetBuffer(), sent.GetMsgSize() - 4), Arrays.copyOf(got.GetBuffer(), got.GetMsgSize() - 4));
	}

	/** One slot; messages and a batch up to the full size come back; a second client waits while the slot is taken, and gets it when the first sends a broken header. */
	void pool(int mode) throws Exception {
		// Opening port 0 and closing it finds a free port for the pool to bind.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		final SocketNetServerPool pool = new SocketNetServerPool() {
			public SocketNetServer createServer() { return new Echo(); }
		};
		pool.setRunMode(mode);
		// A single slot: a second client waits until the first connection ends.
		assertTrue(pool.SetMaxServerCount(1));
		pool.SetListenIP("127.0.0.1", port);
		assertEquals(0, pool.start());
		// Drives the pool with runOnce every millisecond; the interrupt in finally ends it.
		Thread runner = new Thread() { public void run() {
			while (!isInterrupted()) { pool.runOnce(); try { sleep(1); } catch (InterruptedException e) { return; } }
		} };
		runner.start();
		try {
			Client one = new Client(port, null);
			// 8188 bytes is the largest body a message takes.
			NetMsg small = msg(10, 20), full = msg(12, 8188);
			one.SendMessage(small);
			assertEcho(small, one.next(5000));
			// The batch mixes a 3-byte body, the full packet, an empty body and the small one.
			// Replies must come back in that order.
			Vector<NetMsg> batch = new Vector<NetMsg>(Arrays.asList(msg(14, 3), full, msg(16, 0), small));
			one.SendMessages(batch);
			for (NetMsg sent : batch) assertEcho(sent, one.next(5000));

			Client two = new Client(port, null);
			two.SendMessage(small);
			// No reply within 300 ms means the second client is waiting, not served.
			assertNull(two.next(300));
			if (mode == SocketNetServerPool.SelectorMode) { // a close frees the slot
				one.DisConnect();
				assertEcho(small, two.next(5000));
				one = two;
				two = new Client(port, null);
				two.SendMessage(small);
			}
			// 0x10 0x27 is the little-endian size 0x2710 = 10000, more than a packet holds.
			one.SendData(new byte[] { 0x10, 0x27, 1, 0 }); // a size past a packet: that stream is dropped, the slot freed
			assertEcho(small, two.next(5000));
		} finally {
			runner.interrupt();
		}
	}

	@Test
	public void selectorMode() throws Exception {
		pool(SocketNetServerPool.SelectorMode);
	}

	@Test
	public void threadMode() throws Exception {
		pool(SocketNetServerPool.ThreadMode);
	}

	/** A header announcing more than a packet ends the client's connection. */
	@Test
	public void clientDropsBrokenStream() throws Exception {
		ServerSocket server = new ServerSocket(0);
		Client client = new Client(server.getLocalPort(), null);
		// The same broken header: size 10000, proto id 1.
		server.accept().getOutputStream().write(new byte[] { 0x10, 0x27, 1, 0 });
		for (int i = 0; i < 500 && client.IsConnected(); i++) Thread.sleep(10);
		assertFalse(client.IsConnected());
		server.close();
	}

	/** Sent and received messages are logged: time, type, size twice, proto id, then the XOR-encoded body. */
	@Test
	public void netLog() throws Exception {
		ServerSocket server = new ServerSocket(0);
		File file = File.createTempFile("net", ".log");
		NetLog log = new NetLog() {
			// A fixed time keeps the logged bytes predictable.
			protected int getWebTime() { return 0x01020304; }
		};
		log.setPath(file.getPath());
		log.setLogIsOpen(true);
		Client client = new Client(server.getLocalPort(), log);
		NetMsg m = new NetMsg(300);
		m.WriteMsg(new byte[] { 1, 2, 3 });
		client.SendMessage(m);
		// Size 5 = 4-byte header + 1-byte body.
		server.accept().getOutputStream().write(new byte[] { 5, 0, 7, 0, 9 }); // message 7, body 9
		assertNotNull(client.next(5000));
		assertEquals(1, m.GetBuffer()[0]); // the sent message stays as it was
		byte[] sent = { 1, 2, 3 }, received = { 9 };
		// The log stores bodies XOR-encoded in MultipleMode, so the expected bodies are encoded
		// the same way.
		new XOR("4inch_MxM", XOR.MultipleMode).encode(sent);
		new XOR("4inch_MxM", XOR.MultipleMode).encode(received);
		// Each record holds the time, the type, the size as int and again as short, the proto id
		// as short, then the encoded body. The sent size is 7 = 4 + 3.
		NetMsg expect = new NetMsg();
		expect.Write(0x01020304);
		expect.Write(NetLog.sendMsg);
		expect.Write(7);
		expect.Write((short) 7);
		expect.Write((short) 300);
		expect.WriteMsg(sent);
		expect.Write(0x01020304);
		expect.Write(NetLog.recieveMsg);
		expect.Write(5);
		expect.Write((short) 5);
		expect.Write((short) 7);
		expect.WriteMsg(received);
		// The file holds only the records: the sent one first, then the received one.
		assertArrayEquals(Arrays.copyOf(expect.GetBuffer(), expect.GetMsgSize()), Files.readAllBytes(file.toPath()));
		server.close();
	}

	/** Switched off, the log writes nothing more. */
	@Test
	public void netLogSwitchesOff() throws Exception {
		File file = File.createTempFile("net", ".log");
		NetLog log = new NetLog() {
			protected int getWebTime() { return 0; }
		};
		log.setPath(file.getPath());
		log.setLogIsOpen(true);
		log.addMsg(msg(300, 3), NetLog.sendMsg);
		// Size after one record. With the log closed, addMsg must not append.
		long size = file.length();
		log.setLogIsOpen(false);
		log.addMsg(msg(300, 3), NetLog.sendMsg);
		assertTrue(size > 0);
		assertEquals(size, file.length());
	}
}
