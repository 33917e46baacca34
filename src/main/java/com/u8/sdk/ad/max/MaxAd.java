/*
 * Implements IAd as a thin adapter that passes banner, interstitial, video, rewarded and native
 * calls to the MaxAdSDK singleton, while splash calls go to the ToponAdSDK singleton instead. Most
 * forwarding methods look up U8SDK's current activity at call time, and the native methods use the
 * activity they are given. Constructing the adapter is the step that initializes MaxAdSDK with the
 * U8SDK parameters.
 */
package com.u8.sdk.ad.max;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.game.x6.sdk.IAd;
import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.bx.INativeAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.NativeAdData;
import com.u8.sdk.U8SDK;

import java.util.List;

public class MaxAd implements IAd {

    private boolean isBannerReady = false;
    private boolean isPopupAdReady = false;

    private boolean isVideoAdReady = false;
    private boolean isRewardVideoReady = false;
    
	/**
	 * The activity argument is not used: initialization reads its settings from
	 * U8SDK.getSDKParams(), and activities are supplied later, one per call.
	 */
	public MaxAd(Activity context){
        MaxAdSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
    }

    @Override
    public void showBannerAd(final int pos, final IAdListener listener) {
        // This is posted to the main thread so callers may invoke it from any thread, and the
        // method returns before the banner is shown.
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MaxAdSDK.getInstance().showBannerAd(U8SDK.getInstance().currentActivity(), pos, listener);
            }
        });
    }

    @Override
    public void showBannerAd(ViewGroup viewContainer, IAdListener listener) {
        // Unlike the positional overload, this one runs on the caller's thread without posting to
        // the main thread.
        MaxAdSDK.getInstance().showBannerAd(U8SDK.getInstance().currentActivity(), viewContainer, listener);
    }

    @Override
    public void closeBannerAd() {
        MaxAdSDK.getInstance().closeBannerAd(U8SDK.getInstance().currentActivity());
    }

    @Override
    public void loadSplash() {
        // Splash handling is routed to ToponAdSDK, not MaxAdSDK, so the four splash methods share
        // the splash state kept there.
        ToponAdSDK.getInstance().loadSplash();
    }

    @Override
    public boolean isSplashReady() {
        return ToponAdSDK.getInstance().isSplashReady();
    }

    @Override
    public void showSplashAd(IAdListener listener) {
        ToponAdSDK.getInstance().showSplashAd(U8SDK.getInstance().currentActivity(), listener);
    }

    @Override
    public void showSplashAd(IAdListener listener, boolean isHotLaunch) {
        // The hot-launch flag is passed through unchanged for ToponAdSDK to act on.
        ToponAdSDK.getInstance().showSplashAd(U8SDK.getInstance().currentActivity(), listener,isHotLaunch);
    }

    @Override
    public boolean isInterstitialAdReady() {
        // Interstitials map to MaxAdSDK's popup methods for the readiness check, load and show.
        return MaxAdSDK.getInstance().isPopupAdReady();
    }

    @Override
    public void loadInterstitialAD(IAdListener listener) {
        MaxAdSDK.getInstance().loadPopupAd(listener);
    }

    @Override
    public void showInterstitialAd() {
        MaxAdSDK.getInstance().showPopupAd(U8SDK.getInstance().currentActivity());
    }

    @Override
    public boolean isVideoAdReady() {
        return MaxAdSDK.getInstance().isVideoAdReady();
    }

    @Override
    public void loadVideoAd(IAdListener listener) {
        MaxAdSDK.getInstance().loadVideoAd(listener);
    }

    @Override
    public void showVideoAd() {
        MaxAdSDK.getInstance().showVideoAd(U8SDK.getInstance().currentActivity());
    }


    @Override
    public boolean isRewardVideoReady() {
        return MaxAdSDK.getInstance().isRewardVideoReady();
    }

    @Override
    public void showRewardVideoAd(String itemName, int itemNum) {
        // The reward item name and count go with the show call, and the listener registered at
        // load time is not passed again.
        MaxAdSDK.getInstance().showRewardVideoAd(U8SDK.getInstance().currentActivity(), itemName, itemNum);
    }
    @Override
    public void loadRewardVideoAd(IRewardedAdListener rewardedAdListener) {
        // This load uses U8SDK's current activity, not an argument.
        MaxAdSDK.getInstance().loadRewardVideoAd(U8SDK.getInstance().currentActivity(), rewardedAdListener);
    }

    @Override
    public void loadNativeTemplateAD(Activity activity, INativeAdListener callback) {
        MaxAdSDK.getInstance().loadNativeTemplateAD(activity, callback);
    }

    @Override
    public void hideNativeTemplateAD(Activity activity) {
        MaxAdSDK.getInstance().hideNativeTemplateAD(activity);
    }

    @Override
    public boolean showNativeTemplateAD(Activity activity, NativeAdData ad, ViewGroup parent, List<View> clickableViews, View dislikeView, IAdListener adListener) {
        MaxAdSDK.getInstance().showNativeTemplateAD(activity, ad, parent, clickableViews, dislikeView, adListener);
        // This returns true whatever MaxAdSDK does, so the result does not tell the caller whether
        // anything was shown.
        return true;
    }

    @Override
    public boolean isNativeTemplateADReady() {
        return MaxAdSDK.getInstance().isNativeTemplateADReady();
    }

    @Override
    public void loadNativeRenderAD(Activity activity, INativeAdListener callback) {
        MaxAdSDK.getInstance().loadNativeRenderAD(activity, callback);
    }

    @Override
    public void showNativeRenderAD(Activity activity, NativeAdData ad, ViewGroup parent, List<View> clickableViews, View dislikeView, IAdListener adListener) {
        MaxAdSDK.getInstance().showNativeRenderAD(activity, ad, parent, clickableViews, dislikeView, adListener);
    }

    @Override
    public void hideNativeRenderAD(Activity activity) {
        MaxAdSDK.getInstance().hideNativeRenderAD(activity);
    }

    @Override
    public boolean isNativeRenderADReady() {
        return MaxAdSDK.getInstance().isNativeRenderADReady();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method counts as supported except showSplashAd and loadNativeAd, compared
        // case-insensitively: "SHOWSPLASHAD" gives false, "showVideoAd" gives true, and null gives
        // true because equalsIgnoreCase(null) is false.
        return !"showSplashAd".equalsIgnoreCase(methodName)
                && !"loadNativeAd".equalsIgnoreCase(methodName);
    }


}
