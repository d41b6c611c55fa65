/*
 * Central singleton of the ad module. init loads a cached ad response or fetches a new one, then
 * registers AdvReceiver and a half-hourly alarm that keep calling requestAdv. FetchTask fills
 * response on a background thread, and cacheImages then hands the image URLs to ImageCacheTask.
 * getBanner picks a cached image, preferring RdoAdv when the SDK code matches, and records
 * detailUrl and isRdoAdv for openAdv. openAdv launches an installed package, opens the detail URL,
 * or starts ApkDownloader, whose broadcasts reach DownloadReceiver and drive showProgress,
 * notifyDownloadResult and installApk. The receivers and tasks read and write the package-private
 * fields directly, so init must run before the other methods.
 */
package com.mellario.pay.opplugin.v2028.adv;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.mellario.pay.opplugin.v2028.common.net.NetworkManager;
import com.mellario.pay.opplugin.v2029.common.util.JsonUtil;
import com.mellario.pay.opplugin.v2029.common.util.LogUtil;
import com.mellario.payment.adv.mis.api.model.AdvInfo;
import com.mellario.payment.adv.mis.api.model.AdvResponse;
import com.mellario.payment.adv.mis.api.model.SupplierInfo;

import java.io.IOException;
import java.util.ArrayList;

public final class AdvManager {
    
    private static LogUtil   logger           = LogUtil.getLogger("[AdvManager]");
    
    // 初始化状态
    private boolean          initialized;
    
    // 渠道Tag
    private static String    sourceTag        = null;
    
    // 请求标志 100：请求中，101：请求完毕
    static int               requestState     = 101;
    
    /** 单例 */
    private static AdvManager advManager      = null;
    
    // 应用的Application上下文
    Context                  context          = null;
    
    /**
     * Created in init with the application context; FetchTask posts the JSON ad request through
     * it.
     */
    NetworkManager           requester        = null;
    
    /**
     * Shared with AdvReceiver and DownloadReceiver, which cancel notifications by id: 12345 for
     * the download result, and fileName.hashCode() for a download's progress.
     */
    NotificationManager      notificationManager;
    
    /**
     * Cache area named zyfadv. It holds response.data and the downloaded images, each named by the
     * MD5 of its URL plus .img, and getBanner only shows images found here.
     */
    AdvCache                 adStore          = null;
    // 请求广告服务获取的应答数据
    AdvResponse              response         = null;
    // 广告详情URL
    private String           detailUrl        = null;
    // 安装包包名
    String                   launchPackage    = null;
    // 标记为RdoAdv广告
    private boolean          isRdoAdv         = false;
    // 广告包下载目录
    String                   downloadDir      = Environment
                                                      .getExternalStorageDirectory()
                                                      + "/Android/data/com.mellario.pay.app/zyfadv/";
    // 下载通知
    Notification             progressNotification;
    
    /**
     * A null progressNotification means no download is running; openAdv checks this before
     * starting one.
     */
    private AdvManager() {
        this.progressNotification = null;
    }
    
    /**
     * <p>
     * 返回AdvManager的单实例 <code>AdvManager.java</code> <br/>
     * 
     * @return
     */
    public static AdvManager getInstance() {
        // 默认返回单实例
        if (advManager == null) {
            advManager = new AdvManager();
        }
        return advManager;
    }
    
    /**
     * 弹出安装apk提示
     * 
     * @param ctx
     * @param filePath
     */
    void installApk(Context ctx, String filePath) {
        // Reads the package name from the archive so that openAdv and the PACKAGE_ADDED branch of
        // AdvReceiver can later launch the installed app. If the archive can't be parsed,
        // launchPackage keeps its earlier value.
        PackageInfo packageInfo = ctx.getPackageManager()
                .getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            this.launchPackage = packageInfo.packageName;
        }
        try {
            // the installer may read the package; no other app may change it
            String[] cmd = new String[] { "chmod", "644", filePath };
            // A failed chmod is ignored, and the install intent is sent anyway.
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because ctx may be the application context rather than an Activity.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(Uri.parse("file://" + filePath),
                "application/vnd.android.package-archive");
        ctx.startActivity(installIntent);
    }
    
