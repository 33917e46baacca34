/*
 * Observes the whole process's lifecycle through ProcessLifecycleOwner and relays each event to
 * the registered listeners as its own Event values. A single instance is created by addObserver(),
 * which must run first, as the exception message in get() points out; get() throws and
 * addAppLifecycleListeners cannot add a listener until then. ON_START and ON_STOP also log the app
 * moving to the foreground and the background.
 */
package com.u8.sdk.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.u8.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听应用前后台切换
 */
public class AppLifecycle implements LifecycleObserver {
    private static final String TAG = "AppLifecycle";
    private static AppLifecycle mAppLifecycle;
    /**
     * Listeners are called in insertion order; a duplicate is kept and called once for each time
     * it was added.
     */
    private List<OnApplicationLifecycle> listeners = new ArrayList<>();

    /**
     * Because the observer registers in the constructor, creating the instance starts the event
     * flow.
     */
    private AppLifecycle() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public static AppLifecycle get() {
        if(mAppLifecycle==null){
            throw new RuntimeException("AppLifecycle not inited.Please invoke AppLifecycle.addObserver() in Application onCreate()");
        }
        return mAppLifecycle;
    }

    public static void addAppLifecycleListeners(OnApplicationLifecycle lifecycleLisenter){
        mAppLifecycle.listeners.add(lifecycleLisenter);
    }

    /**
     * Each call replaces the instance and registers another observer, and listeners added to the
     * earlier instance are not carried over.
     */
    public static void addObserver(){
        mAppLifecycle = new AppLifecycle();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        callbackLifecycle(Event.ON_CREATE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        callbackLifecycle(Event.ON_START);
        // A process-level ON_START marks the app coming to the foreground.
        onAppForeground();
        Log.d(TAG, "onStart()");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        callbackLifecycle(Event.ON_RESUME);
        Log.d(TAG, "onResume()");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        callbackLifecycle(Event.ON_PAUSE);
        Log.d(TAG, "onPause()");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        callbackLifecycle(Event.ON_STOP);
        onAppBackground();
        Log.d(TAG, "onStop()");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory(){
        callbackLifecycle(Event.ON_DESTROY);
        Log.d(TAG, "onDestory()");
    }

    private void onAppBackground() {
        Log.e(TAG, "LifecycleChecker onAppBackground ON_STOP");
    }

    private void onAppForeground() {
        Log.e(TAG, "LifecycleChecker onAppForeground ON_START");
    }

    /**
     * The index loop reads size() on each pass, so a listener added during a callback is also
     * called in the same pass.
     */
    private void callbackLifecycle(Event lifecycle){
        for(int i = 0;i < listeners.size(); i++){
            listeners.get(i).appStatus(lifecycle);
        }
    }

    public interface OnApplicationLifecycle{
        void appStatus(Event lifecycle);
    }

    public enum Event {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY
    }

}
