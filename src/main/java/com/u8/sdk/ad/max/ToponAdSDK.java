/*
 * Holds TopOn SDK setup and the splash ad ID and listener in a lazily created singleton. initSDK
 * reads the app credentials and channels from SDKParams, initialises the SDK, and reports the
 * result to U8BX. isSplashReady and loadSplash run initSDK first while isInited is false, so
 * either of them may be the first call. showSplashAd stores the game's listener and starts
 * SplashAdActivity; a splash activity reads the ID and listener back through the getters, as
 * SplashAdActivity2 does.
 */
package com.u8.sdk.ad.max;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.plugin.U8BX;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.CheckParam;

/**
 * Topon 开屏广告的封装
 */
public class ToponAdSDK {

    private static ToponAdSDK instance;

    /**
     * Becomes true only after every step of initSDK completes, so a failed init leaves it false
     * and the next caller tries again.
     */
    public boolean isInited = false;

    private ToponAdSDK() {
    }

    private String splashAdID;		//开屏广告

    private IAdListener splashListener;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ToponAdSDK getInstance() {
        if(instance == null) {
            instance = new ToponAdSDK();
        }
        return instance;
    }

    public String getSplashAdID() {
        return splashAdID;
    }
    public IAdListener getSplashListener() {
        return splashListener;
    }

    /**
     * An exception in any of these steps is caught and passed to U8BX.onInitFailed, and isInited
     * stays false.
     */
    public void initSDK(SDKParams sdkParams) {
        try {
            String appID = sdkParams.getString("ad_appid");
            String appKey = sdkParams.getString("ad_appkey");
            String channel = sdkParams.getString("channel", "");
            String sub_channel = sdkParams.getString("sub_channel", "");
            splashAdID = sdkParams.getString("ad_splash_id");
            boolean debugMode = sdkParams.getBoolean("debug_mode").booleanValue();

            //appID 或 appKey 可以写成 "appID@appKey" 的形式
            if(appID != null && appID.contains("@")) {
                // split keeps only the first two parts, so "a@b@c" gives appID "a" and appKey "b".
                String[] parts = appID.split("@");
                appID = parts[0];
                appKey = parts[1];
            }

            // Either field may carry the pair, and the appKey check runs last. For example, appKey
            // "id1@key1" yields appID "id1" and appKey "key1" whatever ad_appid held. A value
            // ending in '@' splits into one part, so parts[1] throws and init is reported as failed.
            if(appKey != null && appKey.contains("@")) {
                String[] parts = appKey.split("@");
                appID = parts[0];
                appKey = parts[1];
            }

            CheckParam.check("Topon AD", "ad_appid", appID);
            CheckParam.check("Topon AD", "ad_appkey", appKey);

            CheckParam.check("Topon AD", "channel", channel);

            // The channels are set before ATSDK.init below.
            ATSDK.setChannel(channel);
            ATSDK.setSubChannel(sub_channel);

            //初始化SDK
            ATSDK.init(U8SDK.getInstance().getApplication(), appID, appKey);
            ATSDK.setNetworkLogDebug(debugMode);

            ATSDK.integrationChecking(U8SDK.getInstance().getApplication());

            U8BX.getInstance().onInitSuccess();
            isInited = true;
        } catch (Exception e) {
            e.printStackTrace();
            U8BX.getInstance().onInitFailed("ad sdk init failed with exception:" + e.getMessage());
        }
    }

    /**
     * Checks a new ATSplashAd bound to the current activity. If no ad is cached, it starts a load
     * and returns false, so a later call can return true once that load has finished. An empty ad
     * ID returns false without touching the SDK.
     */
    public boolean isSplashReady() {
        if (!isInited) {
            initSDK(U8SDK.getInstance().getSDKParams());
        }
        if (TextUtils.isEmpty(getSplashAdID())) {
            return false;
        }
        try {
            ATSplashAd splashAd = new ATSplashAd(U8SDK.getInstance().currentActivity(), getSplashAdID(), null, 8000,"");
            ATSplashAd.checkSplashDefaultConfigList(U8SDK.getInstance().currentActivity(), getSplashAdID(), null);
            if (splashAd.isAdReady()) {
                return true;
            } else {
                splashAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
    /**
     * Fills the cache for the splash ID without showing anything. Its listener only logs
     * onNoAdError, and no load starts when an ad is already ready.
     */
    public void loadSplash() {
        if (!isInited) {
            initSDK(U8SDK.getInstance().getSDKParams());
        }
        if (TextUtils.isEmpty(getSplashAdID())) {
            return ;
        }
        try {
            ATSplashAd.checkSplashDefaultConfigList(U8SDK.getInstance().currentActivity(), this.getSplashAdID(), null);//设置开关在不同的广告源同时开启的请求开关。

            ATSplashAd splashAd = new ATSplashAd(U8SDK.getInstance().currentActivity(), this.getSplashAdID(), new ATSplashAdListener() {
                @Override
                public void onAdLoaded(boolean isTimeout) {

                }

                @Override
                public void onAdLoadTimeout() {

                }

                @Override
                public void onNoAdError(AdError adError) {
                    Log.e("SplashAdActivity_TAG", "ToponADSDK onNoAdError :" + adError.toString());
                }

                @Override
                public void onAdShow(ATAdInfo atAdInfo) {
                }

                @Override
                public void onAdClick(ATAdInfo atAdInfo) {
                }

                @Override
                public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                }
            }, 8000,"");

            if (!splashAd.isAdReady()) {
                splashAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSplashAd(Activity act, IAdListener listener) {
        // Each call replaces the stored listener, so only the most recent caller receives splash
        // events.
        this.splashListener = listener;

        Intent intent = new Intent(act, SplashAdActivity.class);
        act.startActivity(intent);
    }

    public void showSplashAd(Activity act, IAdListener listener, boolean isHotLaunch/*是否是热启动*/) {
        this.splashListener = listener;

        Intent intent = new Intent(act, SplashAdActivity.class);
        // Works like the overload above, and also passes isHotLaunch to the started activity as an
        // extra.
        intent.putExtra("isHotLaunch", isHotLaunch);
        act.startActivity(intent);
    }
}
