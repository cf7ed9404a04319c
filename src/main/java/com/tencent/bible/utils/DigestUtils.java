/*
 * Computes MessageDigest hashes of strings, byte arrays, files and streams as lowercase hex
 * strings. String input is encoded as UTF-8 and goes through digestBytes. File input is opened as
 * a stream, and digestStream reads it in chunks and always closes it. Null or empty input returns
 * null instead of a hash. The "Safe" and byte variants also catch checked errors and return null.
 */
package com.tencent.bible.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DigestUtils {

	private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	// lookup table for a 64-bit CRC
	private static long[] CRC_TABLE = new long[256];

	static {
		for (int i = 0; i < 256; i++) {
			long value = i;
			for (int bit = 0; bit < 8; bit++) {
				value = value >> 1 ^ (((int) value & 1) != 0 ? -7661587058870466123L : 0L);
			}
			CRC_TABLE[i] = value;
		}
	}

	/**
	 * Each byte becomes two characters, high nibble first. For byte 0xAB (-85) the int form is
	 * 0xFFFFFFAB; >>> 4 gives 0x0FFFFFFA and & 0xF keeps 0xA, so "a"; the low nibble gives "b".
	 */
	private static String toHexString(byte[] b) {
		if (b != null && b.length != 0) {
			int i = 0;
			char[] buf = new char[b.length * 2];
			for (byte c : b) {
				buf[(i++)] = HEX_CHARS[(c >>> 4 & 0xF)];
				buf[(i++)] = HEX_CHARS[(c & 0xF)];
			}
			return new String(buf);
		}
		return null;
	}

	public static String md5File(File file) {
		return digestFileSafe(file, "MD5");
	}

	/**
	 * Checks that the file exists and is a regular file before opening it, and returns null rather
	 * than throwing on I/O or algorithm errors.
	 */
	public static String digestFileSafe(File file, String alg) {
		if ((file == null) || (!file.exists()) || (!file.isFile())) {
			return null;
		}
		try {
			return digestFile(file, alg);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns 32 hex characters, or null for a null or empty string.
	 */
	public static String md5(String text) {
		return digestString(text, "MD5");
	}

	public static String digestString(String text, String algorithm) {
		if (text == null) {
			return null;
		}
		return digestBytes(text.getBytes(Charset.forName("UTF-8")), algorithm);
	}

	public static String digestBytes(byte[] buf, String algorithm) {
		// An empty array returns null, not the digest of no bytes, so md5("") is null.
		if ((buf == null) || (buf.length == 0)) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.update(buf);
			buf = digest.digest();
			return toHexString(buf);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The FileInputStream opened here is closed by digestStream.
	 */
	public static String digestFile(File file, String algorithm)
			throws IOException, NoSuchAlgorithmException {
		if (file == null) {
			return null;
		}
		InputStream istream = new FileInputStream(file);
		return digestStream(istream, algorithm);
	}

	public static String md5Stream(InputStream in) throws IOException,
			NoSuchAlgorithmException {
		return digestStream(in, "MD5");
	}

	/**
	 * Closes the caller's stream in every case, including when reading or getInstance throws, so
	 * the stream cannot be reused afterwards.
	 */
	public static String digestStream(InputStream in, String algorithm)
			throws IOException, NoSuchAlgorithmException {
		if (in == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			byte[] buf = new byte[1024];
			int len;
			// Feeds the digest in 1024-byte chunks until read returns no bytes.
			while ((len = in.read(buf)) > 0) {
				digest.update(buf, 0, len);
			}
			buf = digest.digest();
			return toHexString(buf);
		} finally {
			try {
				in.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
}
