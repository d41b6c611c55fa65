/*
 * Holds the decoded ad image and the click handler for the view that shows it.
 * AdvManager.getBanner sets both fields before returning the banner, and the caller reads them
 * back to display the ad and react to clicks.
 */
package com.mellario.pay.opplugin.v2028.adv;

import android.graphics.Bitmap;
import android.view.View;

/**
 * <p>
 * 展现给接入的商户的广告Banner <br/>
 */
public final class AdvBanner {
    
    /** 广告图 */
    private Bitmap           bitmap        = null;
    
    /** 点击监听器 */
    private View.OnClickListener clickListener = null;
    
    /**
     * 返回广告图
     * 
     * @return
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
    
    /**
     * 设置广告图
     * 
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    
    /**
     * 设置点击监听类
     * 
     * @param clickListener
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    /**
     * 返回点击监听类
     * 
     * @return
     */
    public View.OnClickListener getClickListener() {
        return this.clickListener;
    }
    
}
