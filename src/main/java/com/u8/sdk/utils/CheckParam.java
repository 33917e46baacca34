package com.u8.sdk.utils;

import android.text.TextUtils;

import com.u8.sdk.log.Log;

/**
 * Reports SDK params a module needs but that are not set.
 */
public class CheckParam {

    public static void check(String module, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            Log.e("U8SDK", module + ": param " + key + " is not set");
        }
    }
}
