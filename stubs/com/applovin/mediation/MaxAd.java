// Stand-in for the AppLovin MAX SDK, written for this project: only the members the project calls.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdk;

/**
 * One loaded ad. Its revenue is the stand-in setting AppLovinSdk.adRevenue at load time.
 */
public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue = AppLovinSdk.adRevenue;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    /** Revenue of one impression, in USD. */
    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return "exact";
    }

    /** The placement set on the ad; the project sets none. */
    public String getPlacement() {
        return null;
    }

    public String getNetworkName() {
        return "AppLovin";
    }
}
