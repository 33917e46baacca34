/*
 * Handles each ad eCPM report by copying it into several trackers in a fixed order, each mostly in
 * its own try block so one bad field doesn't stop the rest. A null report is ignored. In order, it
 * sends a custom "ad_impression" event, updates the max-eCPM and ad-show records for the two TOPON
 * platform types, forwards revenue on the Google Play channel, and stores revenue totals. It then
 * counts shows by ad type and passes the report to EventUpLoader. Last, when a reporting class is
 * found by reflection, it calls that class's static impression method.
 */
package com.norvira.tkg;

import android.text.TextUtils;

import com.game.x6.sdk.bx.ECPMData;
import com.game.x6.sdk.bx.IECPMListener;
import com.norvira.tkg.analytics.EventUpLoader;
import com.norvira.tkg.analytics.TKGAnalytics;
import com.norvira.tkg.reportdata.ReportDataJson;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8Action;
import com.u8.sdk.utils.Reflector;

import java.util.Locale;

/**
 * eCPM listener handed to the ad layer; its only public entry is onECPMInfo.
 */
public class TKGECPMListenerJava implements IECPMListener {

    @Override
    public void onECPMInfo(final ECPMData data) {
        if (data == null) return;

        Log.d("ECPM->TKGECPMListener: " + data.toString());

        try {
            // A null platform type or a non-numeric publisher_revenue throws out of upGpImpression
            // and is caught here, so the later steps still run.
            upGpImpression(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only "TOPON" and "TOPON_TW", compared upper-cased, feed the max-eCPM and ad-show
        // records. A missing platform type skips them.
        if (data.getAdPlatformType() != null && ("TOPON".equals(data.getAdPlatformType().toUpperCase(Locale.getDefault())) || "TOPON_TW".equals(data.getAdPlatformType().toUpperCase(Locale.getDefault())))) {
            try {
                EventUpLoader.INSTANCE.saveMaxEcpm(Double.parseDouble(data.getEcpm()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                TKGAnalytics.INSTANCE.setAdShow(getAdPlatform(Integer.parseInt(data.network_firm_id)), data.adsource_id, "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Not in a try block, so an exception here ends the method before revenue saving and
        // counting.
        if (U8SDK.getInstance().isGooglePlayChannel()) {
            TKGAnalytics.INSTANCE.revenueToFirebase(data.publisher_revenue);
        }

        try {
            ReportDataJson.reportTopon(data);
            Log.d("ECPM->TKGECPMListener: TKGAnalytics.saveAdRevenue(it) publisher_revenue: " + Double.parseDouble(data.publisher_revenue));
            TKGAnalytics.INSTANCE.saveAdRevenue(Double.parseDouble(data.publisher_revenue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 3 and type 4 are both counted in saveIvRvTimes. Only 4 goes to saveRvTimes and
        // rewardEcpm, and only 3 goes to interEcpm. adEcpm below gets every type.
        if (data.getAdType() == 3 || data.getAdType() == 4) {
            TKGAnalytics.INSTANCE.saveIvRvTimes();
        }
        if (data.getAdType() == 4) {
            TKGAnalytics.INSTANCE.saveRvTimes();
        }
        if (data.getAdType() == 4) {
            EventUpLoader.INSTANCE.rewardEcpm(data);
        }
        if (data.getAdType() == 3) {
            EventUpLoader.INSTANCE.interEcpm(data);
        }
        EventUpLoader.INSTANCE.adEcpm(data);
        try {
            TKGAnalytics.INSTANCE.saveShowAdRevenue(Double.parseDouble(data.publisher_revenue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {//上报广告数据到Tenjin
            if (Reflector.hasClass("com.u8.sdk.action.tenjin.TenjinEventAdImpression")) {
                // An empty platform type returns here, which is safe only because this block is
                // the last step of onECPMInfo.
                String method = "";
                String platformType = data.getAdPlatformType();
                if (TextUtils.isEmpty(platformType)) {
                    return;
                }
                if (platformType.contains("MAX")) {
                    method = "eventAdImpressionAppLovin";
                }
                // Checked second, so a platform type containing both substrings uses the second
                // method name.
                if (platformType.contains("TOPON")) {
                    method = "eventAdImpressionTopOn";
                }
                Log.d("上报广告收益到Tenjin");
                // Calls the chosen static method with one Object parameter, passing extend_data.
                Reflector.on("com.u8.sdk.action.tenjin.TenjinEventAdImpression")
                        .method(method, Object.class)
                        .callStatic(data.extend_data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a numeric network firm id to a short name for the analytics records; an id not listed,
     * e.g. 99, gives "other".
     */
    private String getAdPlatform(int firm_id) {
        switch (firm_id) {
            case 1:
                return "facebook";
            case 2:
                return "admob";
            case 6:
                return "mintegral";
            case 8:
                return "ylh";
            case 11:
                return "is";
            case 12:
                return "unity";
            case 13:
                return "vungle";
            case 15:
                return "csj";
            case 17:
                return "oneway";
            case 22:
                return "bqt";
            case 28:
                return "ks";
            case 29:
                return "sigmob";
            case 51:
                return "klein";
        }
        return "other";
    }

    /**
     * Builds the params for the custom "ad_impression" event. AD_PLATFORM is only added for the
     * two TOPON types, and a failure there is swallowed. The other fields use + "" so null values
     * become the text "null". VALUE is parsed last, so a bad revenue string throws before the
     * event is sent.
     */
    private void upGpImpression(ECPMData data) {
        SDKParams sdkParams = new SDKParams();
        try {
            if ("TOPON".equals(data.getAdPlatformType().toUpperCase(Locale.getDefault())) || "TOPON_TW".equals(data.getAdPlatformType().toUpperCase(Locale.getDefault()))) {
                sdkParams.put("AD_PLATFORM", getAdPlatform(Integer.parseInt(data.network_firm_id)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sdkParams.put("AD_SOURCE", data.adsource_id + "");
        sdkParams.put("AD_FORMAT", data.getAdPosID() + "");
        sdkParams.put("AD_UNIT_NAME", data.getAdPlatformType() + "");
        sdkParams.put("CURRENCY", "USD");
        sdkParams.put("VALUE", Double.parseDouble(data.publisher_revenue));
        android.util.Log.d("firebase_upGpImpression", "sdkParams: " + sdkParams.toString());
        U8Action.getInstance().customEvent("ad_impression", sdkParams);
    }

}
