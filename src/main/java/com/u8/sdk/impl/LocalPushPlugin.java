/*
 * Schedules local notifications as broadcast alarms, one per id, and keeps the registered ids in a
 * private SharedPreferences file so removeAllNotifications can find them. Each id maps to request
 * code notiId.hashCode(). Registering the same id again therefore updates the same PendingIntent
 * and replaces its alarm, and cancel can rebuild a matching PendingIntent from the id alone.
 * startScheduleNotification and stopScheduleNotification only write a flag in that file; the
 * package-visible PREFS and KEY_STOPPED let other classes of the package read it.
 */
package com.u8.sdk.impl;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.u8.sdk.ILocalPush;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Local push plug-in (type 11). registNotification sets an alarm for fireDate
 * ("yyyy-MM-dd HH:mm:ss", local time) that LocalPushReceiver turns into a notification. The ids are
 * kept in SharedPreferences so remove all can cancel them. stopScheduleNotification drops the
 * notifications that fire until startScheduleNotification.
 */
public class LocalPushPlugin implements ILocalPush {
    static final String PREFS = "u8_local_push";
    static final String KEY_STOPPED = "stopped";
    private static final String KEY_IDS = "ids";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void registNotification(String notiId, String body, String fireDate, int badge, String title, String subTitle) {
        Context context = U8SDK.getInstance().getApplication();
        long when;
        try {
            // Parsed in the device's default time zone; text in another pattern throws
            // ParseException, so nothing is scheduled or stored.
            when = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(fireDate).getTime();
        } catch (ParseException e) {
            Log.e("U8SDK", "fireDate must be " + DATE_FORMAT + ": " + fireDate);
            return;
        }
        Intent intent = new Intent(context, LocalPushReceiver.class)
                .putExtra(LocalPushReceiver.EXTRA_ID, notiId)
                .putExtra(LocalPushReceiver.EXTRA_TITLE, title)
                .putExtra(LocalPushReceiver.EXTRA_SUBTITLE, subTitle)
                .putExtra(LocalPushReceiver.EXTRA_BODY, body)
                .putExtra(LocalPushReceiver.EXTRA_BADGE, badge);
        // RTC_WAKEUP counts wall-clock time and wakes the device; a time already past fires as
        // soon as the alarm is set.
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, when, pendingIntent(context, notiId, intent));
        // The id is stored only after the alarm is set, and the set keeps a re-registered id as a
        // single entry.
        Set<String> ids = getIds(context);
        ids.add(notiId);
        prefs(context).edit().putStringSet(KEY_IDS, ids).apply();
    }

    @Override
    public void removeAllNotifications() {
        Context context = U8SDK.getInstance().getApplication();
        for (String notiId : getIds(context)) {
            cancel(context, notiId);
        }
        prefs(context).edit().remove(KEY_IDS).apply();
    }

    @Override
    public void removeNotification(String notiId) {
        Context context = U8SDK.getInstance().getApplication();
        // The cancel runs even for an id that was never stored; removing an absent id from the set
        // leaves it unchanged.
        cancel(context, notiId);
        Set<String> ids = getIds(context);
        ids.remove(notiId);
        prefs(context).edit().putStringSet(KEY_IDS, ids).apply();
    }

    @Override
    public void startScheduleNotification() {
        prefs(U8SDK.getInstance().getApplication()).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    @Override
    public void stopScheduleNotification() {
        prefs(U8SDK.getInstance().getApplication()).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.asList("registNotification", "removeAllNotifications", "removeNotification",
                "startScheduleNotification", "stopScheduleNotification").contains(method);
    }

    /**
     * Cancels the alarm and takes down the notification if it is already shown.
     */
    private void cancel(Context context, String notiId) {
        // Extras do not count when PendingIntents are matched, so a bare intent to the same
        // receiver with the same request code finds the one registNotification made.
        PendingIntent pending = pendingIntent(context, notiId, new Intent(context, LocalPushReceiver.class));
        alarmManager(context).cancel(pending);
        pending.cancel();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notiId.hashCode());
    }

    private static PendingIntent pendingIntent(Context context, String notiId, Intent intent) {
        // Two ids with equal hashCode share one request code and so one alarm; FLAG_IMMUTABLE is
        // required for PendingIntents on Android 12 and later.
        return PendingIntent.getBroadcast(context, notiId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Set<String> getIds(Context context) {
        // Copied because the set that getStringSet returns must not be changed in place; an absent
        // key gives an empty set.
        return new HashSet<>(prefs(context).getStringSet(KEY_IDS, Collections.<String>emptySet()));
    }
}
