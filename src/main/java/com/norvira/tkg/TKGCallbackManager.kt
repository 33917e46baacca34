/*
 * Keeps the game's callbacks in one eagerly created instance, so the SDK parts that fire results
 * and the game-facing setters share the same slots. Every slot starts null, and callbackTKG uses a
 * null-safe call, so a result with no registered TKG callback is dropped.
 */
package com.norvira.tkg

import com.norvira.tkg.idal.ITKGAdCallback
import com.norvira.tkg.idal.ITKGProxyCallback
import com.norvira.tkg.idal.ITKGRewardADCallback
import com.norvira.tkg.idal.TKGCalllback
import com.norvira.tkg.idal.UserSourceCallback
import com.norvira.tkg.idal.UserSourceCallbackWithType

/**
 * Holds the game's callbacks, one of each kind; setting one replaces the previous.
 */
class TKGCallbackManager {
    var mInterstitalAdCallback: ITKGAdCallback? = null
    var mRewardAdCallback: ITKGRewardADCallback? = null
    // The reward-loading dialog's own listener; set and cleared through setMRewardAdLoadingCallback.
    var mRewardAdLoadingCallback: ITKGRewardADCallback? = null
        private set
    var mNativeAdCallback: ITKGAdCallback? = null
    var mRenderNativeAdCallback: ITKGAdCallback? = null
    var mUserSourceCallback: UserSourceCallback? = null
    var mUserSourceCallbackWithType: UserSourceCallbackWithType? = null
    var mtkgProxyCallback: ITKGProxyCallback? = null
    var mTkgCallback: TKGCalllback? = null

    fun setMRewardAdLoadingCallback(callback: ITKGRewardADCallback?) {
        mRewardAdLoadingCallback = callback
    }

    fun callbackTKG(code: Int, msg: String?) {
        // With mTkgCallback unset, code and msg are discarded and nothing else happens.
        mTkgCallback?.onResult(code, msg)
    }

    companion object {
        /**
         * Built when the companion is initialised, so getInstance never returns null.
         */
        private val instance = TKGCallbackManager()

        @JvmStatic
        fun getInstance(): TKGCallbackManager = instance
    }
}
