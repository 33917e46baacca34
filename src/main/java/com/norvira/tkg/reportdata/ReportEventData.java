/*
 * Posts a report's JSON to the configured report URL from a new background thread and only logs
 * the outcome; nothing is returned or retried. Each call opens its own connection, so several
 * reports can be in flight and finish in any order.
 */
package com.norvira.tkg.reportdata;

import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Sends ad reports to the report server named by the SDK params setting "report_url".
 */
public class ReportEventData {
    private static final String TAG = "ReportEventData";

    /**
     * POSTs the JSON on a new thread and logs the server's answer or the failure.
     */
    public static void reportAdAdta(final String json) {
        // A fresh thread keeps the network call off the caller's thread, so this method returns at
        // once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(U8SDK.getInstance().getSDKParams().getString("report_url")).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                    // The \\A delimiter makes next() return the whole body as one token; an error
                    // status makes getInputStream throw, landing in the catch.
                    try (InputStream in = conn.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                        Log.d(TAG, "report " + conn.getResponseCode() + ": " + (scanner.hasNext() ? scanner.next() : ""));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "report failed: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
