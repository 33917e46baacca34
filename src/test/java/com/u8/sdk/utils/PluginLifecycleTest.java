/*
 * Checks that a listener added to AppLifecycle gets the app activity's process-level events in
 * order: create, start and resume on setup, pause and stop after the activity stops and a second
 * passes, then start again on restart.
 */
package com.u8.sdk.utils;

import static com.u8.sdk.utils.AppLifecycle.Event.*;
import static org.junit.Assert.assertEquals;

import androidx.startup.InitializationProvider;

import com.norvira.tkg.TestApp;
import com.u8.sdk.U8UnityContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.*;

// ProcessLifecycleOwner follows the first Application of its sandbox only: a config no other
// test uses gives this test its own sandbox.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.u8.sdk.utils.own_sandbox")
public class PluginLifecycleTest {

    @Test
    public void listenerGetsStartAndStopOfTheAppsActivity() {
        List<AppLifecycle.Event> got = new ArrayList<>();
        AppLifecycle.addAppLifecycleListeners(got::add);
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<U8UnityContext> game = Robolectric.buildActivity(U8UnityContext.class).setup();
        assertEquals(Arrays.asList(ON_CREATE, ON_START, ON_RESUME), got);
        game.pause().stop();
        // ProcessLifecycleOwner sends pause and stop after a short delay, so a second of clock
        // runs first; without it those two events would be missing from the list.
        TestApp.idleFor(1000);
        game.restart();
        assertEquals(Arrays.asList(ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_START), got);
    }
}
