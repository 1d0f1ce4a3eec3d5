package com.dravilix.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File reading, writing and checking helpers.
 */
public class FileBytesReader {
	private static final String TAG = "FileBytesReader";

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).isFile();
	}

	/** Creates the file and its parent folders; true when it exists afterwards. */
	public static boolean createFile(String path) {
		File f = new File(path);
		if (f.exists()) {
			return true;
		}
		File parent = f.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			return f.createNewFile();
		} catch (IOException e) {
			Log.w(TAG, e);
			return false;
		}
	}

	/** Deletes a file, or a folder with all it holds. */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File c : children) {
					delete(c);
				}
			}
		}
		return file.delete();
	}

	public static boolean deleteFile(String path) {
		return path != null && delete(new File(path));
	}

	/** Size of a file, or the total size of a folder's files. */
	public static long getSize(String path) {
		return path == null ? 0 : sizeOf(new File(path));
	}

	private static long sizeOf(File f) {
		if (!f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long size = 0;
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				size += sizeOf(c);
			}
		}
		return size;
	}

	/** The text after the last '.' of the name (query string dropped), or "" without one. */
	public static String getFileSuffix(String path) {
		if (path == null) {
			return "";
		}
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < slash) {
			return "";
		}
		return path.substring(dot + 1);
	}

	public static byte[] readBytes(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	public static String readString(File file) {
		byte[] data = file == null ? null : readBytes(file);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static String readString(String path) {
		return path == null ? null : readString(new File(path));
	}

	public static boolean writeString(String data, String path, boolean append) {
		if (data == null || path == null) {
			return false;
		}
		File f = new File(path);
		File parent = f.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(f, append);
			out.write(data.getBytes("UTF-8"));
			out.flush();
			return true;
		} catch (IOException e) {
			Log.w(TAG, e);
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean copyFile(File src, String dstPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File dst = new File(dstPath);
			if (dst.getParentFile() != null) {
				dst.getParentFile().mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			Log.w(TAG, e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** True when the file's MD5 (hex) equals md5, case ignored. */
	public static boolean checkMd5(String md5, String path) {
		if (StringUtils.isEmpty(md5) || !fileExists(path)) {
			return false;
		}
		String fileMd5 = Md5Util.md5OfFileWithCheck(path);
		return fileMd5 != null && fileMd5.equalsIgnoreCase(md5);
	}

	public static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
