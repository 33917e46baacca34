package com.u8.sdk.verify;

/**
 * Real-name check information (no real-name plug-in here).
 */
public class URealNameInfo {
}
