package com.norvira.tkg;

import com.u8.sdk.IU8RemoteConfigListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records the last value read for each config key, and whether it came from the online config.
 * The debug view prints keyConfigMap.
 */
public class U8RemoteConfigListenerJava implements IU8RemoteConfigListener {

    public static final Map<String, ConfigValue> keyConfigMap = new ConcurrentHashMap<>();

    @Override
    public void onGetValue(String key, Object value, boolean isLocal) {
        keyConfigMap.put(key, new ConfigValue(value, !isLocal));
    }

    public static class ConfigValue {
        public final Object value;
        private final boolean getedOnlineValue;

        public ConfigValue(Object value, boolean getedOnlineValue) {
            this.value = value;
            this.getedOnlineValue = getedOnlineValue;
        }

        public boolean isGetedOnlineValue() {
            return getedOnlineValue;
        }
    }
}
