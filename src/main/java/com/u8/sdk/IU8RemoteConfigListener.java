package com.u8.sdk;

/**
 * Told of every value U8RemoteConfig returns; isLocal when it did not come from the remote source.
 */
public interface IU8RemoteConfigListener {
    void onGetValue(String key, Object value, boolean isLocal);
}
