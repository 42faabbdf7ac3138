package Ten;

import static org.junit.Assert.*;

import Ten.APIImplement.MathModule;
import Ten.APIImplement.StringModule;
import Ten.APIImplement.customMessageModule;
import Ten.APIImplement.tinybinaryModule;
import Ten.Context.DataContext;
import Ten.Context.ModuleContext;

import ZenlaNix.ECA_BASEModule;
import ZenlaNix.TenSpaceBank;
import ZenlaNix.TenTrigger;

import com.Galtalix.TinyBinary;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.TenKit;

import org.junit.Test;

import protocol.types.ListScriptInfo;

/** The script modules. */
public class ModulesTest {

	/** A custom message fires the matching events of every active space; its triggers read the message's params. */
	@Test
	public void customMessage() throws Exception {
		final List<String> got = new ArrayList<String>();
		final customMessageModule messages = customMessageModule.getInstance();
		TenKit.Strategy strategy = new TenKit.Strategy(new File("."), 0, 0);
		ZenlaNix.ZenlaNix.getInstance().setStrategy(strategy);
		TenSpaceBank bank = TenSpaceBank.getInstance();
		// Room for the three spaces created below.
		bank.initMaxSpace((short) 3, null);
		for (final String name : new String[] { "a", "b", "gone" }) {
			bank.createSpace(name, new TenKit.Script(name) {
				public TenTrigger createTrigger(short id, String trigger) {
					return new TenTrigger(id, trigger) { public void excute() {
						// A param that was never set comes back empty (size 0), not null.
						got.add(name + " n=" + tinybinaryModule.getInstance().fromTinyBinary(messages.queryCustomMessageParam("n"), 0)
								+ " none=" + messages.queryCustomMessageParam("none").getSize());
					} };
				}
			}, (byte) 1, null);
		}
		// "gone" is deleted before the message is sent, so only a and b may add entries.
		bank.deleteSpace(bank.getActiveSpaces((byte) 1).get("gone").getHandle());
		TinyBinary n = tinybinaryModule.getInstance().createTinyBinary();
		tinybinaryModule.getInstance().toTinyBinary(42, n);
		// A param set between start and end of message 7 is what its triggers read. Message 8 adds
		// no entry to got.
		messages.sendCustomMessage_start(7);
		messages.setCustomMessageParam("n", n);
		messages.sendCustomMessage_end(7);
		messages.sendCustomMessage_start(8);
		messages.sendCustomMessage_end(8);
		assertEquals("[a n=42 none=0, b n=42 none=0]", got.toString());
		ECA_BASEModule.getInstance().print("printed");
		// print appends to the strategy's log list, so the message is its last entry.
		assertEquals("printed", strategy.logs.get(strategy.logs.size() - 1));
	}

	@Test
	public void modules() throws Exception {
		MathModule math = MathModule.getInstance();
		for (int i = 0; i < 50; i++) {
			// The result stays within 3..5, both ends included.
			int r = math.random(3, 5);
			assertTrue(r >= 3 && r <= 5);
		}
		assertEquals(1, (int) math.mod(7, 3));
		TreeMap<Integer, String> source = new TreeMap<Integer, String>();
		for (int i = 0; i < 5; i++) source.put(i, "v" + i);
		// Picking 3 of 5 gives 3 distinct source values. Asking for more than the source holds (6
		// of 5) returns the source map itself.
		TreeMap<?, ?> picked = (TreeMap<?, ?>) math.randomFromArray(source, 3);
		assertEquals(3, new java.util.HashSet<Object>(picked.values()).size()); // three different ones
		assertTrue(source.values().containsAll(picked.values()));
		assertSame(source, math.randomFromArray(source, 6));

		StringModule strings = StringModule.getInstance();
		// Zero-padded on the left to the width: 42 at width 5 gives 00042.
		assertEquals("00042", strings.IntToFormatString(42, 5));
		// SubString takes a start and a length: (1,3) of abcdef is bcd. A length past the end
		// stops there: (2,99) is cdef.
		assertEquals("bcd cdef", strings.SubString("abcdef", 1, 3) + " " + strings.SubString("abcdef", 2, 99));
		// Tokens are keyed by their index, counting from 0.
		assertEquals("{0=a, 1=b, 2=c}", strings.StringToken("a,b,c", ",").toString());
		assertEquals("{0=a, 1=b}", strings.StringToken("a.b", ".").toString()); // the token is plain text

		tinybinaryModule tb = tinybinaryModule.getInstance();
		TinyBinary bin = tb.createTinyBinary();
		tb.toTinyBinary("text", bin);
		assertEquals("text", tb.fromTinyBinary(bin, ""));
		tb.toTinyBinary(true, bin);
		assertEquals(true, tb.fromTinyBinary(bin, false));
		// A read that doesn't fit returns null, not the default passed in.
		assertNull(tb.fromTinyBinary(bin, 0)); // one byte is no int
		ListScriptInfo info = new ListScriptInfo();
		info.filepath = "p";
		info.name = "n";
		info.type = 3;
		tb.toTinyBinary(info, bin);
		// The type of the second argument selects the decoding, as "" and false do above.
		ListScriptInfo back = (ListScriptInfo) tb.fromTinyBinary(bin, new ListScriptInfo());
		assertEquals("p n 3", back.filepath + " " + back.name + " " + back.type);

		ZenlaNix.tinybinaryModule eca = ZenlaNix.tinybinaryModule.getInstance();
		// Text that is not a number converts to 0.
		assertEquals("12 0 ab7 3", eca.StringToInt("12") + " " + eca.StringToInt("x") + " " + eca.StringAppend("ab", eca.IntToString(7))
				+ " " + eca.StringLength("abc"));
	}

	/** DataContext: values set in a context come back at its end, nested; ModuleContext finds modules by class. */
	@Test
	public void contexts() {
		DataContext data = new DataContext();
		data.RegisterData("x", Integer.class);
		data.TackSetValue("x", 1);
		// A value of the wrong type for the registered Integer is ignored, so x stays 1.
		data.TackSetValue("x", "wrong type");
		data.BeginContext();
		// Each ProtectSetValue is undone by its own EndContext, so nested contexts unwind 3, 2, 1.
		data.ProtectSetValue("x", 2);
		data.BeginContext();
		data.ProtectSetValue("x", 3);
		assertEquals(3, data.GetDataValue("x"));
		data.EndContext();
		assertEquals(2, data.GetDataValue("x"));
		data.EndContext();
		assertEquals(1, data.GetDataValue("x"));
		// An unregistered name gives null.
		assertNull(data.GetDataValue("y"));

		ModuleContext modules = new ModuleContext();
		modules.registModule(StringModule.getInstance());
		assertSame(StringModule.getInstance(), modules.getModule(StringModule.class));
	}
}
