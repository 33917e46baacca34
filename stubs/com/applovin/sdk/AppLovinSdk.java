// Stand-in for the AppLovin MAX SDK, written for this project: only the members the project calls.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The SDK singleton. Its public static fields are the stand-in's settings, which tests change.
 */
public class AppLovinSdk {

    /** When true, every ad load fails with "no fill". */
    public static boolean failLoads = false;
    /** The consent state the configuration reports once the SDK is initialised. */
    public static AppLovinSdkConfiguration.ConsentDialogState consentDialogState = AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY;
    /** Revenue (USD) of each impression. */
    public static double adRevenue = 0.001;

    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkSettings settings;
    private String mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk(AppLovinSdkSettings settings, Context context) {
        this.settings = settings;
        this.context = context.getApplicationContext();
    }

    public static AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(settings, context);
        }
        return instance;
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance != null ? instance : getInstance(new AppLovinSdkSettings(context), context);
    }

    /** Initialises asynchronously and reports the configuration on the main looper. */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        getInstance(context);
        final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(consentDialogState);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public void setMediationProvider(String provider) {
        this.mediationProvider = provider;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /** The SDK key from the manifest meta-data "applovin.sdk.key"; null when absent. */
    public String getSdkKey() {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("applovin.sdk.key");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The stand-in has no debugger screen; it logs the state instead. */
    public void showMediationDebugger() {
        Log.d("AppLovinSdk", "no mediation debugger in the stand-in; provider: " + mediationProvider);
    }
}
