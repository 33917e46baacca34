package com.game.x6.sdk.bx;

/**
 * Position and size, in pixels, at which a native ad is shown.
 */
public class NativeAdData {
    public int x;
    public int y;
    public int width;
    public int height;
}
