package com.norvira.tkg.analytics

import com.u8.sdk.U8SDK

/**
 * Times SDK initialisation from the user's agreement (code 6000) to the on-time mark (code 27).
 */
object TrackingInitTiming {
    /** Millis when initialisation started. */
    var initStartTime = 0L

    /** Seconds initialisation may take (Initialization_Online_Timeout). */
    var mTimeOut = 60

    /** Whole seconds since initStartTime. */
    val time: Long
        get() = (System.currentTimeMillis() - initStartTime) / 1000

    /**
     * After mTimeOut seconds, reports "Initialization_Timeout" (with the elapsed seconds) unless
     * initialisation has been marked on time by then.
     */
    fun initTimer() {
        U8SDK.getInstance().runOnMainThreadDelayed({
            if (TKGAnalytics.initOnTime != 1) {
                TKGAnalytics.onEvent("Initialization_Timeout", mapOf("time" to time.toString()))
            }
        }, mTimeOut * 1000L)
    }
}
