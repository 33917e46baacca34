/*
 * Drives the SDK's game-facing proxy under Robolectric after TestApp.startGame has run the full
 * start-up with a GameCallbacks recorder. Each test then checks what the game or system would see:
 * the recorder's ordered calls, messages logged under U8Action, the shadow vibrator, ad views in
 * the activity's tree, or timed automatic interstitials. Time moves only when a test idles the
 * main looper, so timers fire at exact simulated times. The proxy and the remote config are
 * process-wide singletons, so reset restores what a test may change.
 */
package com.norvira.tkg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.game.x6.sdk.plugin.U8BX;
import com.norvira.tkg.autoad.AutoInterAd;
import com.tencent.mmkv.MMKV;
import com.u8.sdk.IRemoteConfig;
import com.u8.sdk.PluginsInfo;
import com.u8.sdk.U8UnityContext;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8RemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProxyTest {
    private final GameCallbacks game = new GameCallbacks("proxy", false);
    private final TKGProxyJava proxy = TKGProxyJava.getInstance();

    @After
    public void reset() {
        // Turns logging back on in case a test left it off, drops any remote config plugin a test
        // registered, and stops the auto-interstitial timer so it cannot fire during the next
        // test.
        Log.setEnable(true);
        U8RemoteConfig.getInstance().registerPlugin(null);
        AutoInterAd.INSTANCE.cancelTimer();
    }

    /** U8Action's events as logged since the last clear. */
    private static List<String> events() {
        List<String> out = new ArrayList<>();
        // Only the message text is kept, so comparisons ignore level; callers clear ShadowLog
        // after start-up so start-up events do not count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("U8Action")) out.add(item.msg);
        return out;
    }

    @Test
    public void initKeepsGameCallbackAndStartsAds() {
        TestApp.startGame(game);
        assertTrue(TKGProxy.INSTANCE.getMIsAgree());
        assertEquals("GooglePlay", proxy.getChannel());
        assertTrue(proxy.isInterstitialAdReady());
        proxy.setInterstitalAdCallback(game);
        proxy.showInterstitialAd("level", 1);
        TestApp.idleFor(60_000); // Auto_Inter_Interval=0 in tkg_config.ini: no auto interstitial
        // The show is wrapped in pauseGame and resumeGame, and onLoaded arrives last, after the
        // close, from the next ad's load.
        expect("pauseGame()", "onShow()", "onClosed()", "resumeGame()", "onLoaded()");
    }

    /**
     * Compares the whole list in order and then clears it, so each call covers only what happened
     * since the previous one, and expect() with no arguments asserts that nothing happened.
     */
    private void expect(String... calls) {
        assertEquals(List.of(calls), game.calls);
        game.calls.clear();
    }

    @Test
    public void eventsAndLevelsAreLoggedWithTheirParameters() {
        TestApp.startGame(game);
        ShadowLog.clear();
        proxy.onEvent("a");
        proxy.onEvent("b", "p");
        proxy.onEvent("c", "k", "v");
        proxy.onEvent("d", "k0", "v0", "k1", "v1");
        proxy.onEvent("e", Collections.singletonMap("m", "n"));
        proxy.levelStart("3");
        proxy.levelEnd("3", true);
        proxy.levelEnd("3", 120);
        // Each line traces one call above: one argument gives "onEvent: a", a second gives "b =
        // p", and pairs or a map become a customEvent with that map. levelStart and levelEnd
        // become Level_Start and Level_End, with Level_ID plus Result or Score.
        assertEquals(List.of("onEvent: a", "onEvent: b = p", "customEvent: c {k=v}",
                "customEvent: d {k0=v0, k1=v1}", "customEvent: e {m=n}", "customEvent: Level_Start {Level_ID=3}",
                "customEvent: Level_End {Level_ID=3, Result=true}", "customEvent: Level_End {Level_ID=3, Score=120}"),
                events());
    }

    @Test
    public void logSwitchAndSdkVersion() {
        TestApp.startGame(game);
        ShadowLog.clear();
        proxy.setEnableLog(false);
        proxy.onEvent("hidden");
        proxy.setEnableLog(true);
        proxy.onEvent("shown");
        assertEquals(List.of("onEvent: shown"), events());
        proxy.setUnitySDKVersion("Unity", "2.0");
        proxy.setUnitySDKVersion("Unity", "2.1");
        assertTrue(PluginsInfo.getPluginInfo().contains("Unity:2.1"));
        // Setting the same SDK name again replaces the earlier version in the plugin info instead
        // of adding a second entry.
        assertFalse(PluginsInfo.getPluginInfo().contains("Unity:2.0"));
    }

    @Test
    public void shakeDrivesTheVibrator() {
        TestApp.startGame(game);
        ShadowVibrator vibrator = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class));
        proxy.shake(300);
        assertEquals(300, vibrator.getMilliseconds());
        // The first argument becomes the repeat index and the rest the pattern: shake(1, 0, 100,
        // 50, 200) gives pattern {0, 100, 50, 200} with repeat 1.
        proxy.shake(1, 0, 100, 50, 200);
        assertArrayEquals(new long[]{0, 100, 50, 200}, vibrator.getPattern());
        assertEquals(1, vibrator.getRepeat());
        proxy.cancelShake();
        assertTrue(vibrator.isCancelled());
    }

    private static int adViews(View v) {
        // Counts banner and native ad views anywhere under v by recursing through every ViewGroup;
        // one banner plus one native gives 2.
        int n = v instanceof MaxAdView || v instanceof MaxNativeAdView ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += adViews(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test
    public void removeAdsPurchaseRemovesAndBlocksAds() {
        U8UnityContext screen = TestApp.startGame(game);
        View root = screen.getWindow().getDecorView();
        proxy.setInterstitalAdCallback(game);
        proxy.showBannerAd(0);
        proxy.showNative("main", 0, 0, 300, 200);
        TestApp.idle();
        assertEquals(2, adViews(root));
        proxy.purchassetEnableLogedRemoveAds();
        TestApp.idle();
        assertEquals(0, adViews(root));
        proxy.showBannerAd(0);
        proxy.showInterstitialAd("level", 1);
        TestApp.idle();
        assertEquals(0, adViews(root));
        // After the purchase the banner is not added again, and the interstitial fails at once
        // with code -1, with no pause or resume recorded.
        assertEquals(List.of("onShowFail(-1, ads removed)"), game.calls);
        MMKV.initialize(RuntimeEnvironment.getApplication()); // the store as the next launch opens it
        assertTrue(U8BX.getInstance().isPurchasedRemoveAds());
    }

    @Test
    public void autoInterstitialRunsOnItsIntervalAndStops() {
        U8RemoteConfig.getInstance().registerPlugin(new IRemoteConfig() {
            // Every other key reads as the empty string, so only the interval is set, giving an
            // auto interstitial every 30 s.
            public Object get(String key, Object def) { return "Auto_Inter_Interval".equals(key) ? "30" : ""; }
            public Object getNotLocal(String key, Object def) { return def; }
        });
        TestApp.startGame(game);
        proxy.setInterstitalAdCallback(game);
        TestApp.idleFor(30_000);
        // shown at "auto": the game is paused and resumed but gets none of its callbacks
        expect("pauseGame()", "resumeGame()", "onLoaded()");
        TestApp.idleFor(20_000);
        proxy.showInterstitialAd("level", 1); // at 50 s: its show cancels the timer, its close restarts it
        TestApp.idleFor(20_000);
        expect("pauseGame()", "onShow()", "onClosed()", "resumeGame()", "onLoaded()");
        // 80 s is 30 s after the close near 50 s, so the restarted timer runs its full interval.
        TestApp.idleFor(10_000); // 80 s
        expect("pauseGame()", "resumeGame()", "onLoaded()");
        proxy.purchassetEnableLogedRemoveAds();
        // After the purchase the timer stays stopped, and two minutes pass with no calls at all.
        TestApp.idleFor(120_000);
        expect();
    }
}
