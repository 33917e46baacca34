package com.u8.sdk;

/**
 * May replace a value U8RemoteConfig is about to return.
 */
public interface IU8RemoteConfigFilter {
    Object filter(String key, Object value);
}
