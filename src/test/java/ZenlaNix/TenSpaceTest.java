package ZenlaNix;

import static org.junit.Assert.*;

import Ten.MessageDefineBase.OnCustomMessageMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.jar.JarInputStream;

import net.TenKit;

import org.junit.Before;
import org.junit.Test;

/** Spaces, the script list, TenClassLoader. */
public class TenSpaceTest {
	/**
	 * The bank is a shared singleton; each test sets its own limit with initMaxSpace.
	 */
	final TenSpaceBank bank = TenSpaceBank.getInstance();
	File dir;

	@Before
	public void strategy() throws Exception {
		dir = Files.createTempDirectory("ten").toFile();
		// Script files are looked up in dir, a fresh temp folder per test. fired is cleared so
		// each test sees only its own events.
		ZenlaNix.getInstance().setStrategy(new TenKit.Strategy(dir, 0, 0));
		TenKit.Script.fired.clear();
	}

	/** Spaces from a jar and from an instance, duplicates, force-create, a full bank, delete, reload. */
	@Test
	public void spaces() throws Exception {
		bank.initMaxSpace((short) 2, null);
		Files.write(new File(dir, "Arena.jar").toPath(), TenKit.scriptJar("Arena", "v1"));
		TenSpace arena = bank.createSpace("arena", "Arena.jar", (byte) 1, null);
		// The path is the class name, without the .jar suffix.
		assertEquals("Arena", arena.getPath());
		// A second space with an existing name is refused with null.
		assertNull(bank.createSpace("arena", new TenKit.Script("x"), (byte) 1, null));
		assertNull(bank.createSpace("lost", "Missing.jar", (byte) 2, null));
		// The trailing true creates the space despite the missing jar, with no triggers.
		TenSpace empty = bank.createSpace("lost", "Missing.jar", (byte) 2, null, true);
		assertTrue(empty.getActiveTriggers().isEmpty());
		assertNull(bank.createSpace("third", new TenKit.Script("x"), (byte) 1, null)); // full
		assertSame(empty, bank.findSpace(empty.getHandle()));
		assertTrue(bank.deleteSpace(empty.getHandle()));
		assertNull(bank.findSpace(empty.getHandle()));
		TenSpace lobby = bank.createSpace("lobby", new TenKit.Script("hall"), (byte) 1, null);
		assertEquals(2, bank.getActiveSpaces(Byte.valueOf((byte) 1)).size());

		// Only message 7 fires a trigger: arena's 8 adds nothing.
		arena.onMessage(new OnCustomMessageMessage(7));
		arena.onMessage(new OnCustomMessageMessage(8));
		lobby.onMessage(new OnCustomMessageMessage(7));
		assertEquals("[v1, hall]", TenKit.Script.fired.toString());
		Files.write(new File(dir, "Arena.jar").toPath(), TenKit.scriptJar("Arena", "v2"));
		// A reload keeps the space's variables, while later events run the new v2 define.
		assertTrue(bank.reloadSpace(arena.getHandle(), "Arena.jar", false));
		assertEquals("v1", arena.getVariableManager().getVariable("kept")); // kept by the old define
		arena.onMessage(new OnCustomMessageMessage(7));
		assertEquals("[v1, hall, v2]", TenKit.Script.fired.toString());
		assertFalse(bank.reloadSpace((short) 2, "Arena.jar", false));
		assertFalse(bank.reloadSpace(lobby.getHandle(), "Missing.jar", false));
	}

	/** The script list file is read at start, a new script is saved at once, a known path keeps its type. */
	@Test
	public void scriptList() throws Exception {
		File list = new File(dir, "TenScript.lst");
		// Lines read name = path : type. The line "broken" is skipped, so two infos of type 5
		// remain.
		Files.write(list.toPath(), "One = one : 5\nbroken\nTwo = two : 5\n".getBytes());
		TenScriptManager scripts = TenScriptManager.getInstance();
		scripts.start();
		assertEquals(2, scripts.getInfos((byte) 5).size());
		// A new script is written to the file at once, before stop.
		assertTrue(scripts.setScriptInfo("Three", "three", (byte) 5));
		assertTrue(new String(Files.readAllBytes(list.toPath())).contains("Three = three : 5\n"));
		// A known name with another type is refused; with the same type its path may change.
		assertFalse(scripts.setScriptInfo("Two", "two", (byte) 6));
		assertTrue(scripts.setScriptInfo("Two", "renamed", (byte) 5));
		scripts.stop();
		// stop rewrites the whole file in insertion order, with Two's new path.
		assertTrue(new String(Files.readAllBytes(list.toPath())).contains("One = one : 5\nTwo = renamed : 5\nThree = three : 5\n"));
	}

	/** A define class from a stream, and a space from a single class file under the script path. */
	@Test
	public void classFromStream() throws Exception {
		JarInputStream jar = new JarInputStream(new ByteArrayInputStream(TenKit.scriptJar("Stage", "s")));
		// The first entry of the script jar holds the define class's bytes.
		jar.getNextJarEntry();
		byte[] bytes = jar.readAllBytes();
		// The class name and bytes are passed directly, with no file involved.
		Class<?> c = new TenClassLoader().loadClassByPath("Stage", new ByteArrayInputStream(bytes));
		assertEquals("Stage", c.getName());
		assertTrue(c.getDeclaredConstructor().newInstance() instanceof TenSpaceDefine);
		Files.write(new File(dir, "Stage.class").toPath(), bytes);
		bank.initMaxSpace((short) 1, null);
		// A single .class file under the script folder also makes a space, and its path is again
		// the class name.
		assertEquals("Stage", bank.createSpace("stage", "Stage.class", (byte) 3, null).getPath());
	}
}
