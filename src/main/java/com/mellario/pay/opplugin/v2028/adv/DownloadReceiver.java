/*
 * Per-download receiver registered by openAdv; the file name is recovered from the action by
 * stripping download_action_. Status 0 updates the progress notification. Status -1 and the finish
 * statuses 1 and 2 remove that notification and clear progressNotification so a new download can
 * start, then post the result notification; on success the installer is also opened.
 */
package com.mellario.pay.opplugin.v2028.adv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Apk包下载进度及结果的广播接收
 */
final class DownloadReceiver extends BroadcastReceiver {
    
    final AdvManager owner;
    
    /**
     * 构造器
     */
    DownloadReceiver(final AdvManager owner) {
        super();
        this.owner = owner;
    }
    
    /**
     * Apk包下载完成后执行安装操作
     * 
     * @see BroadcastReceiver#onReceive(Context,
     *      Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Example: the action download_action_x.apk gives x.apk, whose hash is the progress
        // notification id and which is the file name under downloadDir.
        String fileName = action.replace("download_action_", "");
        int status = intent.getIntExtra("download_status", -1);
        if (-1 == status) {
            // 下载失败
            // 取消通知显示
            this.owner.notificationManager.cancel(fileName.hashCode());
            this.owner.progressNotification = null;
            // 提示信息
            Toast.makeText(this.owner.context, "下载失败", Toast.LENGTH_SHORT).show();
            // 显示不能安装提示
            this.owner.notifyDownloadResult(false, this.owner.downloadDir + fileName);
        } else if (0 == status) {
            // 下载中
            long curSize = intent.getLongExtra("download_cursize", 0);
            long totalSize = intent.getLongExtra("download_totalsize", 0);
            // Example: 250,000 of 1,000,000 bytes gives 25. A zero total is skipped so there is no
            // division by zero.
            if (totalSize > 0) {
                long prog = curSize * 100 / totalSize;
                this.owner.showProgress(fileName, prog);
            }
        } else if (1 == status || 2 == status) {
            // 下载完成
            // 取消通知显示
            this.owner.notificationManager.cancel(fileName.hashCode());
            this.owner.progressNotification = null;
            // 提示信息
            Toast.makeText(this.owner.context, "下载成功", Toast.LENGTH_SHORT).show();
            
            this.owner.notifyDownloadResult(true, this.owner.downloadDir + fileName);
            // The installer opens right away as well as through the notification, so the prompt
            // appears without a tap.
            this.owner.installApk(this.owner.context, this.owner.downloadDir + fileName);
        }
    }
    
}
