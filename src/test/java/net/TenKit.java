package net;

import ZenlaNix.TenSpace;
import ZenlaNix.TenSpaceBank;
import ZenlaNix.TenSpaceDefine;
import ZenlaNix.TenStrategy;
import ZenlaNix.TenTrigger;
import ZenlaNix.ZenlaNix;

import com.Galtalix.net.NetMsg;
import com.Galtalix.net.ProtocolBase;
import com.Galtalix.net.SocketNetClient;
import com.Galtalix.net.SocketNetServerPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import Ten.EventDefineBase;

/** Shared parts of the engine tests: the editor's side, a strategy, a script define. */
public class TenKit {

	/** Plays the trigger editor: a SocketNetClient that queues what the service sends. */
	public static class Editor extends SocketNetClient {
		/**
		 * Filled from the network thread; next() takes from it.
		 */
		final LinkedBlockingQueue<NetMsg> in = new LinkedBlockingQueue<NetMsg>();

		public Editor(int port) throws Exception {
			super("127.0.0.1", port);
			Connect();
		}

		public void OnMessageRecv(NetMsg msg) { in.add(msg); }

		public void OnIdleProcess() {}

		/**
		 * Waits 5 s; a missing reply fails the test.
		 */
		public NetMsg next() throws Exception {
			NetMsg m = in.poll(5, TimeUnit.SECONDS);
			if (m == null) throw new AssertionError("no reply");
			return m;
		}

		public NetMsg ask(ProtocolBase req) throws Exception {
			return ask(req.ToNetMsg());
		}

		/**
		 * Assumes the next queued message is the reply to req.
		 */
		public NetMsg ask(NetMsg req) throws Exception {
			SendMessage(req);
			return next();
		}
	}

	/** A service in the given run mode (0 selector, 1 thread) with a bank of 4 spaces; start() opens it. */
	public static class Service {
		public final File dir;
		public final int port, mode;
		public final Strategy strategy;
		private volatile boolean running;
		private Thread runner;

		public Service(int mode) throws Exception { this(mode, freePort()); }

		public Service(int mode, int port) throws Exception {
			this.mode = mode;
			this.port = port;
			dir = Files.createTempDirectory("ten").toFile();
			strategy = new Strategy(dir, port, mode);
			// The strategy and the bank are singletons shared by every test in the JVM; the
			// strategy is set before the spaces are made.
			ZenlaNix.getInstance().setStrategy(strategy);
			TenSpaceBank.getInstance().initMaxSpace((short) 4, null);
		}

		public int start() {
			int code = ZenlaNix.getInstance().start();
			// Only selector mode needs runOnce called from a thread here; other modes start no
			// runner.
			if (code == 0 && mode == SocketNetServerPool.SelectorMode) {
				running = true;
				runner = new Thread() { public void run() {
					while (running) { ZenlaNix.getInstance().runOnce(); try { Thread.sleep(1); } catch (InterruptedException e) { return; } }
				} };
				runner.start();
			}
			return code;
		}

		/**
		 * Stops the runner first, waiting up to 5 s, then the service.
		 */
		public int stop() throws InterruptedException {
			running = false;
			if (runner != null) runner.join(5000);
			return ZenlaNix.getInstance().stop();
		}
	}

	/** Scripts under dir, service on 127.0.0.1:port; "guest" may log in and query, "nobody" nothing. */
	public static class Strategy extends TenStrategy {
		final String base; final int port, mode;
		public int maxClients = 16;
		public final List<String> logs = new Vector<String>();

		public Strategy(File dir, int port, int mode) {
			// base ends with "/" so script names can be appended.
			this.base = dir.getPath() + "/"; this.port = port; this.mode = mode;
		}
		public int certifcate(String user, String psw) {
			// Rights: "nobody" none, "guest" login and query, anyone else all.
			return "nobody".equals(user) ? 0 : "guest".equals(user) ? TEN_LOGIN | TEN_QUERY : TEN_ALL;
		}
		public String getBaseSciptPath() { return base; }
		public int getServicePort() { return port; }
		public int getNetRunMode() { return mode; }
		public int getMaxTriggerEditorClientCount() { return maxClients; }
		public void log(String info) { logs.add(info); System.out.println(info); }
	}

	/** A script: its space fires trigger tag on custom message 7. */
	public static class Script implements TenSpaceDefine {
		/**
		 * Shared by every Script instance and every test in the JVM.
		 */
		public static final List<String> fired = new Vector<String>();
		final String tag;

		public Script(String tag) { this.tag = tag; }
		public void onSpaceInit(TenSpace space) throws Exception {
			space.addEvent(new EventDefineBase.OnCustomMessageEvent(true, 7), tag);
		}
		public TenTrigger createTrigger(short id, String name) {
			return new TenTrigger(id, name) { public void excute() { fired.add(name()); } };
		}
		/**
		 * Stores the tag as "kept", so a reload can be checked against it.
		 */
		public void backupGlobalVar(TenSpace space) { space.getVariableManager().registerVariable("kept", tag); }
		public void reloadGlobalVar(TenSpace space) {}
	}

	/** A jar holding class name (default package), a Script with the given tag. */
	public static byte[] scriptJar(String name, String tag) throws Exception {
		File dir = Files.createTempDirectory("src").toFile();
		File src = new File(dir, name + ".java");
		Files.write(src.toPath(), ("public class " + name + " extends net.TenKit.Script { public " + name
				+ "() { super(\"" + tag + "\"); } }").getBytes());
		// Compiles against the test classes for Script and the engine's classes for TenSpace.
		String cp = new File(TenKit.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator
				+ new File(TenSpace.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// getSystemJavaCompiler needs a JDK; run returns 0 on success.
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, "-d", dir.getPath(), src.getPath()) != 0)
			throw new AssertionError("javac");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JarOutputStream jar = new JarOutputStream(out);
		// The class sits at the jar root, in the default package.
		jar.putNextEntry(new JarEntry(name + ".class"));
		jar.write(Files.readAllBytes(new File(dir, name + ".class").toPath()));
		jar.close();
		return out.toByteArray();
	}

	static int freePort() throws Exception {
		// The socket closes on return, so the port is free but not held.
		try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
	}
}
