/*
 * Implements each game-facing callback interface of the SDK by turning every call into one string
 * appended to calls. A test can then compare the whole ordered sequence with a list of expected
 * strings and clear it between steps. Each override hands its method name and arguments to call,
 * which formats, stores and optionally prints them under the tag.
 */
package com.norvira.tkg;

import com.norvira.tkg.idal.GameFunctionSwitchCallback;
import com.norvira.tkg.idal.ITKGProxyCallback;
import com.norvira.tkg.idal.ITKGRewardADCallback;
import com.norvira.tkg.idal.TKGCalllback;
import com.norvira.tkg.idal.UserSourceCallback;
import com.norvira.tkg.idal.UserSourceCallbackWithType;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side of every callback: each call is kept as "name(arg, ...)" and, when printing is
 * on, printed.
 */
public class GameCallbacks implements ITKGProxyCallback, ITKGRewardADCallback, TKGCalllback,
        UserSourceCallback, UserSourceCallbackWithType, GameFunctionSwitchCallback {

    /**
     * Tests read, clear and filter this list directly; it grows until they clear it.
     */
    public final List<String> calls = new ArrayList<>();
    private final String tag;
    private final boolean print;

    public GameCallbacks(String tag, boolean print) {
        this.tag = tag;
        this.print = print;
    }

    /**
     * Joins the arguments with ", " through StringBuilder.append, so a null argument is written as
     * null. For example, call("onLoadFail", 3, "x") stores "onLoadFail(3, x)", and a call with no
     * arguments gives "name()".
     */
    private void call(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(args[i]);
        }
        String line = sb.append(')').toString();
        calls.add(line);
        if (print) {
            System.out.println("[game " + tag + "] " + line);
        }
    }

    @Override public void pauseGame() { call("pauseGame"); }
    @Override public void resumeGame() { call("resumeGame"); }
    @Override public void onLoaded() { call("onLoaded"); }
    @Override public void onLoadFail(int code, String msg) { call("onLoadFail", code, msg); }
    @Override public void onShow() { call("onShow"); }
    @Override public void onShowFail(int code, String msg) { call("onShowFail", code, msg); }
    @Override public void onClicked() { call("onClicked"); }
    @Override public void onClosed() { call("onClosed"); }
    @Override public void onSkip() { call("onSkip"); }
    @Override public void onReward(String name, int count, boolean reward) { call("onReward", name, count, reward); }
    /**
     * All four onResult overloads record under the same name, so only the argument count and types
     * tell them apart, as in "onResult(false, fb)" versus "onResult(false, fb, 1)".
     */
    @Override public void onResult(int code, String msg) { call("onResult", code, msg); }
    @Override public void onResult(boolean organic, String source) { call("onResult", organic, source); }
    @Override public void onResult(boolean organic, String source, int type) { call("onResult", organic, source, type); }
    @Override public void onResult(String key, boolean open) { call("onResult", key, open); }
}
