/*
 * Downloads one file over HTTP and resumes partial downloads. start stores the task fields and
 * runs a RefreshTask on a new thread. download continues from an existing .temp file by sending a
 * byte range, and FileDownloader appends the stream and renames the temp file when complete. It
 * then broadcasts download_action_ plus the file name, with the status, sizes and message. Status
 * 2 means the file already existed, 1 means finished and -1 means failed; FileDownloader's own
 * progress broadcasts use 0.
 */
package com.mellario.pay.opplugin.v2028.adv;

import android.content.Context;
import android.content.Intent;

import com.mellario.pay.opplugin.v2029.common.util.LogUtil;
import com.mellario.pay.opplugin.v2029.common.util.CommonUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {

    private static LogUtil logger = LogUtil.getLogger("[Downloader]");

    // 下载文件辅助类
    FileDownloader       downloader;

    // 是否需要重新下载（断点续传）
    boolean              canResume    = false;

    // 最大重试次数
    int                  maxFailCount = 0;

    // 当前解析过的可用URL
    URL                  usedUrl      = null;

    // 文件下载出错后，错误信息
    String               errMsg       = null;

    // 用于接收下载进度通知
    Context              context      = null;

    // 下载文件地址
    String               url          = null;

    // 下载文件保存的路径，如：D:/download/
    String               fileDir      = null;

    // 文件名称，如：downloadfile.mp3
    String               fileName     = null;

    /**
     * 下载文件，并广播下载结果
     * 
     * @param url
     *            下载地址
     * @param dir
     *            保存目录
     * @param saveName
     *            保存的文件名称
     */
    void download(String url, String dir, String saveName) {
        // status starts at -1, so an exception or a response other than 200 or 206 is reported as
        // a failure.
        InputStream input = null;
        int status = -1;
        try {
            this.downloader = new FileDownloader(this.context);
            // A file already under the final name counts as done without any network request
            // (status 2).
            if (FileDownloader.fileExists(dir + saveName)) {
                // 文件已存在
                status = 2;
            } else {
                String tempName = saveName + ".temp";
                File tempFile = new File(dir + tempName);
                long rangeSize;
                // Example: a 300,000-byte temp file makes the request ask for bytes=300000-; with
                // no temp file it asks from byte 0.
                if (tempFile.exists() && tempFile.isFile()) {
                    rangeSize = tempFile.length();
                } else {
                    rangeSize = 0L;
                }
                // This note is only stored when no earlier message exists, and a successful save
                // clears errMsg.
                if (this.errMsg == null) {
                    this.errMsg = "rangeSize = " + rangeSize;
                }
                this.usedUrl = new URL(url);
                HttpURLConnection connection = NetworkConnector.openConnection(this.context, this.usedUrl);
                connection.setConnectTimeout(16000);
                connection.setReadTimeout(16000);
                // 从已下载的位置继续下载
                connection.setRequestProperty("RANGE", "bytes=" + rangeSize + "-");
                InputStream stream = connection.getInputStream();
                long contentLength = connection.getContentLength();
                // For 206 the total is the part after the slash in Content-Range, so bytes
                // 300000-999999/1000000 gives 1,000,000. For 200 Content-Length is the total; an
                // unknown length of -1 then makes saveStream fail.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    String[] range = connection.getHeaderField("Content-Range").split("/");
                    this.downloader.setTotalSize(Long.parseLong(range[1]));
                    input = stream;
                } else if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    this.downloader.setTotalSize(contentLength);
                    input = stream;
                }
                if (input != null) {
                    int result = this.downloader.saveStream(dir, saveName, tempName, input);
                    // canResume becomes true only after an exception inside saveStream, with
                    // maxFailCount above 0 and the network available; when true, it suppresses the
                    // final broadcast below.
                    if (result == -1) {
                        if (this.downloader != null && this.downloader.isFailed() && this.maxFailCount > 0
                                && CommonUtil.isNetworkAvailable(this.context)) {
                            this.canResume = true;
                        } else {
                            this.canResume = false;
                        }
                        this.errMsg = this.downloader.getMessage();
                        status = result;
                    } else {
                        this.errMsg = null;
                        status = result;
                    }
                }
            }
        } catch (Exception e) {
            this.errMsg = "download err: " + e;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
        // The result broadcast goes to the DownloadReceiver that openAdv registered for this
        // action name.
        if (!this.canResume && this.context != null) {
            Intent intent = new Intent("download_action_" + saveName);
            intent.putExtra("download_status", status);
            if (this.downloader != null) {
                intent.putExtra("download_cursize", this.downloader.getCurrentSize());
                intent.putExtra("download_totalsize", this.downloader.getTotalSize());
            } else {
                intent.putExtra("download_cursize", 0L);
                intent.putExtra("download_totalsize", 0L);
            }
            intent.putExtra("download_exstr", this.errMsg);
            this.context.sendBroadcast(intent);
        }
    }

    /**
     * 从url下载文件到fileDir目录，保存为fileName
     * 
     */
    public void start(final Context context, String url, String fileDir,String fileName) {
        // A null context makes start do nothing. The application context is kept because the
        // download thread outlives any Activity.
        if (null != context) {
            // 应用上下文
            this.context = context.getApplicationContext();
            this.url = url;
            this.fileDir = fileDir;
            this.fileName = fileName;
            // 最大重试次数（默认为0）
            this.maxFailCount = 0;
            // maxFailCount is clamped to the range 0 to 2; with the 0 set just above, neither
            // branch changes it.
            if (this.maxFailCount < 0) {
                this.maxFailCount = 0;
            } else if (this.maxFailCount > 2) {
                // 控制上限为2
                this.maxFailCount = 2;
            }
            // 如果未设定任务信息，则放弃执行
            if (this.url != null && this.fileDir != null
                    && this.fileName != null) {
                // The download runs on its own thread, and nothing starts if url, fileDir or
                // fileName is null.
                new Thread(new RefreshTask(this)).start();
            }
        }
    }

}
