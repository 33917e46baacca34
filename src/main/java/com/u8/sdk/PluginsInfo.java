package com.u8.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SDK versions reported by the game wrapper, one per channel name.
 */
public class PluginsInfo {
    private static final Map<String, String> versions = new LinkedHashMap<>();

    public static void setUnitySDKVersion(String channelName, String version) {
        versions.put(channelName, version);
    }

    /**
     * "channel:version" entries joined by ", "; empty until a version is set.
     */
    public static String getPluginInfo() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : versions.entrySet()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return sb.toString();
    }
}
