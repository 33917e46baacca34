package com.u8.sdk.verify;

/**
 * A login token (no login plug-in here).
 */
public class UToken {
}
