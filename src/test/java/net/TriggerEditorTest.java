package net;

import static org.junit.Assert.*;

import ZenlaNix.TenSpace;
import ZenlaNix.TenSpaceBank;

import com.Galtalix.UShort;
import com.Galtalix.net.NetMsg;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import protocol.Proto_Ten.*;
import protocol.types.ListScriptInfo;
import protocol.types.ListSpaceInfo;

/** The trigger-editor service over loopback, the editor played by SocketNetClient. */
public class TriggerEditorTest {
	/**
	 * Run modes handed to TenKit.Service; each test picks one or loops over both.
	 */
	static final int SELECTOR = 0, THREAD = 1;
	final TenSpaceBank bank = TenSpaceBank.getInstance();

	/**
	 * Returns the ack code: 0 when the user is let in, 1 when refused, as for "nobody".
	 */
	static short login(TenKit.Editor ed, final String user) throws Exception {
		return new ST_Login_Ack(ed.ask(new TS_Login_Req() {{ username = user; password = "pw"; }})).code;
	}

	/**
	 * The declared lengths of jar and save file are what the upload end checks the received chunks
	 * against. Save file "Arena" is stored as Arena.xml.
	 */
	static short begin(TenKit.Editor ed, final int script, final int xml) throws Exception {
		return new ST_UploadScriptBegin_Ack(ed.ask(new TS_UploadScriptBegin_Req() {{
			saveFilePath = "Arena"; scriptPath = "Arena.jar"; scriptLength = script; saveFileLength = xml; name = "arena script"; type = 1;
		}})).code;
	}

	/** One upload chunk: seq, length field, data; the service echoes it. */
	static void chunk(TenKit.Editor ed, int id, int seq, byte[] data, int off, int len, int lenField) throws Exception {
		// The length field is written apart from the bytes carried, so a test can claim more than
		// it sends.
		NetMsg m = new NetMsg(id);
		m.Write(new UShort(seq));
		m.Write(new UShort(lenField));
		m.WriteMsg(data, off, len);
		NetMsg echo = ed.ask(m);
		assertEquals(id, echo.GetProtoId());
		assertEquals(seq, echo.ReadUShort().intValue());
	}

	/**
	 * Splits data into pieces of at most size bytes, seq counting from 0. For example, 10000 bytes
	 * at 4000 give seq 0, 1 and 2 with 4000, 4000 and 2000 bytes. Empty data sends nothing.
	 */
	static void chunks(TenKit.Editor ed, int id, byte[] data, int size) throws Exception {
		for (int seq = 0, off = 0; off < data.length; seq++, off += size)
			chunk(ed, id, seq, data, off, Math.min(size, data.length - off), Math.min(size, data.length - off));
	}

	static short end(TenKit.Editor ed) throws Exception {
		return new ST_UploadScriptEnd_Ack(ed.ask(new TS_UploadScriptEnd_Req())).code;
	}

	/**
	 * The ack only gives a count; each trigger then comes in its own body message, read with
	 * next().
	 */
	static String triggers(TenKit.Editor ed, final short space) throws Exception {
		ST_ListTrigger_Ack ack = new ST_ListTrigger_Ack(ed.ask(new TS_ListTrigger_Req() {{ spaceHandle = space; }}));
		String names = "";
		for (int i = 0; i < ack.total; i++) names += new ST_ListTriggerBody_Ntf(ed.next()).infos.get(0).triggerName;
		return names;
	}

	static byte[] read(File dir, String name) throws Exception { return Files.readAllBytes(new File(dir, name).toPath()); }

	/** ZenlaNix opens the pool on the strategy's address in both run modes; a busy port fails the start. */
	@Test
	public void serviceRunsInBothModes() throws Exception {
		for (int mode : new int[] { SELECTOR, THREAD }) {
			TenKit.Service svc = new TenKit.Service(mode);
			assertEquals(0, svc.start());
			TenKit.Editor ed = new TenKit.Editor(svc.port);
			// Request 65530 is the ping; its answer has id 65531.
			assertEquals(65531, ed.ask(new NetMsg(65530)).GetProtoId());
			ed.DisConnect();
			assertEquals(0, svc.stop());
		}
		// Holding the port on the same address makes the service's bind fail, and start returns 1.
		ServerSocket busy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		assertEquals(1, new TenKit.Service(THREAD, busy.getLocalPort()).start());
		busy.close();
	}

