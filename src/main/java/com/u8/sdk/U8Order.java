package com.u8.sdk;

/**
 * A payment order (no payment plug-in here).
 */
public class U8Order {
}
