/*
 * Reads the Play install referrer once per install and sorts the user as organic or not when the
 * app starts up through the U8 proxy lifecycle. onProxyCreate checks the default MMKV store and
 * only calls initReferrer when no "referrerUrl" key exists. initReferrer connects asynchronously
 * and stores the referrer fields as strings in the listener. When either class checked by
 * hasTWClass is present, it then posts a delayed task that runs isOriginUser and reports the
 * result through U8Action events, U8SDK.onResult and extra MMKV keys.
 */
package com.norvira.referrer;

import android.content.Context;
import android.content.res.Configuration;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.tencent.mmkv.MMKV;
import com.u8.sdk.IApplicationListener;
import com.u8.sdk.Priority;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8Action;
import com.u8.sdk.utils.Reflector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * U8 application listener. Only onProxyCreate and priority do work; the other lifecycle hooks are
 * left empty.
 */
public class TkgReferrerApplication implements IApplicationListener {


    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    /**
     * The "referrerUrl" key is written only in the OK branch of initReferrer, so an unsupported or
     * unavailable response leaves it absent and the lookup is tried again on the next create.
     */
    @Override
    public void onProxyCreate() {
        // Fetch the install referrer only once
        if (!MMKV.defaultMMKV().contains("referrerUrl")) {
            initReferrer();
        }
    }

    /**
     * Builds the client against the U8SDK application rather than a passed-in context, then
     * returns at once; all results arrive later in the listener.
     */
    private void initReferrer() {
        // Taken before connecting so the log can show the round trip, e.g. start 1000 and response
        // at 1350 gives 350 ms.
        final long startGetReferrer = System.currentTimeMillis();
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(U8SDK.getInstance().getApplication()).build();

        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established
                        try {
                            final ReferrerDetails response = referrerClient.getInstallReferrer();
                            final String referrerUrl = response.getInstallReferrer();
                            // Both timestamps come back in seconds, not milliseconds.
                            final long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            final long appInstallTime = response.getInstallBeginTimestampSeconds();
                            final boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                            long getReferrerUsedTime = System.currentTimeMillis() - startGetReferrer;
                            Log.d("TkgReferrerApplication", "referrerUrl: " + referrerUrl);
                            Log.d("TkgReferrerApplication", "referrerClickTime: " + referrerClickTime);
                            Log.d("TkgReferrerApplication", "referrerAppInstallTime: " + appInstallTime);
                            Log.d("TkgReferrerApplication", "referrerInstantExperienceLaunched: " + instantExperienceLaunched);
                            Log.d("TkgReferrerApplication", "GetReferrer time consuming " + getReferrerUsedTime + " millisecond");

                            // All four values are stored as strings, so the longs and the boolean
                            // are concatenated with "", e.g. 1234 becomes "1234" and true becomes
                            // "true".
                            MMKV.defaultMMKV().putString("referrerUrl", referrerUrl);
                            MMKV.defaultMMKV().putString("referrerClickTime", "" + referrerClickTime);
                            MMKV.defaultMMKV().putString("referrerAppInstallTime", "" + appInstallTime);
                            MMKV.defaultMMKV().putString("referrerInstantExperienceLaunched", "" + instantExperienceLaunched);

                            // The stored values are kept whether or not the class check passes;
                            // only the organic classification and its events depend on it.
                            if (hasTWClass()) {
                                // Runs on the main thread 2000 ms later; the runnable captures
                                // referrerUrl, so closing the connection below does not affect it.
                                U8SDK.getInstance().runOnMainThreadDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isOriginUser(referrerUrl)) {
                                            U8Action.getInstance().onEvent("Referrer_iD_0", referrerUrl);
                                        } else {
                                            // On the non-organic path, the SDK result code is sent
                                            // first, then the source, campaign name and campaign
                                            // ID keys are all set from the same raw referrer, the
                                            // source one prefixed with "referrer_non_organic_".
                                            U8SDK.getInstance().onResult(990099, "referrer_non_organic");
                                            MMKV.defaultMMKV().putString("TKG_UserSource", "referrer_non_organic_" + referrerUrl);
                                            MMKV.defaultMMKV().putString("TKG_Campaign_Name", referrerUrl);
                                            MMKV.defaultMMKV().putString("TKG_Campaign_ID", referrerUrl);
                                            U8Action.getInstance().onEvent("Referrer_iD_1", referrerUrl);
                                        }
                                    }
                                }, 2000);
                            }
                            // Closed on both the success path and the RemoteException path, so the
                            // client is released once the details are read or the read fails.
                            referrerClient.endConnection();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            referrerClient.endConnection();
                        }

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        referrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        referrerClient.endConnection();
                        break;
                }
            }

            // A disconnect triggers no reconnect; if it happens before a response, nothing is
            // stored and the next create retries.
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * True when either class name is found by Reflector.hasClass.
     */
    private boolean hasTWClass() {
        return Reflector.hasClass("com.fg.lib.FG")
                || Reflector.hasClass("androidx.core.FG");
    }

    /**
     * Replaces each matching character with "_", one for one, e.g. "a b-c.d" becomes "a_b_c_d".
     * Returns null for null or for a string that is blank after trimming, e.g. "  ".
     */
    public static String replaceSpecStr(String orgStr) {
        if (orgStr != null && !"".equals(orgStr.trim())) {
            String regEx = "[\\s~·`!！@#￥$%^……&*（()）\\-——\\-=+【\\[\\]】｛{}｝\\|、\\\\；;：:‘'“”\"，,《<。.》>、/？?]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(orgStr);
            return m.replaceAll("_");
        } else {
            return null;
        }
    }

    /**
     * 根据referrer判断是否为自然量用户
     */
    private boolean isOriginUser(String checkUtm) {
        // The checks run in order and the first match returns true (organic); any referrer
        // matching none returns false. E.g. "utm_source=google-play&utm_medium=organic" is
        // organic, and "utm_source=ads&mcc=310" is not.
        Log.d("ReferrerUrl: " + checkUtm);
        if (TextUtils.isEmpty(checkUtm)) {
            return true;
        } else if (checkUtm.contains("mcc=460")) {
            //mcc=460 都认为是中国用户
            return true;
        } else if (checkUtm.contains("mcc=null") || checkUtm.contains("mcc=Null")) {
            return true;
        } else if (checkUtm.contains("isoCountryCode=null") || checkUtm.contains("isoCountryCode=Null")) {
            return true;//不能获取国家和mcc，返回true；
        } else if (checkUtm.contains("utm_source=(not%20set)&utm_medium=(not%20set)")) {
            return true;
        } else if (checkUtm.contains("utm_source") && checkUtm.contains("utm_source=google-play")) {
            return true;
        }
        return false;
    }


    @Override
    public void onProxyTerminate() {

    }

    @Override
    public Priority priority() {
        // Normal priority among the proxy application listeners.
        return Priority.NORMAL_PRIORITY;
    }
}
