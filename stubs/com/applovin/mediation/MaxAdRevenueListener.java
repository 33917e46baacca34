// Stand-in for the AppLovin MAX SDK, written for this project: only the members the project calls.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
