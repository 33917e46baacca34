package com.u8.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String key-value parameters: the SDK settings, or the fields of one analytics event.
 */
public class SDKParams {
    private final Map<String, String> values = new LinkedHashMap<>();

    public SDKParams() {
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return values.get(key);
    }

    public String getString(String key, String defaultVal) {
        String value = values.get(key);
        return value == null ? defaultVal : value;
    }

    /**
     * "true" (any case) gives true; anything else, an absent key included, gives false.
     */
    public Boolean getBoolean(String key) {
        return Boolean.valueOf(values.get(key));
    }

    /**
     * defaultVal when the key is absent or not a number.
     */
    public int getInt(String key, int defaultVal) {
        String value = values.get(key);
        if (value == null) {
            return defaultVal;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    public double getDouble(String key, double defaultVal) {
        String value = values.get(key);
        if (value == null) {
            return defaultVal;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, double value) {
        values.put(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