	/** stop() ends the service in both modes: the connected editor is let go and the port binds again. */
	@Test
	public void stopClosesConnectionsAndPort() throws Exception {
		for (int mode : new int[] { SELECTOR, THREAD }) {
			TenKit.Service svc = new TenKit.Service(mode);
			assertEquals(0, svc.start());
			Socket ed = new Socket("127.0.0.1", svc.port);
			ed.setSoTimeout(5000);
			// The size 4, then id 0xfffa = 65530, both as little-endian 16-bit values.
			ed.getOutputStream().write(new byte[] { 4, 0, (byte) 0xfa, (byte) 0xff }); // ping
			// Waiting for the 4-byte answer makes sure the connection is served before stop.
			new DataInputStream(ed.getInputStream()).readFully(new byte[4]);
			assertEquals(0, svc.stop());
			// -1 means the service closed its end.
			assertEquals(-1, ed.getInputStream().read());
			// Binding the same port again shows stop released it.
			new ServerSocket(svc.port, 1, InetAddress.getByName("127.0.0.1")).close();
		}
	}

	/** A closed editor's slot comes back, and the next connection on it has no rights before its login. */
	@Test
	public void reusedSlotStartsWithoutRights() throws Exception {
		TenKit.Service svc = new TenKit.Service(SELECTOR);
		// With a single slot, the next editor must reuse the slot the admin left.
		svc.strategy.maxClients = 1;
		assertEquals(0, svc.start());
		TenKit.Editor admin = new TenKit.Editor(svc.port);
		assertEquals(0, login(admin, "admin"));
		assertEquals(0, new ST_ListSpace_Ack(admin.ask(new TS_ListSpace_Req())).code);
		admin.DisConnect();
		TenKit.Editor next = new TenKit.Editor(svc.port);
		// Code 1: the rights of the earlier admin login did not carry over to the reused slot.
		assertEquals(1, new ST_ListSpace_Ack(next.ask(new TS_ListSpace_Req())).code);
		next.DisConnect();
		svc.stop();
	}

	/** A session in selector mode: lists, upload in chunks, reload from the new jar, download, ping, deletes. */
	@Test
	public void editorSession() throws Exception {
		TenKit.Service svc = new TenKit.Service(SELECTOR);
		// The jar must exist before createSpace loads the space from "Arena.jar"; its trigger is
		// named "v1".
		Files.write(new File(svc.dir, "Arena.jar").toPath(), TenKit.scriptJar("Arena", "v1"));
		TenSpace arena = bank.createSpace("arena", "Arena.jar", (byte) 1, null);
		bank.createSpace("lobby", new TenKit.Script("hall"), (byte) 1, null);
		assertEquals(0, svc.start());
		TenKit.Editor ed = new TenKit.Editor(svc.port);
		try {
			assertEquals(0, login(ed, "admin"));
			assertEquals(2, new ST_ListSpace_Ack(ed.ask(new TS_ListSpace_Req() {{ type = 1; }})).total);
			String listed = "";
			for (int i = 0; i < 2; i++) {
				ListSpaceInfo info = new ST_ListSpaceBody_Ntf(ed.next()).infos.get(0);
				listed += info.handle + info.name + info.filePath + ";";
			}
			// Handles follow creation order, and the lobby, built from an object, lists no file
			// path.
			assertTrue(listed, listed.contains("0arenaArena;") && listed.contains("1lobby;"));
			assertEquals("v1", triggers(ed, arena.getHandle()));
			// Handle 1 is the lobby, whose script adds one event.
			assertEquals(1, new ST_ListEvent_Ack(ed.ask(new TS_ListEvent_Req() {{ spaceHandle = 1; }})).total);
			assertEquals(1, new ST_ListEventBody_Ntf(ed.next()).infos.get(0).triggerHandle);

			// The save file spans three chunks at 4000: 4000, 4000 and 2000 bytes.
			byte[] jar = TenKit.scriptJar("Arena", "v2"), xml = new byte[10000];
			Arrays.fill(xml, (byte) 'x');
			assertEquals(0, begin(ed, jar.length, xml.length));
			chunks(ed, 5, jar, 300);
			chunks(ed, 6, xml, 4000);
			assertEquals(0, end(ed));
			assertArrayEquals(jar, read(svc.dir, "Arena.jar"));
			assertArrayEquals(xml, read(svc.dir, "Arena.xml"));
			assertEquals(1, new ST_ListScript_Ack(ed.ask(new TS_ListScript_Req() {{ type = 1; }})).total);
			ListScriptInfo script = new ST_ListScriptBody_Ntf(ed.next()).infos.get(0);
			assertEquals("Arena arena script", script.filepath + " " + script.name);

			final short arenaHandle = arena.getHandle();
			assertEquals(0, new ST_ReloadSpace_Ack(ed.ask(new TS_ReloadSpace_Req() {{ handle = arenaHandle; filepath = "Arena"; }})).code);
			assertEquals("v2", triggers(ed, arenaHandle));
			// No space has handle 3, so the code is 2.
			assertEquals(2, new ST_ReloadSpace_Ack(ed.ask(new TS_ReloadSpace_Req() {{ handle = 3; filepath = "Arena"; }})).code);

			ST_DownloadSaveFile_Ack ack = new ST_DownloadSaveFile_Ack(ed.ask(new TS_DownloadSaveFile_Req() {{ filepath = "Arena"; }}));
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			while (got.size() < ack.length) {
				NetMsg m = ed.next();
				assertEquals(63, m.GetProtoId());
				got.write(m.GetBuffer(), 0, m.GetMsgSize() - 5); // each chunk ends in a 0
			}
			assertArrayEquals(xml, got.toByteArray());

			assertEquals(65531, ed.ask(new NetMsg(65530)).GetProtoId());
			assertEquals(0, new ST_DeleteTrigger_Ack(ed.ask(new TS_DeleteTrigger_Req())).code);
			assertEquals(0, new ST_DeleteEvent_Ack(ed.ask(new TS_DeleteEvent_Req())).code);
		} finally {
			ed.DisConnect();
			svc.stop();
		}
		// Checked after stop, with the entry made by the upload.
		assertTrue(new String(read(svc.dir, "TenScript.lst")).contains("Arena = arena script : 1\n"));
	}

