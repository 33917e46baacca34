// Stand-in for the AppLovin MAX SDK, written for this project: only the members the project calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

/**
 * The view of a native ad: the binder's layout filled with the ad's texts, or, for a template ad
 * (no binder), a placeholder.
 */
public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    MaxNativeAdView(Context context) {
        super(context);
        this.binder = null;
    }

    void render(MaxAd ad) {
        if (binder == null) {
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
            addView(placeholder, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            return;
        }
        ((TextView) findViewById(binder.titleTextViewId)).setText("Ad");
        ((TextView) findViewById(binder.bodyTextViewId)).setText("Ad unit " + ad.getAdUnitId());
        ((TextView) findViewById(binder.advertiserTextViewId)).setText(ad.getNetworkName());
        ((TextView) findViewById(binder.callToActionButtonId)).setText("Open");
    }
}
