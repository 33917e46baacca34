/*
 * Builds one ad-revenue report per call from an ECPMData callback plus app, device and
 * install-referrer values, serializes it to JSON with Gson, logs it and passes the text to
 * ReportEventData.reportAdAdta. reportTopon does all the gathering: ad fields fill an
 * SDKCallbackDataDTO and a TenjinDataDTO, referrer and campaign values come from the default MMKV
 * store, and both DTOs are nested inside one ReportData. The two getNetWorkName overloads turn a
 * network id, given as int or as text, into the display name used in both DTOs, and fall back to
 * an empty string.
 */
package com.norvira.tkg.reportdata;

import com.game.x6.sdk.bx.ECPMData;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.norvira.tkg.TKGProxyJava;
import com.norvira.tkg.util.AppUtils;
import com.norvira.tkg.util.DeviceUtil;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;

public class ReportDataJson {
    /**
     * Every value is turned into a String by prefixing "", so a null object field is sent as the
     * text "null" rather than as a JSON null. Arguments are positional, so their order must match
     * each DTO constructor exactly.
     */
    public static void reportTopon(ECPMData atAdInfo) {
        // Read once so the TenjinDataDTO timestamp and the ReportData timestamp carry the same
        // millisecond value.
        long eventTimestamp = System.currentTimeMillis();
        // 初始化 SDKCallbackDataDTO
        SDKCallbackDataDTO sdkCallbackDataDTO = new SDKCallbackDataDTO();
        // 初始化 TenjinDataDTO
        TenjinDataDTO tenjinData = new TenjinDataDTO();
        // With a null callback the two default-constructed DTOs above are kept, so a report is
        // still sent, holding only app, device and referrer data.
        if (atAdInfo != null) {
            // 初始化 SDKCallbackDataDTO
            sdkCallbackDataDTO = new SDKCallbackDataDTO(
                    "" + atAdInfo.network_firm_id,
                    "" + atAdInfo.adsource_id,
                    "" + atAdInfo.adsource_isheaderbidding,
                    "" + atAdInfo.adsource_index,
                    "" + atAdInfo.getEcpm(),
                    "" + atAdInfo.adunit_format,
                    "" + atAdInfo.network_placement_id,
                    "" + atAdInfo.country,
                    "" + atAdInfo.getCurrency(),
                    "" + atAdInfo.ecpm_level,
                    "" + atAdInfo.id,
                    "" + getNetWorkName(atAdInfo.network_firm_id),
                    "" + atAdInfo.network_placement_id,
                    "" + atAdInfo.network_type,
                    "" + atAdInfo.getEcpmPrecision(),
                    "" + atAdInfo.publisher_revenue,
                    "" + atAdInfo.segment_id,
                    "" + atAdInfo.creativeIdentifier
            );
            // 初始化 TenjinDataDTO
            tenjinData = new TenjinDataDTO(
                    "" + eventTimestamp,
                    "Topon",
                    "" + U8SDK.getInstance().getSDKParams().getString("TA_APP_ID", ""),
                    "" + AppUtils.getPackage(U8SDK.getInstance().getApplication()),
                    "Android",
                    "" + atAdInfo.adunit_id,
                    "",
                    "" + atAdInfo.adunit_format,
                    "1",
                    "" + getNetWorkName(atAdInfo.network_firm_id),
                    "" + atAdInfo.country,
                    "" + DeviceUtil.getGAID(U8SDK.getInstance().getApplication()),
                    "",
                    "",
                    "" + DeviceUtil.oaid,
                    "" + DeviceUtil.getIMSI(U8SDK.getInstance().getApplication()),
                    "",
                    "1",
                    "",
                    "" + atAdInfo.getEcpm(),
                    "" + atAdInfo.publisher_revenue,
                    "" + atAdInfo.getCurrency()
            );
        }

        // The MMKV keys supply install-referrer and campaign attribution stored elsewhere; when a
        // key is absent, user source defaults to "Organic", campaign name to "organic" and the
        // rest to empty text. The empty strings and the literal "trackingio" fill fixed
        // constructor slots.
        ReportData jsonData = new ReportData(
                "" + MMKV.defaultMMKV().getString("referrerUrl", ""),
                "" + MMKV.defaultMMKV().getString("referrerClickTime", ""),
                "" + MMKV.defaultMMKV().getString("referrerAppInstallTime", ""),
                "" + MMKV.defaultMMKV().getString("referrerInstantExperienceLaunched", ""),
                "" + MMKV.defaultMMKV().getString("TKG_UserSource", "Organic"),
                "" + MMKV.defaultMMKV().getString("TKG_Campaign_Name", "organic"),
                "" + MMKV.defaultMMKV().getString("TKG_Campaign_ID", ""),
                "" + TKGProxyJava.getInstance().getChannel(),
                "" + U8SDK.getInstance().getAppID(),
                "" + AppUtils.getAppName(U8SDK.getInstance().getApplication()),
                "" + AppUtils.getAppVersionName(U8SDK.getInstance().getApplication()),
                "" + AppUtils.getAppVersionCode(U8SDK.getInstance().getApplication()),
                "" + DeviceUtil.getPhoneModel(),
                "" + DeviceUtil.getPhoneBrand(),
                "" + DeviceUtil.getScreenWHSTr(U8SDK.getInstance().getApplication()),
                "" + DeviceUtil.getNetworkState(U8SDK.getInstance().getApplication()),
                "" + DeviceUtil.getLanguage(),
                "" + DeviceUtil.getTimeZone(),
                "" + DeviceUtil.getUserAgent(),
                "" + DeviceUtil.getGAID(U8SDK.getInstance().getApplication()),
                "",
                "",
                "" + DeviceUtil.oaid,
                "" + DeviceUtil.getIMSI(U8SDK.getInstance().getApplication()),
                "" + AppUtils.getPackage(U8SDK.getInstance().getApplication()),
                "" + eventTimestamp,
                sdkCallbackDataDTO,
                tenjinData,
                DeviceUtil.getAndroidID(U8SDK.getInstance().getApplication()),
                "trackingio",
                ReportData.Companion.getMUserSource()
        );

        // The object is serialized once for the log and again on the next line; both give the same
        // text because jsonData is not changed in between.
        Log.d("上报广告数据: \n" + new Gson().toJson(jsonData));

        ReportEventData.reportAdAdta(new Gson().toJson(jsonData));
    }


