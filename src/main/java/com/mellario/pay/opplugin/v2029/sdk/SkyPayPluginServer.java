/*
 * Runs one carrier-billed payment dialog inside a host Activity. The host calls init to hand over
 * its result Handler, then calls pay. pay parses the order string into orderParams, binds and
 * styles the supplied views, and fills in the item description. It then chooses a path: prepare a
 * channel, start background pay tasks, or hand the order to a separate UI through uiHandler. The
 * confirm and cancel handlers start pay tasks or record a cancellation, and results reach the host
 * through mainHandler or serviceCallback. The integer payState gates each step, and onDestroy
 * clears the static activity and all per-order state so another pay can start.
 */
package com.mellario.pay.opplugin.v2029.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellario.pay.opplugin.v2029.common.network.PayCtrlNetworkManager;
import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.pay.opplugin.v2029.common.session.AuthInfoCache;
import com.mellario.pay.opplugin.v2029.common.session.SessionCache;
import com.mellario.pay.opplugin.v2029.common.session.TerminalInfoFactory;
import com.mellario.pay.opplugin.v2029.common.util.AuthInfoStore;
import com.mellario.pay.opplugin.v2029.common.util.CommonUtil;
import com.mellario.pay.opplugin.v2029.common.util.DecryptorHolder;
import com.mellario.pay.opplugin.v2029.common.util.DoInBackground;
import com.mellario.pay.opplugin.v2029.common.util.JsonUtil;
import com.mellario.pay.opplugin.v2029.common.util.LocalDataDecrptyImp;
import com.mellario.pay.opplugin.v2029.common.util.NetworkUtil;
import com.mellario.pay.opplugin.v2029.common.util.PhoneUtil;
import com.mellario.pay.opplugin.v2029.common.util.ResourceUtil;
import com.mellario.pay.opplugin.v2029.env.PayEnvironment;
import com.mellario.pay.opplugin.v2029.services.SkyPayRemoteAPKService;
import com.mellario.payment.android.model.auth.QueryAuthInfoResponse;
import com.mellario.payment.android.model.auth.UserAuthInfo;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.common.TerminalInfo;
import com.mellario.payment.android.model.rdo.RdoPayInfo;
import com.mellario.payment.android.model.sms.ChannelTable;
import com.mellario.payment.android.model.sms.PaySmsInfo;
import com.mellario.payment.android.model.sms.SmsStaInfo;
import com.mellario.payment.android.model.sms.SmsSynDataInfo;
import com.mellario.payment.android.model.wo.WoStorePayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

/**
 * One instance serves one order at a time. The fields below are filled by pay and emptied by
 * onDestroy, except appId, payPointNum and currentActivity, which are static and shared by every
 * instance.
 */
public class SkyPayPluginServer {
    /**
     * Copied from orderParams in setupPayment. It keeps its value after onDestroy, until the next
     * order overwrites it.
     */
    public static String appId = null;
    private static com.mellario.pay.opplugin.v2029.common.util.LogUtil log = com.mellario.pay.opplugin.v2029.common.util.LogUtil.getLogger("[SkyPayPluginServer]");
    /**
     * Also read by setupPayment when it looks up the item description for this pay point in the
     * config entries.
     */
    public static String payPointNum = null;
    /**
     * The parsed order string. pay fills it, and initViews ("orientation"), setupPayment
     * ("payMethod", "price", "orderDesc"), prepareSmsChannel and startBackgroundPay all read it.
     */
    private Map<String, String> orderParams;
    private SmsSynDataInfo syncData;
    private SmsReceiver smsReceiver;
    /**
     * Set by pay and cleared by onDestroy. It stays null until pay succeeds, and onDestroy and
     * dealCancelBtnOnClick do nothing while it is null.
     */
    static Activity currentActivity;
    /**
     * Set by onPause. onResume only restarts the flow when this is true, so a resume with no pause
     * before it does nothing.
     */
    private boolean paused;
    private CountdownTask countdownTask;
    /**
     * Optional second handler stored by init. When it is non-null, pay creates a ResultHandler and
     * registers it with PayRuntime.
     */
    Handler handler = null;
    Context appContext;
    boolean payInProgress;
    TextView hintText;
    TextView statusText;
    /**
     * Gates the flow. 0 means ready for a new order; init and pay refuse any other value. 11 marks
     * a remote pay in progress, 14 means the network monitor started and the timeout is pending,
     * and 15 means the description is missing. 1 and 12 are other states that confirm and onResume
     * react to.
     */
    int payState;
    Button authButton;
    CallbackHandler callbackHandler;
    /**
     * Loaded with 5 in onResume just before ResumeTask is scheduled.
     */
    int countdownSeconds;
    String orderString;
    Integer resultCode = 0;
    ProgressBar progressBar = null;
    String payMethod;
    private Handler mainHandler;
    private Handler uiHandler = null;
    /**
     * Time of the current pay call in milliseconds. dealCancelBtnOnClick compares it with
     * SessionCache.getOrderTime to tell whether the cached channel belongs to this order.
     */
    private long orderTime = 0L;
    private RemoteServiceConnection serviceConnection;
    Timer countdownTimer;
    private Timer resumeTimer;
    private NetworkChangeReceiver networkReceiver;
    private ResumeTask resumeTask;
    private com.mellario.pay.opplugin.v2029.common.util.NetworkUtil networkMonitor;
    private TimeoutTask timeoutTask;
    private Timer timeoutTimer;
    String confirmHint;
    private List<PaySmsInfo> paySmsInfos;
    private List<RdoPayInfo> rdoPayInfos;
    private List<WoStorePayInfo> woStorePayInfos;
    private ResultHandler listener = null;
    View rootView = null;
    private List<SmsStaInfo> staInfos;
    com.mellario.pay.opplugin.v2029.common.network.PayCtrlNetworkManager payApi = null;
    /**
     * Overwritten with the Wi-Fi state when confirm is pressed while payState is 1.
     */
    private boolean firstCall = true;
    ImageView avatarView = null;
    TextView phoneText = null;
    Button payButton;
    TextView amountText;
    private SmsStaInfo staInfo;
    /**
     * Chooses between the two size and margin variants in getMain_sm_secutity_certificate_View.
     */
    boolean longLayout;
    int viewWidth;
    int viewHeight;
    Object extraAction;
    /**
     * True from startBackgroundPay until clearSmsInProgress. While it is set, confirm only
     * restarts the countdown and starts no new pay thread.
     */
    boolean smsInProgress;
    boolean destroying;
    /**
     * Set by sendResult. onDestroy sends a default 208 result only if this is still false, so the
     * host always gets exactly one close result.
     */
    boolean resultSent;
    private OperatorChannelInfo channelInfo;
    /**
     * Remembers that the user pressed confirm before a channel was ready. prepareSmsChannel and
     * retryOrBind clear it and replay dealConfirmBtnOnClick.
     */
    boolean waitingConfirm;
    int pendingCount = 0;
    SkyPayRemoteAPKService remoteService;
    int resultState;
    int viewState;
    PayResultCallback serviceCallback = new PayResultCallbackImpl(this);

    /**
     * Builds a TerminalInfo for this app and payMethod, adds the stored user UUID when saved auth
     * info exists, and sends the JSON form through payApi, returning its response. payApi exists
     * only between pay and onDestroy, so the call must fall in that window.
     */
    static ResponseInfo requestAuthInfo(SkyPayPluginServer server) {
        TerminalInfo terminalInfo = TerminalInfoFactory.create(server.appContext, server.payMethod);
        UserAuthInfo authInfo = AuthInfoStore.load(server.appContext, true);
        if (authInfo != null) {
            terminalInfo.setUserUUID(authInfo.getUserUUID());
        }
        String request = JsonUtil.toJson(terminalInfo);
        return server.payApi.sendRequest(request);
    }