	/** Chunks are kept in order: a gap fails the upload, an old chunk resent late is not taken, nor a length beyond the data. */
	@Test
	public void uploadChunkOrderAndGaps() throws Exception {
		TenKit.Service svc = new TenKit.Service(THREAD);
		assertEquals(0, svc.start());
		TenKit.Editor ed = new TenKit.Editor(svc.port);
		assertEquals(0, login(ed, "admin"));
		byte[] data = "0123456789abcdef".getBytes(), other = "XXXXXXXXXXXXXXXX".getBytes();

		assertEquals(0, begin(ed, 16, 0));
		chunk(ed, 5, 0, data, 0, 4, 4);
		chunk(ed, 5, 2, other, 8, 4, 4); // ahead of the next one: not taken, sent again below
		chunk(ed, 5, 1, data, 4, 4, 4);
		chunk(ed, 5, 2, data, 8, 4, 4);
		chunk(ed, 5, 3, data, 12, 4, 4);
		chunk(ed, 5, 0, other, 0, 4, 4); // behind: not taken
		assertEquals(0, end(ed));
		assertArrayEquals(data, read(svc.dir, "Arena.jar"));

		assertEquals(0, begin(ed, 8, 0));
		chunk(ed, 5, 0, data, 0, 4, 4);
		chunk(ed, 5, 2, data, 4, 4, 4);
		// Seq 1 never came, so only 4 of the declared 8 bytes arrived.
		assertEquals(1, end(ed));
		assertArrayEquals(data, read(svc.dir, "Arena.jar")); // a failed upload keeps the previous file

		assertEquals(0, begin(ed, 6, 0));
		chunk(ed, 5, 0, data, 0, 4, 6); // says 6 bytes, carries 4
		assertEquals(1, end(ed));
		ed.DisConnect();
	}

	/** Upload and download paths stay inside the script directory. */
	@Test
	public void pathsStayInScriptDir() throws Exception {
		TenKit.Service svc = new TenKit.Service(THREAD);
		assertEquals(0, svc.start());
		TenKit.Editor ed = new TenKit.Editor(svc.port);
		assertEquals(0, login(ed, "admin"));
		// "../" plus the directory name resolves beside the script directory, so a written save
		// file would land at its path plus ".xml".
		final String out = "../" + svc.dir.getName();
		assertEquals(1, new ST_UploadScriptBegin_Ack(ed.ask(new TS_UploadScriptBegin_Req() {{ saveFilePath = out; scriptPath = out + ".jar"; name = "x"; }})).code);
		assertFalse(new File(svc.dir.getPath() + ".xml").exists());
		assertEquals(1, new ST_DownloadSaveFile_Ack(ed.ask(new TS_DownloadSaveFile_Req() {{ filepath = out; }})).code);
		ed.DisConnect();
	}

