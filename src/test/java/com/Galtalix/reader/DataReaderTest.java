package com.Galtalix.reader;

import static org.junit.Assert.*;

import com.Galtalix.TinyBinary;
import com.Galtalix.UShort;
import com.Galtalix.net.NetMessageTrans;
import com.Galtalix.net.NetMsg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** A record file read in chunks of 4092 bytes. */
public class DataReaderTest {

	/**
	 * Same layout as a record in the file: id, name, UShort length, data bytes.
	 */
	static class Item implements NetMessageTrans {
		int id;
		String name;
		TinyBinary data = new TinyBinary();

		public void WriteToMsg(NetMsg msg) throws Exception {
			msg.Write(id);
			msg.Write(name);
			msg.Write(new UShort(data.getSize()));
			data.WriteToMsg(msg);
		}

		public void ReadFromMsg(NetMsg msg) throws Exception {
			id = msg.ReadInt();
			name = msg.ReadString();
			data.ReadFromMsg(msg);
		}
	}

	static int size(int i) {
		// The other sizes, i * 37 % 300, stay under 300 and put record ends at varied offsets
		// within a chunk.
		return i == 1 ? 4070 : i * 37 % 300; // item 1 ends 2 bytes past the first chunk
	}

	@Test
	public void recordsAcrossChunkBorders() throws Exception {
		int count = 60;
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		// The file starts with the record count as a little-endian int: 61 records.
		file.write(new byte[] { (byte) (count + 1), 0, 0, 0 });
		for (int i = 0; i <= count; i++) {
			Item item = new Item();
			// A later record with a key already seen replaces the earlier one, leaving 60 keys.
			item.id = i < count ? i : 5; // the last one replaces item 5
			item.name = "item" + i;
			byte[] data = new byte[size(i)];
			Arrays.fill(data, (byte) (i + 1));
			item.data = new TinyBinary(data);
			NetMsg msg = new NetMsg(0);
			item.WriteToMsg(msg);
			// Only the body is stored; the 4-byte NetMsg header is not part of the file.
			file.write(msg.GetBuffer(), 0, msg.GetMsgSize() - 4);
		}
		File f = File.createTempFile("items", ".dat");
		Files.write(f.toPath(), file.toByteArray());

		DataReader<Item> reader = new DataReader<Item>() {
			protected Item createInstance() { return new Item(); }
			protected Integer getKey(Item info) { return info.id; }
		};
		reader.load(f.getPath());
		assertEquals(count, reader.getData().size());
		for (int i = 0; i < count; i++) {
			// Key 5 holds the last record's name and data.
			int n = i == 5 ? count : i;
			Item item = reader.getInfo(i);
			assertEquals("item" + n, item.name);
			byte[] data = new byte[size(n)];
			Arrays.fill(data, (byte) (n + 1));
			assertArrayEquals(item.name, data, item.data.getData());
		}
	}
}
