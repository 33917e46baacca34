// Stand-in for the TopOn SDK, written for this project: only the members the project calls.
package com.anythink.core.api;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * What one shown ad reports. The stand-in's ads come from its own network (firm id 66) with one
 * ad source per placement; fields the stand-in has no value for are empty.
 */
public class ATAdInfo {
    private final String placementId;
    private final String adFormat;
    private final double ecpm;
    private final String showId = UUID.randomUUID().toString();

    public ATAdInfo(String placementId, String adFormat, double ecpm) {
        this.placementId = placementId;
        this.adFormat = adFormat;
        this.ecpm = ecpm;
    }

    public String getShowId() {
        return showId;
    }

    public double getEcpm() {
        return ecpm;
    }

    /** Revenue of this impression: eCPM / 1000. */
    public Double getPublisherRevenue() {
        return ecpm / 1000;
    }

    public String getEcpmPrecision() {
        return "exact";
    }

    public int getEcpmLevel() {
        return 1;
    }

    public String getCurrency() {
        return "USD";
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    public String getTopOnAdFormat() {
        return adFormat;
    }

    public String getAdNetworkType() {
        return "Network";
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public int getNetworkFirmId() {
        return 66;
    }

    public String getAdsourceId() {
        return "src_" + placementId;
    }

    public int getAdsourceIndex() {
        return 0;
    }

    public boolean isHeaderBiddingAdsource() {
        return false;
    }

    public int getSegmentId() {
        return 0;
    }

    public String getScenarioId() {
        return "";
    }

    public String getScenarioRewardName() {
        return "";
    }

    public int getScenarioRewardNumber() {
        return 0;
    }

    public String getChannel() {
        return ATSDK.channel;
    }

    public String getSubChannel() {
        return ATSDK.subChannel;
    }

    public String getCustomRule() {
        return "";
    }

    public Map<String, Object> getExtInfoMap() {
        return new HashMap<>();
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + placementId + ", format=" + adFormat + ", ecpm=" + ecpm + ", showId=" + showId + "}";
    }
}
