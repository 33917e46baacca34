package com.norvira.tkg.idal;

/**
 * Implemented by the game. pauseGame is called when a full-screen ad starts, resumeGame when it
 * ends.
 */
public interface ITKGProxyCallback {
    void pauseGame();

    void resumeGame();
}
