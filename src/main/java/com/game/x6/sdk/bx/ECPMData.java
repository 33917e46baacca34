/*
 * Holds one ad impression's revenue record as a plain data object. It has seven private fields
 * behind setters, a getter for all but ecpmLevel, and many public fields that are read and written
 * directly with no accessors. U8BX.onECPMCallback passes each record unchanged to the registered
 * IECPMListener.
 */
package com.game.x6.sdk.bx;

import java.util.Map;

/**
 * The eCPM record of one ad impression, filled by MaxUtils or ToponUtils. Numbers are kept as
 * strings.
 */
public class ECPMData {

    private String adPlatformType;
    /**
     * adType is the only int among the private fields; all the other values here are strings,
     * objects or a map.
     */
    private int adType;
    private String adPosID;
    private String ecpm;
    private String ecpmPrecision;
    private String ecpmLevel;
    private String currency;

    /**
     * The public fields below bypass the accessors and may stay null if the filling code leaves
     * them unset.
     */
    public String id;
    public String publisher_revenue;
    public String country;
    public String adunit_id;
    public String adunit_format;
    public String precision;
    public String network_type;
    public String network_placement_id;
    public String ecpm_level;
    public String segment_id;
    public String scenario_id;
    public String scenario_reward_name;
    public String scenario_reward_number;
    public String channel;
    public String sub_channel;
    public String custom_rule;
    public String network_firm_id;
    public String adsource_id;
    public String adsource_index;
    public String adsource_price;
    public String adsource_isheaderbidding;
    /**
     * ext_info is the one map field, so any value in it is an Object that the reader must cast.
     */
    public Map<String, Object> ext_info;
    public String reward_custom_data;
    public String creativeIdentifier;
    /** The ad SDK's own object (a MAX ad or a TopOn ATAdInfo). */
    public Object extend_data;

    public String getAdPlatformType() {
        return adPlatformType;
    }

    public void setAdPlatformType(String adPlatformType) {
        this.adPlatformType = adPlatformType;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdPosID() {
        return adPosID;
    }

    public void setAdPosID(String adPosID) {
        this.adPosID = adPosID;
    }

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public String getEcpmPrecision() {
        return ecpmPrecision;
    }

    public void setEcpmPrecision(String ecpmPrecision) {
        this.ecpmPrecision = ecpmPrecision;
    }

    public void setEcpmLevel(String ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
