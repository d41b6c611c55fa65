/*
 * Runs the remote pay without the dialog activity. Binds of the host's PayCtrlService are mapped
 * to CTRL, and SkyPayRemoteService's binder is unwrapped through RemoteStub into the
 * SkyPayRemoteAPKService. requestPay runs on its own thread because it waits for a connection that
 * the main looper delivers. Meanwhile the main thread idles the looper until onPayResult sets
 * shown, then presses the chosen button and destroys the service.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.mellario.pay.common.service.PayCtrlService;
import com.mellario.pay.opplugin.v2029.sdk.PayCallback;
import com.mellario.pay.opplugin.v2029.services.RemoteStub;
import com.mellario.pay.opplugin.v2029.services.SkyPayRemoteAPKService;
import com.mellario.pay.services.SkyPayRemoteService;
import com.mellario.stub.PayServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The remote pay (example.action=remote): the host binds SkyPayRemoteService, registers a PayCallback,
 * requests the pay of example.order and presses example.button (confirm, cancel or close); prints what
 * the PayCallback and the host's PayCtrlService receive.
 */
final class RemoteExample {
    /**
     * Written in onPayResult and read by the wait loop in run, which may be on different threads;
     * volatile makes the write visible to the loop.
     */
    private volatile boolean shown;

    void run() throws Exception {
        String order = System.getProperty("example.order",
                "payMethod=sms&appId=300001&price=200&payPointNum=1&orderDesc=Gold");
        String button = System.getProperty("example.button", "confirm");
        PayServerStub.start();
        Application app = RuntimeEnvironment.getApplication();
        // Any bind of that component name in this app connects to CTRL.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), "com.mellario.pay.common.service.PayCtrlService"),
                PayCtrlService.CTRL);
        ServiceController<SkyPayRemoteService> controller = Robolectric.buildService(SkyPayRemoteService.class).create();
        // The binder from onBind is cast to RemoteStub; a binder of another class would throw
        // ClassCastException here.
        SkyPayRemoteAPKService remote = ((RemoteStub) controller.get().onBind(new Intent())).getService();
        remote.registerCallback(new PayCallback() {
            @Override
            public void onResult(String msg, boolean timeout) {
                System.out.println("PayCallback.onResult: " + msg + " timeout=" + timeout);
            }

            @Override
            public void onPayResult(String hint, String confirm, String content, String other, int payType) {
                shown = true;
                System.out.println("PayCallback.onPayResult: hint=\"" + hint + "\" confirm=\"" + confirm
                        + "\" content=" + content + " other=" + other + " payType=" + payType);
            }
        });
        System.out.println("requestPay(" + order + ")");
        // requestPay waits for PayCtrlService's connection, which the main looper delivers; then the
        // dialog texts come (the pay's at the host, or a failed check)
        new Thread(() -> remote.requestPay(order)).start();
        // After about 10 s without texts the loop gives up, and the button is pressed anyway.
        for (int i = 0; i < 200 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("user presses: " + button);
        // "close" and any other unlisted value both reach onCloseUI.
        switch (button) {
            case "confirm":
                remote.onClickConfirm();
                break;
            case "cancel":
                remote.onClickCancel();
                break;
            default:
                remote.onCloseUI();
        }
        controller.destroy();
        // Printed after destroy, so the list holds every call CTRL recorded during the run.
        System.out.println("host PayCtrlService got: " + PayCtrlService.CTRL.calls);
    }
}
