/*
 * Runs on the thread started by cacheImages. For each URL it stores the fetched bytes under the
 * URL's MD5 plus .img, the name getBanner looks up. Images already cached and fetches that return
 * null are skipped.
 */
package com.mellario.pay.opplugin.v2028.adv;

import java.util.ArrayList;

/**
 * <p>
 * 广告图片的缓存任务 <br/>
 */
final class ImageCacheTask implements Runnable {
    
    /** url */
    private final ArrayList<String> imageUrls;
    
    final AdvManager                owner;
    
    ImageCacheTask(final AdvManager owner, final ArrayList<String> imageUrls) {
        this.owner = owner;
        this.imageUrls = imageUrls;
    }
    
    @Override
    public void run() {
        // 图片的缓存
        for (String url : this.imageUrls) {
            // 图片URL
            String imageName = Md5Utils.stringMd5(url) + ".img";
            // A cached image is never fetched again for the same URL.
            if (false == this.owner.adStore.exists(imageName)) {
                // 指定文件不存在，缓存文件图片
                byte[] imgbytes = NetworkConnector.fetchBytes(this.owner.context,
                        url);
                if (null != imgbytes) {
                    // 存储图片
                    this.owner.adStore.saveBytes(imageName,
                            imgbytes);
                }
            }
        }
    }
    
}
