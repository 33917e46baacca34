package com.norvira.tkg.util

import android.os.Handler
import android.os.Looper

/**
 * Posts work to the main looper, the thread the game's callbacks run on.
 */
object UIThread {

    fun runOnUnityUiThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }

    fun runOnUiThreadDelayed(runnable: Runnable, delayMills: Long) {
        Handler(Looper.getMainLooper()).postDelayed(runnable, delayMills)
    }
}
