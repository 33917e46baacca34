/*
 * Checks the SDK's own screens and links under Robolectric: tips dialogs and their timeouts, the
 * web view, browser and share intents, and the privacy dialog. It also covers the hidden debug
 * view, the reward loading dialog, the picture cross loaded over HTTP and from the disk cache, and
 * the floating more-games ball. Each test starts the game in start, finds dialogs by searching
 * every window through shown, and sets remote config with config. Because the proxy, SDK params,
 * dialog utilities and ad loader are process-wide, reset restores what tests change and empties
 * the cache directory.
 */
package com.norvira.tkg;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.applovin.sdk.AppLovinSdk;
import com.norvira.stub.StubHttpServer;
import com.norvira.tkg.util.DialogUtils;
import com.norvira.tkg.util.imgloader.StringUtils;
import com.norvira.tkg.widget.TkFloatView;
import com.tencent.mmkv.MMKV;
import com.u8.sdk.*;
import com.u8.sdk.plugin.U8RemoteConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.*;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UiTest {
    private final TKGProxyJava p = TKGProxyJava.getInstance();
    private final SDKParams params = U8SDK.getInstance().getSDKParams();
    /**
     * Read when the instance is built, before a test can blank it, so reset can put it back.
     */
    private final String account = params.getString("publish_account");
    private Activity game;

    @Before
    public void start() {
        game = TestApp.startGame(new GameCallbacks("ui", false));
    }

    @After
    public void reset() {
        // failLoads and the reward reload counters are shared by all tests, so each goes back to
        // its starting value here.
        AppLovinSdk.failLoads = false;
        p.setRewardAdCallback(null);
        LoadAd.INSTANCE.setNowRewardAdLoadNum(0);
        LoadAd.INSTANCE.setNowRewardRetryStartDelayTime(LoadAd.INSTANCE.getRetryStartDelayTime());
        U8RemoteConfig.getInstance().registerPlugin(null);
        TKGProxy.channel = U8SDK.getInstance().getChannel();
        params.put("publish_account", account);
        if (DialogUtils.INSTANCE.getMTkFloatView() != null) DialogUtils.INSTANCE.getMTkFloatView().close();
        DialogUtils.INSTANCE.setMTkFloatView(null);
        for (File f : game.getCacheDir().listFiles()) f.delete();
        game.getCacheDir().delete(); // ImageCacheManager then opens the next test's dir
    }

    /** The newest window's view with this id, null when none shows. */
    private static <T extends View> T shown(int id) {
        View found = null;
        // The loop keeps the last match rather than the first, which is how the newest window wins
        // when two show the same id.
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (w.findViewById(id) != null) found = w.findViewById(id);
        }
        return (T) found;
    }

    private static String text(int id) {
        return ((TextView) shown(id)).getText().toString();
    }

    private static String webUrl() {
        return shadowOf((WebView) shown(R.id.pop_window_webview)).getLastLoadedUrl();
    }

    private String viewed() {
        // Consumes one started intent per call; that intent must be a VIEW intent, and its data
        // URI is returned.
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    private static void config(Map<String, String> m) {
        U8RemoteConfig.getInstance().registerPlugin(new IRemoteConfig() {
            // get answers the empty string for missing keys and getNotLocal answers null; both
            // ignore the default d.
            public Object get(String k, Object d) { return m.getOrDefault(k, ""); }
            public Object getNotLocal(String k, Object d) { return m.get(k); }
        });
    }

    private static void touch(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 1);
        touch(v, MotionEvent.ACTION_UP, 1);
    }

    private static void touch(View v, int action, float x) {
        // Down and event times are 0 and y is always 1; only the action and x vary between calls.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
    }

    /**
     * Leaves the finger down, so the caller sends ACTION_UP itself, either at a chosen x or later
     * while the ball moves.
     */
    private static void drag(View v, float from, float to) {
        touch(v, MotionEvent.ACTION_DOWN, from);
        touch(v, MotionEvent.ACTION_MOVE, to);
    }

    private void tips(String content, String desc, long ms) {
        TestApp.idle();
        // An empty desc must hide its view; the dialog must still show at ms - 1 and be gone at
        // ms, which pins the timeout to the millisecond.
        assertEquals(asList(content, desc, desc.isEmpty() ? View.GONE : View.VISIBLE),
                asList(text(R.id.tkg_tv_content), text(R.id.tkg_tv_desc), shown(R.id.tkg_tv_desc).getVisibility()));
        TestApp.idleFor(ms - 1);
        assertNotNull(shown(R.id.tkg_tv_content));
        TestApp.idleFor(1);
        assertNull(shown(R.id.tkg_tv_content));
    }

    @Test
    public void toastTipsWebViewBrowserAndShare() {
        p.toast("Saved");
        TestApp.idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The forms without a number close after 1000 ms; the forms with a number use it as the
        // time, 3000 and 2000 here.
        p.dialogTips("Saved");
        tips("Saved", "", 1000);
        p.dialogTips("Wait", 3000);
        tips("Wait", "", 3000);
        p.dialogTips("Title", "Message");
        tips("Title", "Message", 1000);
        p.dialogTips("T2", "M2", 2000);
        tips("T2", "M2", 2000);
        p.openWebUrl("https://a/help");
        TestApp.idle();
        assertEquals("https://a/help", webUrl());
        p.openUrlBrowser("https://a/news");
        assertEquals("https://a/news", viewed());
        p.localShareTxt("Play with me");
        // localShareTxt starts a chooser, and the send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(asList(Intent.ACTION_SEND, "text/plain", "Play with me"),
                asList(send.getAction(), send.getType(), send.getStringExtra(Intent.EXTRA_TEXT)));
    }

    @Test
    public void privacyDialogLinksSwitchAndCustomRow() {
        config(Map.of("Agreement_Url", "https://a/agreement", "Privacy_Url", "https://a/privacy"));
        p.openPrivacyDialog();
        TestApp.idle();
        assertEquals(View.GONE, shown(R.id.tkg_agreement).getVisibility()); // GooglePlay channel
        assertEquals("Customer service: support@example.com", text(R.id.tkg_customer));
        shown(R.id.tkg_switch).performClick(); // on by default
        // The tap stores false under TKV_S_AD_SWITCH in the default MMKV, then a toast reports it.
        assertFalse(MMKV.defaultMMKV().getBoolean("TKV_S_AD_SWITCH", true));
        TestApp.idle();
        assertEquals("Personalized ads off", ShadowToast.getTextOfLatestToast());
        shown(R.id.tkg_privacy).performClick();
        TestApp.idle();
        // Following the privacy link closes the dialog, as the missing title shows, and loads the
        // configured URL.
        assertNull(shown(R.id.tkg_title));
        assertEquals("https://a/privacy", webUrl());
        TKGProxy.channel = "XM006";
        p.openAgreement();
        TestApp.idle();
        // With the channel set to XM006, tapping the agreement row loads the agreement URL; reset
        // restores the channel.
        shown(R.id.tkg_agreement).performClick();
        TestApp.idle();
        assertEquals("https://a/agreement", webUrl());
    }

    @Test
    public void fiveQuickTitleTapsOpenTheDebugBallAndView() throws InterruptedException {
        p.openPrivacy();
        TestApp.idle();
        View title = shown(R.id.tkg_title);
        // Taps 1 to 4 count, but the 1000 ms sleep before tap 5 restarts the count. Taps 5 to 9
        // are then five quick taps, so only the ninth closes the dialog, which the check before
        // each tap confirms.
        for (int i = 0; i < 9; i++) {
            assertNotNull(shown(R.id.tkg_title));
            if (i == 4) Thread.sleep(1000); // a gap of 1000 ms (wall clock) starts the count again
            title.performClick();
        }
        assertNull(shown(R.id.tkg_title));
        // Runs 500 ms of looper time so the debug ball exists before its icon is read.
        TestApp.idleFor(500);
        ImageView icon = (ImageView) DialogUtils.INSTANCE.getMTkFloatView().getIconView();
        assertNotNull(icon.getDrawable()); // assets/float/float_btn.png
        // The touch goes to the icon's parent, the ball itself, and opens the debug text in the
        // tkg_tv_content view.
        touch((View) icon.getParent());
        TestApp.idle();
        String debug = text(R.id.tkg_tv_content);
        assertTrue(debug, debug.startsWith("◆ Package Name：com.norvira.tkg\n") && debug.contains("◆ Channel：GooglePlay\n")
                && debug.contains(DefConfig.getInstance().toString()) && debug.contains("\nMode_Switch:"));
        shown(R.id.tkg_tv_copy).performClick();
        assertEquals(debug, game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void rewardLoadingDialogTimesOutOrCloses() {
        GameCallbacks r = new GameCallbacks("rv", false);
        p.setRewardAdCallback(r);
        // With failLoads set, every ad load in this test fails until it is cleared below.
        AppLovinSdk.failLoads = true;
        p.showRewardAd("used", 1); // uses up an ad a former test loaded; the reload fails
        TestApp.idle();
        p.setShowSDKRewardTips(true);
        r.calls.clear();
        p.showRewardAd("coins", 5); // shown at once; idle() would run its spinner's frames
        // The close button shows at 3000 ms and the spinner is still there at 4800 ms. It is gone
        // at 5000 ms, replaced by the no-ad message.
        TestApp.idleFor(3000);
        assertEquals(View.VISIBLE, shown(R.id.tkg_iv_close).getVisibility());
        TestApp.idleFor(1800); // the frames move the clock a little
        assertNotNull(shown(R.id.tkg_iv_loading));
        TestApp.idleFor(200);
        assertNull(shown(R.id.tkg_iv_loading));
        assertEquals("No ad available now", text(R.id.tkg_tv_content));
        TestApp.idleFor(1000);
        p.showRewardAd("gems", 3);
        TestApp.idleFor(3000);
        // Tapping close removes the loading dialog at once instead of waiting for the timeout.
        shown(R.id.tkg_iv_close).performClick();
        assertNull(shown(R.id.tkg_iv_loading));
        TestApp.idleFor(2000);
        r.calls.removeIf(c -> !c.startsWith("onShowFail"));
        // Only failure calls are kept; both carry code -1 and must arrive in this order.
        assertEquals(asList("onShowFail(-1, what?)", "onShowFail(-1, error load reward ad)"), r.calls);
        // an ad that loads while the dialog shows is shown once, also when close is tapped later
        AppLovinSdk.failLoads = false;
        p.showRewardAd("gems", 3);
        TestApp.idleFor(3000);
        shown(R.id.tkg_iv_close).performClick(); // the next ad is ready by now
        TestApp.idleFor(2000);
        assertEquals(1, r.calls.stream().filter("onShow()"::equals).count());
    }

    private ImageView cross() throws InterruptedException {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The image loads off the main thread, so this polls up to 500 rounds of a 10 ms
        // wall-clock sleep plus a looper idle, about 5 s. The content view must then hold exactly
        // one child.
        for (int i = 0; i < 500 && content.getChildCount() == 0; i++) {
            Thread.sleep(10);
            TestApp.idle();
        }
        assertEquals(1, content.getChildCount());
        return (ImageView) content.getChildAt(0);
    }

    @Test
    public void pictureCrossShowsTheImageFromTheDiskCache() throws Exception {
        // Without Picture_Cross config nothing is shown and the call answers false.
        assertFalse(p.showPictureCross());
        StubHttpServer server = new StubHttpServer();
        String img = server.start() + "/cross.png";
        config(Map.of("Picture_Cross_Img", img, "Picture_Cross_Url", "https://a/game"));
        assertTrue(p.showPictureCross()); // 404: nothing cached, nothing shown
        while (server.received().isEmpty()) Thread.sleep(10);
        byte[] png = Files.readAllBytes(Paths.get("src/main/assets/float/float_btn.png"));
        server.setAnswer("/cross.png", png);
        // Once the server serves the PNG, the cross shows, and its click opens Picture_Cross_Url
        // in a browser.
        assertTrue(p.showPictureCross());
        cross().performClick();
        assertEquals("https://a/game", viewed());
        p.removePictureCross();
        server.stop();
        assertTrue(p.showPictureCross()); // the second load reads the cache
        assertNotNull(cross().getDrawable());
        // Only two requests, the 404 and the PNG, because the load after server.stop reads the
        // disk cache.
        assertEquals(2, server.received().size());
        // The cache file is named by the MD5 of the image URL plus ".0" and holds the served bytes
        // unchanged.
        File cached = new File(game.getCacheDir(), StringUtils.md5(img) + ".0");
        assertArrayEquals(png, Files.readAllBytes(cached.toPath()));
        p.removePictureCross();
    }

    @Test
    public void moreGamesIconOpensThePublisherPage() {
        String page = "https://play.google.com/store/apps/developer?id=Norvira";
        p.moreGames();
        assertEquals(page, viewed());
        // The icon shows only while publish_account is set; blanking it below makes this false and
        // makes moreGames start nothing.
        assertTrue(p.showMoreGameIcon());
        TestApp.idleFor(500);
        View ball = (View) TkFloatView.getInstance(game).getIconView().getParent();
        touch(ball);
        assertEquals(page, viewed());
        p.removeMoreGameIcon();
        TestApp.idle();
        assertFalse(ball.isAttachedToWindow());
        params.put("publish_account", "");
        assertFalse(p.showMoreGameIcon());
        p.moreGames();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void floatBallSnapsToTheEdgeAndCloses() throws Exception {
        p.showMoreGameIcon();
        TestApp.idle();
        // Removing before the 500 ms delay must stop the pending add from attaching the ball.
        p.removeMoreGameIcon(); // before the ball is added
        TestApp.idleFor(500);
        View ball = (View) TkFloatView.getInstance(game).getIconView().getParent();
        assertFalse(ball.isAttachedToWindow());
        p.showMoreGameIcon();
        TestApp.idleFor(500);
        ball = (View) TkFloatView.getInstance(game).getIconView().getParent();
        // The same layout params object stays on the ball, so lp.x reflects its later snapping
        // moves.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        drag(ball, 0, 5); // released 5 px from the left edge: snaps to it
        touch(ball, MotionEvent.ACTION_UP, 5);
        // The snap needs wall-clock time as well as looper work before lp.x is read.
        Thread.sleep(200);
        TestApp.idle();
        assertEquals(0, lp.x);
        drag(ball, 0, 100);
        touch(ball, MotionEvent.ACTION_UP, 100);
        drag(ball, 100, 200); // caught while it snaps back: it stays under the finger
        Thread.sleep(600);
        TestApp.idle();
        // lp.x above 0 shows the second drag stopped the snap back to the edge.
        assertTrue(lp.x > 0);
        touch(ball, MotionEvent.ACTION_UP, 200);
        p.removeMoreGameIcon(); // closed while it snaps back
        TestApp.idle();
        Thread.sleep(300);
        TestApp.idle();
        // Removing the ball during the snap still detaches it once the pending work has run.
        assertFalse(ball.isAttachedToWindow());
    }
}
