package com.mellario.pay.opplugin.v2029.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellario.pay.opplugin.v2028.adv.AdvBanner;
import com.mellario.pay.opplugin.v2028.adv.AdvManager;
import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.pay.opplugin.v2029.common.util.JsonUtil;

/**
 * show UI Handler
 */
final class CallbackHandler extends Handler {
    /**
     * Every UI update reads and writes the views and flags held on this server object.
     */
    final SkyPayPluginServer server;

    /**
     * Messages are handled on the thread of the given looper, not necessarily the UI thread.
     */
    public CallbackHandler(final SkyPayPluginServer payPluginServer, final Looper myLooper) {
        super(myLooper);
        this.server = payPluginServer;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        // Messages are dropped once the activity is gone or the server is finished, or while any
        // of the first three line views is missing.
        if (!(this.server.currentActivity == null || this.server.destroying || this.server.statusText == null
                || this.server.hintText == null || this.server.progressBar == null)) {
            // arg1 picks the display mode: 2 shows the certificate view, and every other value
            // updates the text lines.
            int mode = message.arg1;
            String[] lines;
            switch (mode) {
                case 2: // show the security certificate view
                    lines = (String[]) message.obj;
                    // Only a three-element array builds the certificate view; any other length
                    // does nothing.
                    if (lines.length == 3) {
                        SkyPayPluginServer.clearAuthButton(this.server);
                        this.server.rootView = this.server.getMain_sm_secutity_certificate_View(
                                lines[0], lines[1], lines[2]);
                        // runOnUiThread runs the setter at once when this handler runs on the main
                        // looper. Otherwise the layout params and padding below may be applied
                        // before the view is attached.
                        this.server.currentActivity.runOnUiThread(new ContentViewSetter(this));
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                this.server.viewWidth, this.server.viewHeight);
                        this.server.rootView.setLayoutParams(params);
                        // Horizontal padding is a fraction of the view width, passed through
                        // toPixels. For example, viewWidth 480 gives 20 per side when longLayout
                        // is set, or 30 otherwise.
                        if (this.server.longLayout) {
                            this.server.rootView.setPadding(JsonUtil.toPixels(this.server.currentActivity,
                                    this.server.viewWidth / 24), 0, JsonUtil.toPixels(
                                    this.server.currentActivity, this.server.viewWidth / 24), 0);
                        } else {
                            this.server.rootView.setPadding(JsonUtil.toPixels(this.server.currentActivity,
                                    this.server.viewWidth / 16), 0, JsonUtil.toPixels(
                                    this.server.currentActivity, this.server.viewWidth / 16), 0);
                        }
                    }
                    break;

                default:
                    // Every mode except 5 resets the first line's top margin to 20 dp. A non-null
                    // third line below sets it back to 0.
                    if (5 != mode) {
                        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) this.server.statusText
                                .getLayoutParams();
                        params1.topMargin = JsonUtil.toPixels(this.server.appContext, 20.0F);
                        this.server.statusText.setLayoutParams(params1);
                    }
                    // Only what == 100 carries text, as a String array. Arrays shorter than three
                    // are ignored.
                    if (100 == message.what) {
                        lines = (String[]) message.obj;
                        if (lines.length >= 3) {
                            // A gone extra-action view is shown when an extra action exists or the
                            // mode is 4. A visible one is hidden when neither holds. In all other
                            // cases it is left as it is.
                            if ((this.server.extraAction == null && 4 != mode)
                                    || this.server.authButton == null
                                    || View.GONE != this.server.authButton.getVisibility()) {
                                if ((this.server.extraAction == null && 4 != mode)
                                        && ((this.server.authButton != null)
                                                && (this.server.authButton.getVisibility() == View.VISIBLE))) {
                                    this.server.authButton.setVisibility(View.GONE);
                                }
                            } else {
                                this.server.authButton.setVisibility(View.VISIBLE);
                            }

                            if (this.server.statusText != null && null != lines[0]) { // the first line text
                                this.server.statusText.setText(lines[0]);
                            }
                            // A null second entry hides the view rather than clearing its text.
                            if (null != lines[1]) {// the second line text
                                if (this.server.hintText != null) {
                                    this.server.hintText.setText(lines[1]);
                                    this.server.hintText.setVisibility(View.VISIBLE);
                                }

                            } else {
                                if (this.server.hintText != null) {
                                    this.server.hintText.setVisibility(View.GONE);
                                }

                            }
                            // A third line pulls the first line up to a top margin of 0,
                            // overriding the 20 dp set above.
                            if (null != lines[2]) { // the third line text
                                if (this.server.progressBar != null) {
                                    this.server.progressBar.setVisibility(View.VISIBLE);
                                }
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.server.statusText
                                        .getLayoutParams();
                                params.topMargin = 0;
                                this.server.statusText.setLayoutParams(params);
                            } else {
                                if (this.server.progressBar != null) {
                                    this.server.progressBar.setVisibility(View.GONE);
                                }
                            }
                            // The fourth entry is optional. Three-element arrays hide the fourth
                            // line.
                            if (lines.length >= 4 && lines[3] != null) {
                                if (null != this.server.amountText) {
                                    if (this.server.amountText.getVisibility() != View.VISIBLE) {
                                        this.server.amountText.setVisibility(View.VISIBLE);
                                    }
                                    this.server.amountText.setText(lines[3]);
                                }
                            } else {
                                if (null != this.server.amountText
                                        && this.server.amountText.getVisibility() != View.GONE) {
                                    this.server.amountText.setVisibility(View.GONE);
                                }
                            }

                            // show banner
                            if (lines[0] == null
                                    || lines[0].contains("正在")
                                    || lines[0].contains("当前无网络连接")
                                    || lines[0].contains("支付话费")) {
                                // No banner is shown while the first line is null or says an
                                // operation is in progress, that there is no network, or that the
                                // phone bill is being paid.
                                return;
                            }

                            AdvBanner banner = AdvManager.getInstance().getBanner(
                                    AdvManager.getSourceTag());
                            // With no banner or no bitmap, the layout is left untouched.
                            if (banner == null || banner.getBitmap() == null) {
                                return;
                            }

                            Bitmap bmp = banner.getBitmap();

                            // The third line stops taking clicks while the banner is shown.
                            this.server.progressBar.setClickable(false);
                            // This top view is reused to hold the banner image.
                            View appIcon = this.server.currentActivity.findViewById(ErrorMessages.getResId(
                                    this.server.currentActivity, "R.id.main_sky_pay_top_rl"));
                            appIcon.setVisibility(View.VISIBLE);
                            appIcon.setClickable(true);

                            // getWidth is 0 before the view has been laid out, which makes the
                            // height and the margins 0.
                            int appIconWidth = appIcon.getWidth();
                            int iconMargin = appIconWidth / 50;// 间距

                            // 先按宽度撑满，然后按图片比例重新计算高度进行布局
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) appIcon
                                    .getLayoutParams();
                            // Integer math runs left to right. For example, a 600x100 bitmap at
                            // width 720 gives 100*720/600 = 120, then 120*24/25 = 115. The margin
                            // is 720/50 = 14.
                            lp.height = bmp.getHeight() * appIconWidth / bmp.getWidth() * 24 / 25;
                            lp.topMargin = iconMargin;
                            lp.leftMargin = iconMargin;
                            lp.rightMargin = iconMargin;
                            appIcon.setLayoutParams(lp);

                            appIcon.setBackgroundDrawable(new BitmapDrawable(banner.getBitmap()));
                            // Clicks on the banner go to the banner's own listener.
                            appIcon.setOnClickListener(banner.getClickListener());
                        }
                    }
            }

        }
    }
}
