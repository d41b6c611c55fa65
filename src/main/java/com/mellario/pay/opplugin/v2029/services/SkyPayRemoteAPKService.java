/*
 * Runs a pay request for a host Service and passes clicks and results between a PayCallback and
 * PayCtrlService. onCreate or onStart attaches the host. requestPay then checks the order, the
 * session or network or SMS channel, the SIM and memory, and binds PayCtrlService. A failed check
 * leaves payStatus at 301 to 305 and is reported through notifyPayResult. On success, encrypted
 * terminal info is uploaded and PayStatusTask is started. payStatus 0 means idle and 1 means a
 * request is running, while state decides who answers the cancel, confirm and close clicks.
 */
package com.mellario.pay.opplugin.v2029.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.pay.opplugin.v2029.common.util.CommonUtil;
import com.mellario.pay.opplugin.v2029.common.util.DoInBackground;
import com.mellario.pay.opplugin.v2029.common.util.JsonUtil;
import com.mellario.pay.opplugin.v2029.common.util.LogUtil;
import com.mellario.pay.opplugin.v2029.common.service.PayCallbackService;
import com.mellario.pay.opplugin.v2029.common.service.PayCtrlService;
import com.mellario.pay.opplugin.v2029.common.session.SessionCache;
import com.mellario.pay.opplugin.v2029.common.session.TerminalInfoFactory;
import com.mellario.pay.opplugin.v2028.common.codec.NetworkDataProcess;
import com.mellario.pay.opplugin.v2029.sdk.PayCallback;
import com.mellario.pay.opplugin.v2029.sms.data.SmsChannelUtil;
import com.mellario.payment.android.model.common.CollectInfo;
import com.mellario.payment.android.model.sms.ChannelTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SkyPayRemoteAPKService {
    private static LogUtil logger = LogUtil.getLogger("[SkyPayRemoteAPKService]");
    /**
     * This field is static, so one registered callback receives results from every instance.
     */
    private static PayCallback callback;
    private final RemoteStub remoteStub;
    private boolean bound;
    // connectPayService asked for the bind, so onDestroy releases it, connected or not.
    private boolean bindRequested;
    PayCtrlService payService;
    private int payStatus;
    private Service service;
    private ServiceBinder serviceHandler;

    /**
     * connectPayService waits on this object for up to 3 seconds, and a notify on it ends the wait
     * early.
     */
    Integer lock = Integer.valueOf(0);
    /**
     * The parsed order map. It is null before the first request and after a parse failure.
     */
    Map<String, String> params;
    String orderInfo;

    /**
     * Registered with PayCtrlService on the other side. unregisterCallback and onDestroy hand this
     * same object to payService.unregisterCallback.
     */
    PayCallbackService callbackStub;

    // 为 1 时点击事件交给 PayCtrlService 处理。
    int state;
    private ServiceConnection serviceConnection;

    /**
     * Builds the connection, callback stub and remote stub once, and gives each of them this
     * instance.
     */
    public SkyPayRemoteAPKService() {
        this.params = null;
        this.bound = false;
        this.service = null;
        this.serviceHandler = null;
        this.serviceConnection = new ServiceConnectionImpl(this);
        this.callbackStub = new PayCallbackStub(this);
        this.remoteStub = new RemoteStub(this);
    }

    /**
     * Here bound means a host Service is attached, not that PayCtrlService is bound. requestPay
     * and connectPayService act only once it is true.
     */
    private void attachService(Service service) {
        this.service = service;
        this.serviceHandler = new ServiceBinder(this);
        this.bound = true;
    }

    /**
     * Resetting payStatus to 0 lets the next requestPay and registerCallback go through. The
     * result is dropped when no callback is set.
     */
    final void sendResult(String msg, boolean timeout) {
        this.payStatus = 0;
        if (callback != null) {
            callback.onResult(msg, timeout);
        }
    }

    // 启动并绑定 PayCtrlService，最多等待约 5 秒；服务空闲时返回 true。
    private boolean connectPayService() {
        if (this.bound) {
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName(this.service.getPackageName(),
                    "com.mellario.pay.common.service.PayCtrlService");
            // startService runs on every call, even when a service is already held, so
            // PayCtrlService keeps running beyond the binding.
            this.service.startService(serviceIntent);
            // A bind is asked for only when no service is held, so repeated calls do not stack
            // bindings.
            if (this.payService == null) {
                Intent intent = new Intent();
                intent.setClassName(this.service.getPackageName(),
                        "com.mellario.pay.common.service.PayCtrlService");
                this.service.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
                this.bindRequested = true;
            }
            try {
                synchronized (this.lock) {
                    // The check sits inside the lock, so a connection that came in before the wait
                    // is not waited for.
                    if (this.payService == null) {
                        this.lock.wait(3000);
                    }
                }
                // The worst case is 3000 ms of waiting plus 4 × 500 ms of sleep, about 5000 ms.
                if (this.payService == null) {
                    int times = 4;
                    while (times > 0) {
                        Thread.sleep(500);
                        if (this.payService == null) {
                            times--;
                        } else {
                            break;
                        }
                    }
                }
                // bound is checked again because onDestroy can clear it while this method waits.
                if (this.payService == null || !this.bound) {
                    return false;
                }
                // A nonzero status from PayCtrlService means it is busy. requestPay then reports
                // 305.
                if (this.payService.getPayStatus() != 0) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    static void notifyPayResult(String price, String answerCode, String content,
            String other, int payType) {
        if (callback != null) {
            callback.onPayResult(price, answerCode, content, other, payType);
        }
    }

    static void setRemoteState(SkyPayRemoteAPKService service) {
        service.state = 1;
    }

    public int getPayStatus() {
        // In state 2, a pending nonzero status is cleared, so callers see the service as idle.
        if (this.state == 2 && this.payStatus != 0) {
            this.payStatus = 0;
        }
        return this.payStatus;
    }

    /**
     * Every client gets the same remoteStub.
     */
    public IBinder onBind(Intent intent) {
        return this.remoteStub;
    }

    public void onClickCancel() throws RemoteException {
        // State 0 answers with a cancel result (error 300) here. In state 1 the click is
        // forwarded, or it falls back to that result when no service is connected. Any other state
        // ignores the click.
        if (this.state != 1) {
            if (this.state == 0) {
                sendResult("msg_code=101&error_code=300", true);
            }
        } else if (this.payService != null) {
            this.payService.onClickCancel();
        } else {
            sendResult("msg_code=101&error_code=300", true);
        }
    }

    public void onClickConfirm() throws RemoteException {
        if (this.state != 1) {
            if (this.state == 0) {
                // A failure code from 301 to 306 is passed on as is, so 303 gives error_code=303.
                // Values 0, 1 and 300 give 300.
                if (this.payStatus <= 300 || this.payStatus >= 307) {
                    sendResult("msg_code=101&error_code=300", true);
                } else {
                    sendResult("msg_code=101&error_code=" + this.payStatus, true);
                }
            }
        } else if (this.payService != null) {
            this.payService.onClickConfirm();
        } else {
            sendResult("msg_code=101&error_code=300", true);
        }
    }

    public void onCloseUI() throws RemoteException {
        if (this.state != 1) {
            // Closing sends a result only while a failure code from 301 to 306 is pending in state
            // 0. Otherwise nothing is reported.
            if (this.state == 0 && this.payStatus > 300 && this.payStatus < 307) {
                sendResult("msg_code=101&error_code=" + this.payStatus, true);
            }
        } else if (this.payService != null) {
            this.payService.onCloseUI();
        }
    }

    public void onCreate(Service service) {
        attachService(service);
    }

    /**
     * The callback is unregistered and the pay handed to the background before unbinding. A
     * RemoteException is ignored so unbinding still happens. A bind whose connection never came
     * is released too.
     */
    public void onDestroy() {
        // Clearing the status first lets registerCallback and requestPay accept new calls after a
        // restart.
        this.payStatus = 0;
        if (this.payService != null) {
            try {
                this.payService.unregisterCallback(this.callbackStub);
                this.payService.doBackgroundPay();
            } catch (RemoteException e) {
            }
        }
        if (this.bindRequested) {
            this.service.unbindService(this.serviceConnection);
            this.bindRequested = false;
        }
        this.payService = null;
        this.bound = false;
    }

    public void onStart(Service service, Intent intent, int startId) {
        // An onStart after onCreate keeps the existing attachment and ServiceBinder.
        if (!this.bound) {
            attachService(service);
        }
    }

    public void registerCallback(PayCallback cb) {
        // Ignored while payStatus is nonzero and for null, so the callback cannot be swapped
        // through here mid-request.
        if (this.payStatus == 0 && cb != null) {
            callback = cb;
        }
    }

    public void requestPay(String orderInfo) {
        // 如果没有订单正在被处理，则开始订单处理。
        if (this.payStatus == 0) {
            // Setting 1 at once blocks any further requestPay until payStatus goes back to 0.
            this.payStatus = 1;
            this.orderInfo = orderInfo;
            boolean success = true;
            // In state 0 this class answers clicks itself, until setRemoteState switches to 1.
            this.state = 0;
            if (this.bound) {
                // 解析订单信息。
                this.params = JsonUtil.parseMap(orderInfo);
                if (this.params == null) {
                    success = false;
                    this.payStatus = 301;
                } else {
                    // With no cached session and no network, the order needs an SMS channel that
                    // accepts its price and appId. A "price" that is no int fits no channel.
                    if (SessionCache.getSession() == null) {
                        // A reachable network is enough at this point, and the SMS channel check
                        // is skipped.
                        if (CommonUtil.isNetworkAvailable(this.service
                                .getApplicationContext())) {
                            success = true;
                        } else {
                            ChannelTable table = SmsChannelUtil.getChannelTable(
                                            this.service);
                            int price;
                            try {
                                price = Integer
                                        .parseInt(this.params
                                                .get("price"));
                            } catch (NumberFormatException e) {
                                price = -1;
                            }
                            String appId = this.params.get("appId");
                            // A missing channel table fails just like a channel that rejects the
                            // price or appId, both with 302.
                            if (table == null
                                    || !SmsChannelUtil
                                            .isChannelValid(
                                                    this.service,
                                                    table,
                                                    price,
                                                    appId)) {
                                success = false;
                                this.payStatus = 302;
                            }
                        }
                    }
                    if (success) {
                        // 只支持短信支付。
                        String paymethod = this.params.get("payMethod");
                        if (paymethod != null && paymethod.equals("sms")) {
                            if (!CommonUtil
                                    .hasSimCard(this.service.getApplicationContext())) {
                                success = false;
                                this.payStatus = 303;
                            } else if (!CommonUtil.hasEnoughMemory(this.service, paymethod)) {
                                success = false;
                                this.payStatus = 304;
                            } else {
                                // Binding comes after the SIM and memory checks, so those failures
                                // never start PayCtrlService.
                                if (!connectPayService()) {
                                    success = false;
                                    this.payStatus = 305;
                                }
                            }
                        } else {
                            success = false;
                            this.payStatus = 301;
                        }
                    }
                }
                if (!success) {
                    // Each code gets its own hint plus a suffix for that code, always with payType
                    // 3. Codes 305 and 306 share the paying hint.
                    switch (this.payStatus) {
                        case 301:
                            notifyPayResult(
                                    ErrorMessages.getString(this.service,
                                            "R.string.STRING_HINT_ORDER_INFO_LEGAL_ERROR")
                                            +
                                            ErrorMessages
                                                    .getErrorSuffix(this.service, 301),
                                    ErrorMessages
                                            .getString(this.service, "R.string.STRING_HINT_CONFIRM"),
                                    null,
                                    null,
                                    3);
                            break;
                        case 302:
                            notifyPayResult(
                                    ErrorMessages.getString(this.service,
                                            "R.string.STRING_HINT_NO_NETWORK_ERROR")
                                            +
                                            ErrorMessages
                                                    .getErrorSuffix(this.service, 302),
                                    ErrorMessages
                                            .getString(this.service, "R.string.STRING_HINT_CONFIRM"),
                                    null,
                                    null,
                                    3);
                            break;
                        case 303:
                            notifyPayResult(
                                    ErrorMessages.getString(this.service,
                                            "R.string.STRING_HINT_NO_SIM_ERROR")
                                            +
                                            ErrorMessages
                                                    .getErrorSuffix(this.service, 303),
                                    ErrorMessages
                                            .getString(this.service, "R.string.STRING_HINT_CONFIRM"),
                                    null,
                                    null,
                                    3);
                            break;
                        case 304:
                            notifyPayResult(
                                    ErrorMessages.getString(this.service,
                                            "R.string.STRING_HINT_NO_MEM_ERROR")
                                            +
                                            ErrorMessages
                                                    .getErrorSuffix(this.service, 304),
                                    ErrorMessages
                                            .getString(this.service, "R.string.STRING_HINT_CONFIRM"),
                                    null,
                                    null,
                                    3);
                            break;
                        case 305:
                            notifyPayResult(
                                    ErrorMessages.getString(this.service,
                                            "R.string.STRING_HINT_IS_PAYING_ERROR")
                                            +
                                            ErrorMessages
                                                    .getErrorSuffix(this.service, 305),
                                    ErrorMessages
                                            .getString(this.service, "R.string.STRING_HINT_CONFIRM"),
                                    null,
                                    null,
                                    3);
                            break;
                        case 306:
                            notifyPayResult(
                                    ErrorMessages.getString(this.service,
                                            "R.string.STRING_HINT_IS_PAYING_ERROR")
                                            +
                                            ErrorMessages
                                                    .getErrorSuffix(this.service, 306),
                                    ErrorMessages
                                            .getString(this.service, "R.string.STRING_HINT_CONFIRM"),
                                    null,
                                    null,
                                    3);
                            break;
                    }
                } else {
                    String payMethod = null;
                    if (this.params != null) {
                        payMethod = this.params.get("payMethod");
                    }
                    Context context = this.service.getApplicationContext();
                    // The pay start time is recorded before the stored CollectInfo is read back.
                    DoInBackground
                            .recordPayStartDate(
                                    context,
                                    System.currentTimeMillis());
                    CollectInfo cinfo = DoInBackground
                            .getCollectInfo(context);
                    // TerminalInfoFactory output becomes a CollectInfo through a JSON round trip.
                    CollectInfo info = JsonUtil
                            .fromJson(
                                    JsonUtil.toJson(TerminalInfoFactory
                                            .create(
                                                    context,
                                                    this.params
                                                            .get("payMethod"))),
                                    CollectInfo.class);
                    // Start dates are filled only when a stored CollectInfo exists. appStartDate
                    // must parse as a long, or parseLong throws.
                    if (cinfo != null) {
                        List<Long> lstAppStartDates = new ArrayList<Long>();
                        String appStartDate = DoInBackground
                                .getAppStartTime(context);
                        if (appStartDate != null) {
                            lstAppStartDates.add(Long
                                    .parseLong(appStartDate));
                        }
                        info.setAppStartDates(lstAppStartDates);
                        info.setPayStartDates(cinfo
                                .getPayStartDates());
                    }
                    info.setPackageName(context.getPackageName());
                    info.setOrderInfo(this.orderInfo);
                    // The whole info, order text included, is turned into JSON and passed through
                    // NetworkDataProcess.encrypt before upload.
                    DoInBackground
                            .startUpload(
                                    context,
                                    NetworkDataProcess
                                            .encrypt(JsonUtil.toJson(info)));
                    // Success here needs payMethod "sms", so every successful request starts
                    // PayStatusTask.
                    if ("sms".equals(payMethod)) {
                        new Thread(
                                new PayStatusTask(this)).start();
                    }
                }
            }
        }
    }

    public void unregisterCallback(PayCallback cb) throws RemoteException {
        // Only the currently registered callback is removed. The stub is also unregistered from
        // PayCtrlService when one is connected.
        if (callback == cb) {
            if (this.payService != null) {
                this.payService.unregisterCallback(this.callbackStub);
            }
            callback = null;
        }
    }
}
