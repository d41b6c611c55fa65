package com.mellario.pay.opplugin.v2029.common.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.SmsManager;

import com.mellario.pay.opplugin.v2028.common.net.NetworkManager;
import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.payment.android.model.common.CollectInfo;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.netpay.NetPaySpecialInfo;
import com.mellario.payment.android.model.sms.PaySmsInfo;
import com.mellario.payment.android.model.sms.SmsStaInfo;
import com.mellario.payment.android.model.sms.SmsSynDataInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Background work of an order: the order commit (ChannelQueryTask), the pay result upload
 * (PayResultUploader), the collected info, and the sending of one pay SMS with its sent result
 * (SmsSentReceiver), its timeout (TimeoutTask) and, for pay method 1041, the start SMS after it
 * (DelayedMessageHandler).
 */
public class DoInBackground {
    /** The run key (order time) of the latest order; ChannelQueryTask broadcasts only for it. */
    public static long lastRunTime;
    /** The action of the sent PendingIntent the SMS radio fires. */
    public static final String SMS_SENT_ACTION = "com.mellario.pay.SMS_SENT";
    private static final String PREFS = "sky_pay_collect";

    Context context;
    SmsSentReceiver sentReceiver;
    private Timer timer;
    /** Seconds left to wait for the sent result. */
    int timeoutCount;
    /** The record of the SMS on its way. */
    SmsStaInfo smsRecord;
    SmsSynDataInfo synDataInfo;
    OperatorChannelInfo channelInfo;
    NetPaySpecialInfo specialInfo;
    /** A pay SMS of pay method 1041 is followed by the start SMS. */
    boolean needStartSms;
    DelayedMessageHandler delayedHandler;

    public DoInBackground(Context context) {
        this.context = context;
        this.delayedHandler = new DelayedMessageHandler(this, context.getMainLooper());
    }

    /** Commits the order to the pay server; the answer is broadcast as get_sms_channel_action_internal. */
    public static void startPayTask(Activity activity, Map<String, String> orderParams, long orderTime) {
        new Thread(new ChannelQueryTask(orderTime, activity, orderParams)).start();
    }

    /** Uploads the pay result a former order recorded. */
    public static void startUploadTask(Activity activity) {
        new Thread(new PayResultUploader(activity.getApplicationContext())).start();
    }

    /** The plug-in's version, sent with the order. */
    static int getPluginExt() {
        return 2029;
    }

    /** Cancel with the pay service running and no channel for the order: the former pay result goes up. */
    public void startVerify(Context ctx, String orderString) {
        if (JsonUtil.parseMap(orderString) != null) {
            new Thread(new PayResultUploader(ctx.getApplicationContext())).start();
        }
    }

    /**
     * Sends the pay SMS of a channel. The sent result lands in record (inside synDataInfo), which is
     * saved in SmsStore: status 0 sent, 1 with fail code 600-604 failed, 2 with 502 timed out, 4 with
     * 504 not sent.
     */
    public void sendPaySms(OperatorChannelInfo channel, SmsSynDataInfo syncData, SmsStaInfo record, PaySmsInfo paySms) {
        this.channelInfo = channel;
        this.synDataInfo = syncData;
        this.specialInfo = channel.getNetPaySpecialInfo();
        this.needStartSms = (channel.getPayMethod() == OperatorChannelInfo.PAY_METHOD_NETPAY_CLIENT) && (this.specialInfo != null);
        this.smsRecord = record;
        String number = paySms.getPhoneNum() != null ? paySms.getPhoneNum() : paySms.getSpCode();
        sendSms(number, paySms.getContent(), paySms.getWaitSmsStaTime());
    }

    private void sendSms(String number, String content, int waitSeconds) {
        this.smsRecord.setPhoneNum(number);
        this.smsRecord.setContent(content);
        this.smsRecord.setSendTime(System.currentTimeMillis());
        try {
            this.sentReceiver = new SmsSentReceiver(this);
            this.context.registerReceiver(this.sentReceiver, new IntentFilter(SMS_SENT_ACTION));
            Intent intent = new Intent(SMS_SENT_ACTION);
            intent.setPackage(this.context.getPackageName());
            PendingIntent sentIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
            this.timeoutCount = waitSeconds > 0 ? waitSeconds : 60;
            this.timer = new Timer();
            this.timer.schedule(new TimeoutTask(this), 1000L, 1000L);
            SmsManager.getDefault().sendTextMessage(number, null, content, sentIntent, null);
        } catch (Exception e) {
            cancelTimer();
            releaseSentReceiver();
            this.smsRecord.setSmsStatus(SmsStaInfo.SMS_STATUS_SENDERR);
            this.smsRecord.setSmsFailCode(SmsStaInfo.SMS_FAIL_CODE_SENDERR);
            this.delayedHandler.sendEmptyMessage(11);
        }
    }

    /**
     * Unregisters the sent receiver if it is still registered. The sent result (main thread) and the
     * timeout (timer thread) both end the wait here, under one lock; false means the other came first.
     */
    synchronized boolean releaseSentReceiver() {
        if (this.sentReceiver == null) {
            return false;
        }
        this.context.unregisterReceiver(this.sentReceiver);
        this.sentReceiver = null;
        return true;
    }

    final void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /** The pay SMS went: the start SMS gets its own record. */
    static void prepareStartSms(DoInBackground background) {
        background.needStartSms = false;
        SmsStaInfo record = new SmsStaInfo();
        record.setPrice(0);
        record.setStartAppSend(true);
        background.synDataInfo.getSmsStaInfos().add(record);
        background.smsRecord = record;
    }

    final void sendStartSms(Context ctx) {
        sendSms(this.specialInfo.getStartSmsNum(), this.specialInfo.getStartSmsContent(), 0);
    }

    /** Adds a pay start time to the collected info. */
    public static void recordPayStartDate(Context ctx, long time) {
        CollectInfo info = getCollectInfo(ctx);
        if (info == null) {
            info = new CollectInfo();
        }
        List<Long> dates = info.getPayStartDates();
        if (dates == null) {
            dates = new ArrayList<Long>();
        }
        dates.add(time);
        info.setPayStartDates(dates);
        prefs(ctx).edit().putString("collect_info", JsonUtil.toJson(info)).commit();
    }

    public static CollectInfo getCollectInfo(Context ctx) {
        String json = prefs(ctx).getString("collect_info", null);
        if (json == null) {
            return null;
        }
        return JsonUtil.fromJson(json, CollectInfo.class);
    }

    /** The wall-clock time the host app's process started, in ms. */
    public static String getAppStartTime(Context ctx) {
        long upMillis = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        return String.valueOf(System.currentTimeMillis() - upMillis);
    }

    /** Uploads the encrypted collected info; once it is up, the stored info is cleared. */
    public static void startUpload(final Context ctx, final String encrypted) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkManager manager = new NetworkManager(ctx);
                if (manager.request(encrypted, "application/json-zyfencoded", ErrorMessages.getServerUrl()
                        + ErrorMessages.collectInfoPath, "POST", false, null, 40 * 1000, false).getResponseCode() == HttpURLConnection.HTTP_OK) {
                    prefs(ctx).edit().remove("collect_info").commit();
                }
            }
        }).start();
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