    /**
     * Moves payState to 12. Any state other than 0 makes init return 1 and pay refuse a new order
     * until onDestroy resets the state.
     */
    static void access$500(SkyPayPluginServer server) {
        server.payState = 12;
    }

    /**
     * Fills the dialog for the parsed order. It hands off to a separate UI when allowed, writes
     * the item description for "sms" orders, or, when a PayRuntime is already current, only arms
     * the countdown. A price that is not a number tears the dialog down through onDestroy, and pay
     * detects this from the null appContext.
     */
    private void setupPayment(Activity activity, boolean allowAppUi) {
        String orderDesc = null;
        // Set before ErrorMessages.init so that the init call already sees the base address.
        ErrorMessages.setBaseUrl("http://android.pay.example:8077/android/");
        if (this.orderParams != null) {
            this.payMethod = this.orderParams.get("payMethod");
            appId = this.orderParams.get("appId");
            payPointNum = this.orderParams.get("payPointNum");
        }
        ErrorMessages.init(activity, this.payMethod);
        // A current PayRuntime means a pay is already under way elsewhere. That case skips the
        // description setup and jumps to the else branch.
        if (com.mellario.pay.opplugin.v2029.common.session.PayRuntime.getCurrent() == null) {
            String useAppUi;
            if (this.orderParams != null) {
                useAppUi = this.orderParams.get("useAppUI");
            } else {
                useAppUi = null;
            }
            // Hand-off to the separate UI needs four things: allowAppUi, useAppUI set to "true",
            // and a handler given earlier through initpay. loadApkResultCallBack calls back with
            // allowAppUi false, so a second pass never hands off again.
            if ((allowAppUi) && (useAppUi != null) && (useAppUi.equals("true")) && (this.uiHandler != null)) {
                View view = currentActivity.findViewById(ErrorMessages.getResId(currentActivity, "R.id.main_sky_pay_rl"));
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                // Hides this plugin's own layout, then posts what=500, arg1=510 with the target
                // class, method and the raw order string. The 510 matches the code
                // loadApkResultCallBack case 300 waits for.
                String[] startArgs = new String[]{"com.mellario.appui", ".sdk.SkyPayPluginServer", "startAppUI", this.orderString};
                Message message = new Message();
                message.what = 500;
                message.arg1 = 510;
                message.arg2 = 1;
                message.obj = startArgs;
                this.uiHandler.sendMessage(message);
            } else {
                try {
                    int i;
                    // Only the "sms" method writes a description. Other methods leave statusText
                    // as it was and fall through to the end of the method.
                    if (this.payMethod.equals("sms")) {
                        if (com.mellario.pay.opplugin.v2029.config.SkyPayConfig.load(this.appContext, "SkyPayInfo.xml", "09101347")) {
                            // Config entries have the form "<pay point>#<description>", and the
                            // scan stops at the first null slot. For example, the entry "3#Gold
                            // N.NN" with payPointNum "3" gives "Gold N.NN".
                            for (i = 0; com.mellario.pay.opplugin.v2029.config.SkyPayConfig.payPointEntries[i] != null; i++) {
                                if (com.mellario.pay.opplugin.v2029.config.SkyPayConfig.payPointEntries[i].substring(0, com.mellario.pay.opplugin.v2029.config.SkyPayConfig.payPointEntries[i].indexOf("#")).equals(payPointNum)) {
                                    orderDesc = com.mellario.pay.opplugin.v2029.config.SkyPayConfig.payPointEntries[i].substring(com.mellario.pay.opplugin.v2029.config.SkyPayConfig.payPointEntries[i].indexOf("#") + 1);
                                    break;
                                }
                            }
                            // If the config has no entry for this pay point, or fails to load, the
                            // description comes from the order's own "orderDesc".
                            if (orderDesc == null) {
                                orderDesc = this.orderParams.get("orderDesc");
                            }
                        } else {
                            orderDesc = this.orderParams.get("orderDesc");
                        }
                        // The price is parsed before the description is checked, so a non-numeric
                        // price goes to the catch block even when the description is missing. For
                        // example, "600" becomes 6.0 and is shown as "6.0".
                        String priceText = Double.toString(Double.parseDouble(this.orderParams.get("price")) / 100.0D);
                        if (orderDesc == null) {
                            // With no description, payState 15 makes the next confirm answer error
                            // 211 instead of paying.
                            this.statusText.setText("请传入付费道具描述参数！");
                            this.payState = 15;
                        } else {
                            String finalDesc = orderDesc;
                            if (orderDesc != null) {
                                // Fills the price into the template. For example, "Gold N.NN" at
                                // price "600" shows "Gold 6.0".
                                if (orderDesc.contains("N.NN")) {
                                    finalDesc = orderDesc.replace("N.NN", priceText);
                                }
                            }
                            this.statusText.setText(finalDesc);
                            if (this.hintText != null) {
                                this.hintText.setText("信息费由合作伙伴代为收取，收费成功后运营商会发送短信到您的收件箱。客服热线: 400-123-4567");
                            }
                            // A shown description ends setup. The channel is chosen later in pay.
                            return;
                        }
                    }
                } catch (NumberFormatException e) {
                    // onDestroy sees resultSent as false, sends the 208 result, and then nulls
                    // mainHandler and appContext. The sendResult below therefore only sets
                    // resultSent, and pay returns -1 because appContext is null.
                    onDestroy(true, false);
                    Toast.makeText(activity, "订单计费点编号或价格字段赋值有误", Toast.LENGTH_LONG).show();
                    Message message = new Message();
                    message.what = 1000;
                    message.obj = "msg_code=101&error_code=208";
                    sendResult(message);
                }
            }
        } else {
            this.waitingConfirm = true;
            startCountdown();
        }
    }

    /**
     * Marks the result as sent before dispatching, so a later onDestroy adds no default 208. If
     * mainHandler is already null, the message is dropped but the flag still flips.
     */
    final void sendResult(Message message) {
        this.resultSent = true;
        if (this.mainHandler != null) {
            this.mainHandler.sendMessage(message);
        }
    }

