/*
 * STAND-IN for the host app's service com.mellario.pay.common.service.PayCtrlService, the pay SDK's
 * part that sends the pay, which can't be had here. It keeps the callback the plug-in registers and
 * answers the pay and the clicks through it: startPay shows the order's price, confirm pays
 * (msg_code=100), cancel answers 503 and close 208, as the dialog does. getPayStatus is 1 while a
 * pay waits for its click.
 */
package com.mellario.pay.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.mellario.pay.opplugin.v2029.common.service.PayCallbackService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayCtrlService extends Service {
    /** The one binder every bind gets, so a test or the example can look at it. */
    public static final Ctrl CTRL = new Ctrl();

    @Override
    public IBinder onBind(Intent intent) {
        return CTRL;
    }

    public static final class Ctrl extends Binder
            implements com.mellario.pay.opplugin.v2029.common.service.PayCtrlService {
        /** Every call the plug-in made, in order, e.g. "startPay payMethod=sms&...". */
        public final List<String> calls = new CopyOnWriteArrayList<>();
        public volatile PayCallbackService callback;
        public volatile int status;

        Ctrl() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int getPayStatus() {
            return status;
        }

        @Override
        public void registerCallback(PayCallbackService cb) {
            calls.add("registerCallback");
            callback = cb;
        }

        @Override
        public void unregisterCallback(PayCallbackService cb) {
            calls.add("unregisterCallback");
            if (callback == cb) {
                callback = null;
            }
        }

        @Override
        public void startPay(String orderInfo) throws RemoteException {
            calls.add("startPay " + orderInfo);
            status = 1;
            String price = null;
            String desc = null;
            for (String pair : String.valueOf(orderInfo).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals("price")) {
                    price = pair.substring(eq + 1);
                } else if (eq > 0 && pair.substring(0, eq).equals("orderDesc")) {
                    desc = pair.substring(eq + 1);
                }
            }
            if (callback != null) {
                String yuan = price == null || !price.matches("\\d+") ? "?" : String.valueOf(Integer.parseInt(price) / 100.0);
                callback.onUIInfo(desc + " " + yuan + "元", "确定", orderInfo, null, 1);
            }
        }

        @Override
        public void onClickConfirm() throws RemoteException {
            finish("onClickConfirm", "msg_code=100");
        }

        @Override
        public void onClickCancel() throws RemoteException {
            finish("onClickCancel", "msg_code=101&error_code=503");
        }

        @Override
        public void onCloseUI() throws RemoteException {
            finish("onCloseUI", "msg_code=101&error_code=208");
        }

        /** The pay goes on without a dialog: the stand-in has no SMS to send, so the pay just ends. */
        @Override
        public void doBackgroundPay() {
            calls.add("doBackgroundPay");
            status = 0;
        }

        private void finish(String call, String result) throws RemoteException {
            calls.add(call);
            if (status == 1) {
                status = 0;
                if (callback != null) {
                    callback.onPayResult(result, false);
                }
            }
        }

        /** Back to a fresh host between runs. */
        public void reset() {
            calls.clear();
            callback = null;
            status = 0;
        }
    }
}
