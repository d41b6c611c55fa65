/*
 * Writes an HTTP body to a temp file and turns it into the final file. The caller sets the total
 * size first. saveStream appends to dir plus tempName and broadcasts progress at most every 512
 * ms. When the size matches, it checks the optional MD5 and renames the temp file to saveName. It
 * returns 1 when done and -1 on any failure, with the reason in message. failed is set only by an
 * exception, and ApkDownloader reads it to decide whether to retry.
 */
package com.mellario.pay.opplugin.v2028.adv;

import android.content.Context;
import android.content.Intent;

import com.mellario.pay.opplugin.v2029.common.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * 互联网文件下载 <br/>
 */
public final class FileDownloader {

    private static LogUtil logger = LogUtil.getLogger("[DownloadUtils]");

    /**
     * Expected full size in bytes; it must be positive, or saveStream returns -1 at once.
     */
    private long totalSize = 0;

    /**
     * Bytes on disk so far, including what an earlier run left in the temp file.
     */
    private long currentSize = 0;
    /**
     * 用于校验下载文件完整性的md5值
     */
    private String md5 = null;

    /**
     * 每隔xx毫秒通知一次下载进度
     */
    private long progressInterval = 512L;

    /**
     * 调用者的上下文
     */
    private Context context = null;

    /**
     * 返回任务执行信息
     */
    private String message = null;

    /**
     * 下载过程中是否发生异常
     */
    private boolean failed = false;

    /**
     * 是否已取消下载，默认为false
     */
    private boolean cancelled=false;

    /**
     * A null context means no progress broadcasts are sent.
     */
    protected FileDownloader(Context context) {
        this.context = context;
    }

    /**
     * 判断文件是否存在
     * 
     * @param filepath
     * @return
     */
    public static boolean fileExists(String filepath) {
        File file = new File(filepath);
        return file.exists();
    }

    /**
     * 保存输入流，并通知下载进度
     * 
     * @param dir
     *            文件目录
     * @param saveName
     *            下载完成后保存的文件名称
     * @param tempName
     *            下载中的临时文件名称
     * @param input
     *            输入流
     * @return 返回 -1: 下载失败，返回1，下载完成
     */
    public int saveStream(String dir, String saveName,String tempName, InputStream input) {
        // A zero or negative total, such as a Content-Length of -1, fails at once with the size in
        // message.
        if (totalSize > 0) {
            OutputStream output = null;
            File saveFile = null;
            try {
                new File(dir).mkdirs();
                String downFilePath = dir + tempName;
                saveFile = new File(downFilePath);

                // An existing, writable temp file is kept and appended to; a new file is only
                // created when it is missing or not writable.
                if (!(saveFile.exists() && saveFile.canWrite())) {// 文件不存在或不可写
                    saveFile.createNewFile();
                }

                // Starting from the temp file's length makes the progress include the earlier
                // run's bytes, and the output stream opens in append mode to match.
                currentSize = saveFile.length();

                output = new FileOutputStream(saveFile, true);
                byte[] buffer = new byte[4096];
                int read = 0;
                long last = 0;
                // The cancelled check comes after the read, so the last buffer read once cancelled
                // is set is dropped without being written.
                while ((read = input.read(buffer)) != -1 && (!cancelled)) {
                    output.write(buffer, 0, read);
                    currentSize += read;
                    // 控制下载进度的广播
                    if (context != null) {
                        long now = System.currentTimeMillis();
                        // last starts at 0, so the first chunk always broadcasts, and later ones
                        // only once more than 512 ms have passed since the last broadcast.
                        // Example: with chunks at 100, 400 and 700 ms after a broadcast, only the
                        // one at 700 ms broadcasts.
                        if (now - last > progressInterval) {
                            Intent intent = new Intent(
                                    "download_action_" + saveName);
                            intent.putExtra("download_status", 0);
                            intent.putExtra("download_cursize",
                                    currentSize);
                            intent.putExtra("download_totalsize",
                                    totalSize);
                            context.sendBroadcast(intent);
                            last = now;
                        }
                    }

                }
                output.flush();
                // A cancel that still completed the file continues to the normal completion path;
                // otherwise the flag is reset and -1 is returned.
                if (cancelled&&totalSize!=currentSize) {
                    message="取消下载";
                    cancelled=false;
                   return -1; 
                }
                // Only an exact size match counts as complete, and a null md5 skips the check.
                if (currentSize == totalSize) {
                    if (md5 == null||md5.equals(Md5Utils.fileMd5(saveFile))) {// 未检验或校验成功
                        String saveFilePath = dir + saveName;
                        // The rename is what makes fileExists true on the next download call. If
                        // it fails, the temp file is deleted so the next attempt starts from byte
                        // 0.
                        if(saveFile.renameTo(new File(saveFilePath))){//重命名成功
                            message = "download success";
                            return 1;
                        }
                        else {//重命名失败
                            message = "download err：文件重命名失败";
                            saveFile.delete();
                            return -1;
                        }
                        
                    }
                    else {//校验失败
                        message = "md5校验失败,md5=" + md5+",filemd5="+Md5Utils.fileMd5(saveFile);
                        saveFile.delete();
                        return -1;
                    }
                } else {
                    message = "download err：cursize = " + currentSize
                            + ", totalsize = " + totalSize;
                    // A short file is kept so that the next call resumes from its length; a file
                    // longer than the total can't be valid and is deleted.
                    if(currentSize>totalSize){//下载多于实际大小，下载的文件有错误
                        saveFile.delete();
                    }
                }
            } catch (Exception e) {
                message = "download err: " + e;
                // Only exceptions set failed; size mismatches and MD5 failures return -1 with
                // failed unchanged.
                failed = true;
            } finally {
                try {
                    // If the stream never opened, close throws and the exception is ignored.
                    output.close();
                } catch (Exception ex) {
                }
            }
            // Reached after an exception or an incomplete file.
            return -1;
        } else {
            message = "get totalsize = " + totalSize;
            return -1;
        }

    }

    /**
     * 获取下载文件的总大小
     * 
     * @return the totalSize
     */
    public long getTotalSize() {
        return totalSize;
    }

    /**
     * 设置下载文件的总大小
     * 
     * @param totalSize
     *            the totalSize to set
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * 获取文件当前的下载大小
     * 
     * @return the currentSize
     */
    public long getCurrentSize() {
        return currentSize;
    }

    /**
     * 获取下载任务的执行信息
     * 
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * 下载过程中是否发生异常
     * 
     * @return the failed
     */
    public boolean isFailed() {
        return failed;
    }

}