	/** Each request checks its access bit; a user without the login bit gets nothing. */
	@Test
	public void accessBits() throws Exception {
		TenKit.Service svc = new TenKit.Service(THREAD);
		assertEquals(0, svc.start());
		TS_ListSpace_Req spaces = new TS_ListSpace_Req();
		TenKit.Editor nobody = new TenKit.Editor(svc.port), guest = new TenKit.Editor(svc.port);
		assertEquals(1, new ST_ListSpace_Ack(nobody.ask(spaces)).code); // not logged in
		assertEquals(1, login(nobody, "nobody"));
		assertEquals(1, new ST_ListSpace_Ack(nobody.ask(spaces)).code);

		assertEquals(0, login(guest, "guest")); // login and query only
		assertEquals(0, new ST_ListSpace_Ack(guest.ask(spaces)).code);
		assertEquals(1, begin(guest, 1, 1));
		// A refused reload answers 4, not the 1 the other requests give.
		assertEquals(4, new ST_ReloadSpace_Ack(guest.ask(new TS_ReloadSpace_Req() {{ filepath = "Arena"; }})).code);
		assertEquals(1, new ST_DownloadSaveFile_Ack(guest.ask(new TS_DownloadSaveFile_Req() {{ filepath = "Arena"; }})).code);
		assertEquals(1, new ST_HttpDownLoadFile_Ack(guest.ask(new TS_HttpDownLoadFile_Req() {{
			saveFilePath = scriptPath = urlSaveFile = urlScript = name = "x";
		}})).code);
		assertFalse(new File(svc.dir, "Arena.jar").exists());
		nobody.DisConnect();
		guest.DisConnect();
	}

	/** HttpFileDownLoader replaces the target only after a whole download; the editor's request 100 uses it. */
	@Test
	public void httpDownload() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// "file /big" is 9 bytes; 500 copies make the 4500 checked below.
			byte[] body = ("file " + path).repeat(path.equals("/big") ? 500 : 1).getBytes();
			// /short declares one byte more than it sends. The -1 sends a 404 with no body.
			ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, path.equals("/missing") ? -1 : body.length + (path.equals("/short") ? 1 : 0));
			if (!path.equals("/missing")) ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		final String url = "http://127.0.0.1:" + http.getAddress().getPort();
		try {
			TenKit.Service svc = new TenKit.Service(THREAD);
			String target = new File(svc.dir, "t.bin").getPath();
			assertTrue(new HttpFileDownLoader(target).downloadFile(url + "/big"));
			assertEquals("file /big".repeat(500), new String(read(svc.dir, "t.bin")));
			// The .temp file is only a staging copy and is gone after a whole download.
			assertFalse(new File(target + ".temp").exists());
			assertFalse(new HttpFileDownLoader(target).downloadFile(url + "/missing"));
			assertFalse(new HttpFileDownLoader(target).downloadFile(url + "/short")); // ends before its Content-Length
			// Still 4500 bytes: the two failed downloads left the earlier file in place.
			assertEquals(4500, new File(target).length());

			assertEquals(0, svc.start());
			TenKit.Editor ed = new TenKit.Editor(svc.port);
			assertEquals(0, login(ed, "admin"));
			assertEquals(0, new ST_HttpDownLoadFile_Ack(ed.ask(new TS_HttpDownLoadFile_Req() {{
				saveFilePath = "Arena"; scriptPath = "Arena.jar"; urlSaveFile = url + "/Arena.xml"; urlScript = url + "/Arena.jar"; name = "arena";
			}})).code);
			assertEquals("file /Arena.xml", new String(read(svc.dir, "Arena.xml")));
			assertEquals("file /Arena.jar", new String(read(svc.dir, "Arena.jar")));
			final String out = "../" + svc.dir.getName();
			assertEquals(1, new ST_HttpDownLoadFile_Ack(ed.ask(new TS_HttpDownLoadFile_Req() {{
				saveFilePath = out; scriptPath = out + ".jar"; urlSaveFile = urlScript = url + "/x"; name = "x";
			}})).code);
			assertFalse(new File(svc.dir.getPath() + ".xml").exists());
			ed.DisConnect();
		} finally {
			http.stop(0);
		}
	}
}
