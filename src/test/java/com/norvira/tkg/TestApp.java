package com.norvira.tkg;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.norvira.tkg.idal.ITKGProxyCallback;
import com.u8.sdk.U8UnityContext;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android and the game would: the Application (made by Robolectric), the startup
 * provider, the game screen, TKGProxyJava.init with the game's callback, then agree to the
 * agreement dialog, which starts the ads.
 */
public final class TestApp {

    private TestApp() {
    }

    public static U8UnityContext startGame(ITKGProxyCallback callback) {
        Robolectric.setupContentProvider(InitializationProvider.class);
        U8UnityContext game = Robolectric.buildActivity(U8UnityContext.class).setup().get();
        TKGProxyJava.getInstance().init(callback);
        idle();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
        return game;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
