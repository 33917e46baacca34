/*
 * Declares the calls an ad plug-in must answer: banner, splash, interstitial, plain video,
 * rewarded video and two native kinds, template and render. Interstitial, video and rewarded video
 * each pair a readiness check, a load that takes the listener and a show that takes none, so the
 * listener given to the load is the only one those calls receive. U8BX holds one implementation
 * and forwards its own calls to it.
 */
package com.game.x6.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.bx.INativeAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.NativeAdData;

import java.util.List;

/**
 * The ad plug-in (plug-in type 4), created by U8BX through PluginFactory.
 */
public interface IAd {

    void showBannerAd(int pos, IAdListener listener);

    void showBannerAd(ViewGroup viewContainer, IAdListener listener);

    void closeBannerAd();

    void loadSplash();

    boolean isSplashReady();

    void showSplashAd(IAdListener listener);

    /**
     * U8BX's caller passes true here when the app returns from the background, and U8BX forwards
     * the flag unchanged.
     */
    void showSplashAd(IAdListener listener, boolean isHotLaunch);

    boolean isInterstitialAdReady();

    void loadInterstitialAD(IAdListener listener);

    void showInterstitialAd();

    boolean isVideoAdReady();

    void loadVideoAd(IAdListener listener);

    void showVideoAd();

    boolean isRewardVideoReady();

    void showRewardVideoAd(String itemName, int itemNum);

    void loadRewardVideoAd(IRewardedAdListener rewardedAdListener);

    void loadNativeTemplateAD(Activity activity, INativeAdListener callback);

    void hideNativeTemplateAD(Activity activity);

    /**
     * Unlike showNativeRenderAD this show returns a boolean; U8BX hands it back to its caller and
     * answers false when no plug-in exists.
     */
    boolean showNativeTemplateAD(Activity activity, NativeAdData ad, ViewGroup parent, List<View> clickableViews, View dislikeView, IAdListener adListener);

    boolean isNativeTemplateADReady();

    void loadNativeRenderAD(Activity activity, INativeAdListener callback);

    void showNativeRenderAD(Activity activity, NativeAdData ad, ViewGroup parent, List<View> clickableViews, View dislikeView, IAdListener adListener);

    void hideNativeRenderAD(Activity activity);

    boolean isNativeRenderADReady();

    boolean isSupportMethod(String methodName);
}
