package com.u8.sdk.plugin;

import com.u8.sdk.SDKParams;
import com.u8.sdk.log.Log;

/**
 * Analytics facade. No analytics service is linked here, so it logs each event it is given.
 */
public class U8Action {
    private static U8Action instance;

    private U8Action() {
    }

    public static U8Action getInstance() {
        if (instance == null) {
            instance = new U8Action();
        }
        return instance;
    }

    public void onEvent(String id) {
        Log.d("U8Action", "onEvent: " + id);
    }

    public void onEvent(String id, String value) {
        Log.d("U8Action", "onEvent: " + id + " = " + value);
    }

    public void customEvent(String id, SDKParams params) {
        Log.d("U8Action", "customEvent: " + id + " " + params);
    }
}
