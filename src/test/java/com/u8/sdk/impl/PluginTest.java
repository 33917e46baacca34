/*
 * Tests the plug-ins the factory builds by type number and the agreement, review and local-push
 * facades that drive them. One test removes types 9 to 11 from the factory's private list and
 * checks that init then agrees at once and the facades do nothing. The removed entries are kept,
 * and after the test they are put back and the three facades initialised again, so later tests get
 * the plug-ins. The other tests check the agreement dialog's buttons, the store intent for review,
 * and alarms and notifications for local push.
 */
package com.u8.sdk.impl;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;

import androidx.startup.InitializationProvider;

import com.norvira.tkg.*;
import com.u8.sdk.*;
import com.u8.sdk.ad.max.MaxAd;
import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.plugin.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private final GameCallbacks game = new GameCallbacks("plugin", false);
    private final List<String> got = new ArrayList<>();
    /**
     * Holds the entries taken out of the factory's list under their own keys; empty when nothing
     * was removed.
     */
    private final Properties removed = new Properties();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restorePluginList() throws Exception {
        if (!removed.isEmpty()) {
            // The entries go back before the three facades are initialised again, so that init
            // runs with the full list.
            pluginList().putAll(removed);
            U8Agreement.getInstance().init();
            U8Review.getInstance().init();
            U8LocalPush.getInstance().init();
        }
    }

    private static Properties pluginList() throws Exception {
        // The factory keeps its list in a private field named config, reached through reflection
        // so the test can change it.
        Field f = PluginFactory.class.getDeclaredField("config");
        f.setAccessible(true);
        return (Properties) f.get(PluginFactory.getInstance());
    }

    @Test
    public void factoryCreatesListedTypesAndFacadesIdleWithoutThem() throws Exception {
        Activity activity = TestApp.startGame(game);
        PluginFactory f = PluginFactory.getInstance();
        assertTrue(f.initPlugin(4) instanceof MaxAd);
        assertTrue(f.initPlugin(9) instanceof AgreementPlugin);
        assertTrue(f.initPlugin(10) instanceof ReviewPlugin);
        assertTrue(f.initPlugin(11) instanceof LocalPushPlugin);
        // A type with no entry gives null.
        assertNull(f.initPlugin(99));
        // Types 9-11 unlisted: U8SDK.init sends 6000 at once, the facades do nothing.
        for (String k : new String[]{"plugin.9", "plugin.10", "plugin.11"}) removed.put(k, pluginList().remove(k));
        // Starting from disagreement makes the check below show that init set agreement itself.
        TKGProxy.INSTANCE.setMIsAgree(false);
        shadowOf(app).clearNextStartedActivities();
        U8SDK.getInstance().init(activity);
        TestApp.idle();
        assertTrue(TKGProxy.INSTANCE.getMIsAgree());
        assertFalse(U8Agreement.getInstance().isCustomAgreement());
        U8Review.getInstance().showReview(() -> got.add("review"));
        TKGProxyJava.getInstance().registNotification("n", "b", "2030-01-01 00:00:00", 0, "t", "s");
        assertFalse(U8LocalPush.getInstance().isSupportMethod("registNotification"));
        assertTrue(got.isEmpty());
        // No activity was started and no alarm scheduled, so the review and push calls had no
        // effect without their plug-ins.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void agreementButtonsReachListenerAnd6000() {
        Robolectric.setupContentProvider(InitializationProvider.class);
        Activity activity = Robolectric.buildActivity(U8UnityContext.class).setup().get();
        TKGProxyJava.getInstance().init(game);
        TKGProxy.INSTANCE.setMIsAgree(false);
        IOnAgreementBtnClick listener = new IOnAgreementBtnClick() {
            @Override public void onAgree() { got.add("agree"); }
            @Override public void onReject() { got.add("reject"); }
        };
        U8Agreement agreement = U8Agreement.getInstance();
        assertTrue(agreement.isSupport("show") && agreement.isCustomAgreement());
        agreement.show(activity, null, listener);
        // Rejecting reaches the listener as "reject" and leaves agreement false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertFalse(TKGProxy.INSTANCE.getMIsAgree());
        agreement.show(activity, null, listener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(TKGProxy.INSTANCE.getMIsAgree());
        // Once agreed, show() agrees again without a dialog.
        agreement.show(activity, null, listener);
        TestApp.idle();
        // The latest dialog is still the earlier one, so the third show opened no new dialog,
        // while the listener still got "agree".
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        agreement.showAgeTips(() -> got.add("ageTips"));
        assertEquals(Arrays.asList("reject", "agree", "agree", "ageTips"), got);
    }

    @Test
    public void reviewStartsStoreAndCallsListener() {
        TestApp.startGame(game);
        shadowOf(app).clearNextStartedActivities();
        TKGProxyJava.getInstance().review();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.norvira.tkg", store.getDataString());
        // The listener is called before showReview returns, since the list is checked without
        // idling.
        U8Review.getInstance().showReview(() -> got.add("done"));
        assertEquals(Arrays.asList("done"), got);
    }

    @Test
    public void localPushSchedulesPostsAndRemoves() {
        TestApp.startGame(game);
        TKGProxyJava push = TKGProxyJava.getInstance();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowNotificationManager shown = shadowOf(app.getSystemService(NotificationManager.class));
        // Two notifications for the same time with counts 2 and 3; removing "a" leaves only the
        // alarm for "b".
        push.registNotification("a", "Body A", "2030-05-06 07:08:09", 2, "Title A", "Sub A");
        push.registNotification("b", "Body B", "2030-05-06 07:08:09", 3, "Title B", "Sub B");
        assertEquals(2, alarms.getScheduledAlarms().size());
        push.removeNotification("a");
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm left = alarms.getScheduledAlarms().get(0);
        // The alarm fires at the registered time in the default time zone; GregorianCalendar
        // counts months from zero, hence the 4.
        assertEquals(new GregorianCalendar(2030, 4, 6, 7, 8, 9).getTimeInMillis(), left.triggerAtTime);
        Intent fired = shadowOf(left.operation).getSavedIntent();
        U8LocalPush.getInstance().stopScheduleNotification();
        // While scheduling is stopped, the receiver posts nothing for the fired intent; after
        // pushMsg the same intent posts.
        new LocalPushReceiver().onReceive(app, fired);
        assertEquals(0, shown.size());
        push.pushMsg();
        new LocalPushReceiver().onReceive(app, fired);
        Notification n = shown.getAllNotifications().get(0);
        assertEquals("Title B", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body B", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The count given at registration becomes the notification's number.
        assertEquals(3, n.number);
        push.registNotification("c", "Body C", "2030-05-06 07:08:09", 0, "Title C", "Sub C");
        // Cancels every alarm and clears shown notifications alike.
        push.removeAllNotifications();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shown.size());
    }
}
