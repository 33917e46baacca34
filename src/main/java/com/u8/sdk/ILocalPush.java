package com.u8.sdk;

/**
 * Local notifications plug-in.
 */
public interface ILocalPush {
    /**
     * Schedules a notification for fireDate ("yyyy-MM-dd HH:mm:ss", local time); a later call
     * with the same notiId replaces it.
     */
    void registNotification(String notiId, String body, String fireDate, int badge, String title, String subTitle);

    void removeAllNotifications();

    void removeNotification(String notiId);

    void startScheduleNotification();

    void stopScheduleNotification();

    boolean isSupportMethod(String method);
}
