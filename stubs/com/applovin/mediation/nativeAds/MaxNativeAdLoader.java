// Stand-in for the AppLovin MAX SDK, written for this project: only the members the project calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * Loads native ads asynchronously on the main looper. A loaded ad is rendered at once, so its
 * revenue is paid right after onNativeAdLoaded.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /** Loads a template ad, rendered into a view the loader makes. */
    public void loadAd() {
        loadAd(new MaxNativeAdView(context));
    }

    /** Loads an ad rendered into the given view. Succeeds unless AppLovinSdk.failLoads is set. */
    public void loadAd(final MaxNativeAdView view) {
        handler.post(() -> {
            if (AppLovinSdk.failLoads) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE);
            view.render(ad);
            listener.onNativeAdLoaded(view, ad);
            revenueListener.onAdRevenuePaid(ad);
        });
    }

    /** Nothing is held per ad in the stand-in. */
    public void destroy(MaxAd ad) {
    }
}
