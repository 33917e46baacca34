/*
 * Drives the launcher splash activities with an ad class whose load time, failure and cache are
 * static fields, and records each ad shown through the ECPM listener. A normal cold start shows
 * one ad after the loading view's forced time and opens the game activity after the ad's show
 * time. A failed or too-slow load opens the game activity with nothing shown, and so does an ad
 * that is gone when a stopped splash returns.
 */
package com.u8.sdk.ad.max;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.anythink.splashad.api.ATSplashAd;
import com.game.x6.sdk.bx.ECPMData;
import com.game.x6.sdk.plugin.U8BX;
import com.norvira.tkg.TestApp;
import com.u8.sdk.U8UnityContext;
import com.u8.sdk.log.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Cold launch: the launcher SplashAdActivity before the game screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashColdTest {
    /**
     * Gets one entry per ad shown, from the ECPM listener set in setUp.
     */
    private final List<ECPMData> shows = new ArrayList<>();
    private boolean logOn;

    @Before
    public void setUp() {
        // Logging is switched on for the test and restored after, since the U8Action log lines are
        // checked.
        logOn = Log.isEnable();
        Log.setEnable(true);
        ATSplashAd.cache.clear();
        U8BX.getInstance().setECPMListener(shows::add);
    }

    @After
    public void tearDown() {
        Log.setEnable(logOn);
        // The ad class's static cache, failure flag and load time are shared by every test in the
        // JVM, so each is reset here.
        ATSplashAd.cache.clear();
        ATSplashAd.failLoads = false;
        ATSplashAd.loadTimeMillis = 0;
        U8BX.getInstance().setECPMListener(null);
    }

    private static SplashAdActivity launch() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        TestApp.idle();
        return splash;
    }

    private static void assertGoesToGame(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(U8UnityContext.class.getName(), next.getComponent().getClassName());
        // Leaving means both starting the game activity and finishing the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void coldLaunchShowsSplashThenGameScreen() {
        SplashAdActivity splash = launch();
        TestApp.idleFor(2000);
        assertEquals(1, shows.size());
        assertEquals(1, shows.get(0).getAdType());
        assertEquals("TOPON", shows.get(0).getAdPlatformType());
        assertEquals("splash-unit-0001", shows.get(0).getAdPosID());
        assertEquals(1, splash.container.getChildCount());
        assertTrue(ShadowLog.getLogsForTag("U8Action").stream().anyMatch(l -> l.msg.endsWith("Splash_Show")));
        assertNull(shadowOf(splash).getNextStartedActivity());

        TestApp.idleFor(ATSplashAd.SHOW_TIME_MILLIS);
        assertGoesToGame(splash);
        assertEquals(1, shows.size());
    }

    @Test
    public void secondSplashActivityShowsSplashThenGameScreen() {
        SplashAdActivity2 splash = Robolectric.buildActivity(SplashAdActivity2.class).setup().get();
        TestApp.idleFor(2000);
        assertEquals(1, shows.size());
        assertNull(shadowOf(splash).getNextStartedActivity());

        TestApp.idleFor(ATSplashAd.SHOW_TIME_MILLIS);
        assertGoesToGame(splash);
    }

    // (setup() itself moves the clock a few ms past onCreate, hence the margins)
    @Test
    public void showWaitsForLoadingTimeAndReadyAd() {
        // ad ready at once: waits for the loading view's forced time
        SplashAdActivity splash = launch();
        // The ad is ready at once, yet nothing shows at 1900 ms and it has shown by 2100 ms, so
        // the loading view holds for a forced time between the two.
        TestApp.idleFor(1900);
        assertTrue(shows.isEmpty());
        assertEquals(0, splash.container.getChildCount());
        TestApp.idleFor(200);
        assertEquals(1, shows.size());

        // forced time over first: waits for the ad (the shown ad's preload is dropped)
        TestApp.idle();
        // Clearing the cache drops the ad preloaded at the first show, so the second launch waits
        // the full 5000 ms load: at 4900 ms it is past the forced time but still has no ad.
        ATSplashAd.cache.clear();
        ATSplashAd.loadTimeMillis = 5000;
        splash = launch();
        TestApp.idleFor(4900);
        assertEquals(1, shows.size());
        assertEquals(0, splash.container.getChildCount());
        TestApp.idleFor(200);
        assertEquals(2, shows.size());
        assertEquals(1, splash.container.getChildCount());
    }

    @Test
    public void noAdOrLoadTimeoutGoesToGameScreen() {
        ATSplashAd.failLoads = true;
        assertGoesToGame(launch());

        ATSplashAd.failLoads = false;
        // The load takes a second longer than the splash timeout, so after TIMEOUT ms the splash
        // gives up and opens the game with nothing shown.
        ATSplashAd.loadTimeMillis = SplashAdActivity.TIMEOUT + 1000;
        SplashAdActivity splash = launch();
        TestApp.idleFor(SplashAdActivity.TIMEOUT);
        assertGoesToGame(splash);
        assertTrue(shows.isEmpty());
    }

    @Test
    public void adLoadedInTheBackgroundAndGoneOnReturnLeaves() {
        ATSplashAd.loadTimeMillis = 1000;
        for (Class<? extends Activity> splash : Arrays.asList(SplashAdActivity.class, SplashAdActivity2.class)) {
            ATSplashAd.cache.clear();
            // Each splash class is set up, then paused and stopped at once, so its ad finishes
            // loading while it is in the background.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(splash).setup().pause().stop();
            TestApp.idleFor(2500); // loaded while away
            ATSplashAd.cache.clear(); // and gone by the return
            c.restart().resume();
            TestApp.idle();
            assertGoesToGame(c.get());
        }
    }

    @Test
    public void secondSplashLeftDuringItsAdShowsNoOther() {
        // With a 100 ms load, the ad preloaded at the first show arrives during the 200 ms pause,
        // yet resuming shows no second ad.
        ATSplashAd.loadTimeMillis = 100;
        ActivityController<SplashAdActivity2> c = Robolectric.buildActivity(SplashAdActivity2.class).setup();
        TestApp.idleFor(2000);
        assertEquals(1, shows.size());
        c.pause();
        TestApp.idleFor(200); // the next ad, preloaded at the show, arrives while away
        c.resume();
        TestApp.idle();
        assertEquals(1, shows.size());
        TestApp.idleFor(ATSplashAd.SHOW_TIME_MILLIS);
        assertGoesToGame(c.get());
    }
}
