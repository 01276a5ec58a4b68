package com.obrilia.android.tcplogin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compression of RPC payloads (flag bit0 of RpcProtHead): gzip.
 */
public class CompressUtil {
	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 32);
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(data);
		gz.close();
		return out.toByteArray();
	}

	public static byte[] uncompress(byte[] data) throws IOException {
		GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4 + 32);
		byte[] buf = new byte[4096];
		int n;
		while((n = gz.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		gz.close();
		return out.toByteArray();
	}
}
