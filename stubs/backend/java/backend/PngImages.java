// Part of the backend stand-in: generates the plain placeholder PNGs it serves under /img/<name>.png
// (64x64, one solid colour derived from the name).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class PngImages {
	private PngImages() {
	}

	public static byte[] solid(String name) {
		int h = name.hashCode();
		int r = 64 + ((h >> 16) & 0x7f), g = 64 + ((h >> 8) & 0x7f), b = 64 + (h & 0x7f);
		int size = 64;
		try {
			ByteArrayOutputStream rows = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(rows)) {
				byte[] row = new byte[1 + size * 3];
				for (int x = 0; x < size; x++) {
					row[1 + x * 3] = (byte) r;
					row[2 + x * 3] = (byte) g;
					row[3 + x * 3] = (byte) b;
				}
				for (int y = 0; y < size; y++)
					z.write(row);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(ihdr);
			hd.writeInt(size);
			hd.writeInt(size);
			hd.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(d, "IHDR", ihdr.toByteArray());
			chunk(d, "IDAT", rows.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 c = new CRC32();
		c.update(t);
		c.update(data);
		d.writeInt((int) c.getValue());
	}
}
