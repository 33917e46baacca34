/*
 * Tracks live activities in a list: each is appended when created and removed when destroyed, so
 * the last element is the newest one still alive. The single instance is created lazily, and
 * U8SDK.onAppCreate registers it as the application's lifecycle callbacks. Activities created
 * before that registration never enter the list.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in creation order, fed by the lifecycle callbacks U8SDK registers.
 */
public class U8ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    private static U8ActivityStackManager instance;
    private final List<Activity> activities = new ArrayList<>();

    private U8ActivityStackManager() {
    }

    public static U8ActivityStackManager getAppManager() {
        if (instance == null) {
            instance = new U8ActivityStackManager();
        }
        return instance;
    }

    /**
     * The most recently created activity not yet destroyed, or null.
     */
    public Activity currentActivity() {
        // The result follows creation order, not which activity is in front: bringing an older
        // activity back does not move it, because the resume callback does nothing.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the first equal entry; an activity that was never added leaves the list
        // unchanged.
        activities.remove(activity);
    }

    /**
     * Only create and destroy change the list; the visibility callbacks are left empty.
     */
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
