/*
 * Checks the launch chain. The Application is the SDK's class, and the plug-in list's first
 * application listener is the referrer one. The splash hands off to the game activity once thirty
 * seconds of main-looper time pass, and the SDK records that game activity as current after setup
 * and idling.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.norvira.referrer.TkgReferrerApplication;
import com.u8.sdk.ad.max.SplashAdActivity;
import com.u8.sdk.base.PluginFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsSplashThenGameScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof U8Application);
        // the plug-in list's application listener was created and reached
        assertTrue(PluginFactory.getInstance().createApplicationListeners().get(0) instanceof TkgReferrerApplication);
        Robolectric.setupContentProvider(InitializationProvider.class);

        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // The splash waits on simulated time, so the looper is advanced rather than the thread
        // sleeping.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(U8UnityContext.class.getName(), next.getComponent().getClassName());

        U8UnityContext game = Robolectric.buildActivity(U8UnityContext.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(game, U8SDK.getInstance().currentActivity());
    }
}
