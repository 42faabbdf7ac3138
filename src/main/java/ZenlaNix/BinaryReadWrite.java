/*
 * Static helpers that turn bytes into uppercase hexadecimal text and read a whole file into a byte
 * array. change formats one byte as two hex digits, and formatBinaryArray joins those pairs with
 * spaces, sixteen per line.
 */
package ZenlaNix;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BinaryReadWrite{

	public static String change(byte value) {
		int v = value;
		// Java bytes are signed, so a negative value is shifted into 0..255 first: -1 becomes 255,
		// giving h=15 and l=15, which is "FF".
		if (value < 0) {
			v = value + 256;
		}
		final char[] CHANGE_TABLE = { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	    int h = v / 16;
	    int l = v % 16;
		String re = "";
		re += CHANGE_TABLE[h];
		re += CHANGE_TABLE[l];
		return re;
	}

	public static String formatBinaryArray(byte[] bytes) {
		if (bytes.length != 0) {
			String re = "";
			for (int i = 0; i < bytes.length; i++) {
				// Starts a new line before every sixteenth byte after the first, so 20 bytes give
				// one row of 16 pairs and one row of 4 pairs.
				if (i % 16 == 0 && i != 0) {
					re += "\n";
				}
				re += change(bytes[i]);
				re += " ";
			}
			// Removes the single trailing space added after the last pair.
			return re.substring(0, re.length() - 1);
		}
		return "";
	}

	public static byte[] loadBinaryFile(String path) throws Exception, IOException {
		File f = new File(path);
		if (!f.exists()) {
			throw new IOException(path);
		}
		DataInputStream dis = new DataInputStream(new FileInputStream(new File(path)));
		// The array is sized from available() and filled with one read call.
		int size = dis.available();
		byte result[] = new byte[size];
		dis.read(result, 0, size);
		dis.close();
		return result;
	}
}
