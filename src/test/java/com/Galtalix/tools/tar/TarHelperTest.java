package com.Galtalix.tools.tar;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarOutputStream;

/** TarHelper.unTar. */
public class TarHelperTest {

	static void put(TarOutputStream tar, String name, byte[] data) throws Exception {
		// Null data makes a directory entry of size 0.
		tar.putNextEntry(new org.kamranzafar.jtar.TarEntry(TarHeader.createHeader(name, data == null ? 0 : data.length, 0, data == null, 0644)));
		if (data != null) tar.write(data);
	}

	@Test
	public void unTarSkipsEntriesOutsideTheFolder() throws Exception {
		File dir = Files.createTempDirectory("tar").toFile(), out = new File(dir, "out"), file = new File(dir, "patch.tar");
		// 5000 bytes span several 512-byte tar blocks.
		byte[] big = new byte[5000];
		new Random(1).nextBytes(big);
		TarOutputStream tar = new TarOutputStream(new FileOutputStream(file));
		put(tar, "assets/", null);
		put(tar, "assets/big.bin", big);
		// Both names climb out of out. unTar must skip them and still extract the entry after
		// them.
		put(tar, "../evil.txt", "x".getBytes());
		put(tar, "../out2/evil.txt", "x".getBytes());
		put(tar, "assets/ver.txt", "12".getBytes());
		tar.close();
		out.mkdir();
		// out2 exists, so a write there could not fail for a missing folder.
		new File(dir, "out2").mkdir();

		TarHelper.unTar(file.getPath(), out.getPath());
		assertArrayEquals(big, Files.readAllBytes(new File(out, "assets/big.bin").toPath()));
		assertEquals("12", new String(Files.readAllBytes(new File(out, "assets/ver.txt").toPath())));
		assertFalse(new File(dir, "evil.txt").exists());
		assertFalse(new File(dir, "out2/evil.txt").exists());
	}
}