    /**
     * 根据网络ID返回网络名称
     *
     * @param netWorkID 网络ID
     * @return 网络名称
     */
    private static String getNetWorkName(String netWorkID) {
        // Parses the text id and delegates to the int overload, so "2" gives the same name as
        // getNetWorkName(2).
        try {
            return getNetWorkName(Integer.parseInt(netWorkID));
        } catch (Exception e) {

        }
        // Reached when parsing throws, for example on null, "" or "abc"; the exception is
        // swallowed so a malformed id yields an empty name instead of stopping the report.
        return "";
    }


    /**
     * 根据网络ID返回网络名称
     *
     * @param netWorkID 网络ID
     * @return 网络名称
     */
    private static String getNetWorkName(int netWorkID) {
        // Ids without a case, such as 0, 18 or 20, fall to default and give an empty string, the
        // same result a malformed text id gets.
        switch (netWorkID) {
            case 1:
                return "Facebook";
            case 2:
                return "Admob";
            case 3:
                return "Inmobi";
            case 4:
                return "Flurry";
            case 5:
                return "Applovin";
            case 6:
                return "Mintegral";
            case 7:
                return "Mopub";
            case 8:
                return "腾讯广告";
            case 9:
                return "Chartboost";
            case 10:
                return "Tapjoy";
            case 11:
                return "Ironsource";
            case 12:
                return "UnityAds";
            case 13:
                return "Vungle";
            case 14:
                return "Adcolony";
            case 15:
                return "穿山甲";
            case 16:
                return "聚量传媒";
            case 17:
                return "Oneway";
            case 19:
                return "金山云";
            case 21:
                return "Appnext";
            case 22:
                return "百度";
            case 23:
                return "Nend";
            case 24:
                return "Maio";
            case 25:
                return "StartApp";
            case 26:
                return "SuperAwesome";
            case 28:
                return "快手";
            case 29:
                return "Sigmob";
            case 32:
                return "myTarget";
            case 35:
                return "MyOffer";
            case 36:
                return "Ogury";
            case 37:
                return "Fyber";
            case 39:
                return "Huawei";
            case 40:
                return "Helium";
            case 45:
                return "Kidoz";
            case 49:
                return "米盟";
            case 50:
                return "Pangle";
            case 51:
                return "Klevin";
            case 66:
                return "TopOn Adx";
            default:
                return "";
        }
    }


}
