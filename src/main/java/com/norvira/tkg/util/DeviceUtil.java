package com.norvira.tkg.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.u8.sdk.U8SDK;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts for reports and the attribution query, read from the platform APIs.
 */
public class DeviceUtil {

    /**
     * The OAID, set by whoever obtains one (no OAID provider is bundled); null until then.
     */
    public static String oaid;

    /**
     * The Google advertising id needs Google Play services, which this SDK does not bundle, so
     * there is none to read: always null.
     */
    public static String getGAID(Context context) {
        return null;
    }

    /**
     * Null without the phone-state permission or a SIM.
     */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The IMEI of the U8SDK application's device; null without the phone-state permission.
     */
    public static String getToponIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) U8SDK.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getImei();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * Screen size in pixels as "width*height".
     */
    public static String getScreenWHSTr(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * The active network's type name (e.g. "WIFI", "MOBILE"), or "NONE" when there is none.
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The system HTTP user agent.
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }
}
