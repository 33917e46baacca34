package com.game.x6.sdk.bx;

/**
 * Native ad callbacks.
 */
public interface INativeAdListener extends IAdListener {

    void onNativeAdLoaded(NativeAdData ad);
}
