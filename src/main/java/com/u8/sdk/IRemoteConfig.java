package com.u8.sdk;

/**
 * A remote config source handed to U8RemoteConfig.registerPlugin.
 */
public interface IRemoteConfig {
    Object get(String key, Object defaultVal);

    /**
     * The remote value only, with no local fallback.
     */
    Object getNotLocal(String key, Object defaultVal);
}
