/*
 * Shows a scheduled local notification when its broadcast arrives. onReceive first reads the stop
 * flag that LocalPushPlugin keeps in its shared preferences and drops the delivery if the flag is
 * set. Otherwise it builds a notification from the intent's extras and posts it through
 * NotificationManager.
 */
package com.u8.sdk.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.u8.sdk.log.Log;

/**
 * Posts the notification whose alarm LocalPushPlugin set, unless scheduling is stopped.
 */
public class LocalPushReceiver extends BroadcastReceiver {
    /**
     * Extra keys that the firing intent carries. They are package-visible, so code in this package
     * can fill the intent under the same names.
     */
    static final String EXTRA_ID = "notiId";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_SUBTITLE = "subTitle";
    static final String EXTRA_BODY = "body";
    static final String EXTRA_BADGE = "badge";
    private static final String CHANNEL_ID = "u8_local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        String notiId = intent.getStringExtra(EXTRA_ID);
        // A missing flag reads as false, so notifications are posted until the flag is written as
        // true.
        if (context.getSharedPreferences(LocalPushPlugin.PREFS, Context.MODE_PRIVATE).getBoolean(LocalPushPlugin.KEY_STOPPED, false)) {
            Log.d("U8SDK", "local push stopped, dropped " + notiId);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel that already exists with this id is not created twice, so repeating this
            // on each delivery still leaves one channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // A missing string extra leaves its field null, and a missing badge gives 0.
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setSubText(intent.getStringExtra(EXTRA_SUBTITLE))
                .setContentText(intent.getStringExtra(EXTRA_BODY))
                .setNumber(intent.getIntExtra(EXTRA_BADGE, 0));
        // The id string's hash is the notification id. Two deliveries with the same id therefore
        // show as one notification, and the later one replaces the earlier.
        manager.notify(notiId.hashCode(), builder.build());
    }
}
