/*
 * Calls SkyPayPrefetchPrice as a host would. Init starts a background price query to the pay
 * server for an SMS order, and Get answers get_price_later until that query ends, then the price
 * table as JSON or a network error word. The init, confirm and price state are static, so setUp
 * clears them before each test and tearDown stops the timer. PriceTimerTask is run directly to
 * make one timer tick happen at once.
 */
package com.mellario.pay.opplugin.v2029.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mellario.pay.opplugin.v2028.common.callback.PrefetchPriceManager;
import com.mellario.pay.opplugin.v2029.common.config.TimeoutConfig;
import com.mellario.pay.opplugin.v2029.common.resource.ErrorMessages;
import com.mellario.stub.PayServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** SkyPayPrefetchPrice as the host calls it (Init, Get, haveClickedConfirmButton) against the stand-in pay server. */
@RunWith(RobolectricTestRunner.class)
public class PrefetchPriceTest {
    /**
     * An SMS order with price 200. The tests swap its price or payMethod with replace.
     */
    static final String ORDER = "payMethod=sms&appId=300001&price=200&payPointNum=1&orderDesc=Gold";

    PayServerStub stub;
    Activity activity;
    /**
     * One instance per test, while the init, confirm and price state it uses are static.
     */
    SkyPayPrefetchPrice prefetch = new SkyPayPrefetchPrice();

    @Before
    public void setUp() throws Exception {
        stub = PayServerStub.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        network(true);
        // State left from an earlier test would make Init skip or Get return an old answer, so all
        // four values are cleared.
        SkyPayPrefetchPrice.resetInitState();
        SkyPayPrefetchPrice.resetConfirmButtonState();
        SkyPayPrefetchPrice.priceState = null;
        SkyPayPrefetchPrice.priceResult = null;
    }

    @After
    public void tearDown() {
        // Stops the price timer so its ticks do not run into the next test.
        prefetch.cancelTimer();
    }

    void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Polls Get until the background fetch has answered. */
    String awaitAnswer() throws Exception {
        // Up to 250 polls 20 ms apart, 5 s in all, while Get still answers get_price_later.
        for (int i = 0; i < 250 && "get_price_later".equals(prefetch.SkyPayPrefetchPriceGet()); i++) {
            Thread.sleep(20);
        }
        return prefetch.SkyPayPrefetchPriceGet();
    }

    long priceQueries() {
        // Counts the requests the server logged on the price query path; each logged line starts
        // with the path and a space.
        return stub.received.stream().filter(r -> r.startsWith(ErrorMessages.priceQueryPath + " ")).count();
    }

    @Test
    public void withoutNetworkAnswersNotOpenAndALaterInitTriesAgain() throws Exception {
        network(false);
        prefetch.SkyPayPrefetchPriceInit(activity, ORDER);
        // Without a network Init answers at once, and it leaves the state so that the next Init
        // tries again.
        assertEquals("network_not_open", prefetch.SkyPayPrefetchPriceGet());

        network(true);
        prefetch.SkyPayPrefetchPriceInit(activity, ORDER);
        // The table maps price 200 to the entry the server returned for it.
        assertEquals("{\"200\":\"10658300001#F1P200\"}", awaitAnswer());
    }

    @Test
    public void smsOrderGetsTheServersPriceTableOnce() throws Exception {
        long before = priceQueries();
        prefetch.SkyPayPrefetchPriceInit(activity, ORDER);
        String answer = awaitAnswer();
        assertEquals("{\"200\":\"10658300001#F1P200\"}", answer);
        assertTrue(stub.received.stream().anyMatch(r -> r.startsWith(ErrorMessages.priceQueryPath + " ")
                && r.contains("\"cpOrderInfoMap\":{") && r.contains("\"payPointNum\":\"1\"")));
        // what the order commit (ChannelQueryTask) sends with the order
        assertEquals("10658300001#F1P200", PrefetchPriceManager.findPriceInfo("200"));
        assertTrue(PrefetchPriceManager.getPriceDate() > 0);

        // Init runs once until the state is reset
        prefetch.SkyPayPrefetchPriceInit(activity, ORDER.replace("price=200", "price=500"));
        Thread.sleep(100);
        // Price 500 was not queried: Get still gives the earlier table, and the server saw one
        // query.
        assertEquals(answer, prefetch.SkyPayPrefetchPriceGet());
        assertEquals(before + 1, priceQueries());
    }

    @Test
    public void refusedQueryAnswersNetworkFailed() throws Exception {
        // Without price and orderDesc the server refuses the query, which Get reports as
        // network_failed.
        prefetch.SkyPayPrefetchPriceInit(activity, "payMethod=sms&appId=300001&payPointNum=1");
        assertEquals("network_failed", awaitAnswer());
    }

    @Test
    public void otherPayMethodFetchesNothing() throws Exception {
        long before = priceQueries();
        prefetch.SkyPayPrefetchPriceInit(activity, ORDER.replace("payMethod=sms", "payMethod=wap"));
        Thread.sleep(100);
        // A wap order starts no query, so Get stays at get_price_later and the count does not
        // change.
        assertEquals("get_price_later", prefetch.SkyPayPrefetchPriceGet());
        assertEquals(before, priceQueries());
    }

    @Test
    public void expiredPriceStartsThePrefetchAgain() throws Exception {
        prefetch.SkyPayPrefetchPriceInit(activity, ORDER);
        awaitAnswer();
        long before = priceQueries();
        // the last second of TimeoutConfig's minutes
        prefetch.cancelTimer();
        // With one second left, the tick run next ends the period and starts a new query, which is
        // counted once more.
        prefetch.timeoutSeconds = 1;
        new PriceTimerTask(prefetch).run();
        assertEquals("{\"200\":\"10658300001#F1P200\"}", awaitAnswer());
        assertEquals(before + 1, priceQueries());
    }

    @Test
    public void confirmClickRestartsTheTimerWithTheRetryMinutes() throws Exception {
        prefetch.SkyPayPrefetchPriceInit(activity, ORDER);
        awaitAnswer();
        prefetch.cancelTimer();
        // Marks the confirm as clicked; the tick then sets confirmButtonState to -1 and restarts
        // the timer.
        SkyPayPrefetchPrice.haveClickedConfirmButton(0);
        new PriceTimerTask(prefetch).run();
        assertEquals(-1, SkyPayPrefetchPrice.confirmButtonState);
        // the restarted timer's first tick may already have run
        int retrySeconds = 60 * TimeoutConfig.getRetryTimeout();
        // The restarted timer counts 60 times the retry minutes, for example 120 for 2 minutes.
        // The range accepts up to two ticks already run, here 118 to 120.
        assertTrue(prefetch.timeoutSeconds <= retrySeconds && prefetch.timeoutSeconds >= retrySeconds - 2);
    }
}
