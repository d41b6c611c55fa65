/*
 * Keeps a two-location file cache where each named file is stored in a folder on external storage
 * and mirrored in a folder inside the app's own data directory. Writes go to external storage
 * first and are then mirrored internally; if the external write fails, the external file is
 * deleted and the data is written internally only. Reads prefer the external copy, restore it from
 * the internal copy when it is empty, and otherwise read the internal copy directly. One shared
 * instance is built on the first getInstance call, and all disk work is delegated to FileUtils.
 */
package com.mellario.pay.opplugin.v2028.adv;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mellario.pay.opplugin.v2029.common.util.LogUtil;

import java.io.File;

public final class AdvCache {
	private static LogUtil logger = LogUtil.getLogger("[AdvManager]");
	private static final String separator = File.separator;
	/**
	 * Created by the first getInstance call and reused after that.
	 */
	private static AdvCache instance = null;
	private String subDirName = "";
	private Context appContext = null;
	private String internalDir = null;
	private String externalDir = null;

	private AdvCache(Context context, String subDirName) {
		appContext = context.getApplicationContext();
		this.subDirName = subDirName;
		// The cache directory's parent is the app's data directory, so subDirName "adv" gives
		// "<app data>/adv/"; the trailing separator lets a file name be appended directly.
		internalDir = appContext.getCacheDir().getParentFile() + separator + this.subDirName + separator;
		externalDir = Environment.getExternalStorageDirectory() + "/Android/data/com.mellario.pay.app/" + this.subDirName + separator;
		// Both folders are created up front so the write helpers can open files without checking
		// directories.
		FileUtils.ensureDir(internalDir);
		FileUtils.ensureDir(externalDir);
	}

	/**
	 * The context and subDirName of the first call fix both folders; later calls return that same
	 * instance and ignore their arguments.
	 */
	public static AdvCache getInstance(Context context, String subDirName) {
		if (instance == null) {
			instance = new AdvCache(context, subDirName);
		}
		return instance;
	}

	/**
	 * Returns the external path if that file is a non-empty regular file, else the internal path
	 * under the same test, else null; a zero-length file counts as missing.
	 */
	public final String findFile(String fileName) {
		String path = externalDir + fileName;
		String localPath = internalDir + fileName;
		File file = new File(path);
		File localFile = new File(localPath);
		if (!file.exists() || !file.isFile() || file.length() <= 0L) {
			if (localFile.exists() && localFile.isFile() && localFile.length() > 0L) {
				path = localPath;
			} else {
				path = null;
			}
		}
		return path;
	}

	/**
	 * An empty fileName returns false without touching disk, while empty text returns true and
	 * writes nothing, leaving any existing copies as they were.
	 */
	public final boolean saveText(String fileName, String text) {
		boolean success = false;
		if (!TextUtils.isEmpty(fileName)) {
			String extPath = externalDir + fileName;
			String intPath = internalDir + fileName;
			if (TextUtils.isEmpty(text)) {
				success = true;
			} else {
				success = FileUtils.writeText(text, extPath);
				if (!success) {
					// Removing the partly written external file keeps it from being preferred over
					// the internal copy by findFile and readText.
					FileUtils.deleteFile(extPath);
					success = FileUtils.writeText(text, intPath);
				} else {
					// syncFile compares MD5 digests and copies external to internal when they
					// differ, so both locations end up with the same bytes.
					FileUtils.syncFile(extPath, intPath);
				}
			}
		}
		return success;
	}

	/**
	 * Follows the same rules as saveText, with a null or empty array treated as nothing to write.
	 */
	public final boolean saveBytes(String fileName, byte[] data) {
		boolean success = false;
		if (!TextUtils.isEmpty(fileName)) {
			String extPath = externalDir + fileName;
			String intPath = internalDir + fileName;
			if (data == null || data.length == 0) {
				success = true;
			} else {
				success = FileUtils.writeBytes(data, extPath);
				if (!success) {
					FileUtils.deleteFile(extPath);
					success = FileUtils.writeBytes(data, intPath);
				} else {
					FileUtils.syncFile(extPath, intPath);
				}
			}
		}
		return success;
	}

	/**
	 * Uses the same non-empty regular-file test as findFile, but the name is not checked for
	 * emptiness.
	 */
	public final boolean exists(String fileName) {
		String path = externalDir + fileName;
		String localPath = internalDir + fileName;
		File extFile = new File(path);
		File intFile = new File(localPath);
		return extFile.exists() && extFile.isFile() && extFile.length() > 0L
				|| intFile.exists() && intFile.isFile() && intFile.length() > 0L;
	}

	public final String readText(String fileName) {
		String content = null;
		if (!TextUtils.isEmpty(fileName)) {
			String extPath = externalDir + fileName;
			String intPath = internalDir + fileName;
			byte[] data = FileUtils.readFileBytes(extPath);
			if (data == null || data.length == 0) {
				// Copying the internal file over rebuilds the external copy so later reads find it
				// there.
				FileUtils.copyFile(intPath, extPath);
				data = FileUtils.readFileBytes(extPath);
			}
			// external storage may be unwritable; fall back to the internal copy
			if (data == null || data.length == 0) {
				data = FileUtils.readFileBytes(intPath);
			}
			// Decodes with the platform default charset, the same one writeText uses when
			// encoding.
			content = data != null ? new String(data) : null;
		}
		return content;
	}

	/**
	 * Returns true for any non-empty name, even when neither file existed or a deletion failed.
	 */
	public final boolean delete(String fileName) {
		boolean success = false;
		if (!TextUtils.isEmpty(fileName)) {
			String intPath = internalDir + fileName;
			String extPath = externalDir + fileName;
			FileUtils.deleteFile(intPath);
			FileUtils.deleteFile(extPath);
			success = true;
		}
		return success;
	}
}
