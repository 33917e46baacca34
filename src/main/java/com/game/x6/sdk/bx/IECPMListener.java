package com.game.x6.sdk.bx;

/**
 * Receives one ECPMData per ad impression (see U8BX.onECPMCallback).
 */
public interface IECPMListener {

    void onECPMInfo(ECPMData data);
}
