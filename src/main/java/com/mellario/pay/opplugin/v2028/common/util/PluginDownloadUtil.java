package com.mellario.pay.opplugin.v2028.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mellario.pay.opplugin.v2028.common.exception.DownloadException;
import com.mellario.pay.opplugin.v2029.common.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class PluginDownloadUtil {
	private static LogUtil	logger		= LogUtil.getLogger( "[DownloadPluginUtil]" );

	private static final char	HEX_DIGITS[]	= {};

	private static String getFileDigest( String filename ) {
		try ( InputStream in = new FileInputStream( filename ) ) {
			MessageDigest digest = MessageDigest.getInstance( "" );
			byte[] buffer = new byte[1024];
			int readLength = -1;
			while ( ( readLength = in.read( buffer ) ) > 0 ) {
				digest.update( buffer, 0, readLength );
			}
			return toHex( digest.digest() );
		} catch ( Exception e ) {
		}
		return null;
	}

	/**
	 * Takes the raw bytes from the digest and formats them correct.
	 *
	 * @param bytes the raw bytes from the digest.
	 * @return the correctly formatted hexadecimal string.
	 */
	private static String toHex( byte[] bytes ) {
		StringBuilder buf = new StringBuilder( bytes.length * 2 );

		for ( byte aByte : bytes ) {
			buf.append( HEX_DIGITS[(aByte & 0xf0) >>> 4] ); // 取字节中高 4 位的数字转换, >>> 为逻辑右移, 将符号位一起右移
			buf.append( HEX_DIGITS[aByte & 0x0f] ); // 取字节中低 4 位的数字转换
		}

		return buf.toString();
	}

	public static void verifyFile( String fileName, long fileSize, String fileDigest ) throws DownloadException {
		File tmpFile = new File( fileName );
		if ( !tmpFile.exists() ) {
			throw new DownloadException( 5, "检查文件异常：文件不存在，请稍后再试！" );
		}

		if ( fileSize != 0 && tmpFile.length() != fileSize ) {
			throw new DownloadException( 6, "检查文件异常：文件长度不符，请稍后再试！" );
		}

		if ( fileDigest != null ) {
			String tmpDigest = getFileDigest( fileName );
			if ( !tmpDigest.equals( fileDigest ) ) {
				throw new DownloadException( 7, "" );
			}
		}
	}

	/**
	 * 下载文件
	 *
	 * @param context 上下文
	 * @param savePath 下载到指定的路径
	 * @param isLocalFile 指定的file
	 * @param targetFileName 目标文件名
	 * @param is 输入流
	 * @param fileSize 文件大小
	 * @param handler 进度Handler
	 * @return 临时文件是否成功重命名为目标文件
	 */
	public static boolean downloadPlugin( Context context, String savePath, Boolean isLocalFile, String targetFileName, InputStream is, long fileSize, Handler handler ) throws DownloadException {
		DownloadException ex = null;

		if ( is == null ) {
			ex = new DownloadException( 3, "下载文件失败：获取不到源数据，请稍后再试！" );
			throw ex;
		}

		String tempTargetFileName = targetFileName + ".temp"; // 在未下载完毕时使用临时文件
		writeStreamToFile( context, savePath, isLocalFile, tempTargetFileName, is, fileSize, handler ); // 让临时文件在写完成之前不被使用

		String formatTargetFileName = savePath + targetFileName;
		String formatTmpFileName = savePath + tempTargetFileName;
		File dstFile = new File( formatTargetFileName );
		File tmpFile = new File( formatTmpFileName );

		if ( tmpFile.exists() == false ) {
			return false;
		}

		if ( dstFile.exists() ) {
			dstFile.delete();
		}

		return tmpFile.renameTo( dstFile );
	}

	/**
	 * 将InputStream写入文件
	 *
	 * @param context 上下文
	 * @param path 文件路径
	 * @param isLocalFile 写内部文件还是外部文件
	 * @param targetFileName 写入的文件名
	 * @param is 文件数据流
	 * @param fileSize 文件大小
	 * @param handler 进度Handler
	 */
	private static void writeStreamToFile( Context context, String path, Boolean isLocalFile, String targetFileName, InputStream is, long fileSize, Handler handler ) throws DownloadException {
		int readBytes;
		long totalBytes = 0;
		int unreportedBytes = 0;
		byte[] buffer = new byte[2048];
		FileOutputStream outputStream = null;
		DownloadException ex = null;

		try {
			File filesDir = new File( path );
			if ( !filesDir.exists() ) {
				filesDir.mkdirs();
			}
			String targetFileFullName = path + targetFileName;
			File targetFile = new File( targetFileFullName );

			if ( targetFile.exists() ) {
				targetFile.delete();
			}

			targetFile.createNewFile();
			if ( isLocalFile ) {
				outputStream = context.openFileOutput( targetFileName, Context.MODE_PRIVATE );
			} else {
				outputStream = new FileOutputStream( targetFile );
			}

			while ( ( readBytes = is.read( buffer ) ) != -1 ) {
				outputStream.write( buffer, 0, readBytes );
				totalBytes += readBytes;
				unreportedBytes += readBytes;

				// 每写入约10KB或写完时通知一次进度（文件大小未知时不通知）
				if ( ( unreportedBytes >= 10240 || totalBytes >= fileSize ) && handler != null && fileSize > 0 ) {
					unreportedBytes = 0;

					Message message = new Message();
					message.what = 1;
					message.arg1 = (int) ( 100L * totalBytes / fileSize );
					handler.sendMessage( message );
				}
			}

			outputStream.flush();
		} catch ( Exception e ) {
			ex = new DownloadException( 4, "下载文件失败：写文件异常，请稍后再试！" + ":" + e.getMessage() );
		} finally {
			if ( outputStream != null ) {
				try {
					outputStream.close();
				} catch ( Exception e ) {
					ex = new DownloadException( 4, "下载文件失败：写文件异常，请稍后再试！" + ":" + e.getMessage() );
				}
			}
		}

		if ( ex != null ) {
			throw ex;
		}
	}
}
