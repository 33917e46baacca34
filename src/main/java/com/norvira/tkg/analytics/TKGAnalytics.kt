package com.norvira.tkg.analytics

import com.tencent.mmkv.MMKV
import com.u8.sdk.SDKParams
import com.u8.sdk.plugin.U8Action
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Analytics events (through U8Action) and the ad counters kept in MMKV. Each save* call updates
 * its counter and then runs the EventUpLoader check that reads it.
 */
object TKGAnalytics {
    private const val KEY_SHOW_REVENUE = "tkg_show_ad_revenue"
    private const val KEY_TOTAL_REVENUE = "tkg_total_ad_revenue"
    private const val KEY_IV_RV_TIMES = "tkg_show_iv_rv_times"
    private const val KEY_RV_TIMES = "tkg_show_rv_times"
    private const val KEY_PLAY_DAY = "tkg_play_day"
    private const val KEY_PLAY_TIME = "tkg_play_time"

    /** 1 once the SDK reports initialisation on time (code 27). */
    var initOnTime = 0

    /** Millis up to which play time has been added to today's total. */
    private var playTimeMark = System.currentTimeMillis()

    fun onEvent(eventId: String) {
        U8Action.getInstance().onEvent(eventId)
    }

    fun onEvent(eventId: String, map: Map<String, String>) {
        val params = SDKParams()
        for ((k, v) in map) {
            params.put(k, v)
        }
        U8Action.getInstance().customEvent(eventId, params)
    }

    /**
     * An interstitial or rewarded video is on screen.
     */
    fun showVideoAD() {
        onEvent("Video_AD_Show")
    }

    /**
     * One impression of an ad source on a network.
     */
    fun setAdShow(platform: String, adsourceId: String?, count: String) {
        onEvent("Ad_Show", mapOf("AD_PLATFORM" to platform, "AD_SOURCE" to "$adsourceId", "COUNT" to count))
    }

    /**
     * Sends an impression's revenue in USD as "ad_revenue"; a revenue that is not a number sends
     * nothing.
     */
    fun revenueToFirebase(revenue: String?) {
        val value = revenue?.toDoubleOrNull() ?: return
        val params = SDKParams()
        params.put("VALUE", value)
        params.put("CURRENCY", "USD")
        U8Action.getInstance().customEvent("ad_revenue", params)
    }

    fun saveAdRevenue(revenue: Double) {
        MMKV.defaultMMKV().encode(KEY_TOTAL_REVENUE, getTotalAdRevenue() + revenue)
        EventUpLoader.userToytalArpu()
    }

    fun saveShowAdRevenue(revenue: Double) {
        MMKV.defaultMMKV().encode(KEY_SHOW_REVENUE, getShowAdRevenue() + revenue)
        EventUpLoader.checkUserArpu()
    }

    /** Counts an interstitial or rewarded impression. */
    fun saveIvRvTimes() {
        MMKV.defaultMMKV().putInt(KEY_IV_RV_TIMES, getShowIvRvTimes() + 1)
        EventUpLoader.interRewardShow()
    }

    /** Counts a rewarded impression. */
    fun saveRvTimes() {
        MMKV.defaultMMKV().putInt(KEY_RV_TIMES, getShowRvTimes() + 1)
        EventUpLoader.rewardAdShowCount()
    }

    fun getShowAdRevenue(): Double = MMKV.defaultMMKV().decodeDouble(KEY_SHOW_REVENUE, 0.0)

    fun getTotalAdRevenue(): Double = MMKV.defaultMMKV().decodeDouble(KEY_TOTAL_REVENUE, 0.0)

    fun getShowIvRvTimes(): Int = MMKV.defaultMMKV().getInt(KEY_IV_RV_TIMES, 0)

    fun getShowRvTimes(): Int = MMKV.defaultMMKV().getInt(KEY_RV_TIMES, 0)

    /**
     * Seconds played today, over every launch of the day: the stored total for today plus the
     * time since the last call (or since TKGAnalytics was first used in this process).
     */
    fun getTodayPlayTime(): Int {
        val now = System.currentTimeMillis()
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(now))
        val kv = MMKV.defaultMMKV()
        val stored = if (today == kv.getString(KEY_PLAY_DAY, "")) kv.getInt(KEY_PLAY_TIME, 0) else 0
        val elapsed = ((now - playTimeMark) / 1000).toInt()
        playTimeMark += elapsed * 1000L
        kv.putString(KEY_PLAY_DAY, today)
        kv.putInt(KEY_PLAY_TIME, stored + elapsed)
        return stored + elapsed
    }
}
