/*
 * Click handler attached to each banner. Every click goes to the AdvManager singleton's openAdv,
 * which launches, opens or downloads the advertised app.
 */
package com.mellario.pay.opplugin.v2028.adv;

import android.view.View;

/**
 * <p>
 * 点击View的处理
 * 
 */
final class AdvClickListener implements View.OnClickListener {
    
    final AdvManager owner;
    
    AdvClickListener(final AdvManager owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View view) {
        // 点击View时打开广告
        AdvManager.getInstance().openAdv();
    }
    
}
