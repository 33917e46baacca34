package com.norvira.tkg

import com.tencent.mmkv.MMKV

/**
 * Show counters kept by LoadAd: totals persisted in MMKV, plus this session's interstitial count
 * and the time the last full-screen ad closed.
 */
object InterAdRules {
    var thisTotalTimes: Int = 0
    var lastPlayTime: Long = 0L

    fun upTotalShowADTimes() = upCount("totalShowADTimes")

    fun upTotalShowInterADTimes() = upCount("totalShowInterADTimes")

    fun upTotalShowInterAndRewarADTimes() = upCount("totalShowInterAndRewarADTimes")

    private fun upCount(key: String) {
        MMKV.defaultMMKV().putInt(key, MMKV.defaultMMKV().getInt(key, 0) + 1)
    }
}