    /**
     * Stores the host's three views, keeps the screen on, hides the auth button, and restyles the
     * layout found in currentActivity. Any exception in the styling block is swallowed, which
     * skips every step after it, so the views stay bound even when a layout id is missing.
     */
    private void initViews(TextView statusView, Button payBtn, TextView amountView) {
        this.statusText = statusView;
        this.payButton = payBtn;
        this.amountText = amountView;
        currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.authButton = ((Button) currentActivity.findViewById(ErrorMessages.getResId(currentActivity, "R.id.auth_btn")));
        if (this.authButton != null) {
            this.authButton.setVisibility(View.GONE);
        }
        this.hintText = ((TextView) currentActivity.findViewById(ErrorMessages.getResId(currentActivity, "R.id.tv_hint")));
        this.progressBar = ((ProgressBar) currentActivity.findViewById(ErrorMessages.getResId(currentActivity, "R.id.pay_progressBar")));
        try {
            View view = currentActivity.findViewById(ErrorMessages.getResId(currentActivity, "R.id.main_sky_pay_rl"));
            view.setBackgroundDrawable(ResourceUtil.getDrawable("sm_pay_bg"));
            View view1 = this.currentActivity.findViewById(ErrorMessages.getResId(this.currentActivity, "R.id.main_sky_pay_inside_ll"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view1.getLayoutParams();
            layoutParams.bottomMargin = 0;
            view1.setLayoutParams(layoutParams);
            // orderParams must be set before this call. pay parses it first, and a null map throws
            // here and silently ends the styling.
            String orientText = this.orderParams.get("orientation");
            int orient;
            if (orientText != null) {
                orient = ResourceUtil.parseOrientation(orientText);
            } else {
                orient = -1;
            }
            // fall back to the current screen orientation (0 = landscape, 1 = portrait)
            if ((orient != 0) && (orient != 1)) {
                if (this.currentActivity.getResources().getConfiguration().orientation == 2) {
                    orient = 0;
                } else {
                    orient = 1;
                }
            }
            // The horizontal padding is a share of the raw screen width, using integer division: a
            // ninth in landscape, a twenty-fourth in portrait. For example, width 1080 gives 120
            // or 45 before JsonUtil.toPixels is applied.
            int sw = this.currentActivity.getWindowManager().getDefaultDisplay().getWidth();
            this.viewWidth = sw;
            this.viewHeight = this.currentActivity.getWindowManager().getDefaultDisplay().getHeight();
            View llView = this.currentActivity.findViewById(ErrorMessages.getResId(this.currentActivity, "R.id.main_sky_pay_ll"));
            if (orient == 0) {
                llView.setPadding(com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.appContext, sw / 9), 0, com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.appContext, sw / 9), 0);
            } else {
                llView.setPadding(com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.appContext, sw / 24), 0, com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.appContext, sw / 24), 0);
            }
            this.statusText.setTypeface(Typeface.DEFAULT);
            this.statusText.setTextSize(2, 16.0F);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)this.statusText.getLayoutParams();
            layoutParams1.topMargin = 0;
            this.statusText.setLayoutParams(layoutParams1);
            this.payButton.setTextColor(Color.rgb(31, 75, 10));
            this.payButton.setTextSize(2, 16.0F);
            final View info = (View)this.amountText.getParent();
            // The amount text's parent is adjusted in a posted task, so the work runs after the
            // view has been laid out and has real sizes.
            info.post(new LayoutPostTask(this, info));
            View view2 = this.currentActivity.findViewById(ErrorMessages.getResId(this.currentActivity, "R.id.main_sky_pay_button_rl"));
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)view2.getLayoutParams();
            layoutParams2.bottomMargin = com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.appContext, 20.0F);
            view2.setLayoutParams(layoutParams2);
            ((Button)this.currentActivity.findViewById(ErrorMessages.getResId(this.currentActivity, "R.id.comfirm_btn"))).setText("购  买");
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams)this.amountText.getLayoutParams();
            layoutParams3.rightMargin = com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.appContext, 15.0F);
            layoutParams3.topMargin = com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.appContext, 15.0F);
            this.amountText.setLayoutParams(layoutParams3);
        } catch (Exception e) {}
    }

    /**
     * Always overwrites message.what with 100, whatever the caller set. Before pay has created
     * callbackHandler, the message is dropped.
     */
    static void sendUiMessage(SkyPayPluginServer server, Message message) {
        if (server.callbackHandler != null) {
            message.what = 100;
            server.callbackHandler.sendMessage(message);
        }
    }

    /**
     * Saves the queried auth info for this device. If authentication is required, it asks
     * serviceCallback to show a confirm or cancel dialog of type 3, then updates the auth views on
     * the UI thread. It does nothing once onDestroy has cleared appContext.
     */
    static void handleAuthInfo(SkyPayPluginServer server, QueryAuthInfoResponse response) {
        if (server.appContext != null) {
            UserAuthInfo userAuthInfo = response.getUserAuthInfo();
            AuthInfoStore.save(server.appContext, userAuthInfo);
            if (AuthInfoCache.isAuthRequired()) {
                server.serviceCallback.showConfirmDialog(server.confirmHint,
                        ErrorMessages.getString(server.appContext, "R.string.STRING_HINT_CONFIRM"),
                        ErrorMessages.getString(server.appContext, "R.string.STRING_HINT_CANCEL"), null, 3);
            }
            // The view change is posted through runOnUiThread so that callers on worker threads,
            // such as the query-auth thread, never touch views directly.
            currentActivity.runOnUiThread(new AuthInfoViewTask(server, userAuthInfo));
        }
    }

    /**
     * Swaps the auth button for the avatar and phone number. It only runs while authButton is
     * non-null, so clearAuthButton turns it off.
     */
    static void showAuthInfo(SkyPayPluginServer server, UserAuthInfo info) {
        if (server.authButton != null) {
            server.authButton.setVisibility(View.GONE);
            server.avatarView.setVisibility(View.VISIBLE);
            server.phoneText.setVisibility(View.VISIBLE);
            server.phoneText.setText(info.getUserUUID().getPhoneNum());
        }
    }

    /**
     * Also cancels the separate timeout timer, so stopping the countdown ends both timers
     * together.
     */
    final void stopCountdown() {
        cancelTimeout();
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
    }

    /**
     * Cancels any running countdown first, so only one timer ticks. The task fires at once and
     * then every second.
     */
    private void startCountdown() {
        if (this.countdownTimer != null) {
            stopCountdown();
        }
        this.countdownTimer = new Timer();
        this.countdownTask = new CountdownTask(this);
        this.countdownTimer.schedule(this.countdownTask, 0L, 1000L);
    }

    /**
     * Nulls both the timer and its task, so a cancelled TimeoutTask cannot be scheduled again by
     * mistake.
     */
    final void cancelTimeout() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
            this.timeoutTask = null;
        }
    }

    /**
     * Decides whether the order can go ahead by SMS. With a valid channel table, it only moves on
     * if SessionCache already holds channel info. With no valid table, it builds a local
     * placeholder channel. Both paths set payState to 0 and replay a pending confirm. "price" must
     * be numeric, because this method has no catch around parseInt.
     */
    final void prepareSmsChannel() {
        ChannelTable table = com.mellario.pay.opplugin.v2029.sms.data.SmsChannelUtil.getChannelTable(this.appContext);
        int price = Integer.parseInt(this.orderParams.get("price"));
        String appid = this.orderParams.get("appId");
        if ((table != null) && (com.mellario.pay.opplugin.v2029.sms.data.SmsChannelUtil.isChannelValid(this.appContext, table, price, appid))) {
            // If the table is valid but no channel info is cached yet, payState and waitingConfirm
            // stay as they are, and a later callback has to finish the step.
            if (com.mellario.pay.opplugin.v2029.common.session.SessionCache.getChannelInfo() != null) {
                this.payState = 0;
                if (this.waitingConfirm) {
                    this.waitingConfirm = false;
                    dealConfirmBtnOnClick();
                }
            }
        } else {
            Map<String, String> map = this.orderParams;
            OperatorChannelInfo info = new OperatorChannelInfo();
            String payPoint = map.get("payPointNum");
            String priceStr = map.get("price");
            // no valid channel table: build a local placeholder channel for this order
            List<PaySmsInfo> list = new ArrayList<PaySmsInfo>();
            PaySmsInfo info1 = new PaySmsInfo();
            info1.setPrice(Integer.parseInt(priceStr));
            info1.setSpCode("spcode");
            info1.setFeeCode("feecode");
            info1.setSmsId(123);
            info1.setPayChannelId("paychannelid");
            info1.setHintInfo("hintinfo");
            // The SMS content is the pay point, then "##", then the current time in milliseconds.
            // For example, pay point "3" gives "3##" followed by that number.
            info1.setContent(new StringBuilder(String.valueOf(payPoint)).append("##").append(System.currentTimeMillis()).toString());
            list.add(info1);
            info.setPaySmsInfos(list);
            info.setDispChanInfo(true);
            info.setPayId("payid");
            // 1051 is one of the methods that buildSyncData handles in its net-pay branch, so a
            // cancel on this placeholder still produces sync data.
            info.setPayMethod(1051);
            this.channelInfo = info;
            // The channel goes into SessionCache and is committed, so dealCancelBtnOnClick later
            // finds it for this order time.
            SessionCache.setChannelInfo(this.channelInfo);
            SessionCache.commit();
            this.payState = 0;
            if (this.waitingConfirm) {
                this.waitingConfirm = false;
                dealConfirmBtnOnClick();
            }
        }
    }

    /**
     * The countdown only starts while the hint line is shown. If hintText is missing or GONE,
     * confirm runs with no countdown.
     */
    private void startHintCountdown() {
        if ((this.hintText != null) && (this.hintText.getVisibility() != View.GONE)) {
            startCountdown();
        }
    }

    static void clearSmsInProgress(SkyPayPluginServer server) {
        server.smsInProgress = false;
    }

    /**
     * Turns the cached channel into an SmsSynDataInfo record, with one SmsStaInfo per pay entry of
     * the channel's method. It marks the first entry as cancelled with a real price of 0, saves
     * the record, and sets the sync state to 0 only if the save reports success. The channel must
     * carry at least one entry, because the first SmsStaInfo is read without a check.
     */
    private void buildSyncData() {
        this.channelInfo = com.mellario.pay.opplugin.v2029.common.session.SessionCache.getChannelInfo();
        if (OperatorChannelInfo.PAY_METHOD_WOSTORE == this.channelInfo.getPayMethod()) {
            // The WoStore entries copy pay type but no revert content, and no resend expansion is
            // applied to them.
            this.woStorePayInfos = this.channelInfo.getWoStorePayInfos();
            this.syncData = new SmsSynDataInfo();
            this.staInfos = new ArrayList();
            this.syncData.setPayId(this.channelInfo.getPayId());
            for (int i = 0; i < this.woStorePayInfos.size(); i++) {
                SmsStaInfo staInfo = new SmsStaInfo();
                WoStorePayInfo wo = this.woStorePayInfos.get(i);
                staInfo.setSmsId(wo.getSmsId());
                staInfo.setPrice(wo.getPrice());
                staInfo.setFeeCode(wo.getFeeCode());
                staInfo.setSpCode(wo.getSpCode());
                staInfo.setPayType(wo.getPayType());
                this.staInfos.add(staInfo);
            }
        } else if (OperatorChannelInfo.PAY_METHOD_RODO == this.channelInfo.getPayMethod()) {
            // The RDO entries copy neither revert content nor pay type.
            this.rdoPayInfos = this.channelInfo.getRdoPayInfos();
            this.syncData = new SmsSynDataInfo();
            this.staInfos = new ArrayList();
            this.syncData.setPayId(this.channelInfo.getPayId());
            for (int i = 0; i < this.rdoPayInfos.size(); i++) {
                SmsStaInfo staInfo = new SmsStaInfo();
                RdoPayInfo rdo = this.rdoPayInfos.get(i);
                staInfo.setSmsId(rdo.getSmsId());
                staInfo.setPrice(rdo.getPrice());
                staInfo.setFeeCode(rdo.getFeeCode());
                staInfo.setSpCode(rdo.getSpCode());
                this.staInfos.add(staInfo);
            }
        } else if (OperatorChannelInfo.PAY_METHOD_SMS == this.channelInfo.getPayMethod()) {
            this.paySmsInfos = this.channelInfo.getPaySmsInfos();
            for (PaySmsInfo paySms : this.paySmsInfos) {
                if (paySms.getResendTimes() > 0) {
                    for (int k = 0; k < paySms.getResendTimes(); k++) {
                        paySms.setResendTimes(0);
                        paySms.setSmsId(paySms.getSmsId() + k + 1);
                        this.paySmsInfos.add(paySms);
                    }
                }
            }
            this.syncData = new SmsSynDataInfo();
            this.staInfos = new ArrayList();
            this.syncData.setPayId(this.channelInfo.getPayId());
            for (int i = 0; i < this.paySmsInfos.size(); i++) {
                SmsStaInfo staInfo = new SmsStaInfo();
                PaySmsInfo paySms = this.paySmsInfos.get(i);
                staInfo.setSmsId(paySms.getSmsId());
                staInfo.setPrice(paySms.getPrice());
                staInfo.setRevertContent(paySms.getRetRevertContent());
                staInfo.setFeeCode(paySms.getFeeCode());
                staInfo.setSpCode(paySms.getSpCode());
                staInfo.setPayType(paySms.getPayType());
                this.staInfos.add(staInfo);
            }
        } else if (1044 == this.channelInfo.getPayMethod()) {
            this.paySmsInfos = this.channelInfo.getPaySmsInfos();
            for (PaySmsInfo paySms : this.paySmsInfos) {
                if (paySms.getResendTimes() > 0) {
                    for (int k = 0; k < paySms.getResendTimes(); k++) {
                        paySms.setResendTimes(0);
                        paySms.setSmsId(paySms.getSmsId() + k + 1);
                        this.paySmsInfos.add(paySms);
                    }
                }
            }
            this.syncData = new SmsSynDataInfo();
            this.staInfos = new ArrayList();
            this.syncData.setPayId(this.channelInfo.getPayId());
            for (int i = 0; i < this.paySmsInfos.size(); i++) {
                SmsStaInfo staInfo = new SmsStaInfo();
                PaySmsInfo paySms = this.paySmsInfos.get(i);
                staInfo.setSmsId(paySms.getSmsId());
                staInfo.setPrice(paySms.getPrice());
                staInfo.setRevertContent(paySms.getRetRevertContent());
                staInfo.setFeeCode(paySms.getFeeCode());
                staInfo.setSpCode(paySms.getSpCode());
                staInfo.setPayType(paySms.getPayType());
                this.staInfos.add(staInfo);
            }
        } else if (1045 == this.channelInfo.getPayMethod()) {
            this.paySmsInfos = this.channelInfo.getPaySmsInfos();
            for (PaySmsInfo paySms : this.paySmsInfos) {
                if (paySms.getResendTimes() > 0) {
                    for (int k = 0; k < paySms.getResendTimes(); k++) {
                        paySms.setResendTimes(0);
                        paySms.setSmsId(paySms.getSmsId() + k + 1);
                        this.paySmsInfos.add(paySms);
                    }
                }
            }
            this.syncData = new SmsSynDataInfo();
            this.staInfos = new ArrayList();
            this.syncData.setPayId(this.channelInfo.getPayId());
            for (int i = 0; i < this.paySmsInfos.size(); i++) {
                SmsStaInfo staInfo = new SmsStaInfo();
                PaySmsInfo paySms = this.paySmsInfos.get(i);
                staInfo.setSmsId(paySms.getSmsId());
                staInfo.setPrice(paySms.getPrice());
                staInfo.setRevertContent(paySms.getRetRevertContent());
                staInfo.setFeeCode(paySms.getFeeCode());
                staInfo.setSpCode(paySms.getSpCode());
                staInfo.setPayType(paySms.getPayType());
                this.staInfos.add(staInfo);
            }
        } else if ((OperatorChannelInfo.PAY_METHOD_NETPAY_CLIENT == this.channelInfo.getPayMethod()) || (OperatorChannelInfo.PAY_METHOD_NETPAY_SERVER == this.channelInfo.getPayMethod()) || (OperatorChannelInfo.PAY_METHOD_NETPAY_SP == this.channelInfo.getPayMethod()) || (1051 == this.channelInfo.getPayMethod())) {
            this.paySmsInfos = this.channelInfo.getPaySmsInfos();
            for (PaySmsInfo paySms : this.paySmsInfos) {
                if (paySms.getResendTimes() > 0) {
                    for (int k = 0; k < paySms.getResendTimes(); k++) {
                        paySms.setResendTimes(0);
                        paySms.setSmsId(paySms.getSmsId() + k + 1);
                        this.paySmsInfos.add(paySms);
                    }
                }
            }
            this.syncData = new SmsSynDataInfo();
            this.staInfos = new ArrayList();
            this.syncData.setPayId(this.channelInfo.getPayId());
            for (int i = 0; i < this.paySmsInfos.size(); i++) {
                SmsStaInfo staInfo = new SmsStaInfo();
                PaySmsInfo paySms = this.paySmsInfos.get(i);
                staInfo.setSmsId(paySms.getSmsId());
                staInfo.setPrice(paySms.getPrice());
                staInfo.setRevertContent(paySms.getRetRevertContent());
                staInfo.setFeeCode(paySms.getFeeCode());
                staInfo.setSpCode(paySms.getSpCode());
                staInfo.setPayType(paySms.getPayType());
                this.staInfos.add(staInfo);
            }
        } else if (1046 == this.channelInfo.getPayMethod()) {
            this.paySmsInfos = this.channelInfo.getPaySmsInfos();
            for (PaySmsInfo paySms : this.paySmsInfos) {
                if (paySms.getResendTimes() > 0) {
                    for (int k = 0; k < paySms.getResendTimes(); k++) {
                        paySms.setResendTimes(0);
                        paySms.setSmsId(paySms.getSmsId() + k + 1);
                        this.paySmsInfos.add(paySms);
                    }
                }
            }
            this.syncData = new SmsSynDataInfo();
            this.staInfos = new ArrayList();
            this.syncData.setPayId(this.channelInfo.getPayId());
            for (int i = 0; i < this.paySmsInfos.size(); i++) {
                SmsStaInfo staInfo = new SmsStaInfo();
                PaySmsInfo paySms = this.paySmsInfos.get(i);
                staInfo.setSmsId(paySms.getSmsId());
                staInfo.setPrice(paySms.getPrice());
                staInfo.setRevertContent(paySms.getRetRevertContent());
                staInfo.setFeeCode(paySms.getFeeCode());
                staInfo.setSpCode(paySms.getSpCode());
                staInfo.setPayType(paySms.getPayType());
                this.staInfos.add(staInfo);
            }
        } else if ((1047 == this.channelInfo.getPayMethod()) || (1048 == this.channelInfo.getPayMethod()) || (1049 == this.channelInfo.getPayMethod())) {
            this.paySmsInfos = this.channelInfo.getPaySmsInfos();
            for (PaySmsInfo paySms : this.paySmsInfos) {
                if (paySms.getResendTimes() > 0) {
                    for (int k = 0; k < paySms.getResendTimes(); k++) {
                        paySms.setResendTimes(0);
                        paySms.setSmsId(paySms.getSmsId() + k + 1);
                        this.paySmsInfos.add(paySms);
                    }
                }
            }
            this.syncData = new SmsSynDataInfo();
            this.staInfos = new ArrayList();
            this.syncData.setPayId(this.channelInfo.getPayId());
            for (int i = 0; i < this.paySmsInfos.size(); i++) {
                SmsStaInfo staInfo = new SmsStaInfo();
                PaySmsInfo paySms = this.paySmsInfos.get(i);
                staInfo.setSmsId(paySms.getSmsId());
                staInfo.setPrice(paySms.getPrice());
                staInfo.setRevertContent(paySms.getRetRevertContent());
                staInfo.setFeeCode(paySms.getFeeCode());
                staInfo.setSpCode(paySms.getSpCode());
                staInfo.setPayType(paySms.getPayType());
                this.staInfos.add(staInfo);
            }
        }
        // A pay method that matches no branch leaves syncData and staInfos as the previous call
        // left them. The shared tail then works on those values.
        this.syncData.setServerTime(this.channelInfo.getServerTime());
        this.syncData.setSmsStaInfos(this.staInfos);
        this.syncData.setSystemId(this.channelInfo.getSystemId());
        // Only the first entry is stamped as the cancelled SMS, and the other entries keep their
        // default status.
        this.staInfo = this.staInfos.get(0);
        this.staInfo.setSmsStatus(SmsStaInfo.SMS_STATUS_CANCEL);
        this.staInfo.setSmsFailCode(SmsStaInfo.SMS_FAIL_CODE_CANCEL);
        this.syncData.setRealPrice(0);
        this.syncData.setIs182User(PhoneUtil.is182User(this.appContext));
        if (com.mellario.pay.opplugin.v2029.sms.data.SmsStore.saveSyncData(this.appContext, this.syncData, true)) {
            com.mellario.pay.opplugin.v2029.sms.data.SmsStore.setPaySmsSynState(this.appContext, 0);
        }
    }

    static void clearWaitingConfirm(SkyPayPluginServer server) {
        server.waitingConfirm = false;
    }

    /**
     * Returns null before the first successful pay and after onDestroy.
     */
    public static Activity getMainActivity() {
        return currentActivity;
    }

    /**
     * Builds a string of num random decimal digits, and any num of 0 or below counts as 1. For
     * example, getRandom(4) may give "0739", and the leading zeros stay because the result is a
     * string.
     */
    public static String getRandom(int num) {
        if (num <= 0) {
            num = 1;
        }
        StringBuilder sb = new StringBuilder();
        Random rand = new Random();
        for (int i = 0; i < num; i++) {
            sb.append(rand.nextInt(10));
        }
        return sb.toString();
    }

    final void cancelResumeTimer() {
        if (this.resumeTimer != null) {
            this.resumeTimer.cancel();
            this.resumeTimer = null;
        }
    }

    /**
     * Resets payState to 0. It then either replays the confirm the user already pressed, or starts
     * the background pay tasks so the channel is ready when they press it.
     */
    final void retryOrBind() {
        this.payState = 0;
        if (this.waitingConfirm) {
            this.waitingConfirm = false;
            dealConfirmBtnOnClick();
        } else {
            startBackgroundPay();
        }
    }

    /**
     * Registers the internal channel receiver only once per dialog, since onDestroy clears it. It
     * marks SMS as in progress and starts the pay and upload tasks stamped with this order's time,
     * then asks SmsChannelUtil to prepare a channel.
     */
    void startBackgroundPay() {
        if (this.smsReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("get_sms_channel_action_internal");
            this.smsReceiver = new SmsReceiver(this);
            this.appContext.registerReceiver(this.smsReceiver, intentFilter);
        }
        this.smsInProgress = true;
        // The pay task and DoInBackground.lastRunTime get the same orderTime, which ties the task
        // to this order.
        DoInBackground.lastRunTime = this.orderTime;
        DoInBackground.startPayTask(currentActivity, this.orderParams, this.orderTime);
        DoInBackground.startUploadTask(currentActivity);
        com.mellario.pay.opplugin.v2029.sms.data.SmsChannelUtil.prepareChannel(this.appContext);
    }

    /**
     * Runs the auth query on a new thread, keeping the network call off the calling thread.
     */
    static void startQueryAuth(SkyPayPluginServer server) {
        new Thread(new QueryAuthTask(server)).start();
    }

    static void clearAuthButton(SkyPayPluginServer server) {
        server.authButton = null;
    }

    /**
     * Records the cancel and close times, then reports the cancellation for this order. Without a
     * remote service, it either writes sync data locally or hands it to a service, and it always
     * answers 503 to the host. With a remote service, RemoteCancelTask on a worker thread does the
     * work, and this method sends no result itself.
     */
    public void dealCancelBtnOnClick() {
        if ((currentActivity != null) && (this.appContext != null)) {
            com.mellario.pay.opplugin.v2029.common.session.PayTimeRecorder.setCancelTime(String.valueOf(System.currentTimeMillis()));
            com.mellario.pay.opplugin.v2029.common.session.PayTimeRecorder.setCloseTime(String.valueOf(System.currentTimeMillis()));
            if (this.remoteService == null) {
                if (CommonUtil.isServiceRunning(this.appContext)) {
                    // A cached channel counts only if its order time equals this dialog's
                    // orderTime. A channel left from an earlier order triggers the verify call
                    // instead.
                    if ((com.mellario.pay.opplugin.v2029.common.session.SessionCache.getChannelInfo() != null)
                            && (com.mellario.pay.opplugin.v2029.common.session.SessionCache.getOrderTime() == this.orderTime)) {
                        buildSyncData();
                        Intent cancelIntent = new Intent();
                        // Starts the SynService class from the host package, which sends the sync
                        // data buildSyncData has just saved.
                        cancelIntent.setClassName(this.appContext.getPackageName(), "com.mellario.pay.sms.service.SynService");
                        this.appContext.startService(cancelIntent);
                    } else {
                        new DoInBackground(this.appContext).startVerify(this.appContext, this.orderString);
                    }
                } else if ((com.mellario.pay.opplugin.v2029.common.session.SessionCache.getChannelInfo() != null) && (com.mellario.pay.opplugin.v2029.common.session.SessionCache.getOrderTime() == this.orderTime)) {
                    buildSyncData();
                    // In update mode the saved record is updated in place. Otherwise it is saved
                    // again with sync state 2, which replaces the state 0 that buildSyncData set.
                    if (com.mellario.pay.opplugin.v2029.common.session.SessionCache.isUpdateMode()) {
                        com.mellario.pay.opplugin.v2029.sms.data.SmsStore.updateSyncData(this.appContext, this.syncData);
                    } else {
                        com.mellario.pay.opplugin.v2029.sms.data.SmsStore.saveSyncData(this.appContext, this.syncData, true);
                        com.mellario.pay.opplugin.v2029.sms.data.SmsStore.setPaySmsSynState(this.appContext, 2);
                    }
                }
                this.serviceCallback.sendResult("msg_code=101&error_code=503", true);
            } else {
                new Thread(new RemoteCancelTask(this)).start();
            }
        }
    }

    /**
     * Starts the payment for the pressed confirm. State 15 answers 211 at once. Otherwise it
     * records the first confirm time and sets waitingConfirm, so a channel that becomes ready
     * later replays this method. A pay thread starts only when no SMS pay is running and payState
     * is neither 1 nor 14.
     */
    public void dealConfirmBtnOnClick() {
        if (this.payState == 15) {
            this.serviceCallback.sendResult("msg_code=101&error_code=211", true);
        } else {
            // Only the first press after PayTimeRecorder.reset in pay is recorded. Later presses
            // keep the original time.
            if (com.mellario.pay.opplugin.v2029.common.session.PayTimeRecorder.getFirstConfirmTime() == null) {
                com.mellario.pay.opplugin.v2029.common.session.PayTimeRecorder.setFirstConfirmTime(String.valueOf(System.currentTimeMillis()));
            }
            this.waitingConfirm = true;
            if (this.smsInProgress) {
                startHintCountdown();
            } else if (this.payState == 1) {
                this.firstCall = NetworkUtil.isWifi(this.appContext);
                startHintCountdown();
            } else {
                startHintCountdown();
                // In state 14, pay is still waiting on the network monitor and its 15 s timeout.
                // The press is remembered through waitingConfirm instead of starting a thread.
                if (this.payState != 14) {
                    // The local task runs when no remote service is bound. Otherwise the remote
                    // one runs. Both run off the UI thread.
                    if (this.remoteService == null) {
                        new Thread(new LocalPayTask(this)).start();
                    } else {
                        new Thread(new RemotePayTask(this)).start();
                    }
                }
            }
        }
    }

    /**
     * Builds the security-certification panel in code: a header with an icon and title, a
     * scrollable notice, a certify button and a cancel button, and a footer tip. longLayout picks
     * a narrower or wider variant of the sizes and margins. The three auth strings go to the
     * certify button's listener.
     */
    public android.view.View getMain_sm_secutity_certificate_View(String authCode, String authPhone, String authPrice) {
        LinearLayout root = new LinearLayout(this.currentActivity);
        // Orientation 1 is vertical, and gravity 16 centres the children vertically.
        root.setOrientation(1);
        root.setGravity(16);
        LinearLayout titleLl = new LinearLayout(this.currentActivity);
        titleLl.setOrientation(1);
        titleLl.setGravity(16);
        titleLl.setBackgroundResource(ErrorMessages.getResId(this.currentActivity, "R.drawable.sm_bg"));
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                -1, -2);
        root.addView(titleLl, lp2);

        RelativeLayout ll0 = new RelativeLayout(this.currentActivity);
        ll0.setGravity(1);
        ll0.setPadding(com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 15.0F), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 10.0F), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 15f), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 5f));
        RelativeLayout.LayoutParams lp12 = new RelativeLayout.LayoutParams(
                -1, -2);
        titleLl.addView(ll0, lp12);
        ImageView ivp = new ImageView(this.currentActivity);
        ivp.setImageResource(ErrorMessages.getResId(this.currentActivity, "R.drawable.sm_main_menu_user_icon"));
        ivp.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams lptxt_price = new RelativeLayout.LayoutParams(
                -2, -2);
        // Rule 9 pins the icon to the parent's left edge, and rule 11 below pins the title to the
        // right.
        lptxt_price.addRule(9);
        ll0.addView(ivp, lptxt_price);

        TextView tv0 = new TextView(this.currentActivity);
        if (this.longLayout) {
            tv0.setText("一次认证，安全支付，\n先行赔付");
            tv0.setGravity(3);
            // setTextSize unit 2 is scaled pixels (sp), so the sizes follow the user's font
            // setting.
            tv0.setTextSize(2, 18f);
        } else {
            tv0.setText("一次认证，安全支付，先行赔付");
            tv0.setGravity(17);
            tv0.setTextSize(2, 20f);
        }
        tv0.getPaint().setFakeBoldText(true);
        tv0.setTextColor(-2474744);
        RelativeLayout.LayoutParams lp3;
        if (this.longLayout) {
            lp3 = new RelativeLayout.LayoutParams(
                    com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 400f), -2);
            lp3.leftMargin = com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 50f);
        } else {
            lp3 = new RelativeLayout.LayoutParams(
                    com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 400f), -2);
            lp3.topMargin = com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 10f);
        }
        lp3.addRule(11);
        ll0.addView(tv0, lp3);

        LinearLayout ll1 = new LinearLayout(this.currentActivity);
        ll1.setOrientation(1);
        ll1.setPadding(0, 0, 0, com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 10f));
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                -1, -2);
        lp1.gravity = 1;
        titleLl.addView(ll1, lp1);

        ScrollView sv = new ScrollView(this.currentActivity);
        ll1.addView(sv, new LinearLayout.LayoutParams(-1, -1));

        LinearLayout ll = new LinearLayout(this.currentActivity);
        ll.setOrientation(1);
        sv.addView(ll, new LinearLayout.LayoutParams(-1, -1));

        TextView tv1 = new TextView(this.currentActivity);
        tv1.setGravity(1);
        tv1.setText("为了您的资金安全，请进行支付安全认证");
        tv1.setTextColor(-10785156);
        tv1.setTextSize(2, 13.7F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                -1, -2);
        if (this.longLayout) {
            lp.setMargins(com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 1f), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 10f), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 1f), 0);
        } else {
            lp.setMargins(com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 50.0F), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 2.0F), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 50.0F), 0);
        }
        ll.addView(tv1, lp);

        RelativeLayout ll2 = new RelativeLayout(this.currentActivity);
        RelativeLayout.LayoutParams lp22 = new RelativeLayout.LayoutParams(
                -1, -2);
        ll2.setGravity(1);
        if (this.longLayout) {
            ll2.setPadding(com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 15.0F), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 20.0F), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 15.0F), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 8.0F));
        } else {
            ll2.setPadding(com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 85.0F), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 20.0F), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 85.0F), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 8.0F));
        }
        ll1.addView(ll2, lp22);

        Button btn = new Button(this.currentActivity);
        btn.setBackgroundResource(ErrorMessages.getResId(this.currentActivity, "R.drawable.sm_pay_comfirm_button"));
        btn.setText("立即认证");
        btn.setTextColor(-4104704);
        btn.setTextSize(2, 20f);
        // The certify button's listener gets all three auth values. The cancel button's listener
        // below gets none or only authCode, depending on whether authentication is required.
        btn.setOnClickListener(new ButtonClickListener(this, authCode, authPhone, authPrice));
        RelativeLayout.LayoutParams lpbtn = new RelativeLayout.LayoutParams(
                com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 110f),
                com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 40f));
        lpbtn.bottomMargin = com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 18f);
        lpbtn.addRule(9);
        lpbtn.addRule(8);
        ll2.addView(btn, lpbtn);
        btn = new Button(this.currentActivity);
        btn.setBackgroundResource(ErrorMessages.getResId(this.currentActivity, "R.drawable.sm_pay_cancel_button"));
        // When authentication is required, the cancel button gets the no-argument listener.
        // Otherwise it gets a "later" listener that carries authCode.
        if (AuthInfoCache.isAuthRequired()) {
            btn.setText("不付啦");
            btn.setOnClickListener(new ButtonClickListener(this));
        } else {
            btn.setText("下次再说");
            btn.setOnClickListener(new ButtonClickListener(this, authCode));
        }
        btn.setTextColor(-12288089);
        lpbtn = new RelativeLayout.LayoutParams(com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 88f),
                com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 30f));
        lpbtn.topMargin = com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 10f);
        lpbtn.addRule(8);
        lpbtn.addRule(11);
        ll2.addView(btn, lpbtn);

        TextView textView = new TextView(this.currentActivity);
        textView.setGravity(3);
        // Mask 15 combines the web, email, phone and map link types, so the phone number in the
        // tip can be tapped.
        textView.setAutoLinkMask(15);
        textView.setText("认证过程需发送一条短信，通信费0.1元，运营商收取。客服电话： 400-123-4567");
        textView.setTextColor(-3644672);
        textView.setTextSize(2, 10.7F);
        LinearLayout.LayoutParams lpTip = new LinearLayout.LayoutParams(
                -1, -2);
        if (this.longLayout) {
            lpTip.setMargins(com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 5f), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 15f), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 1f), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 8f));
        } else {
            lpTip.setMargins(com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 50f), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 15f), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 50f), com.mellario.pay.opplugin.v2029.common.util.JsonUtil.toPixels(this.currentActivity, 8f));
        }
        ll1.addView(textView, lpTip);
        return root;
    }

    /**
     * Returns 1 while a payment is already active (payState is not 0), -1 without a main handler,
     * and 0 once the handler is stored. The second handler is optional and only replaces the
     * stored one when it is non-null.
     */
    public int init(Handler mainhandler, Handler handler) {
        int returnval = 0;
        if (this.payState != 0) {
            returnval = 1;
        } else {
            if (mainhandler == null) {
                returnval = -1;
            } else {
                this.mainHandler = mainhandler;
                if (handler != null) {
                    this.handler = handler;
                }
            }
        }
        return returnval;
    }

    /**
     * Returns 1 and keeps the handler as uiHandler only when params is a JSON map with useAppUI
     * set to "true". setupPayment then hands the order to that handler. Any other input returns 0
     * and leaves uiHandler unchanged.
     */
    public int initpay(Integer message, Handler handler, String params) {
        if (params != null) {
            String useAppUi = null;
            int returnval = 0;
            Map<String, String> extraInfo = com.mellario.pay.opplugin.v2029.common.util.JsonUtil.parseMap(params);
            if (extraInfo != null) {
                useAppUi = extraInfo.get("useAppUI");
                // The parsed map is only needed for the one flag, so it is emptied after the read.
                extraInfo.clear();
            }
            if ((useAppUi != null) && (useAppUi.equals("true"))) {
                this.uiHandler = handler;
                returnval = 1;
            }
            return returnval;
        }
        return 0;
    }

    /**
     * Receives results from the separate UI. Code 200 with 210 rebinds the views, hides the pay
     * button and amount, and confirms, while 200 with any other code cancels. Code 300 with 510
     * rebinds the views and reruns setupPayment with hand-off turned off. 100 is accepted and
     * ignored, and any other code returns -1. Both Integers are unboxed, so a null message or
     * furtherMsg throws.
     */
    public synchronized int loadApkResultCallBack(Integer message, Integer furtherMsg, Object extraInfo, TextView statusView, Button payBtn, TextView amountView) {
        int returnval = 0;
        switch (message) {
            case 100:
                break;
            case 200:
                if (furtherMsg == 210) {
                    initViews(statusView, payBtn, amountView);
                    if (this.payButton != null) {
                        this.payButton.setVisibility(View.GONE);
                    }
                    if (this.amountText != null) {
                        this.amountText.setVisibility(View.GONE);
                    }
                    dealConfirmBtnOnClick();
                } else {
                    dealCancelBtnOnClick();
                }
                break;
            case 300:
                if (furtherMsg == 510) {
                    initViews(statusView, payBtn, amountView);
                    // allowAppUi false keeps setupPayment from posting the 510 hand-off again,
                    // which would loop back here.
                    setupPayment(currentActivity, false);
                }
                break;
            default:
                returnval = -1;
        }
        return returnval;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * A full teardown that also tells the host. A result is sent if none went out yet, and the
     * exit broadcast is sent.
     */
    public void onDestroy() {
        onDestroy(true, false);
    }

    /**
     * Tears down the dialog. It does nothing once currentActivity is null, so calling it twice is
     * harmless. With destroyAll false it only clears paused and sets destroying. With internal
     * true the default 208 result and the exit broadcast are skipped.
     */
    public synchronized void onDestroy(boolean destroyAll, boolean internal) {
        if (currentActivity != null) {
            this.paused = false;
            this.destroying = true;
            if (destroyAll) {
                this.payState = 0;
                if (this.remoteService != null) {
                    try {
                        // The callback is unregistered before the service reference is dropped.
                        // Any exception is ignored, so a service that has died does not stop the
                        // rest of the teardown.
                        this.remoteService.unregisterCallback(this.serviceCallback);
                    } catch (Exception e) {
                    }
                    this.remoteService = null;
                }
                if (this.serviceConnection != null) {
                    this.appContext.unbindService(this.serviceConnection);
                    this.serviceConnection = null;
                }
                if (this.networkReceiver != null) {
                    this.appContext.unregisterReceiver(this.networkReceiver);
                    this.networkReceiver = null;
                }
                if (this.smsReceiver != null) {
                    this.appContext.unregisterReceiver(smsReceiver);
                    this.smsReceiver = null;
                }
                if (!internal) {
                    // The default result has to go out before mainHandler is nulled a few lines
                    // below, or it would be dropped.
                    if (!this.resultSent) {
                        Message msg = new Message();
                        msg.what = 1000;
                        msg.obj = "msg_code=101&error_code=208";
                        sendResult(msg);
                    }
                    Intent intent = new Intent();
                    intent.setAction("exit_ation_sdk");
                    this.appContext.sendBroadcast(intent);
                }
                this.listener = null;
                // Reset here so the next order starts with no result sent, after the check above
                // has used the old value.
                this.resultSent = false;
                currentActivity = null;
                this.appContext = null;
                this.mainHandler = null;
                this.orderString = null;
                this.statusText = null;
                this.payButton = null;
                this.amountText = null;
                this.authButton = null;
                this.destroying = false;
                this.rootView = null;
                this.payApi = null;
                AuthInfoCache.clear();
                stopCountdown();
                cancelResumeTimer();
                this.payInProgress = false;
            }
        }
    }

    /**
     * Returns true for the back key so the host treats it as handled and the dialog stays open. It
     * returns false for every other key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnval = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnval = true;
        }
        return returnval;
    }

    public void onPause() {
        this.paused = true;
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Restarts the flow only after a pause, with payState 1 and a pending confirm. If the service
     * is running, it retries right away. Otherwise it waits for the service with ResumeTask, which
     * first fires after 1 s and then every second, with countdownSeconds set to 5.
     */
    public void onResume() {
        if ((this.paused) && (this.payState == 1) && (this.waitingConfirm)) {
            startCountdown();
            if (CommonUtil.isServiceRunning(this.appContext)) {
                retryOrBind();
            } else {
                cancelResumeTimer();
                this.countdownSeconds = 5;
                if (this.resumeTimer != null) {
                    cancelResumeTimer();
                }
                this.resumeTimer = new Timer();
                this.resumeTask = new ResumeTask(this);
                this.resumeTimer.schedule(this.resumeTask, 1000L, 1000L);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Consumes every touch by always returning true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Starts a new order. It returns 2 without a main handler, and -1 for missing arguments, a
     * missing native library, an unparsable order string, or a price that made setupPayment close
     * the dialog. It returns 1 while another order is active, and 0 once a path has started. The
     * time recorder and the PayRuntime callback handler are reset before these checks, so they
     * change even on early returns.
     */
    public synchronized int pay(Activity activity, String orderString, String extraInfo, TextView statusView,
                                Button payBtn, TextView amountView) {
        int returnval = 1;
        com.mellario.pay.opplugin.v2029.common.session.PayTimeRecorder.reset();
        com.mellario.pay.opplugin.v2029.common.session.PayTimeRecorder.setPayStartTime(String.valueOf(System.currentTimeMillis()));
        if (this.handler != null) {
            PayEnvironment.getInstance().init(activity.getApplicationContext());
            this.listener = new ResultHandler(this, activity.getMainLooper());
            com.mellario.pay.opplugin.v2029.common.session.PayRuntime.setCallbackHandler(this.listener);
        } else {
            com.mellario.pay.opplugin.v2029.common.session.PayRuntime.setCallbackHandler(null);
        }
        if (this.mainHandler == null) {
            returnval = 2;
        } else if ((activity == null) || (orderString == null) || (statusView == null) || (payBtn == null) || (amountView == null)) {
            returnval = -1;
        } else if (this.payState == 0) {
            if (!CommonUtil.isSoPacked(activity.getApplicationContext())) {
                Toast.makeText(activity.getApplicationContext(), "未打包so文件", Toast.LENGTH_LONG).show();
                returnval = -1;
            } else {
                this.orderParams = JsonUtil.parseMap(orderString);
                if (this.orderParams == null) {
                    Toast.makeText(activity, "订单请求字符串有误：" + orderString, Toast.LENGTH_LONG).show();
                    returnval = -1;
                } else {
                    // orderTime, orderParams, currentActivity and appContext must be set in this
                    // order, before initViews and setupPayment read them.
                    this.orderTime = System.currentTimeMillis();
                    com.mellario.pay.opplugin.v2029.common.session.SessionCache.setOrderParams(this.orderParams);
                    this.orderString = orderString;
                    currentActivity = activity;
                    this.appContext = currentActivity.getApplicationContext();
                    initViews(statusView, payBtn, amountView);
                    this.payApi = new PayCtrlNetworkManager(this.appContext);
                    if (DecryptorHolder.getDecryptor() == null) {
                        DecryptorHolder.setDecryptor(new LocalDataDecrptyImp());
                    }
                    // Created before setupPayment, so sendUiMessage already has a target during
                    // setup.
                    this.callbackHandler = new CallbackHandler(this, activity.getMainLooper());
                    com.mellario.pay.opplugin.v2029.common.session.PayRuntime.setExtraInfo(extraInfo);
                    setupPayment(activity, true);
                    if (this.appContext == null) { // a price that is not a number closed the dialog
                        return -1;
                    }
                    com.mellario.pay.opplugin.v2028.adv.AdvManager.getInstance().init(activity);
                    if (this.payState == 15) { // no description: the dialog waits for confirm to answer 211
                    } else if (com.mellario.pay.opplugin.v2029.common.session.PayRuntime.getCurrent() == null) {
                        // If the service is not running, a network monitor is started. If the
                        // monitor starts, the order waits in state 14 with a 15 s TimeoutTask. If
                        // it does not start, the channel is prepared at once. A running service
                        // goes straight to the background pay tasks.
                        if (!CommonUtil.isServiceRunning(this.appContext)) {
                            this.networkMonitor = NetworkUtil.create(this.appContext);
                            // The receiver is registered only once per dialog, and onDestroy
                            // unregisters it.
                            if (this.networkReceiver == null) {
                                IntentFilter ntfilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                                this.networkReceiver = new NetworkChangeReceiver(this);
                                this.appContext.registerReceiver(this.networkReceiver, ntfilter);
                            }
                            if (this.networkMonitor.startMonitor(true)) {
                                com.mellario.pay.opplugin.v2029.common.session.SessionCache.start();
                                this.payState = 14;
                                if (this.timeoutTimer != null) {
                                    cancelTimeout();
                                }
                                this.timeoutTimer = new Timer();
                                this.timeoutTask = new TimeoutTask(this);
                                this.timeoutTimer.schedule(this.timeoutTask, 15000L);
                            } else {
                                prepareSmsChannel();
                            }
                        } else {
                            startBackgroundPay();
                        }
                    } else {
                        // A current PayRuntime means setupPayment has already set waitingConfirm
                        // and started the countdown, so the order is confirmed at once.
                        dealConfirmBtnOnClick();
                    }
                    returnval = 0;
                }
            }
        }
        return returnval;
    }

    /**
     * Switches to the remote service. Repeated calls are ignored while payState is already 11. It
     * binds only if no remote service is held yet, then starts RemoteStartTask on its own thread
     * whatever the bind result, as long as appContext still exists.
     */
    public synchronized void startRemotePay() {
        if (this.payState != 11) {
            this.payState = 11;
            if ((this.appContext != null) && (this.remoteService == null)) {
                Intent intent = new Intent();
                intent.setClassName(this.appContext.getPackageName(), "com.mellario.pay.services.SkyPayRemoteService");
                this.serviceConnection = new RemoteServiceConnection(this);
                this.appContext.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            }
            if (this.appContext != null) {
                new Thread(new RemoteStartTask(this)).start();
            }
        }
    }
}
