/*
 * Acts as the single gate between the game layer and the ad plug-in. init asks PluginFactory for
 * plug-in type 4 and stores it. Every other ad method then checks that field and either forwards
 * to the plug-in or does nothing, and the readiness checks answer false through short-circuit
 * evaluation. Only loadPopupAd and loadRewardVideoAd are posted to the main thread; the rest run
 * on the caller's thread. Separately, it relays eCPM records to one listener and keeps the
 * remove-ads purchase flag in the default MMKV store, so the flag outlives the process.
 */
package com.game.x6.sdk.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.game.x6.sdk.IAd;
import com.game.x6.sdk.bx.ECPMData;
import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.bx.IECPMListener;
import com.game.x6.sdk.bx.INativeAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.NativeAdData;
import com.tencent.mmkv.MMKV;
import com.u8.sdk.U8SDK;
import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.log.Log;

import java.util.List;

/**
 * Entry point of the ad layer. It holds the ad plug-in (IAd, plug-in type 4) and forwards every ad
 * call to it; without a plug-in the calls do nothing and the checks answer false.
 */
public class U8BX {

    private static final int PLUGIN_TYPE_AD = 4;
    /**
     * MMKV key under which the remove-ads purchase is stored. Reads default to false, so a fresh
     * install shows ads.
     */
    private static final String KEY_PURCHASED_REMOVE_ADS = "U8BX_PURCHASED_REMOVE_ADS";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static U8BX instance;

    /**
     * Stays null until init succeeds. While it is null, every forwarding method below is a no-op.
     */
    private IAd adPlugin;
    /**
     * Only one listener is held; each setECPMListener call replaces the previous one.
     */
    private IECPMListener ecpmListener;

    private U8BX() {
    }

    public static U8BX getInstance() {
        if (instance == null) {
            instance = new U8BX();
        }
        return instance;
    }

    /**
     * Creates the ad plug-in once. Creating it initialises the ad SDK.
     */
    public void init() {
        // If initPlugin returns null, the field stays null and a later init call asks
        // PluginFactory again.
        if (adPlugin == null) {
            adPlugin = (IAd) PluginFactory.getInstance().initPlugin(PLUGIN_TYPE_AD);
        }
    }

    /**
     * Both init callbacks only log; no state changes here, so loads started before success still
     * depend on adPlugin alone.
     */
    public void onInitSuccess() {
        Log.d("U8BX", "ad sdk init success");
    }

    public void onInitFailed(String msg) {
        Log.e("U8BX", "ad sdk init failed: " + msg);
    }

    public void setECPMListener(IECPMListener listener) {
        this.ecpmListener = listener;
    }

    public void onECPMCallback(ECPMData data) {
        // Records arriving before a listener is set are dropped, not queued.
        if (ecpmListener != null) {
            ecpmListener.onECPMInfo(data);
        }
    }

    /** Param simple_ad: the game gets ad callbacks without real ads (see TKGProxyJava). */
    public boolean isSimpleAd() {
        // Boolean.parseBoolean gives true only for the text "true" in any letter case; null, empty
        // or any other value gives false.
        return Boolean.parseBoolean(U8SDK.getInstance().getSDKParams().getString("simple_ad"));
    }

    public boolean isPurchasedRemoveAds() {
        return MMKV.defaultMMKV().getBoolean(KEY_PURCHASED_REMOVE_ADS, false);
    }

    public void setPurchasedRemoveAds(boolean purchased) {
        // Persisted at once. Only a later call with false clears it, for example purchased=false
        // after purchased=true.
        MMKV.defaultMMKV().putBoolean(KEY_PURCHASED_REMOVE_ADS, purchased);
    }

    // Posted (like MaxAd.showBannerAd) so a reload started from a close callback runs after the
    // closed ad has been dropped.
    public void loadPopupAd(final IAdListener listener) {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs when the posted task executes, so an init that completes
                // between posting and running still gets this load.
                if (adPlugin != null) adPlugin.loadInterstitialAD(listener);
            }
        });
    }

    public boolean isInterstitialAdReady() {
        return adPlugin != null && adPlugin.isInterstitialAdReady();
    }

    public void showInterstitialAd() {
        if (adPlugin != null) adPlugin.showInterstitialAd();
    }

    public void loadRewardVideoAd(final IRewardedAdListener listener) {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adPlugin != null) adPlugin.loadRewardVideoAd(listener);
            }
        });
    }

    public boolean isRewardVideoReady() {
        return adPlugin != null && adPlugin.isRewardVideoReady();
    }

    public void showRewardVideoAd(String itemName, int itemNum) {
        if (adPlugin != null) adPlugin.showRewardVideoAd(itemName, itemNum);
    }

    public void loadVideoAd(IAdListener listener) {
        // Unlike the interstitial and reward loads, this load is not posted and runs on the
        // caller's thread.
        if (adPlugin != null) adPlugin.loadVideoAd(listener);
    }

    public boolean isVideoAdReady() {
        return adPlugin != null && adPlugin.isVideoAdReady();
    }

    public void showVideoAd() {
        if (adPlugin != null) adPlugin.showVideoAd();
    }

    public void showBannerAd(int pos, IAdListener listener) {
        if (adPlugin != null) adPlugin.showBannerAd(pos, listener);
    }

    public void closeBannerAd() {
        if (adPlugin != null) adPlugin.closeBannerAd();
    }

    public void loadSplash() {
        if (adPlugin != null) adPlugin.loadSplash();
    }

    public boolean isSplashReady() {
        return adPlugin != null && adPlugin.isSplashReady();
    }

    public void showSplashAd(IAdListener listener) {
        if (adPlugin != null) adPlugin.showSplashAd(listener);
    }

    public void showSplashAd(IAdListener listener, boolean isHotLaunch) {
        if (adPlugin != null) adPlugin.showSplashAd(listener, isHotLaunch);
    }

    public void loadNativeTemplateAD(Activity activity, INativeAdListener listener) {
        if (adPlugin != null) adPlugin.loadNativeTemplateAD(activity, listener);
    }

    public boolean showNativeTemplateAD(Activity activity, NativeAdData ad, ViewGroup parent, List<View> clickableViews, View dislikeView, IAdListener listener) {
        // Short-circuits to false without a plug-in; otherwise the plug-in's own answer is
        // returned.
        return adPlugin != null && adPlugin.showNativeTemplateAD(activity, ad, parent, clickableViews, dislikeView, listener);
    }

    public void hideNativeTemplateAD(Activity activity) {
        if (adPlugin != null) adPlugin.hideNativeTemplateAD(activity);
    }

    public boolean isNativeTemplateADReady() {
        return adPlugin != null && adPlugin.isNativeTemplateADReady();
    }

    public void loadNativeRenderAD(Activity activity, INativeAdListener listener) {
        if (adPlugin != null) adPlugin.loadNativeRenderAD(activity, listener);
    }

    public void showNativeRenderAD(Activity activity, NativeAdData ad, ViewGroup parent, List<View> clickableViews, View dislikeView, IAdListener listener) {
        if (adPlugin != null) adPlugin.showNativeRenderAD(activity, ad, parent, clickableViews, dislikeView, listener);
    }

    public void hideNativeRenderAD(Activity activity) {
        if (adPlugin != null) adPlugin.hideNativeRenderAD(activity);
    }

    public boolean isNativeRenderADReady() {
        return adPlugin != null && adPlugin.isNativeRenderADReady();
    }
}
