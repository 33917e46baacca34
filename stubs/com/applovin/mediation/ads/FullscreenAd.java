// Stand-in for the AppLovin MAX SDK, written for this project: only the members the project calls.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * What the interstitial and the rewarded ad share: one ad loaded at a time, shown once; callbacks
 * arrive asynchronously on the main looper.
 */
abstract class FullscreenAd {
    final String adUnitId;
    private final MaxAdFormat format;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /** Succeeds unless AppLovinSdk.failLoads is set; a destroyed ad does not load. */
    public void loadAd() {
        if (destroyed) return;
        handler.post(() -> {
            if (AppLovinSdk.failLoads) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                return;
            }
            loadedAd = new MaxAd(adUnitId, format);
            listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /** Shows the loaded ad: displayed (with its revenue), then ended. The ad is used up. */
    public void showAd() {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        if (ad == null) {
            handler.post(() -> listener.onAdDisplayFailed(null, new MaxError(-1, "No ad ready")));
            return;
        }
        handler.post(() -> {
            displayed(ad);
            revenueListener.onAdRevenuePaid(ad);
        });
        handler.post(() -> ended(ad));
    }

    void displayed(MaxAd ad) {
        listener.onAdDisplayed(ad);
    }

    void ended(MaxAd ad) {
        listener.onAdHidden(ad);
    }

    /** Drops the ad and every pending callback; the object is not used again. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loadedAd = null;
        destroyed = true;
    }
}
