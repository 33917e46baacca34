/*
 * Loads a key=value asset into Properties once and serves its values as strings by key, through a
 * single instance that getInstance creates lazily on first use. The load needs U8SDK's
 * application, so the first getInstance call must come after U8SDK.onAppAttachBaseContext has set
 * it. A read failure is logged and keeps whatever was loaded, possibly nothing, so lookups then
 * give null or the default.
 */
package com.u8.sdk;

import com.u8.sdk.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The local config shipped in assets/tkg_config.ini (key=value lines, # comments), the fallback of
 * U8RemoteConfig.
 */
public class DefConfig {
    private static final String CONFIG_FILE = "tkg_config.ini";
    private static DefConfig instance;
    private final Properties values = new Properties();

    private DefConfig() {
        try (InputStream in = U8SDK.getInstance().getApplication().getAssets().open(CONFIG_FILE)) {
            // A UTF-8 reader is used because Properties.load(InputStream) decodes as ISO-8859-1
            // and would garble non-Latin values.
            values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("U8SDK", "cannot read " + CONFIG_FILE + ": " + e);
        }
    }

    public static DefConfig getInstance() {
        if (instance == null) {
            instance = new DefConfig();
        }
        return instance;
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return values.getProperty(key);
    }

    public String getString(String key, String defaultVal) {
        return values.getProperty(key, defaultVal);
    }

    /**
     * One "key=value" line per entry, sorted by key.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Properties has no defined iteration order, so the keys are sorted first; entries b=2 and
        // a=1 print a=1 first.
        for (String key : new TreeSet<>(values.stringPropertyNames())) {
            sb.append(key).append('=').append(values.getProperty(key)).append('\n');
        }
        return sb.toString();
    }
}
