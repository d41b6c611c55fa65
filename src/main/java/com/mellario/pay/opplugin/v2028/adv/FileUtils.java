/*
 * Static file helpers for AdvCache: whole-file reads and writes, deletion, directory creation, and
 * copying with a size check. Failures are swallowed and reported as false or null instead of
 * thrown. syncFile uses Md5Utils digests to decide whether two paths already hold the same content
 * before copying one over the other.
 */
package com.mellario.pay.opplugin.v2028.adv;

import com.mellario.pay.opplugin.v2029.common.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具类
 */
public final class FileUtils {
	private static LogUtil logger = LogUtil.getLogger("[AdvManager]");

	/**
	 * Returns true only if the copy finished without an exception and afterwards both files exist
	 * with equal lengths; a null or missing src returns false without writing.
	 */
	private static boolean copyAndVerify(File src, File dest) {
		boolean success = true;
		if (src != null && src.exists()) {
			if (dest != null && dest.exists() && dest.isFile()) {
				// Any existing destination file is removed before the new copy is written.
				dest.delete();
			}
			InputStream is = null;
			OutputStream os = null;
			boolean is_success = false;
			try {
				is = new FileInputStream(src);
				os = new FileOutputStream(dest);
				byte[] arr = new byte[is.available()];
				is.read(arr);
				os.write(arr);
				is_success = true;
			} catch (Exception e) {
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.flush();
						os.close();
					}
				} catch (Exception e) {
				}
			}
			// The length comparison is the only check; the contents themselves are not compared.
			if (is_success && src != null && src.exists() && dest != null && dest.exists()) {
				if (src.length() != dest.length()) {
					success = false;
				}
			} else {
				success = false;
			}
		} else {
			success = false;
		}
		return success;
	}

	/**
	 * True only when the path names an existing regular file and the delete succeeded; directories
	 * are left alone.
	 */
	public static boolean deleteFile(String sPath) {
		if (sPath != null) {
			File file = new File(sPath);
			if (file.exists() && file.isFile()) {
				return file.delete();
			}
		}
		return false;
	}

	public static boolean writeText(String sData, String sPath) {
		// Encodes with the default charset; a null text or path returns false and touches no file.
		return sData != null && sPath != null && writeBytes(sData.getBytes(), sPath);
	}

	public static boolean writeBytes(byte[] byData, String filePath) {
		boolean success = true;
		FileOutputStream fos = null;
		try {
			// Opening with append false truncates any existing file, so the file holds only the
			// new bytes.
			fos = new FileOutputStream(filePath, false);
			fos.write(byData);
		} catch (Exception e) {
			success = false;
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		return success;
	}

	/**
	 * Returns null if the file cannot be opened.
	 */
	private static byte[] readBytes(File file) {
		byte[] data = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			data = new byte[fis.available()];
			fis.read(data);
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return data;
	}

	/**
	 * Copies when either digest is null, for example because one file is missing, or when they
	 * differ: from file1 to file2 if file1 exists, else from file2 to file1. The copy result is
	 * discarded.
	 */
	public static void syncFile(String sPath1, String sPath2) {
		File file1 = new File(sPath1);
		File file2 = new File(sPath2);
		try {
			String digest1 = Md5Utils.fileMd5(file1);
			String digest2 = Md5Utils.fileMd5(file2);
			if (digest1 == null || digest2 == null || !digest1.equals(digest2)) {
				if (file1.exists()) {
					copyAndVerify(file1, file2);
				} else if (file2.exists()) {
					copyAndVerify(file2, file1);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null unless the path names an existing regular file.
	 */
	public static byte[] readFileBytes(String path) {
		byte[] data = null;
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			data = readBytes(file);
		}
		return data;
	}

	public static void ensureDir(String sDir) {
		File dir = new File(sDir);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}
	}

	/**
	 * Returns false for a null path and otherwise the result of the verified copy.
	 */
	public static boolean copyFile(String src, String dest) {
		return src != null && dest != null && copyAndVerify(new File(src), new File(dest));
	}
}