    /**
     * 显示下载结果通知，下载成功时点击通知开始安装
     * 
     * @param canInstall
     * @param filePath
     */
    void notifyDownloadResult(boolean canInstall, String filePath) {
        // On failure the intent has no action, so the notification only shows the message. On
        // success its broadcast reaches AdvReceiver, which checks that the path lies inside
        // downloadDir before calling installApk.
        Intent intent = new Intent();
        if (canInstall) {
            intent.setAction("Action_Adv_InstallApk");
            // 文件路径
            intent.putExtra("Key_Adv_ApkPath", filePath);
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this.context, 0, intent, 0);
        Notification notification = new Notification();
        // 使用应用图标
        notification.icon = this.context.getApplicationInfo().icon;
        notification.tickerText = canInstall ? "下载完成" : "下载失败";
        // 设置事件通知信息
        notification = Notification.Builder.recoverBuilder(this.context, notification).setContentTitle(
                canInstall ? "下载完成" : "下载失败").setContentText(canInstall ? "点击开始安装..."
                        : "").setContentIntent(pendingIntent).build();
        // 点击后自动清除
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id means a new result replaces the previous one, and AdvReceiver cancels it by
        // the same id once a package is added.
        this.notificationManager.notify(12345, notification);
    }
    
    /**
     * <p>
     * 显示下载通知 <code>AdvManager.java</code> <br/>
     * 
     * @param fileName
     * @param prog
     */
    final void showProgress(String fileName, long prog) {
        // The first call builds the notification with FLAG_NO_CLEAR so it can't be swiped away;
        // later calls rebuild it from the existing one with the new percentage. DownloadReceiver
        // sets the field back to null when the download ends.
        if (this.progressNotification != null) {
            // 通知变更
            this.progressNotification = Notification.Builder.recoverBuilder(this.context, this.progressNotification)
                    .setContentTitle("正在下载...").setContentText(prog + "%").build();
        } else {
            // 显示通知
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    this.context, 0, new Intent(), 0);
            this.progressNotification = new Notification();
            this.progressNotification.icon = this.context
                    .getApplicationInfo().icon;
            this.progressNotification.tickerText = "开始下载";
            this.progressNotification = Notification.Builder.recoverBuilder(this.context, this.progressNotification)
                    .setContentTitle("正在下载...").setContentText(prog + "%").setContentIntent(pendingIntent).build();
            this.progressNotification.flags |= Notification.FLAG_NO_CLEAR;
        }
        // The id comes from the file name's hash, so each APK has one progress notification, and
        // DownloadReceiver cancels it with the same hash.
        this.notificationManager.notify(fileName.hashCode(),
                this.progressNotification);
    }
    
    public static void setSourceTag(String tag) {
        sourceTag = tag;
    }
    
    /**
     * 是否竖屏
     * 
     * @return
     */
    private static boolean isPortrait(Context pContext) {
        // Decides whether getBanner uses the vertical or the horizontal image, based on the
        // orientation at call time.
        return pContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    
    public static String getSourceTag() {
        return sourceTag;
    }
    
    /**
     * 请求广告服务数据
     */
    final void requestAdv() {
        // A value of 100 means a FetchTask is already running, so repeated alarm or connectivity
        // triggers don't start a second one. FetchTask sets it back to 101 once its request
        // returns.
        if (100 != requestState) {
            long now = System.currentTimeMillis();
            // Example: a response received at time T with nextReqInterval 2 (hours) is reused
            // until T + 7,200,000 ms. A clock set back before T also forces a new request.
            if ((this.response == null) || // 第一次发请求
                    // 当前时间在“接收时间”之前 OR 当前时间在“接收时间 + 请求间隔”之后
                    now <= this.response.getResponseTime()
                    || now >= this.response.getResponseTime() +
                    this.response.getNextReqInterval() * 3600 * 1000L) { // 轮询时间已到
                // 向广告服务器请求广告数据
                FetchTask task = new FetchTask(this);
                // 标记“请求中”状态
                requestState = 100;
                // 启动Task
                new Thread(task).start();
            }
        }
    }
    
    /**
     * 调用广告图片的缓存。 先判断本地是否有图片，如果没有图片，携带URL调用请求图片的任务
     */
    final void cacheImages() {
        // Does nothing until a response exists. Each supplier is read in its own try, so a missing
        // RdoAdv or SkyAdv entry, which throws on the chained getters, doesn't stop the other
        // supplier's URLs from being collected.
        if (this.response != null) {
            ArrayList<String> imageUrls = new ArrayList<String>();
            
            // RdoAdv广告
            try {
                AdvInfo info = this.response.getRdoAdv().getAdvInfo();
                // 图片URL
                imageUrls.add(info.getHoriImg());
                imageUrls.add(info.getVertImg());
            } catch (Exception e) {
            }
            
            // SkyAdv广告
            try {
                AdvInfo info = this.response.getSkyAdv().getAdvInfo();
                // 图片URL
                imageUrls.add(info.getHoriImg());
                imageUrls.add(info.getVertImg());
            } catch (Exception e) {
            }
            // 广告图片URL
            ImageCacheTask task = new ImageCacheTask(this,
                    imageUrls);
            // 提交任务
            new Thread(task).start();
        }
    }
    
    /**
     * 实例化图片类
     * 
     * @return
     */
    public final AdvBanner getBanner(String sdkCode) {
        // Returns null when there is no response, when no suitable cached image exists, or when
        // the image file fails to decode.
        AdvBanner advBanner = null;
        
        if (this.response == null) {
            // 没有广告数据
            return advBanner;
        }
        
        String adImageName = null;
        
        String adImageFile = null;
        // RdoAdv广告
        SupplierInfo supplier = this.response.getRdoAdv();
        if (supplier != null) {
            if (supplier.getAdvInfo() != null) {
                // RdoAdv is only offered when sdkCode is in its spCodes list. Its image name is
                // the MD5 of the URL plus .img, the same name ImageCacheTask saves under. If
                // RdoAdv doesn't apply or its image isn't cached yet, SkyAdv is tried instead.
                if (supplier.getSpCodes() != null
                        && supplier.getSpCodes().contains(sdkCode)) {
                    // 广告图片URL
                    adImageName = Md5Utils.stringMd5((isPortrait(context) ? supplier
                            .getAdvInfo().getVertImg() : supplier.getAdvInfo()
                            .getHoriImg()))
                            + ".img";
                    // 没有此文件时改用SkyAdv广告
                    if (this.adStore.exists(adImageName)) {
                        // 取缓存的图片
                        adImageFile = this.adStore.findFile(adImageName);
                        // 广告详情URL
                        this.detailUrl = supplier.getAdvInfo().getDetailUrl();
                        // 标记为RdoAdv广告
                        this.isRdoAdv = true;
                    }
                }
            }
        }
        
        if (null == adImageFile) {
            // SkyAdv广告
            supplier = this.response.getSkyAdv();
            if (supplier != null) {
                if (supplier.getAdvInfo() != null) {
                    // 广告图片URL
                    adImageName = Md5Utils.stringMd5((isPortrait(context) ? supplier
                            .getAdvInfo().getVertImg() : supplier.getAdvInfo()
                            .getHoriImg()))
                            + ".img";
                    // Without a cached SkyAdv image the method ends with null, and detailUrl and
                    // isRdoAdv keep the values from earlier calls.
                    if (this.adStore.exists(adImageName) == false) {
                        // 没有此文件
                        return null;
                    }
                    // 取缓存的图片
                    adImageFile = this.adStore.findFile(adImageName);
                    // 广告详情URL
                    this.detailUrl = supplier.getAdvInfo().getDetailUrl();
                    // 标记为SkyAdv广告
                    this.isRdoAdv = false;
                }
            }
        }
        
        // detailUrl is required because openAdv uses it both as a page URL and as the APK download
        // URL. The listener calls openAdv on the singleton at click time, so a later getBanner
        // call changes what an older banner opens.
        if ((adImageFile != null) && (this.detailUrl != null)) {
            // 显示图片
            Bitmap bm = BitmapFactory.decodeFile(adImageFile);
            if (null != bm) {
                // 点击处理
                AdvClickListener advClickListener = new AdvClickListener(
                        this);
                // 封装出广告视图类
                advBanner = new AdvBanner();
                advBanner.setBitmap(bm);
                advBanner.setClickListener(advClickListener);
            }
        }
        
        return advBanner;
    }
    
    /**
     * <p>
     * 初始化操作： 向广告服务平台请求广告数据，以及进行图片的缓存 <code>AdvManager.java</code> <br/>
     * 
     * @param c
     */
    public final void init(Context c) {
        // Runs only once per process, and later calls do nothing even with another context.
        // Keeping the application context means the singleton never holds an Activity.
        if (false == this.initialized) {
            // 请使用ApplicationContext
            this.context = c.getApplicationContext();
            
            this.notificationManager = (NotificationManager) this.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 初始化网络管理，请求服务端获取广告
            this.requester = new NetworkManager(this.context);
            
            // 创建缓存区
            this.adStore = AdvCache.getInstance(c,
                    "zyfadv");
            
            // 取得当前时间
            long now = System.currentTimeMillis();
            // 尝试读取应答缓存
            AdvResponse rsp = JsonUtil.fromJson(this.adStore
                    .readText("response.data"),
                    AdvResponse.class);
            // 如果没有缓存，或当前时间在“接收时间”之前 OR 当前时间在“接收时间 + 请求间隔”之后，则请求一次
            if (rsp == null || rsp.getNextReqInterval() == 0
                    || rsp.getResponseTime() == 0
                    || now < rsp.getResponseTime()
                    || now > rsp.getResponseTime() + (rsp.getNextReqInterval()
                            * 3600 * 1000L)) {
                // 数据不符合预期，或时间已到
                this.adStore.delete("response.data");
                rsp = null;
            }
            // Example: a cached response stamped at T with interval 6 is kept while T < now ≤ T +
            // 21,600,000 ms. A zero interval or a zero time counts as invalid, and the cached file
            // is deleted.
            this.response = rsp;
            
            // A usable cached response skips the network request and only makes sure its images
            // are on disk.
            if (null == this.response) {
                // 收集设备信息，请求广告数据
                requestAdv();
            } else {
                // 下载业务数据中的广告图
                cacheImages();
            }
            // 创建广播消息接收类
            IntentFilter filter = new IntentFilter();
            // The alarm and the connectivity change both fall into AdvReceiver's last branch,
            // which calls requestAdv when the network is up. The install action comes from the
            // success notification, and PACKAGE_ADDED launches the app.
            filter.addAction("Action_Adv_AlarmWakeUp");
            filter.addAction("Action_Adv_InstallApk");
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // 注册广播消息接收类
            this.context.registerReceiver(new AdvReceiver(
                    this), filter);
            // 设置广播消息发送
            Intent intent = new Intent("Action_Adv_AlarmWakeUp");
            // The alarm first fires half an hour after init, then every half hour; RTC_WAKEUP
            // wakes the device to deliver it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    this.context, 0, intent, 0);
            AlarmManager am = (AlarmManager) this.context
                    .getSystemService(Context.ALARM_SERVICE);
            // 30分钟唤醒一次
            am.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR,
                    AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
            
            // The flag is set last, so if any step above throws, the next init call tries again.
            this.initialized = true;
        }
    }
    
    /**
     * <p>
     * 启动RdoAdv广告或SkyAdv广告</br> <code>AdvManager.java</code> <br/>
     * 
     */
    public final void openAdv() {
        // 已安装，打开应用
        if (this.launchPackage != null) {
            // If the package isn't installed, no launch intent is returned, and the ad path below
            // runs instead.
            Intent intent = this.context.getPackageManager()
                    .getLaunchIntentForPackage(this.launchPackage);
            if (intent != null) {
                this.context.startActivity(intent);
                return;
            }
        }
        // 未安装
        if (this.isRdoAdv) { // 打开指定URL
            DetailOpener.open(this.context, this.detailUrl);
        } else { // 下载后安装
            // For SkyAdv the detail URL is the APK download address, whereas RdoAdv treats it as a
            // page to open.
            String url = this.detailUrl;
            // The file name is the URL's MD5 plus .apk, so the same ad always downloads to the
            // same file. A finished copy is reused, and ApkDownloader reports status 2 for it.
            String fileName = Md5Utils.stringMd5(url) + ".apk";
            // Only one download runs at a time; a click during a download just shows a toast.
            if (this.progressNotification != null) {
                // 提示正在下载
                Toast.makeText(this.context, "正在下载", Toast.LENGTH_SHORT).show();
            } else {
                // 开始下载apk包
                Toast.makeText(this.context, "开始下载", Toast.LENGTH_SHORT).show();
                
                ApkDownloader downloader = new ApkDownloader();
                
                // 注册下载进度监听
                IntentFilter filter = new IntentFilter();
                // Each download gets its own receiver, filtered on download_action_ plus the file
                // name, which matches what ApkDownloader and FileDownloader broadcast. Showing 0%
                // right after sets progressNotification, which blocks further starts.
                filter.addAction("download_action_" + fileName);
                this.context.registerReceiver(new DownloadReceiver(
                        this), filter);
                // 下载通知
                showProgress(fileName, 0);
                
                // 下载
                downloader.start(this.context, url, this.downloadDir, fileName);
            }
        }
    }
}
