/*
 * Converts a MAX ad object into the ECPMData record used for eCPM reporting, copying the fields
 * MAX provides and setting most of the others to empty strings.
 */
package com.u8.sdk.ad.max;

import com.game.x6.sdk.bx.ECPMData;

public class MaxUtils {

    /**
     * This returns null for a null ad, or when any read from the ad throws, so callers must handle
     * null.
     */
    public static ECPMData parseECPMData(int adType, String adPosID, com.applovin.mediation.MaxAd ad) {
        if (ad == null) {
            return null;
        }

        try {
            ECPMData ecpmData = new ECPMData();
            ecpmData.setAdPlatformType("MAX");
            ecpmData.setAdType(adType);
            ecpmData.setAdPosID(adPosID);
            // eCPM is revenue per thousand impressions: a revenue of 0.5 gives 500.0, stored as
            // "500.0", while publisher_revenue below keeps the raw "0.5".
            ecpmData.setEcpm(String.valueOf(ad.getRevenue() * 1000));
            ecpmData.setEcpmPrecision(ad.getRevenuePrecision());
            // Both id and adsource_id take the ad unit ID, while adunit_id takes the placement.
            ecpmData.id = ad.getAdUnitId();
            ecpmData.publisher_revenue = ad.getRevenue() + "";
            ecpmData.country = "";
            ecpmData.adunit_id = ad.getPlacement();
            ecpmData.adunit_format = ad.getFormat().getDisplayName();
            ecpmData.network_type = ad.getNetworkName();
            ecpmData.ecpm_level = "";
            ecpmData.segment_id = "";
            ecpmData.scenario_id = "";
            ecpmData.scenario_reward_name = "";
            ecpmData.scenario_reward_number = "";
            ecpmData.channel = "";
            ecpmData.sub_channel = "";

            ecpmData.custom_rule = "";
            ecpmData.network_firm_id = "";
            ecpmData.adsource_id = ad.getAdUnitId();
            ecpmData.adsource_index = "";
            ecpmData.adsource_price = "";
            ecpmData.adsource_isheaderbidding = "";
            ecpmData.ext_info = null;
            // The raw MAX ad object is kept in the record so its other fields stay reachable.
            ecpmData.extend_data = ad;
            return ecpmData;
        } catch (Exception e) {
            return null;
        }
    }

}
