package com.Galtalix.net;

import static org.junit.Assert.*;

import com.Galtalix.EncodeHelper;
import com.Galtalix.TinyBinary;
import com.Galtalix.UShort;
import com.Galtalix.encode.XOR;

import ZenlaNix.BinaryReadWrite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** Wire format, codecs. */
public class NetMsgTest {

	/**
	 * Returns exactly what Send puts on a stream: the 4-byte header, then the body.
	 */
	static byte[] wire(NetMsg m) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.Send(out);
		return out.toByteArray();
	}

	/**
	 * Reads the fields back in the order wireFormat wrote them. The last read is one past the end
	 * of the body and must throw.
	 */
	static void readBack(NetMsg m) throws Exception {
		assertEquals(300, m.GetProtoId());
		assertEquals(-2, m.ReadByte());
		assertTrue(m.ReadBoolean());
		assertEquals(-3, m.ReadShort());
		assertEquals(65000, m.ReadUShort().intValue());
		assertEquals(0x12345678, m.ReadInt());
		assertEquals(-5L, m.ReadLong());
		assertEquals("中文 ok", m.ReadString());
		assertEquals("abc", new String(m.ReadMsg((short) 3)));
		assertThrows(Exception.class, () -> m.ReadByte());
	}

	/** Every type, the little-endian header, rebuilt from a stream, from pieces of a ByteBuffer, and cloned. */
	@Test
	public void wireFormat() throws Exception {
		NetMsg m = new NetMsg(300);
		m.Write((byte) -2);
		m.Write(true);
		m.Write((short) -3);
		m.Write(new UShort(65000));
		m.Write(0x12345678);
		m.Write(-5L);
		m.Write("中文 ok");
		m.WriteMsg("xabcx".getBytes(), 1, 3);
		byte[] w = wire(m);
		// GetMsgSize counts the header, so it equals the number of bytes sent.
		assertEquals(m.GetMsgSize(), w.length);
		// The header is the little-endian size, then the proto id: 300 = 0x012C gives 44, 1. After
		// it come -2, true as 1, -3 as -3 -1, 65000 = 0xFDE8 as -24 -3, and 0x12345678 as 120 86
		// 52 18. The size fills only the low byte while the message is under 256 bytes.
		assertEquals("[" + w.length + ", 0, 44, 1, -2, 1, -3, -1, -24, -3, 120, 86, 52, 18]", Arrays.toString(Arrays.copyOf(w, 14)));

		NetMsg fromStream = new NetMsg();
		fromStream.ReadFromStream(new ByteArrayInputStream(w));
		assertTrue(fromStream.IsCompleteMsg());
		readBack(fromStream);
		// Pieces of 1, 3 and 7 bytes split the header and the fields at different offsets. Each
		// call must take all n bytes it is given.
		for (int piece : new int[] { 1, 3, 7 }) {
			NetMsg fromPieces = new NetMsg();
			for (int i = 0; i < w.length; i += piece) {
				int n = Math.min(piece, w.length - i);
				ByteBuffer b = ByteBuffer.wrap(w, i, n);
				assertEquals(n, fromPieces.ReadFromBuffer(b, n));
				assertFalse(b.hasRemaining());
			}
			assertTrue(fromPieces.IsCompleteMsg());
			readBack(fromPieces);
			readBack(fromPieces.ColoneMsg());
		}
		NetMsg two = new NetMsg(); // two messages in one buffer: the first takes only its own bytes
		// ReadFromBuffer returns the bytes it consumed, which must stop at the end of the first
		// message.
		ByteBuffer both = ByteBuffer.wrap(Arrays.copyOf(w, w.length * 2));
		assertEquals(w.length, two.ReadFromBuffer(both, w.length * 2));
	}

	/** A body holds at most 8188 bytes; reads stop at the end of the body. */
	@Test
	public void bounds() throws Exception {
		NetMsg full = new NetMsg(1);
		// 8184 bytes plus a 4-byte int make the 8188-byte body limit. With the 4-byte header that
		// is MAX_PACKET_SIZE.
		full.WriteMsg(new byte[8184]);
		full.Write(7);
		assertEquals(NetMsg.MAX_PACKET_SIZE, full.GetMsgSize());
		assertThrows(Exception.class, () -> full.Write((byte) 1));
		full.WriteMsg(new byte[1]); // refused, printed
		// The clone still has the full size, so the refused WriteMsg added nothing.
		NetMsg copy = full.ColoneMsg();
		assertEquals(NetMsg.MAX_PACKET_SIZE, copy.GetMsgSize());
		copy.ReadMsg((short) 8184);
		assertEquals(7, copy.ReadInt());

		NetMsg m = new NetMsg(2);
		m.Write((short) 9);
		m.WriteMsg(new byte[] { 'a', 'b' });
		// A read that does not fit throws without moving the read position, so the short is still
		// read next.
		assertThrows(Exception.class, () -> m.ReadMsg((short) 5));
		assertThrows(Exception.class, () -> m.ReadLong());
		assertEquals(9, m.ReadShort());
		assertThrows(Exception.class, () -> m.ReadInt());
		assertThrows(Exception.class, () -> m.ReadString()); // no end
	}

	/** The XOR switch encodes the body of the next message sent, then turns itself off. */
	@Test
	public void xorSwitch() throws Exception {
		NetMsg m = new NetMsg(5);
		m.Write("secret body");
		byte[] plain = wire(m);
		// bEncoder is static, shared by every NetMsg, and Send resets it.
		NetMsg.bEncoder = true;
		byte[] coded = wire(m);
		assertFalse(NetMsg.bEncoder);
		// Only the body is encoded; the header is sent as is.
		assertArrayEquals(Arrays.copyOf(plain, 4), Arrays.copyOf(coded, 4));
		assertFalse(Arrays.equals(plain, coded));
		// The body is encoded in the message's own buffer, so a later send with the switch off
		// repeats the coded bytes.
		assertArrayEquals(coded, wire(m));
		NetMsg.bEncoder = true; // the same XOR again gives the plain body back
		assertArrayEquals(plain, wire(m));
	}

	/** UShort, TinyBinary, XOR, EncodeHelper, BinaryReadWrite, MsgTypeTransfer. */
	@Test
	public void codecs() throws Exception {
		// UShort clamps ints to 0..65535 and reads a short as unsigned.
		assertEquals("65535 0 65535", new UShort(70000) + " " + new UShort(-1) + " " + new UShort((short) -1));

		NetMsg m = new NetMsg(1);
		// TinyBinary writes only its bytes, but ReadFromMsg expects a UShort length first, so the
		// caller writes that length.
		m.Write(new UShort(3));
		new TinyBinary("abc".getBytes()).WriteToMsg(m);
		TinyBinary t = new TinyBinary();
		t.ReadFromMsg(m);
		assertEquals("abc", new String(t.getData()));
		assertEquals(new TinyBinary("abc".getBytes()), t); // equal bytes in another array
		assertEquals(new TinyBinary("abc".getBytes()).hashCode(), t.hashCode());

		byte[] src = "0123456789".getBytes();
		for (XOR x : new XOR[] { new XOR("key"), new XOR("key", XOR.MultipleMode) }) {
			byte[] b = src.clone();
			x.encode(b);
			assertFalse(Arrays.equals(src, b));
			x.encode(b);
			assertArrayEquals(src, b);
		}
		File in = File.createTempFile("enc", ".bin"), out = new File(in.getPath() + ".out");
		Files.write(in.toPath(), src);
		new EncodeHelper("key").encode(in.getPath(), out.getPath());
		assertFalse(Arrays.equals(src, Files.readAllBytes(out.toPath())));
		assertArrayEquals(src, new EncodeHelper("key").encode(out.getPath()));
		// formatBinaryArray writes each byte as two upper-case hex digits and a space, and breaks
		// the line after every 16 bytes.
		byte[] hex = new byte[17];
		hex[0] = -1;
		hex[16] = 0x1A;
		assertEquals("FF 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 \n1A", BinaryReadWrite.formatBinaryArray(hex));

		// Two bytes per Chinese character, so 4.
		assertEquals(4, MsgTypeTransfer.StringToBytes("中文").length); // GBK
		assertEquals("中文", MsgTypeTransfer.BytesToString(MsgTypeTransfer.StringToBytes("中文")));
	}
}
