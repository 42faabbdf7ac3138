package net;

import Ten.APIImplement.customMessageModule;
import Ten.EventDefineBase;

import ZenlaNix.ECA_BASEModule;
import ZenlaNix.TenSpace;
import ZenlaNix.TenSpaceBank;
import ZenlaNix.TenSpaceDefine;
import ZenlaNix.TenStrategy;
import ZenlaNix.TenTrigger;
import ZenlaNix.ZenlaNix;

import java.io.File;

/**
 * Example: the Ten engine with its trigger-editor service on 127.0.0.1:9101, scripts kept in
 * target/ten-scripts/. It runs for the seconds given (default 30), while a trigger editor may connect.
 *
 * mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=net.TenServiceExample -Dexec.arguments=30
 */
public class TenServiceExample {

	static class Strategy extends TenStrategy {
		public String getBaseSciptPath() { return "target/ten-scripts/"; }
		public String getServiceIP() { return "127.0.0.1"; }
		public int getServicePort() { return 9101; }
	}

	/** A script: its space fires the trigger "hello" on custom message 1. */
	static class Lobby implements TenSpaceDefine {
		public void onSpaceInit(TenSpace space) throws Exception {
			space.addEvent(new EventDefineBase.OnCustomMessageEvent(true, 1), "hello");
		}
		public TenTrigger createTrigger(short id, String name) {
			return new TenTrigger(id, name) {
				public void excute() { ECA_BASEModule.getInstance().print("trigger " + name() + " in " + getParentSpace().getName()); }
			};
		}
		public void backupGlobalVar(TenSpace space) {}
		public void reloadGlobalVar(TenSpace space) {}
	}

	public static void main(String[] args) throws Exception {
		// A non-numeric argument throws NumberFormatException before anything starts.
		long seconds = args.length > 0 ? Long.parseLong(args[0]) : 30;
		// Creates the folder getBaseSciptPath names; mkdirs returns false, not an error, when the
		// folder is already there.
		new File("target/ten-scripts").mkdirs();
		ZenlaNix ten = ZenlaNix.getInstance();
		ten.setStrategy(new Strategy());
		TenSpaceBank.getInstance().initMaxSpace((short) 8, null);
		TenSpaceBank.getInstance().createSpace("lobby", new Lobby(), (byte) 1, null);
		// Any non-zero result ends the example here, before a message is sent or the loop runs.
		if (ten.start() != 0) {
			System.out.println("the service could not start on 127.0.0.1:9101");
			return;
		}
		// Custom message 1 is the number Lobby registers its "hello" event on.
		customMessageModule.getInstance().sendCustomMessage_start(1);
		customMessageModule.getInstance().sendCustomMessage_end(1);
		System.out.println("trigger-editor service on 127.0.0.1:9101 for " + seconds + " s");
		// Deadline in milliseconds: the default of 30 gives now + 30000.
		long end = System.currentTimeMillis() + seconds * 1000;
		while (System.currentTimeMillis() < end) {
			ten.runOnce();
			Thread.sleep(5);
		}
		ten.stop();
		System.out.println("stopped");
	}
}
