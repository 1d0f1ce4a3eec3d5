/*
 * Computes MD5 digests of strings, byte arrays, whole files and file byte ranges, and renders them
 * as lowercase hex. Every public method is static and synchronized because they all share one
 * MessageDigest, and digest() both completes and resets it. Methods that need the digest retry
 * initialisation when it is null, and return "" or an empty array if MD5 is still unavailable.
 * md5OfFile and md5OfFileRange cut the hex to its first 16 characters, while md5OfFileObject and
 * md5OfFileWithCheck return all 32.
 */
package com.dravilix.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * Shared by every call; it stays null only when MD5 is unavailable.
	 */
	protected static MessageDigest digest = null;

	static {
		initDigest();
	}

	private static void initDigest() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsaex) {
			System.err.println(Md5Util.class.getName() + "初始化失败，MessageDigest不支持MD5Util。");
			nsaex.printStackTrace();
		}
	}

	/**
	 * 返回字符串的md5码
	 * 
	 * @param text
	 * @return String
	 */
	public synchronized static String md5OfString(String text) {
		// Uses the platform charset. Null text gives null through the caught exception, and empty
		// text gives null from md5OfBytes.
		String result = null;
		try {
			result = md5OfBytes(text.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 验证密码的md5以便检查密码是否正确
	 * 
	 * @param password
	 * @param md5PwdStr
	 * @return boolean
	 */
	public synchronized static boolean verifyPassword(String password, String md5PwdStr) {
		String s = md5OfString(password);
		// The comparison is exact and case-sensitive against lowercase hex, so an uppercase stored
		// hash never matches.
		return s != null && s.equals(md5PwdStr);
	}

	/**
	 * 返回文件的md5码
	 * 
	 * @param filePath
	 * @return String
	 */
	public synchronized static String md5OfFile(String filePath) {
		String md5 = "";
		File file = new File(filePath);
		if (file.exists()) {
			md5 = md5OfFileRange(filePath, 0, file.length());
		}
		return md5;
	}

	/**
	 * 返回文件某一段的md5码（长度最长为64位）
	 * 
	 * @param filePath
	 * @param start
	 * @param end
	 * @return String
	 */
	public synchronized static String md5OfFileRange(String filePath, long start, long end) {
		String md5 = "";
		File file = new File(filePath);
		if (file.exists()) {
			try {
				md5 = md5OfFileObjectRange(file, start, end);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 16 hex characters hold the first 8 digest bytes.
			if (md5.length() >= 16)
				md5 = md5.substring(0, 16);
		}
		return md5;
	}

	/**
	 * 返回文件的md5码，文件不存在或读取失败时返回空串
	 * 
	 * @param filePath
	 * @return String
	 */
	public synchronized static String md5OfFileWithCheck(String filePath) {
		String s = "";
		File file = new File(filePath);
		if (file != null && file.exists()) {
			try {
				s = md5OfFileObject(file);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return s;
	}

	/**
	 * 返回文件的md5码
	 * 
	 * @param file
	 * @return String
	 * @throws IOException
	 */
	public synchronized static String md5OfFileObject(File file) throws IOException {
		if (file != null && file.exists()) {
			return md5OfFileObjectRange(file, 0, file.length());
		} else {
			return "";
		}
	}

	/**
	 * 返回文件某一段的md5码
	 * 
	 * @param file
	 * @param start
	 * @param end
	 * @return String
	 * @throws IOException
	 */
	public synchronized static String md5OfFileObjectRange(File file, long start, long end) throws IOException {
		if (digest == null) {
			initDigest();
		}
		if (digest == null) {
			return "";
		}
		if (file != null && file.exists()) {
			RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
			long upToPos = start;
			randomAccessFile.seek(upToPos);

			// The buffer is at most 1024 bytes and no larger than the range. When end <= start it
			// has length 0, read returns 0, and the result is the MD5 of no data.
			byte[] buffer = new byte[(int) Math.max(0, Math.min(1024, end - start))];
			int numRead;
			while ((numRead = randomAccessFile.read(buffer)) > 0) {
				digest.update(buffer, 0, numRead);

				// Shrinking the next buffer makes the last read stop exactly at end. Example: for
				// start 0 and end 2500, the reads are 1024, 1024 and then 452 bytes, after which
				// upToPos reaches 2500 and the loop breaks. A file shorter than end is hashed up
				// to EOF.
				upToPos += numRead;
				if (upToPos >= end)
					break;
				if (numRead + upToPos >= end) {
					int inc = (int) (end - upToPos);
					buffer = new byte[inc];
				}

			}

			String s = toHexString(digest.digest());
			randomAccessFile.close();
			return s;
		} else {
			return "";
		}
	}

	/**
	 * 边读文件的同时边计算MD5值
	 * 
	 * @param file
	 * @param dst
	 *            存储读取的字节的数组
	 * @return byte[]
	 * @throws IOException
	 */
	public synchronized static byte[] digestFileCopy(File file, byte[] dst) throws IOException {
		if (digest == null) {
			initDigest();
		}
		if (digest == null) {
			return new byte[0];
		}
		// dst must hold at least the file's length or arraycopy throws. The return value is the
		// raw 16 digest bytes, not hex.
		InputStream fis = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		int offset = 0;
		int numRead;
		try {
			while ((numRead = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, numRead);
				System.arraycopy(buffer, 0, dst, offset, numRead);
				offset += numRead;
			}
		} finally {
			fis.close();
		}
		return digest.digest();

	}

	/**
	 * 使用NIO返回文件的md5码
	 * 
	 * @param file
	 * @return String
	 * @throws IOException
	 */
	public synchronized static String md5OfMappedFile(File file) throws IOException {
		if (digest == null) {
			initDigest();
		}
		if (digest == null) {
			return "";
		}
		FileInputStream in = new FileInputStream(file);
		try {
			FileChannel ch = in.getChannel();
			// Maps the whole file read-only, and update consumes the mapped buffer in one call.
			MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
			digest.update(byteBuffer);
		} finally {
			in.close();
		}
		return toHexString(digest.digest());
	}

	/**
	 * 返回byte数组的md5码
	 * 
	 * @param bytes
	 * @return String
	 */
	public synchronized static String md5OfBytes(byte[] bytes) {
		// Null or empty input gives null, unlike the "" returned when MD5 is unavailable.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		if (digest == null) {
			initDigest();
		}
		if (digest == null) {
			return "";
		}

		digest.update(bytes);

		return toHexString(digest.digest());
	}

	// ////////////////////以下为内部实现功能//////////////////////
	/**
	 * 将字节数组中的所有字节转换为其对应的16进制表示的字符
	 * 
	 * @param bytes
	 * 
	 * @return String
	 */
	private synchronized static String toHexString(byte[] bytes) {
		return bytesToHex(bytes, 0, bytes.length);
	}

	/**
	 * 将字节数组中指定区间的字节转换为16进制字符
	 * 
	 * @param bytes
	 * @param off
	 * @param len
	 * @return String
	 */
	private synchronized static String bytesToHex(byte[] bytes, int off, int len) {
		StringBuffer stringbuffer = new StringBuffer(len * 2);
		int end = off + len;
		for (int i = off; i < end; i++) {
			appendHexByte(bytes[i], stringbuffer);
		}
		return stringbuffer.toString();
	}

	/**
	 * 将单个 byte 转换为两个16进制的char
	 * 
	 * @param b
	 * @param stringbuffer
	 * @return void
	 */
	private synchronized static void appendHexByte(byte b, StringBuffer stringbuffer) {
		// Masking before the shift keeps the sign of negative bytes out of the index, so byte -1
		// (0xff) yields "ff".
		char highCh = HEX_DIGITS[(b & 0xf0) >> 4]; // 取高四位作为下标，得到高位字符
		char lowCh = HEX_DIGITS[b & 0xf]; // 取低四位作为下标，得到低位字符
		stringbuffer.append(highCh);
		stringbuffer.append(lowCh);
	}
}
