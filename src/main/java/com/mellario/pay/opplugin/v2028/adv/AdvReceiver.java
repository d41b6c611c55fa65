/*
 * Receives the broadcasts registered in AdvManager.init. An install request is checked against the
 * download directory before installApk runs. An added package clears the result notification and
 * launches the app recorded by installApk. Any other action (the alarm or a connectivity change)
 * refreshes the ads when the network is available.
 */
package com.mellario.pay.opplugin.v2028.adv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.pay.opplugin.v2029.common.util.CommonUtil;

import java.io.File;
import java.io.IOException;

/**
 * <p>
 * 广播接收器,接收广告设定的定时、安装及网络变化 <br/>
 */
final class AdvReceiver extends BroadcastReceiver {
    
    final AdvManager owner;
    
    AdvReceiver(final AdvManager owner) {
        super();
        this.owner = owner;
    }
    
    /**
     * @see BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("Action_Adv_InstallApk".equals(action)) {
            // 弹出安装apk提示
            String filePath = intent
                    .getStringExtra("Key_Adv_ApkPath");
            // Paths outside downloadDir are dropped, so an intent carrying another path never
            // reaches installApk.
            if (isInDownloadDir(filePath)) {
                this.owner.installApk(context, filePath);
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // 取消安装成功提示
            this.owner.notificationManager.cancel(12345);
            // 已安装，打开应用
            if (this.owner.launchPackage != null) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(this.owner.launchPackage);
                if (launchIntent != null) {
                    context.startActivity(launchIntent);
                }
            }
        } else {
            if (CommonUtil.isNetworkAvailable(context)) {
                this.owner.requestAdv();
            }
        }
    }
    
    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test. Appending the separator keeps a sibling such as zyfadv2 from matching zyfadv. Null or
     * unresolvable paths give false.
     */
    private boolean isInDownloadDir(String filePath) {
        if (filePath == null || this.owner.downloadDir == null) {
            return false;
        }
        try {
            String base = new File(this.owner.downloadDir).getCanonicalPath()
                    + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    
}
