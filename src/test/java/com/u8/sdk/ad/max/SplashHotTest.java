/*
 * Checks the splash shown when the game returns from the background. It stays off unless a
 * remote-config rule opens it, stays off in review mode, and in online mode starts as a hot launch
 * once an ad is ready. The remote config is a map-backed plug-in registered mid-test, and the
 * process lifecycle state is set by hand around each trip to the background. The hot splash shows
 * its preloaded ad at once, pauses and resumes the game through its callbacks, and finishes
 * without starting another activity.
 */
package com.u8.sdk.ad.max;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.platform.app.InstrumentationRegistry;

import com.anythink.splashad.api.ATSplashAd;
import com.game.x6.sdk.plugin.U8BX;
import com.norvira.tkg.GameCallbacks;
import com.norvira.tkg.TestApp;
import com.u8.sdk.IRemoteConfig;
import com.u8.sdk.U8UnityContext;
import com.u8.sdk.plugin.U8RemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Hot launch: the game goes to the background and comes back. */
@RunWith(RobolectricTestRunner.class)
public class SplashHotTest {
    /**
     * Values served by the remote-config plug-in; a missing key comes back as "" whatever default
     * is asked for.
     */
    private final Map<String, String> remote = new HashMap<>();

    @After
    public void tearDown() {
        U8RemoteConfig.getInstance().registerPlugin(null);
        ATSplashAd.cache.clear();
    }

    // ProcessLifecycleOwner is one per JVM and counts only the first test Application's
    // activities; where it has not followed this app's activities, its registry is moved there.
    private static void process(Lifecycle.State state) {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(state);
    }

    /**
     * Pauses and stops the game activity and lets a second of clock pass, then moves the process
     * to CREATED and back to RESUMED around the restart. It returns the activity this trip
     * started, or null.
     */
    private static Intent backgroundAndBack(U8UnityContext game) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(game);
        in.callActivityOnStop(game);
        TestApp.idleFor(1000);
        process(Lifecycle.State.CREATED);
        in.callActivityOnRestart(game);
        in.callActivityOnStart(game);
        in.callActivityOnResume(game);
        process(Lifecycle.State.RESUMED);
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void hotLaunchShowsSplashThenBackToGame() {
        GameCallbacks calls = new GameCallbacks("hot", false);
        U8UnityContext game = TestApp.startGame(calls);
        // The process must start at RESUMED for the later return to count as coming back to the
        // foreground.
        process(Lifecycle.State.RESUMED);
        // Clears activities started while the game started, so only one started by a return is
        // seen.
        shadowOf(game).clearNextStartedActivities();
        // SPLASH_AD_RULES_ENTERFOREGROUND unset: off
        assertNull(backgroundAndBack(game));

        U8RemoteConfig.getInstance().registerPlugin(new IRemoteConfig() {
            public Object get(String k, Object d) { return remote.getOrDefault(k, ""); }
            public Object getNotLocal(String k, Object d) { return remote.getOrDefault(k, ""); }
        });
        remote.put("SPLASH_AD_RULES_ENTERFOREGROUND", "{\"open\":true}");
        remote.put("Mode_Switch", "Review");
        assertNull(backgroundAndBack(game));

        remote.put("Mode_Switch", "Online");
        // An ad must be loaded before the return for the hot splash to start.
        U8BX.getInstance().loadSplash();
        TestApp.idle();
        assertTrue(U8BX.getInstance().isSplashReady());
        Intent hot = backgroundAndBack(game);
        assertEquals(SplashAdActivity.class.getName(), hot.getComponent().getClassName());
        assertTrue(hot.getBooleanExtra("isHotLaunch", false));

        // a preloaded ad shows at once, with no loading-view wait
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, hot).setup().get();
        TestApp.idle();
        assertEquals(1, splash.container.getChildCount());
        assertTrue(calls.calls.contains("pauseGame()"));
        TestApp.idleFor(ATSplashAd.SHOW_TIME_MILLIS);
        assertTrue(splash.isFinishing());
        // The hot splash finishes back onto the game already underneath it instead of starting it
        // again.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(calls.calls.contains("resumeGame()"));

        // the plain show starts a cold-style splash
        U8BX.getInstance().showSplashAd(null);
        // Unlike the intent from the return, the one from showSplashAd has no isHotLaunch extra.
        assertFalse(shadowOf(game).getNextStartedActivity().hasExtra("isHotLaunch"));
    }
}
