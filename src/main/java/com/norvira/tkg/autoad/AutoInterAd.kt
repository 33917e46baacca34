package com.norvira.tkg.autoad

import android.os.Handler
import android.os.Looper
import com.game.x6.sdk.plugin.U8BX
import com.norvira.tkg.TKGProxy

/**
 * Shows an interstitial at the "auto" position every Auto_Inter_Interval seconds (config; off when
 * unset or 0). LoadAd stops the timer while an interstitial shows and restarts it on close.
 */
object AutoInterAd {
    private val handler = Handler(Looper.getMainLooper())

    private val tick = Runnable {
        // Armed again first: when nothing is ready the next round tries again.
        runAutoAd()
        if (TKGProxy.isInterstitialAdReady()) {
            TKGProxy.showInterstitialAd("auto", 1)
        } else {
            TKGProxy.loadInterstitialAD()
        }
    }

    fun runAutoAd() {
        cancelTimer()
        val seconds = TKGProxy.getConfigInt("Auto_Inter_Interval", 0)
        if (seconds > 0 && !U8BX.getInstance().isPurchasedRemoveAds()) {
            handler.postDelayed(tick, seconds * 1000L)
        }
    }

    fun cancelTimer() {
        handler.removeCallbacks(tick)
    }
}
