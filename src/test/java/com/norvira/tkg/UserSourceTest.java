/*
 * Tests how the SDK learns whether the user is organic: a local HTTP server answers the
 * attribution query, whose host setUp points at it. The tests check results sent to the game's two
 * user-source callbacks, values stored in the default MMKV, retries, game function switches and
 * the initialization timeout event. The query's request counter is a static field, so it is set to
 * 0 by reflection before and after each test. tearDown clears callbacks and flags that live in
 * process-wide singletons.
 */
package com.norvira.tkg;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.norvira.stub.StubHttpServer;
import com.norvira.tkg.analytics.*;
import com.norvira.tkg.idal.*;
import com.norvira.tkg.reyuncallback.TrackingIOCallbackData;
import com.tencent.mmkv.MMKV;
import com.u8.sdk.U8SDK;
import java.lang.reflect.Field;
import java.util.Collections;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UserSourceTest {
    final StubHttpServer server = new StubHttpServer();
    final GameCallbacks game = new GameCallbacks("u", false);
    final MMKV kv = MMKV.defaultMMKV();
    final TKGProxyJava p = TKGProxyJava.getInstance();

    @Before
    public void setUp() throws Exception {
        attempts(0);
        // Each test's server has a fresh address, so the attribution host is set again every time.
        U8SDK.getInstance().getSDKParams().put("attribution_host", server.start() + "/tkio/q");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        attempts(0);
        p.setTkgCallback(null);
        TKGCallbackManager.getInstance().setMUserSourceCallback(null);
        TKGCallbackManager.getInstance().setMUserSourceCallbackWithType(null);
        GameFunctionSwitch.INSTANCE.setFirebaseInitedSucc(false);
        GameFunctionSwitch.INSTANCE.setTenjinCallback(false);
        GameFunctionSwitch.INSTANCE.setGameSwitchListener(Collections.emptyList(), null);
        TKGAnalytics.INSTANCE.setInitOnTime(0);
        TrackingInitTiming.INSTANCE.setMTimeOut(60);
    }

    static void attempts(int n) throws Exception { // the query's process-wide counter
        Field f = TrackingIOCallbackData.class.getDeclaredField("requestNumber");
        f.setAccessible(true);
        f.setInt(null, n);
    }

    static void result(int code, String msg) {
        U8SDK.getInstance().onResult(code, msg);
        // Idling delivers callbacks posted to the main looper before the test reads game.calls.
        TestApp.idle();
    }

    static long events(String start) {
        return ShadowLog.getLogsForTag("U8Action").stream().filter(l -> l.msg.startsWith(start)).count();
    }

    void start() {
        TestApp.startGame(game);
        // The casts pick the overload, registering the game once for each callback shape.
        p.getUserSource((UserSourceCallback) game);
        p.getUserSource((UserSourceCallbackWithType) game);
    }

    // the game asks for the user source; the stand-in server answers the query made 10 s later
    int query(String info) throws Exception {
        // A null info gives an unparseable body; otherwise the fields are wrapped, so
        // "result":"organic" becomes {"info":{"result":"organic"}}.
        server.setAnswer("/tkio", info == null ? "not json" : "{\"info\":{" + info + "}}");
        start();
        TestApp.idleFor(10000);
        // Polls up to 200 times, 10 ms of wall clock each, until the UserSource key exists, then
        // returns how many requests the server saw.
        for (int i = 0; i < 200 && !kv.contains("UserSource"); i++) { // the query runs on its own thread
            Thread.sleep(10);
            TestApp.idle();
        }
        return server.received().size();
    }

    @Test
    public void cachedSourceReportedAtOnce() throws Exception {
        kv.putString("TKG_UserSource", "non_organic");
        // A cached source means no request at all and immediate results, with type 1 for
        // non_organic.
        assertEquals(0, query(""));
        assertTrue(game.calls.containsAll(asList("onResult(false, non_organic)", "onResult(false, non_organic, 1)")));
    }

    @Test
    public void organicAnswer() throws Exception {
        assertEquals(1, query("\"result\":\"organic\""));
        assertEquals("appkey=attribution-app-key-0000&os=android&oaid=&imei=", server.received().get(0).query);
        assertTrue(game.calls.containsAll(asList("onResult(true, organic)", "onResult(true, organic, 0)")));
        assertEquals("organic", kv.getString("TKG_UserSource", null));
    }

    @Test
    public void nonOrganicAnswer() throws Exception {
        query("\"result\":\"non_organic\",\"channel\":\"fb\",\"planname\":\"Plan\",\"planid\":\"p1\"");
        assertTrue(game.calls.containsAll(asList("onResult(false, fb)", "onResult(false, fb, 1)")));
        // For non_organic the channel becomes the source, and the plan name and id are stored too:
        // "fb", "Plan", "p1".
        assertEquals("fb Plan p1", kv.getString("TKG_UserSource", "") + " " + kv.getString("TKG_Campaign_Name", "")
                + " " + kv.getString("TKG_Campaign_ID", ""));
        assertEquals(1, events("onEvent: Campaign_planid = p1"));
    }

    @Test
    public void badAnswersRetryUpToLimit() throws Exception {
        query(null); // unreadable, then an unknown result
        server.setAnswer("/tkio", "{\"info\":{\"result\":\"pending\"}}");
        // Each round idles 11 s, then waits up to 2 s of wall clock for a new request; three quiet
        // rounds in a row end the loop.
        for (int quiet = 0, n = 0; quiet < 3; n = server.received().size(), TestApp.idleFor(11000)) {
            for (int i = 0; i < 200 && server.received().size() == n; i++) Thread.sleep(10);
            quiet = server.received().size() == n ? quiet + 1 : 0;
        }
        // 21 requests in all, and no key is written because no answer was usable.
        assertEquals(21, server.received().size());
        assertFalse(kv.contains("UserSource") || kv.contains("TKG_UserSource"));
    }

    @Test
    public void userSourceCodesReachGame() {
        start();
        p.setTkgCallback(game);
        game.calls.clear();
        kv.putString("TKG_UserSource", "referrer_non_organic_x");
        result(990003, "fb");
        // One result gives three calls: the raw code and message to the TKG callback, then the
        // source to both user-source callbacks, here with type 2 for this stored source.
        assertEquals(asList("onResult(990003, fb)", "onResult(false, fb)", "onResult(false, fb, 2)"), game.calls);
        assertFalse(U8SDK.getInstance().isOrganicUser());
        kv.putString("TKG_UserSource", "organic");
        result(990004, "organic");
        // Index 5 is the third call of the second result, with type 0 for organic.
        assertEquals("onResult(true, organic, 0)", game.calls.get(5));
    }

    @Test
    public void switchesNeedConfigAndAttribution() {
        TestApp.startGame(game);
        GameCallbacks sw = new GameCallbacks("s", false);
        p.setGameSwitchListener("Banner_Open@Gold_Switch", sw);
        result(990001, "");
        assertTrue(sw.calls.isEmpty()); // no attribution yet
        result(990004, "organic");
        // Switches report only once attribution arrives, in the order the keys were given.
        assertEquals(asList("onResult(Banner_Open, true)", "onResult(Gold_Switch, false)"), sw.calls);
        result(990002, "");
        result(990003, "fb");
        // After code 990002, the later attribution result adds no switch calls.
        assertEquals(2, sw.calls.size()); // config failed: no switches
    }

    @Test
    public void agreementStartsInitTimerAnd27MarksOnTime() {
        U8SDK.getInstance().getSDKParams().put("Initialization_Online_Timeout", "5");
        TestApp.startGame(game); // agree: 6000
        TestApp.idleFor(5000);
        // With the 5 s timeout, exactly one timeout event is logged at 5 s.
        assertEquals(1, events("customEvent: Initialization_Timeout {time="));
        result(27, "");
        result(6000, "");
        TestApp.idleFor(6000);
        // Codes 27 and 6000, sent after the timeout, add no second event in the next 6 s.
        assertEquals(1, events("customEvent: Initialization_Timeout"));
    }
}
