// Stand-in for the TopOn SDK, written for this project: only the members the project calls.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * A splash ad placement. Loaded ads are cached per placement, so any ATSplashAd of that placement
 * can show them. Callbacks arrive on the main looper. The public static fields are the stand-in's
 * settings, which tests change.
 */
public class ATSplashAd {

    /** When true, loads fail with a no-ad error. */
    public static boolean failLoads = false;
    /** How long a load takes; longer than the fetch timeout gives onAdLoadTimeout first. */
    public static long loadTimeMillis = 0;
    /** eCPM (USD) of the ads loaded. */
    public static double ecpm = 1.0;
    /** How long a shown ad stays before it is dismissed. */
    public static final long SHOW_TIME_MILLIS = 3000;

    /** Loaded ads by placement id; tests clear it between runs. */
    public static final Map<String, ATAdInfo> cache = new HashMap<>();

    private final String placementId;
    private final ATSplashAdListener listener;
    private final int fetchAdTimeout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, Object> localExtra;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        this.placementId = placementId;
        this.listener = listener;
        this.fetchAdTimeout = fetchAdTimeout;
    }

    /** The stand-in has no default ad-source configuration to fetch. */
    public static void checkSplashDefaultConfigList(Context context, String placementId, Map<String, Object> localExtra) {
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public boolean isAdReady() {
        return cache.containsKey(placementId);
    }

    public void loadAd() {
        final boolean timedOut = loadTimeMillis > fetchAdTimeout;
        if (timedOut && listener != null) {
            handler.postDelayed(() -> listener.onAdLoadTimeout(), fetchAdTimeout);
        }
        handler.postDelayed(() -> {
            if (failLoads) {
                if (listener != null) listener.onNoAdError(new AdError("4001", "no ad filled"));
                return;
            }
            cache.put(placementId, new ATAdInfo(placementId, "Splash", ecpm));
            if (listener != null) listener.onAdLoaded(timedOut);
        }, loadTimeMillis);
    }

    /**
     * Shows the cached ad as a placeholder view in the container: onAdShow, then onAdDismiss after
     * SHOW_TIME_MILLIS. Does nothing when no ad is cached.
     */
    public void show(Activity activity, ViewGroup container) {
        final ATAdInfo info = cache.remove(placementId);
        if (info == null) {
            return;
        }
        TextView adView = new TextView(activity);
        adView.setText("Ad");
        adView.setTextSize(48);
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(0xE6, 0x51, 0x00));
        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handler.post(() -> listener.onAdShow(info));
        handler.postDelayed(() -> listener.onAdDismiss(info, new ATSplashAdExtraInfo()), SHOW_TIME_MILLIS);
    }

    /** Drops every pending callback of this ad. */
    public void onDestory() {
        handler.removeCallbacksAndMessages(null);
    }
}
