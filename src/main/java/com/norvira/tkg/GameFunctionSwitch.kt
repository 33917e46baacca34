package com.norvira.tkg

import com.norvira.tkg.idal.GameFunctionSwitchCallback

/**
 * Hands the game its function switches (boolean config values) once both the online config
 * (990001) and the user source (990003/990004) have arrived, since attribution_keys can remap a
 * key for organic users.
 */
object GameFunctionSwitch {
    private var firebaseInitedSucc = false
    private var tenjinCallback = false
    private var keys: List<String> = emptyList()
    private var callback: GameFunctionSwitchCallback? = null

    fun setFirebaseInitedSucc(succ: Boolean) {
        firebaseInitedSucc = succ
    }

    fun setTenjinCallback(received: Boolean) {
        tenjinCallback = received
    }

    fun setGameSwitchListener(keys: List<String>, callback: GameFunctionSwitchCallback?) {
        this.keys = keys
        this.callback = callback
        syncDealSwitch()
    }

    fun syncDealSwitch() {
        if (!firebaseInitedSucc || !tenjinCallback) {
            return
        }
        for (key in keys) {
            callback?.onResult(key, TKGProxy.getConfigBool(key, false))
        }
    }
}
