/*
 * Compresses and expands whole byte arrays in memory with gzip, and writes a file or directory
 * tree into a zip archive by recursive walk; all three paths move bytes through one buffered copy
 * loop.
 */
package com.obrilia.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * gzip of byte arrays and zip archives of files.
 */
public class CompressUtil {

	public static byte[] gZip(byte[] data) throws IOException {
		// The capacity is only a first guess; the stream grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 32);
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(data);
		// Closing writes the gzip trailer, so it must come before toByteArray or the output is
		// incomplete.
		gz.close();
		return out.toByteArray();
	}

	public static byte[] unGZip(byte[] data) throws IOException {
		GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4 + 32);
		copy(gz, out);
		gz.close();
		return out.toByteArray();
	}

	/**
	 * Writes srcPath (a file, or a folder with everything under it) into the zip file zipPath.
	 */
	public static void zipFolder(String srcPath, String zipPath) throws IOException {
		File src = new File(srcPath);
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			// Entry names start at the source's own name, so a folder logs yields entries under
			// logs/.
			addToZip(zip, src, src.getName());
		} finally {
			zip.close();
		}
	}

	private static void addToZip(ZipOutputStream zip, File file, String entryName) throws IOException {
		if (file.isDirectory()) {
			// The trailing slash marks a directory entry, which keeps empty folders in the
			// archive.
			zip.putNextEntry(new ZipEntry(entryName + "/"));
			zip.closeEntry();
			// listFiles returns null if the folder cannot be listed; such a folder is stored
			// empty.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addToZip(zip, child, entryName + "/" + child.getName());
				}
			}
			return;
		}
		zip.putNextEntry(new ZipEntry(entryName));
		InputStream in = new FileInputStream(file);
		try {
			copy(in, zip);
		} finally {
			in.close();
		}
		zip.closeEntry();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at end of stream, which ends the loop.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
