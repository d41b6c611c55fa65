/*
 * Builds the host's SkyPayRemoteService with Robolectric and unwraps its binder to the
 * SkyPayRemoteAPKService behind it. A PayCallback registered on that service records results as
 * "result …" and UI infos as "ui hint|confirm|payType". PayCtrlService.CTRL is bound for the
 * host's PayCtrlService class, so the remote service's calls land in ctrl.calls and it reads
 * ctrl.status. Failures share one shape, which assertFails checks: a UI entry with payType 3, a
 * pay status equal to the code, then a confirm that reports msg_code=101 with that code and sets
 * the status back to 0.
 */
package com.mellario.pay.opplugin.v2029.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.mellario.pay.common.service.PayCtrlService;
import com.mellario.pay.opplugin.R;
import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.pay.opplugin.v2029.sdk.PayCallback;
import com.mellario.pay.opplugin.v2029.sdk.SkyPayPluginServer;
import com.mellario.pay.services.SkyPayRemoteService;
import com.mellario.stub.PayServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The host's SkyPayRemoteService with SkyPayRemoteAPKService behind it, and the host's PayCtrlService stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemotePayTest {
    static final String ORDER = "payMethod=sms&appId=300001&price=200&payPointNum=1&orderDesc=Gold";
    /**
     * The confirm text that the failure UI carries.
     */
    static final String CONFIRM = "确定";

    /**
     * A CopyOnWriteArrayList, because callbacks arrive on background threads while the test reads
     * the list.
     */
    final List<String> got = new CopyOnWriteArrayList<>();
    final PayCallback callback = new PayCallback() {
        @Override
        public void onResult(String msg, boolean timeout) {
            got.add("result " + msg);
        }

        @Override
        public void onPayResult(String hint, String confirm, String content, String other, int payType) {
            got.add("ui " + hint + "|" + confirm + "|" + payType);
        }
    };
    /**
     * CTRL is static and shared by every test, and setUp resets it.
     */
    final PayCtrlService.Ctrl ctrl = PayCtrlService.CTRL;
    Application app;
    ServiceController<SkyPayRemoteService> controller;
    SkyPayRemoteAPKService remote;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // bindService calls onServiceConnected directly, so the remote service has PayCtrlService
        // as soon as it binds.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        ctrl.reset();
        bindTo("com.mellario.pay.common.service.PayCtrlService", ctrl);
        controller = Robolectric.buildService(SkyPayRemoteService.class).create();
        // onBind gives a RemoteStub, and getService reaches the service object that the tests call
        // directly.
        remote = ((RemoteStub) controller.get().onBind(new Intent())).getService();
        remote.registerCallback(callback);
    }

    /** A bindService of the host's service of that class name connects to the binder. */
    void bindTo(String className, IBinder binder) {
        ComponentName name = new ComponentName(app.getPackageName(), className);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
    }

    /** Polls for what another thread does, letting the main looper run meanwhile. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 250 rounds of 20 ms, 5 s in all, idling the main looper each round.
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    String hint(String key) {
        // Looks up a string resource by its name and puts "ui " in front, to match the callback's
        // entries.
        return "ui " + app.getString(app.getResources().getIdentifier(key, "string", app.getPackageName()));
    }

    /** requestPay fails with the code: the callback gets the hint, and a confirm click then reports the code. */
    void assertFails(int code, String key) throws Exception {
        remote.requestPay(ORDER);
        assertEquals(1, got.size());
        // The entry itself is the failure message. payType 3 and the confirm text mark the failure
        // UI.
        assertTrue(got.get(0), got.get(0).startsWith(hint(key)) && got.get(0).endsWith("|" + CONFIRM + "|3"));
        assertEquals(code, remote.getPayStatus());
        // The pay never reached startPay on PayCtrlService.
        assertTrue(ctrl.calls.isEmpty() || !ctrl.calls.get(ctrl.calls.size() - 1).startsWith("startPay"));
        remote.onClickConfirm();
        assertEquals("result msg_code=101&error_code=" + code, got.get(1));
        assertEquals(0, remote.getPayStatus());
    }

    @Test
    public void requestPayUploadsTheInfoAndPaysThroughPayCtrlService() throws Exception {
        // The server has to run for the info upload checked below.
        PayServerStub stub = PayServerStub.start();
        remote.requestPay(ORDER);
        waitFor(() -> got.size() == 1);
        // The remote service registers with PayCtrlService before it calls startPay with the whole
        // order string.
        assertEquals(Arrays.asList("registerCallback", "startPay " + ORDER), ctrl.calls);
        // Price 200 shows as Gold 2.0元, with payType 1.
        assertEquals(Arrays.asList("ui Gold 2.0元|" + CONFIRM + "|1"), got);
        // An upload to the collect-info path carries orderInfo and payStartDates.
        waitFor(() -> stub.received.stream().anyMatch(r -> r.startsWith(ErrorMessages.collectInfoPath + " ")
                && r.contains("orderInfo") && r.contains("payStartDates")));
        remote.onClickConfirm();
        assertEquals("result msg_code=100", got.get(1));
        assertEquals(0, remote.getPayStatus());
    }

    @Test
    public void unparsableOrNonSmsOrderFails301AndASecondRequestWaits() throws Exception {
        // A wap order fails with one UI entry. While that failure is kept, the next requestPay
        // adds nothing and calls nothing on PayCtrlService.
        remote.requestPay("payMethod=wap&appId=300001&price=200");
        assertEquals(1, got.size());
        remote.requestPay(ORDER);
        assertEquals(1, got.size());
        assertTrue(ctrl.calls.isEmpty());
        // Closing the UI reports the kept failure as 301.
        remote.onCloseUI();
        assertEquals("result msg_code=101&error_code=301", got.get(1));
        got.clear();
        // An empty order fails with the order-format hint.
        remote.requestPay("");
        assertTrue(got.get(0), got.get(0).startsWith(hint("STRING_HINT_ORDER_INFO_LEGAL_ERROR")));
    }

    @Test
    public void noSessionNetworkOrChannelFails302() throws Exception {
        // No active network gives 302.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFails(302, "STRING_HINT_NO_NETWORK_ERROR");
    }

    @Test
    public void noSimFails303() throws Exception {
        // No SIM gives 303.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFails(303, "STRING_HINT_NO_SIM_ERROR");
    }

    @Test
    public void busyPayCtrlServiceFails305() throws Exception {
        // PayCtrlService reports a busy status of 1, which gives 305.
        ctrl.status = 1;
        assertFails(305, "STRING_HINT_IS_PAYING_ERROR");
    }

    @Test
    public void payCtrlServiceThatDiesReports300() throws Exception {
        // the host's service answers idle, then its process is gone
        bindTo("com.mellario.pay.common.service.PayCtrlService", new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != FIRST_CALL_TRANSACTION) {
                    throw new DeadObjectException();
                }
                reply.writeNoException();
                reply.writeInt(0);
                return true;
            }
        });
        remote.requestPay(ORDER);
        waitFor(() -> got.size() == 1);
        assertEquals("result msg_code=101&error_code=300", got.get(0));
        assertEquals(0, remote.getPayStatus());
    }

    @Test
    public void clicksBeforeTheAnswerReport300AndCloseNothing() throws Exception {
        // With no request answered, cancel and confirm each report 300, and close reports nothing.
        remote.onClickCancel();
        remote.onClickConfirm();
        remote.onCloseUI();
        assertEquals(Arrays.asList("result msg_code=101&error_code=300", "result msg_code=101&error_code=300"), got);
    }

    @Test
    public void callbacksAndDestroy() throws Exception {
        ctrl.status = 1;
        // The busy status keeps a failure pending.
        remote.requestPay(ORDER);
        PayCallback other = new PayCallback() {
            public void onResult(String msg, boolean timeout) {
            }

            public void onPayResult(String hint, String confirm, String content, String other, int payType) {
            }
        };
        // While a failure is kept, the callback stays; another caller can't unregister it.
        remote.registerCallback(other);
        remote.unregisterCallback(other);
        // Cancel on the kept failure reports 300 to the first callback, so unregistering other did
        // not remove it.
        remote.onClickCancel();
        assertEquals("result msg_code=101&error_code=300", got.get(1));
        ctrl.status = 0;
        // Now idle, the pay starts and its UI arrives as the third entry; the cancel then reports
        // 503.
        remote.requestPay(ORDER);
        waitFor(() -> got.size() == 3);
        remote.onClickCancel();
        assertEquals("result msg_code=101&error_code=503", got.get(3));
        remote.requestPay(ORDER);
        waitFor(() -> got.size() == 5);
        // Destroying the service unregisters from PayCtrlService, calls doBackgroundPay, clears
        // the callback, unbinds one connection and sets the status to 0.
        controller.destroy();
        assertEquals(Arrays.asList("unregisterCallback", "doBackgroundPay"), ctrl.calls.subList(5, 7));
        assertNull(ctrl.callback);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(0, remote.getPayStatus());
        remote.unregisterCallback(callback);
        remote.onClickConfirm();
        // After the unregister, a confirm reports nothing more.
        assertEquals(5, got.size());
    }

    @Test
    public void dialogPaysThroughTheRemoteService() throws Exception {
        PayServerStub.start();
        // The plug-in's bind to SkyPayRemoteService gets this service's binder, so the dialog's
        // remote pay runs through remote.
        bindTo("com.mellario.pay.services.SkyPayRemoteService", controller.get().onBind(new Intent()));
        List<Object> host = new CopyOnWriteArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.sky_pay_main);
        SkyPayPluginServer server = new SkyPayPluginServer();
        server.init(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                host.add(msg.what + " " + msg.obj);
            }
        }, null);
        server.pay(activity, ORDER, null, activity.findViewById(R.id.tv_status),
                activity.findViewById(R.id.comfirm_btn), activity.findViewById(R.id.tv_amount));
        server.startRemotePay();
        waitFor(() -> ctrl.calls.contains("startPay " + ORDER));
        server.dealConfirmBtnOnClick();
        // The confirm goes through the remote service to PayCtrlService and back to the host as
        // what 1000 with msg_code=100.
        waitFor(() -> host.contains("1000 msg_code=100"));
        server.onDestroy();
        // onDestroy unregisters the callback, and ctrl has also recorded the confirm.
        assertTrue(ctrl.calls.toString(), ctrl.calls.contains("onClickConfirm") && ctrl.calls.contains("unregisterCallback"));
    }
}
