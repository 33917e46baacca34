/*
 * Impressions reach U8BX.onECPMCallback in two ways: by showing MAX ads through TKGProxyJava, or
 * through topon, which builds ECPMData with ToponUtils for an ad type and an eCPM. Tests that use
 * topon call registerCallback first. Results are read from TKGAnalytics counters and revenue, from
 * the log lines that events and count collect, and in one test from the body a StubHttpServer
 * receives. Revenue is eCPM / 1000, so 7.5 gives 0.0075.
 */
package com.norvira.tkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.anythink.core.api.ATAdInfo;
import com.game.x6.sdk.bx.ECPMData;
import com.game.x6.sdk.plugin.U8BX;
import com.norvira.stub.StubHttpServer;
import com.norvira.tkg.analytics.EventUpLoader;
import com.norvira.tkg.analytics.TKGAnalytics;
import com.tencent.mmkv.MMKV;
import com.u8.sdk.U8SDK;
import com.u8.sdk.ad.max.ToponUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Impressions -> TKGECPMListenerJava: events (seen in U8Action's log), counters, new-user events, report. */
@RunWith(RobolectricTestRunner.class)
public class EcpmChainTest {
    private final TKGAnalytics a = TKGAnalytics.INSTANCE;
    /**
     * Set only by the test that reports to a server. tearDown stops it and restores report_url
     * only in that case.
     */
    private StubHttpServer server;
    private String reportUrl;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
            U8SDK.getInstance().getSDKParams().put("report_url", reportUrl);
        }
    }

    static List<String> events() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("U8Action")) out.add(item.msg);
        return out;
    }

    /**
     * Counts exact "onEvent: name" lines, so customEvent lines and other events are not counted.
     */
    static int count(String event) {
        int n = 0;
        for (String e : events()) if (e.equals("onEvent: " + event)) n++;
        return n;
    }

    /**
     * Only the ad type and the eCPM vary. The placement, source and format are fixed.
     */
    static void topon(int adType, double ecpm) {
        U8BX.getInstance().onECPMCallback(ToponUtils.parseECPMData(adType, "pos", new ATAdInfo("pl", "fmt", ecpm)));
    }

    @Test
    public void maxInterstitialAndRewardedImpressionsMoveCounters() {
        GameCallbacks game = new GameCallbacks("ecpm", false);
        TestApp.startGame(game);
        TKGProxyJava.getInstance().loadInterstitialAD();
        TKGProxyJava.getInstance().loadRewardAD();
        TestApp.idle();
        double revenue = a.getTotalAdRevenue();
        TKGProxyJava.getInstance().showInterstitialAd("lvl", 1);
        TKGProxyJava.getInstance().showRewardAd("coin", 5);
        TestApp.idle();
        // Both shows count toward showIvRvTimes but only the reward counts toward showRvTimes.
        // Each show adds 0.001 of revenue.
        assertEquals(2, a.getShowIvRvTimes());
        assertEquals(1, a.getShowRvTimes());
        assertEquals(revenue + 0.002, a.getTotalAdRevenue(), 1e-12);
        // Here total revenue and show revenue move together.
        assertEquals(a.getTotalAdRevenue(), a.getShowAdRevenue(), 1e-12);
        // The MAX impression carries the reward unit id as both AD_SOURCE and AD_FORMAT.
        assertTrue(events().contains("customEvent: ad_impression {AD_SOURCE=reward-unit-0001, AD_FORMAT=reward-unit-0001, AD_UNIT_NAME=MAX, CURRENCY=USD, VALUE=0.001}"));
        assertTrue(events().contains("customEvent: ad_revenue {VALUE=0.001, CURRENCY=USD}"));
    }

    @Test
    public void toponImpressionIsReportedToTheServer() throws Exception {
        server = new StubHttpServer();
        // report_url is saved so that tearDown can restore it.
        reportUrl = U8SDK.getInstance().getSDKParams().getString("report_url");
        U8SDK.getInstance().getSDKParams().put("report_url", server.start() + "/report");
        TKGProxyJava.getInstance().registerCallback();
        topon(1, 7.5);
        // An eCPM of 7.5 gives revenue of 7.5 / 1000 = 0.0075.
        assertEquals(0.0075, a.getTotalAdRevenue(), 1e-12);
        assertEquals(0.0075, a.getShowAdRevenue(), 1e-12);
        // Ad type 1 does not count toward showIvRvTimes.
        assertEquals(0, a.getShowIvRvTimes());
        assertTrue(events().contains("customEvent: Ad_Show {AD_PLATFORM=other, AD_SOURCE=src_pl, COUNT=1}"));
        StubHttpServer.Request r = null;
        // Polls up to 100 times at 50 ms, about 5 s, for the report with this eCPM. If none
        // arrives, r stays null and the next line fails.
        for (int i = 0; i < 100 && r == null; i++, Thread.sleep(50)) {
            // a report left over from an earlier test may arrive too
            for (StubHttpServer.Request q : server.received()) if (q.body.contains("\"ecpm\":\"7.5\"")) r = q;
        }
        assertEquals("POST /report", r.method + " " + r.path);
        JSONObject sdk = new JSONObject(r.body).getJSONObject("sdk_callback_data");
        JSONObject tenjin = new JSONObject(r.body).getJSONObject("tenjin_data");
        // The report repeats the source, eCPM, revenue and format taken from the ATAdInfo.
        assertEquals("66 src_pl 7.5 0.0075 TopOn Adx fmt", sdk.getString("network_firm_id") + " " + sdk.getString("adsource_id") + " "
                + sdk.getString("ecpm") + " " + sdk.getString("publisher_revenue") + " " + sdk.getString("network_name") + " " + sdk.getString("adunit_format"));
        assertEquals("Topon pl 0.0075 USD", tenjin.getString("mediation") + " " + tenjin.getString("ad_unit_id") + " "
                + tenjin.getString("revenue") + " " + tenjin.getString("currency"));
        assertEquals("GooglePlay", new JSONObject(r.body).getString("channel"));
    }

    @Test
    public void showCountEventsFireOnceAtTheirThresholds() {
        TKGProxyJava.getInstance().registerCallback();
        // Type 4 counts as a reward and type 3 as an interstitial. new_user_rv_count fires on the
        // ninth reward impression, not the eighth, and new_user_pv_count likewise fires on the
        // ninth type-3 impression.
        for (int i = 0; i < 8; i++) topon(4, 0.1);
        assertEquals(0, count("new_user_rv_count"));
        topon(4, 0.1);
        assertEquals(1, count("new_user_rv_count"));
        for (int i = 0; i < 8; i++) topon(3, 0.1);
        assertEquals(0, count("new_user_pv_count"));
        topon(3, 0.1);
        assertEquals(1, count("new_user_pv_count"));
        // A tenth reward impression does not fire the event again. 10 reward plus 9 type-3
        // impressions make 19.
        topon(4, 0.1);
        assertEquals(10, a.getShowRvTimes());
        assertEquals(19, a.getShowIvRvTimes());
        assertEquals(1, count("new_user_rv_count") * count("new_user_pv_count"));
    }

    @Test
    public void ecpmAndRevenueEventsFireOnceAtTheirThresholds() {
        TKGProxyJava.getInstance().registerCallback();
        a.getTodayPlayTime(); // takes in the time since an earlier test looked
        MMKV.defaultMMKV().putInt("tkg_play_time", 0);
        // Each row is {ad type, value that stays short, value that reaches the threshold}. The
        // three eCPM rows pass on a single impression (0.3, 3.0, 4.0). The two arpu rows pass on
        // accumulated revenue: 150 alone stays short and 50 more crosses.
        String[] ev = {"new_user_ads_ecpm", "new_user_iv_ecpm", "new_user_rv_ecpm", "new_user_all_ads_arpu", "new_user_ads_arpu"};
        double[][] steps = {{3, 0.29, 0.3}, {3, 2.99, 3.0}, {4, 3.99, 4.0}, {1, 150, 50}, {1, 2780, 10}};
        for (int i = 0; i < ev.length; i++) {
            topon((int) steps[i][0], steps[i][1]);
            // The event name is the assertion message, so a failure names its row.
            assertEquals(ev[i], 0, count(ev[i]));
            topon((int) steps[i][0], steps[i][2]);
            assertEquals(ev[i], 1, count(ev[i]));
        }
        // max eCPM is met; today's play time (stored seconds + time since the last look) decides
        MMKV.defaultMMKV().putInt("tkg_play_time", 590);
        // 590 s of play is short of the time this event needs, and 600 s reaches it.
        topon(1, 0.1);
        assertEquals(0, count("new_user_time_ecpm"));
        MMKV.defaultMMKV().putInt("tkg_play_time", 600);
        topon(1, 0.1);
        // These high-eCPM impressions confirm that each event stays at one firing.
        topon(3, 5000);
        topon(4, 5000);
        assertEquals(1, count("new_user_time_ecpm"));
        for (String e : ev) assertEquals(e, 1, count(e));
    }

    @Test
    public void oldUserGetsNoNewUserEvents() {
        TKGProxyJava.getInstance().registerCallback();
        // A first-launch day long past makes this an old user, so no new_user event fires. 20 ×
        // 5000 / 1000 = 100 of revenue is still counted.
        MMKV.defaultMMKV().putString("u8_first_launch_day", "20000101");
        for (int i = 0; i < 20; i++) topon(4, 5000);
        assertEquals(20, a.getShowRvTimes());
        assertEquals(100, a.getShowAdRevenue(), 1e-9);
        for (String e : events()) assertTrue(e, !e.contains("new_user"));
    }

    @Test
    public void nonNumericRevenueDropsOnlyTheRevenueSteps() {
        TKGProxyJava.getInstance().registerCallback();
        ECPMData d = ToponUtils.parseECPMData(3, "pos", new ATAdInfo("pl", "fmt", 5.0));
        // Revenue that is not a number skips the revenue steps but not the count or the eCPM
        // event. 5.0 on type 3 still fires new_user_iv_ecpm.
        d.publisher_revenue = "n/a";
        U8BX.getInstance().onECPMCallback(d);
        for (String e : events()) assertTrue(e, !e.contains("ad_impression") && !e.contains("ad_revenue"));
        assertEquals(0.0, a.getTotalAdRevenue() + a.getShowAdRevenue(), 0);
        assertEquals(1, a.getShowIvRvTimes());
        assertEquals(1, count("new_user_iv_ecpm"));
        // no platform type: only the platform's own steps are left out
        d = ToponUtils.parseECPMData(4, "pos", new ATAdInfo("pl", "fmt", 5.0));
        d.setAdPlatformType(null);
        U8BX.getInstance().onECPMCallback(d);
        // With no platform type, the reward count and show revenue (5.0 / 1000) still move.
        assertEquals(1, a.getShowRvTimes());
        assertEquals(0.005, a.getShowAdRevenue(), 1e-12);
    }

    @Test
    public void maxEcpmOfAnEarlierSessionIsKept() {
        TKGProxyJava.getInstance().registerCallback();
        // A stored maximum of 5.0 represents an earlier session. Resetting the in-memory maximum
        // to 0 starts a new session, and the lower eCPM of 1.0 leaves the stored value unchanged.
        MMKV.defaultMMKV().encode("maxEcpm", 5.0);
        EventUpLoader.INSTANCE.setMaxEcpm(0); // a new session
        topon(1, 1.0);
        assertEquals(5.0, MMKV.defaultMMKV().decodeDouble("maxEcpm", 0), 0);
    }
}
