package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8Agreement;
import com.u8.sdk.plugin.U8LocalPush;
import com.u8.sdk.plugin.U8Review;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Core singleton. Holds the application, the SDK params read from u8_developer_config.properties,
 * the game activity and the IU8SDKListeners. U8Application hands its hooks on to it, and it hands
 * them on to the application listeners of the plug-in list.
 */
public class U8SDK {
    private static final String PARAMS_FILE = "u8_developer_config.properties";
    // Day (yyyyMMdd) of the first launch of this install.
    private static final String KEY_FIRST_DAY = "u8_first_launch_day";

    private static U8SDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IU8SDKListener> listeners = new CopyOnWriteArrayList<>();
    private List<IApplicationListener> appListeners = new ArrayList<>();
    private Application application;
    private SDKParams sdkParams = new SDKParams();
    private Activity context;

    private U8SDK() {
    }

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        application = app;
        sdkParams = new SDKParams();
        Properties props = new Properties();
        try (InputStream in = base.getAssets().open(PARAMS_FILE)) {
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("U8SDK", "cannot read " + PARAMS_FILE + ": " + e);
        }
        for (String key : props.stringPropertyNames()) {
            sdkParams.put(key, props.getProperty(key));
        }
        appListeners = PluginFactory.getInstance().createApplicationListeners();
        for (IApplicationListener listener : appListeners) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    public void onAppCreate(Application app) {
        if (!MMKV.defaultMMKV().contains(KEY_FIRST_DAY)) {
            MMKV.defaultMMKV().putString(KEY_FIRST_DAY, today());
        }
        app.registerActivityLifecycleCallbacks(U8ActivityStackManager.getAppManager());
        for (IApplicationListener listener : appListeners) {
            listener.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        for (IApplicationListener listener : appListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onTerminate() {
        for (IApplicationListener listener : appListeners) {
            listener.onProxyTerminate();
        }
    }

    /**
     * Called by the game activity. Loads the agreement, review and local push plug-ins, then asks
     * for the agreement when the plug-in can show it; its agree sends 6000. Without such a
     * plug-in 6000 is sent at once (posted, so a listener set later in the same onCreate hears it).
     */
    public void init(Activity activity) {
        context = activity;
        U8Agreement.getInstance().init();
        U8Review.getInstance().init();
        U8LocalPush.getInstance().init();
        if (U8Agreement.getInstance().isSupport("show")) {
            U8Agreement.getInstance().show(activity, sdkParams, null);
        } else {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onResult(6000, "no agreement needed");
                }
            });
        }
    }

    public Application getApplication() {
        return application;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * The activity given to init().
     */
    public Activity getContext() {
        return context;
    }

    /**
     * The top activity of the stack, else the activity given to init().
     */
    public Activity currentActivity() {
        Activity top = U8ActivityStackManager.getAppManager().currentActivity();
        return top != null ? top : context;
    }

    /**
     * Always posts to the main looper, even when called on the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void setSDKListener(IU8SDKListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onResult(int code, String msg) {
        Log.d("U8SDK", "onResult code:" + code + " msg:" + msg);
        for (IU8SDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    public boolean isOrganicUser() {
        return MMKV.defaultMMKV().getBoolean("isUserOrganic", true);
    }

    public boolean isGooglePlayChannel() {
        return "GooglePlay".equals(getChannel());
    }

    /**
     * True on the day of the first launch of this install.
     */
    public boolean isNewLocalUser() {
        return today().equals(MMKV.defaultMMKV().getString(KEY_FIRST_DAY, ""));
    }

    public boolean isRootPackage() {
        return sdkParams.getBoolean("root_package");
    }

    public String getChannel() {
        return sdkParams.getString("channel");
    }

    public String getAppID() {
        return sdkParams.getString("ad_appid");
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
