/*
 * Runs the price prefetch against PayServerStub. It sets the active network from example.network
 * and calls SkyPayPrefetchPriceGet once before and once after SkyPayPrefetchPriceInit. While the
 * answer is "get_price_later" it polls every 50 ms, printing only the answers that change.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mellario.pay.opplugin.v2029.services.SkyPayPrefetchPrice;
import com.mellario.stub.PayServerStub;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The price prefetch (example.action=prefetch): the host inits SkyPayPrefetchPrice with example.order
 * (example.network=mobile|none) and prints each answer SkyPayPrefetchPriceGet gives until the fetch ends.
 */
final class PrefetchExample {

    void run() throws Exception {
        String order = System.getProperty("example.order",
                "payMethod=sms&appId=300001&price=200&payPointNum=1&orderDesc=Gold");
        String network = System.getProperty("example.network", "mobile");
        PayServerStub.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // "none" sets no active network; any other value sets a connected mobile network.
        shadowOf(cm).setActiveNetworkInfo("none".equals(network) ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        SkyPayPrefetchPrice prefetch = new SkyPayPrefetchPrice();
        // This shows what the getter answers before any init.
        System.out.println("SkyPayPrefetchPriceGet() before init -> " + prefetch.SkyPayPrefetchPriceGet());
        System.out.println("SkyPayPrefetchPriceInit(" + order + ")");
        prefetch.SkyPayPrefetchPriceInit(activity, order);
        String answer = prefetch.SkyPayPrefetchPriceGet();
        System.out.println("SkyPayPrefetchPriceGet() -> " + answer);
        // Up to 200 polls, about 10 s; any answer other than get_price_later ends the loop at
        // once.
        for (int i = 0; i < 200 && "get_price_later".equals(answer); i++) {
            Thread.sleep(50);
            String next = prefetch.SkyPayPrefetchPriceGet();
            // Repeats of the same answer are not printed, so each printed line marks a change.
            if (!next.equals(answer)) {
                System.out.println("SkyPayPrefetchPriceGet() -> " + next);
            }
            answer = next;
        }
    }
}
