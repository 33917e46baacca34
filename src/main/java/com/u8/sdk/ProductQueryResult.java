package com.u8.sdk;

/**
 * A product query result (no payment plug-in here).
 */
public class ProductQueryResult {
}
