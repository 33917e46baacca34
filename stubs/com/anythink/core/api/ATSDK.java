// Stand-in for the TopOn SDK, written for this project: only the members the project calls.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

/** SDK set-up: the channel and sub-channel set here are reported by every ATAdInfo. */
public class ATSDK {
    static String channel;
    static String subChannel;
    private static String appId;
    private static boolean networkLogDebug;

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setSubChannel(String value) {
        subChannel = value;
    }

    public static void init(Context context, String appID, String appKey) {
        appId = appID;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    /** Logs the set-up in place of the SDK's integration report. */
    public static void integrationChecking(Context context) {
        Log.d("ATSDK", "app id: " + appId + ", channel: " + channel + ", sub channel: " + subChannel + ", network log: " + networkLogDebug);
    }
}
