/*
 * Runs a scripted play-through under Robolectric from a plain main method. main hands its words to
 * the Play test through a system property and runs it with JUnitCore. Play points the SDK's
 * attribution and report URLs at a local HTTP server, then launches the splash activity and after
 * it the game activity. It then invokes proxy methods by name for each semicolon-separated call,
 * accepting the agreement dialog after init, and prints the server's received requests last.
 */
package com.norvira.tkg.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.startup.InitializationProvider;

import com.norvira.stub.StubHttpServer;
import com.norvira.tkg.GameCallbacks;
import com.norvira.tkg.TKGProxyJava;
import com.norvira.tkg.TestApp;
import com.u8.sdk.U8SDK;
import com.u8.sdk.U8UnityContext;
import com.u8.sdk.ad.max.SplashAdActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * An example that plays the game's part (not a test; it asserts nothing): it starts the app as
 * Android would, then calls TKGProxyJava with the calls given as "name arg arg; name ...", printing
 * each game callback and each return value, and last what the stand-in HTTP server received.
 */
public class GameExample {

    public static void main(String[] args) {
        // JUnitCore builds Play itself and passes nothing in, so this property is its only input;
        // joining with spaces keeps the semicolons the user typed.
        System.setProperty("example.calls", String.join(" ", args));
        Result result = new JUnitCore().run(Play.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Play {

        /**
         * Shared by every call; invoke passes it to any parameter whose type accepts it.
         */
        private final GameCallbacks game = new GameCallbacks("callback", true);

        @Test
        public void play() throws Exception {
            StubHttpServer server = new StubHttpServer();
            String base = server.start();
            // The attribution server's answer for this run: an organic user.
            server.setAnswer("/tkio", "{\"info\":{\"result\":\"organic\"}}");
            // Set before any activity is built, so the SDK's first start already uses the local
            // server.
            U8SDK.getInstance().getSDKParams().put("attribution_host", base + "/tkio/attributionquery");
            U8SDK.getInstance().getSDKParams().put("report_url", base + "/report");

            Robolectric.setupContentProvider(InitializationProvider.class);
            SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
            // Thirty simulated seconds let the splash finish and start the game activity; if it
            // has not, next is null and the line after this throws.
            TestApp.idleFor(30_000);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("[app] splash -> " + next.getComponent().getClassName());
            Robolectric.buildActivity(U8UnityContext.class, next).setup();
            TestApp.idle();

            // Blank segments, such as one after a trailing semicolon or the whole string when
            // there are no arguments, split to a first word of "" and are skipped.
            for (String call : System.getProperty("example.calls", "").split(";")) {
                String[] words = call.trim().split("\\s+");
                if (words[0].isEmpty()) {
                    continue;
                }
                System.out.println("[call] " + call.trim());
                Object value = invoke(words[0], Arrays.copyOfRange(words, 1, words.length));
                System.out.println("[return] " + value);
                // init shows an agreement dialog, which is answered here instead of by a script
                // call.
                if ("init".equals(words[0])) {
                    agree();
                }
                TestApp.idleFor(10_000);
            }
            for (StubHttpServer.Request request : server.received()) {
                System.out.println("[server] " + request.method + " " + request.path
                        + (request.query == null ? "" : "?" + request.query) + " " + request.body);
            }
            server.stop();
        }

        /** The player agrees to the agreement dialog, as a person would. */
        private void agree() {
            TestApp.idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[player] Agree");
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }

        /** Calls the TKGProxyJava method of that name whose other parameters take the words. */
        private Object invoke(String name, String[] words) throws Exception {
            // Calls the first overload, in getMethods order, whose parameters all convert and that
            // uses up every word. For the words ["3"], an (int) overload matches, while an (int,
            // int) one reads past the array, throws and is skipped.
            for (Method method : TKGProxyJava.class.getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!method.getName().equals(name)) {
                    continue;
                }
                Object[] values = new Object[types.length];
                int word = 0;
                try {
                    for (int i = 0; i < types.length; i++) {
                        if (types[i].isInstance(game)) {
                            values[i] = game;
                        } else if (types[i] == long[].class) {
                            values[i] = Arrays.stream(words, word, words.length).mapToLong(Long::parseLong).toArray();
                            word = words.length;
                        } else {
                            values[i] = convert(types[i], words[word++]);
                        }
                    }
                } catch (RuntimeException e) {
                    continue;
                }
                if (word == words.length) {
                    return method.invoke(TKGProxyJava.getInstance(), values);
                }
            }
            throw new IllegalArgumentException("no TKGProxyJava." + name + " takes " + Arrays.toString(words));
        }

        private static Object convert(Class<?> type, String word) {
            if (type == int.class) {
                return Integer.parseInt(word);
            } else if (type == long.class) {
                return Long.parseLong(word);
            } else if (type == float.class) {
                return Float.parseFloat(word);
            } else if (type == boolean.class) {
                return Boolean.parseBoolean(word);
            } else if (type == Map.class) {
                Map<String, String> map = new HashMap<>();
                for (String pair : word.split(",")) {
                    String[] kv = pair.split("=", 2);
                    map.put(kv[0], kv.length > 1 ? kv[1] : "");
                }
                return map;
            } else if (type == String.class) {
                return word;
            }
            throw new IllegalArgumentException(type.getName());
        }
    }
}
