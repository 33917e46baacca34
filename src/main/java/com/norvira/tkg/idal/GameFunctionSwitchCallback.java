package com.norvira.tkg.idal;

/**
 * Called once per key given to setGameSwitchListener, with that key's config switch.
 */
public interface GameFunctionSwitchCallback {
    void onResult(String key, boolean open);
}
