/*
 * Robolectric tests of the ad flows behind TKGProxyJava. Each test checks the order of callback
 * names that each GameCallbacks records in calls. AppLovinSdk.failLoads makes ad loads fail while
 * it is true, config supplies remote values from a map, and the channel and the simple_ad param
 * change the path taken. LoadAd.INSTANCE, the SDK params, the remote-config plug-in and
 * TKGProxy.channel outlive a test, so reset restores them after each one.
 */
package com.norvira.tkg;

import static com.norvira.tkg.TestApp.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.*;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.u8.sdk.*;
import com.u8.sdk.plugin.U8RemoteConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * g receives interstitial calls and, as the callback passed to startGame, pauseGame and
     * resumeGame. r receives reward calls. v serves for video and later for banners.
     */
    private final GameCallbacks g = new GameCallbacks("iv", false), r = new GameCallbacks("rv", false), v = new GameCallbacks("v", false);
    private final TKGProxyJava p = TKGProxyJava.getInstance();
    private final SDKParams params = U8SDK.getInstance().getSDKParams();
    private ViewGroup content;

    /**
     * The callbacks are set before the game starts. The records are cleared afterwards, so the
     * loads done at start do not appear in a test's expected lists.
     */
    private void start() {
        p.setInterstitalAdCallback(g);
        p.setRewardAdCallback(r);
        content = TestApp.startGame(g).findViewById(android.R.id.content);
        g.calls.clear();
        r.calls.clear();
    }

    /**
     * get answers "" for a missing key, which U8RemoteConfig treats as no value. getNotLocal falls
     * back to the caller's default.
     */
    private void config(Map<String, String> m) {
        U8RemoteConfig.getInstance().registerPlugin(new IRemoteConfig() {
            public Object get(String k, Object d) { return m.getOrDefault(k, ""); }
            public Object getNotLocal(String k, Object d) { return m.getOrDefault(k, (String) d); }
        });
    }

    @After
    public void reset() {
        AppLovinSdk.failLoads = false;
        LoadAd.INSTANCE.setMaxReloadNum(6);
        // Unregistering the plug-in sends config reads back to their non-remote sources.
        U8RemoteConfig.getInstance().registerPlugin(null);
        params.put("simple_ad", "false");
        TKGProxy.channel = U8SDK.getInstance().getChannel();
        // Running pending work here keeps a load started in this test from reporting into the next
        // one.
        idle();
    }

    @Test
    public void interstitialLoadsNextOnClose() {
        start();
        p.showInterstitialAd("level_end", 2);
        idle();
        // The game is paused before the ad shows and resumed after it closes. The next
        // interstitial loads only after the close.
        assertEquals(asList("pauseGame()", "onShow()", "onClosed()", "resumeGame()", "onLoaded()"), g.calls);
        // The show is also logged as an Iv_Show event carrying the placement.
        assertTrue(ShadowLog.getLogsForTag("U8Action").toString().contains("Iv_Show {AD=level_end}"));
        assertTrue(p.isInterstitialAdReady());
    }

    @Test
    public void rewardComesAfterCloseAndVideoPlays() {
        start();
        p.showRewardAd("coins", 5, new HashMap<>());
        idle();
        // The reward arrives only after onClosed. Pause and resume go to g, so r sees neither.
        assertEquals(asList("onShow()", "onClosed()", "onReward(coins, 5, true)", "onLoaded()"), r.calls);
        assertEquals(asList("pauseGame()", "resumeGame()"), g.calls);
        p.setVideoAdCallback(v);
        // No video ad is loaded yet, so this show fails with -1 and starts a load. The next show
        // plays that ad and reloads after it closes.
        p.showVideoAd("s", 1);
        idle();
        p.showVideoAd("s", 1);
        idle();
        // An ad is already loaded, so this load adds no onLoaded to v's record.
        p.loadVideoAD();
        idle();
        assertTrue(p.isVideoAdReady());
        p.showVideoAd("s", 1); // leaves no ad in the unit shared with rewards
        idle();
        assertEquals(asList("onShowFail(-1, video ad not ready)", "onLoaded()", "onShow()", "onClosed()", "onLoaded()", "onShow()", "onClosed()"), v.calls);
    }

    @Test
    public void videoAndRewardShareTheirAd() {
        start();
        p.setVideoAdCallback(v);
        p.loadRewardAD();
        // runOneTask runs only the next main-looper task, so the reward load is under way before
        // the video load is requested.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the reward path starts loading
        p.loadVideoAD(); // and the video path loads last, on the same ad
        idle();
        p.showRewardAd("coins", 5);
        idle();
        assertTrue(r.calls.contains("onReward(coins, 5, true)"));
        p.loadVideoAD();
        idle();
        assertTrue(p.isVideoAdReady());
        p.showVideoAd("s", 1); // closes the ad the reward path reloaded
        idle();
        p.loadRewardAD();
        idle();
        assertTrue(p.isRewardAdReady());
    }

    /**
     * While loads fail, these shows use up the ads loaded at start and their reloads fail, which
     * leaves both units empty. Loads then work again and the records start fresh.
     */
    private void useUpAds() {
        AppLovinSdk.failLoads = true;
        p.showInterstitialAd();
        p.showRewardAd("coins", 5);
        idle();
        AppLovinSdk.failLoads = false;
        g.calls.clear();
        r.calls.clear();
    }

    @Test
    public void notReadyReportsMinusOneAndReloads() {
        start();
        useUpAds();
        p.showInterstitialAd();
        p.showRewardAd("coins", 5);
        idle();
        // A show with nothing loaded reports -1 at once. The reload it starts now succeeds and
        // reports onLoaded.
        assertEquals(asList("onShowFail(-1, interstitial not ready)", "onLoaded()"), g.calls);
        assertEquals(asList("onShowFail(-1, reward ad not ready)", "onLoaded()"), r.calls);
        // tips on: the loading dialog waits for the reload, then shows the ad
        useUpAds();
        p.setShowSDKRewardTips(true);
        p.showRewardAd("gems", 3);
        idle();
        // With tips on, no onShowFail is reported. The reload finishes first, then the ad shows
        // and rewards as usual.
        assertEquals(asList("onLoaded()", "onShow()", "onClosed()", "onReward(gems, 3, true)", "onLoaded()"), r.calls);
    }

    @Test
    public void retryDelaysGrowUpToLimit() {
        // Timeline: the load at start fails and is cleared from g. The first retry fails at 10,000
        // ms and the second 100,000 ms after that. After three failed loads, no attempt comes
        // within the next 10,000,000 ms.
        LoadAd.INSTANCE.setMaxReloadNum(3);
        LoadAd.INSTANCE.setNowInterAdLoadNum(0); // other tests may leave a chain half-way
        LoadAd.INSTANCE.setNowInterRetryStartDelayTime(10_000);
        AppLovinSdk.failLoads = true;
        start();
        String fail = "onLoadFail(56, sdk popup ad load failed.)";
        for (long wait : new long[]{9_999, 1, 99_999, 1, 10_000_000}) {
            // The label added after each wait shows which wait each failure fell in.
            TestApp.idleFor(wait);
            g.calls.add("" + wait);
        }
        assertEquals(asList("9999", fail, "1", "99999", fail, "1", "10000000"), g.calls);
        // Once the chain ends, the start delay reads 10,000 again.
        assertEquals(10_000, LoadAd.INSTANCE.getNowInterRetryStartDelayTime());
    }

    @Test
    public void aLoadEndsTheRetryChain() {
        LoadAd l = LoadAd.INSTANCE;
        l.setNowInterAdLoadNum(0);
        l.setNowRewardAdLoadNum(0);
        l.setNowInterRetryStartDelayTime(10_000);
        l.setNowRewardRetryStartDelayTime(10_000);
        AppLovinSdk.failLoads = true;
        start();
        AppLovinSdk.failLoads = false;
        TestApp.idleFor(10_000); // the first retries load
        // A successful load leaves both start delays at 10,000 ms.
        assertTrue(p.isInterstitialAdReady() && p.isRewardAdReady());
        assertEquals(asList(10_000L, 10_000L), asList(l.getNowInterRetryStartDelayTime(), l.getNowRewardRetryStartDelayTime()));
        // a loaded render ad leaves its load state, so the next load goes out (XM006: to the interstitial callback)
        TKGProxy.channel = TKGChannel.XM006.getValue();
        g.calls.clear();
        p.loadNative();
        idle();
        assertEquals(asList("onLoaded()"), g.calls);
    }

    @Test
    public void simpleAdSkipsTheAd() {
        start();
        // With simple_ad set, shows complete at once without idle. The reward comes before
        // onClosed, not after as in the real ad path.
        params.put("simple_ad", "true");
        p.showInterstitialAd();
        p.showRewardAd("coins", 5);
        assertEquals(asList("onShow()", "onClosed()"), g.calls);
        assertEquals(asList("onShow()", "onReward(coins, 5, true)", "onClosed()"), r.calls);
    }

    @Test
    public void bannerNativesAndReviewMode() {
        start();
        p.setBannerAdCallback(v);
        int n = content.getChildCount();
        // Position 1 puts the banner at the top of the content view and position 2 at the bottom.
        // The banner is the child added after the n existing ones, and hiding it removes it.
        for (int pos : new int[]{1, 2}) {
            p.showBannerAd(pos);
            idle();
            assertEquals(pos == 1 ? Gravity.TOP : Gravity.BOTTOM, ((FrameLayout.LayoutParams) content.getChildAt(n).getLayoutParams()).gravity);
            p.hideBannerAd();
            assertEquals(n, content.getChildCount());
        }
        // Each banner show loads first, so v sees onLoaded before onShow.
        assertEquals(asList("onLoaded()", "onShow()", "onLoaded()", "onShow()"), v.calls);
        // With native type 1, showNative adds a container holding a single ad view.
        p.setNativeAdType(1);
        p.loadNative();
        idle();
        assertTrue(p.isNativeReady());
        p.showNative("home", 10, 20, 300, 200);
        assertEquals(1, ((ViewGroup) content.getChildAt(n)).getChildCount());
        p.hideNative();
        assertEquals(n, content.getChildCount());
        // render ad: button by Manual_Type (unset: orange); XM006 reports to the interstitial callback
        p.setNativeAdType(0);
        assertTrue(p.isNativeReady());
        // Fractional positions and sizes are accepted as well as whole numbers.
        p.showNative("home", 10.9f, 20f, 300f, 200f);
        assertEquals(R.drawable.button_orange, cta(n));
        p.hideNative();
        TKGProxy.channel = TKGChannel.XM006.getValue();
        // Manual_Type 2 selects the green button. idle runs before the next show.
        config(Map.of("Manual_Type", "2"));
        idle();
        p.showNative("home", 0, 0, 300, 200);
        assertEquals(R.drawable.button_green, cta(n));
        // review mode turns banner, native and interstitial off
        p.hideNative();
        // In review mode none of the three shows adds a view, and the interstitial reports
        // onShowFail naming INTER_AD_RULES.
        config(Map.of("Mode_Switch", "Review"));
        p.showBannerAd(1);
        p.showNative("home", 0, 0, 300, 200);
        p.showInterstitialAd();
        idle();
        assertEquals(n, content.getChildCount());
        // each hide reloads twice: in the MAX layer and in LoadAd's close callback
        assertEquals(asList("onLoaded()", "onLoaded()", "onShow()", "onClosed()", "onShowFail(-1, interstitial off by INTER_AD_RULES)", "onLoaded()", "onLoaded()"), g.calls);
    }

    /**
     * Returns the resource id that the CTA button's background was created from, in the child at
     * index i.
     */
    private int cta(int i) {
        return shadowOf(content.getChildAt(i).findViewById(R.id.cta_button).getBackground()).getCreatedFromResId();
    }
}
