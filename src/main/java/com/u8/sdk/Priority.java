package com.u8.sdk;

/**
 * Order in which U8SDK calls the application listeners.
 */
public enum Priority {
    NORMAL_PRIORITY
}
