/*
 * Compresses and decompresses whole byte arrays in GZIP format by wrapping them in in-memory
 * streams and copying through 1024-byte buffers. compress and decompress each create their
 * ByteArray streams and hand them to a private copy loop, which creates and closes the GZIP
 * wrapper. Because of @SneakyThrows, checked IOExceptions reach callers undeclared instead of
 * being swallowed, for example a ZipException for input that is not GZIP data.
 */
package com.mellario.pay.opplugin.v2028.common.codec;

import com.mellario.pay.opplugin.v2029.common.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import lombok.SneakyThrows;

/**
 * GZip工具
 */
public final class GZipUtil {

	/** LOG */
	private static LogUtil log = LogUtil.getLogger("[GZipUtil]");

	/**
	 * 压缩Stream
	 *
	 * @param in
	 *            输入流
	 * @param out
	 *            输出流
	 */
	@SneakyThrows
	private static void gzipStream(InputStream in, OutputStream out) {
		try {
			GZIPOutputStream gzipOutputStream = new GZIPOutputStream(out);
			try {
				byte[] buffer = new byte[1024];
				int offset = -1;
				// read returns the number of bytes it actually filled, so only that many are
				// written; -1 marks the end of input.
				while ((offset = in.read(buffer, 0, 1024)) != -1) {
					gzipOutputStream.write(buffer, 0, offset);
				}
			} catch (Exception e) {
				throw e;
			} finally {
				// finish() writes the GZIP trailer, and without it the output could not be
				// decompressed. close() also closes out, which has no effect on the
				// ByteArrayOutputStream that compress passes in.
				gzipOutputStream.flush();
				gzipOutputStream.finish();
				gzipOutputStream.close();
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 压缩数据
	 *
	 * @param content
	 *            内容
	 * @return 压缩后内容
	 */
	@SneakyThrows
	public static byte[] compress(byte[] content) {
		ByteArrayOutputStream bout = null;
		try {
			// A null content throws NullPointerException here, before any stream exists.
			ByteArrayInputStream bin = new ByteArrayInputStream(content);
			try {
				bout = new ByteArrayOutputStream();
				gzipStream(bin, bout);
				// Read only after gzipStream has finished, so the result includes the trailer.
				return bout.toByteArray();
			} catch (Exception e) {
				throw e;
			} finally {
				bin.close();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// bout stays null only if the failure came before it was created. Close errors are
			// ignored so they cannot replace the result or the original exception.
			if (bout != null) {
				try {
					bout.flush();
					bout.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 解压缩Stream
	 *
	 * @param in
	 *            输入流
	 * @param out
	 *            输出流
	 */
	@SneakyThrows
	private static void gunzipStream(InputStream in, OutputStream out) {
		try {
			// The constructor reads and checks the GZIP header at once, so empty or non-GZIP input
			// throws here, before the loop runs.
			GZIPInputStream gzip = new GZIPInputStream(in);
			try {
				byte[] buffer = new byte[1024];
				int offset = -1;
				// Copies decompressed bytes until the GZIP stream reports its end.
				while ((offset = gzip.read(buffer, 0, 1024)) != -1) {
					out.write(buffer, 0, offset);
				}
			} catch (Exception e) {
				throw e;
			} finally {
				gzip.close();
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 解压缩数据
	 *
	 * @param content
	 *            内容
	 * @return 解压缩后内容
	 */
	@SneakyThrows
	public static byte[] decompress(byte[] content) {
		ByteArrayInputStream bin = null;
		ByteArrayOutputStream bout = null;
		try {
			bin = new ByteArrayInputStream(content);
			try {
				bout = new ByteArrayOutputStream();
				gunzipStream(bin, bout);
				return bout.toByteArray();
			} catch (Exception e) {
				throw e;
			} finally {
				if (bout != null) {
					try {
						bout.flush();
						bout.close();
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// bin is null only if the ByteArrayInputStream constructor failed, for example on null
			// content.
			if (bin != null) {
				try {
					bin.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
