/*
 * Single JUnit entry run under Robolectric that picks one example by example.action and runs the
 * SMS pay itself for "pay". paySms sets the network, inflates the dialog, inits SkyPayPluginServer
 * with two handlers, pays and plays the chosen button. On confirm it sends the radio's sent result
 * back as an ordered broadcast, and the main handler's resultArrived flag ends the wait. await is
 * shared with the other examples: it pumps the main looper while background threads post to it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.TextView;

import com.mellario.pay.opplugin.R;
import com.mellario.pay.opplugin.v2029.sdk.SkyPayPluginServer;
import com.mellario.stub.PayServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The example host: does the host app's part around the plug-in and prints what it gets.
 * mvn -q test -Pexample -Dexample.action=pay -Dexample.order='...' -Dexample.button=confirm|cancel|close
 *     -Dexample.network=mobile|none -Dexample.sms=ok|<sent result code, e.g. 1 generic failure, 4 no service>
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private Activity activity;
    private SkyPayPluginServer server;
    /**
     * Set when any message reaches the host main handler; paySms waits on it to know the pay
     * result came.
     */
    private boolean resultArrived;

    @Test
    public void run() throws Exception {
        String action = System.getProperty("example.action", "pay");
        // An unknown action only prints a line; no example runs.
        switch (action) {
            case "pay":
                paySms();
                break;
            case "remote":
                new RemoteExample().run();
                break;
            case "prefetch":
                new PrefetchExample().run();
                break;
            case "auth-adv":
                new AdvAuthExample().run();
                break;
            default:
                System.out.println("unknown example.action: " + action);
        }
    }

    /** An order paid by SMS in the plug-in's dialog: init, pay, the user's button, the radio's sent result. */
    private void paySms() throws Exception {
        String order = System.getProperty("example.order",
                "payMethod=sms&appId=300001&price=200&payPointNum=1&orderDesc=Gold N.NN");
        // confirm and cancel have their own branches; any other value takes the close path through
        // onDestroy.
        String button = System.getProperty("example.button", "confirm");
        String network = System.getProperty("example.network", "mobile");
        // "ok" maps to RESULT_OK; any other value must parse as an int or parseInt throws
        // NumberFormatException.
        String sms = System.getProperty("example.sms", "ok");
        PayServerStub.start();

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // "none" leaves no active network; any other value sets a connected mobile network.
        shadowOf(cm).setActiveNetworkInfo("none".equals(network) ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.setContentView(R.layout.sky_pay_main);
        TextView status = activity.findViewById(R.id.tv_status);
        TextView amount = activity.findViewById(R.id.tv_amount);
        Button payButton = activity.findViewById(R.id.comfirm_btn);

        server = new SkyPayPluginServer();
        System.out.println("init -> " + server.init(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                resultArrived = true;
                System.out.println("host mainHandler: what=" + msg.what + " obj=" + msg.obj);
            }
        }, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("host handler: what=" + msg.what + " arg1=" + msg.arg1 + " obj=" + msg.obj);
            }
        }));
        System.out.println("pay(" + order + ") -> " + server.pay(activity, order, null, status, payButton, amount));
        // The connectivity broadcast is sent only when a network was set.
        if (!"none".equals(network)) {
            // the system's connectivity broadcast, which a receiver gets when it registers
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Runs the work that pay and the broadcast posted before the first print.
        ShadowLooper.idleMainLooper();
        printDialog(status, amount);

        ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
        System.out.println("user presses: " + button);
        switch (button) {
            case "confirm":
                server.dealConfirmBtnOnClick();
                // Waits up to about 10 s for an SMS; without one, no sent result is delivered.
                if (await(() -> smsManager.getLastSentTextMessageParams() != null)) {
                    ShadowSmsManager.TextSmsParams sent = smsManager.getLastSentTextMessageParams();
                    System.out.println("SMS out: to=" + sent.getDestinationAddress() + " text=" + sent.getText());
                    int code = "ok".equals(sms) ? Activity.RESULT_OK : Integer.parseInt(sms);
                    System.out.println("radio: sent result " + code);
                    // The sent PendingIntent's saved intent goes out as an ordered broadcast with
                    // code as its initial result code, which a receiver reads with getResultCode.
                    // For example, example.sms=4 delivers 4 and "ok" delivers RESULT_OK.
                    activity.sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null,
                            code, null, null);
                } else {
                    System.out.println("no SMS went out");
                }
                break;
            case "cancel":
                server.dealCancelBtnOnClick();
                break;
            default:
                // For "close" this is the only onDestroy, since the check below skips the second
                // call for that value alone.
                server.onDestroy();
        }
        // After about 10 s without a result this gives false; the value is ignored and the dialog
        // is printed anyway.
        await(() -> resultArrived);
        printDialog(status, amount);
        if (!"close".equals(button)) {
            server.onDestroy();
            ShadowLooper.idleMainLooper();
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private void printDialog(TextView status, TextView amount) {
        TextView hint = activity.findViewById(R.id.tv_hint);
        System.out.println("dialog: status=\"" + status.getText() + "\" hint=\"" + hint.getText()
                + "\" amount=\"" + amount.getText() + "\"");
    }

    /** Runs the main looper until the condition holds (background threads post to it), 10 s at most. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms, about 10 s. The condition is checked before each round, so
        // a condition that already holds returns at once.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One last idle runs what was posted during the final sleep, and the check after it is the
        // value returned.
        ShadowLooper.idleMainLooper();
        return condition.call();
    }
}
