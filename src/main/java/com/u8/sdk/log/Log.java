/*
 * Passes SDK log lines to android.util.Log only while the static enable flag is true. The flag
 * starts true, and setEnable changes it for every caller in the process. The one-argument d uses
 * the "U8SDK" tag, and lineStart and lineEnd are dash lines for framing a message.
 */
package com.u8.sdk.log;

/**
 * The SDK's logging, to android.util.Log; TKGProxy.setEnableLog switches it on or off.
 */
public class Log {
    private static final String TAG = "U8SDK";
    public static final String lineStart = "\n----------------------------------------\n";
    public static final String lineEnd = "\n----------------------------------------";

    private static boolean enable = true;

    public static void setEnable(boolean enable) {
        Log.enable = enable;
    }

    public static boolean isEnable() {
        return enable;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enable) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enable) {
            android.util.Log.e(tag, msg);
        }
    }
}
