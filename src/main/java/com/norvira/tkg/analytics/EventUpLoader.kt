/*
 * Sends one-time analytics events for users flagged as new local users once ad earnings or
 * engagement reach thresholds read from config. Each check returns early for users who are not
 * new. It then compares a metric against a TKGProxy config value with a default: one ad's ecpm,
 * summed ad revenue, show counts, or the stored max ecpm together with today's play time. On
 * success it sends the event through TKGAnalytics and records the key with saveEntentUpload, which
 * the isUpload check at the start of each test consults. A failed check only logs the current
 * values. saveMaxEcpm keeps a running maximum ecpm in MMKV, and ecpmAndTime reads that value back.
 */
package com.norvira.tkg.analytics

import com.game.x6.sdk.bx.ECPMData
import com.tencent.mmkv.MMKV
import com.norvira.tkg.TKGProxy
import com.u8.sdk.U8SDK
import com.u8.sdk.log.Log

object EventUpLoader {

    /**
     * Holds the in-memory highest ecpm. It starts at 0.0 and serves only as the MMKV default, so
     * once the key is stored the MMKV value wins.
     */
    var maxEcpm = 0.0

    /**
     * 新用户任意类型广告ecpm达到X则上报
     */
    fun adEcpm(data: ECPMData?) {

        // The try/catch prints any exception from the checks instead of passing it to the caller.
        try {
            if (data == null) {
                return
            }

            // Users who are not new return here, so the isNewLocalUser repeated in the condition
            // below does not change the result for them.
            if (U8SDK.getInstance().isNewLocalUser == false) {
                return
            }

            // With the default threshold of 0.3, an ecpm of 0.25 takes the unmet branch, and 0.3
            // passes because the test is >=. After success the key is recorded, and the isUpload
            // check consults it on later calls.
            if (!OnceEventRecorder.isUpload("new_user_ads_ecpm") && U8SDK.getInstance().isNewLocalUser
                && data.ecpm.toDouble() >= TKGProxy.getConfigDouble("NewUserEcpm", 0.3)
            ) {
                Log.d("[满足条件]上报事件: new_user_ads_ecpm")
                TKGAnalytics.onEvent("new_user_ads_ecpm")
                OnceEventRecorder.saveEntentUpload("new_user_ads_ecpm")
            } else {
                Log.d(Log.lineStart + """
            [未满足条件]上报事件(用户任意类型广告（包括游戏内及TW所有广告类型）ecpm达到X则上报): 
            事件ID:new_user_ads_ecpm
            是否上报过: ${OnceEventRecorder.isUpload("new_user_ads_ecpm")}
            是否首日: ${U8SDK.getInstance().isNewLocalUser}
            当前广告ECPM: ${data?.ecpm}
            X值: ${TKGProxy.getConfigDouble("NewUserEcpm", 0.3)}
            """.trimIndent() + Log.lineEnd
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkUserArpu( ) {
        try {
            if (U8SDK.getInstance().isNewLocalUser == false) {
                return
            }
            // This gate compares getShowAdRevenue with NewUserAllAdsArpu (default 0.2).
            // userToytalArpu instead compares getTotalAdRevenue with NewUserAdsArpu (default 3.0).
            if (!OnceEventRecorder.isUpload("new_user_all_ads_arpu") && U8SDK.getInstance().isNewLocalUser
                && TKGAnalytics.getShowAdRevenue() >= TKGProxy.getConfigDouble("NewUserAllAdsArpu", 0.2)
            ) {
                Log.d("[满足条件]上报事件: new_user_all_ads_arpu")
                TKGAnalytics.onEvent("new_user_all_ads_arpu")
                OnceEventRecorder.saveEntentUpload("new_user_all_ads_arpu")
            } else {
                Log.d(Log.lineStart + """
            [未满足条件]上报事件(用户任意类型广告,累计收益达到X则上报): 
            事件ID:new_user_all_ads_arpu
            是否上报过: ${OnceEventRecorder.isUpload("new_user_all_ads_arpu")}
            是否首日: ${U8SDK.getInstance().isNewLocalUser}
            当前广告revenue: ${TKGAnalytics.getShowAdRevenue()}
            X值: ${TKGProxy.getConfigDouble("NewUserAllAdsArpu", 0.2)}
            """.trimIndent() + Log.lineEnd
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *  累计广告收益
     */
    fun userToytalArpu( ) {

        // This method, like the ones after it, has no try/catch, so exceptions from the getters
        // reach the caller.
        if (U8SDK.getInstance().isNewLocalUser == false) {
            return
        }

        // Here the condition does not repeat the isNewLocalUser check, because the early return
        // already covers it.
        if (!OnceEventRecorder.isUpload("new_user_ads_arpu") && TKGAnalytics.getTotalAdRevenue() >= TKGProxy.getConfigDouble("NewUserAdsArpu", 3.0)) {
            Log.d("[满足条件]上报事件: new_user_ads_arpu")
            TKGAnalytics.onEvent("new_user_ads_arpu")
            OnceEventRecorder.saveEntentUpload("new_user_ads_arpu")
        } else {
            Log.d(
                """
            [未满足条件]上报事件(用户收益累计达到X则上报): 
            
            事件ID:new_user_ads_arpu
            是否上报过: ${OnceEventRecorder.isUpload("new_user_ads_arpu")}
            是否首日: ${U8SDK.getInstance().isNewLocalUser}
            当前累计Revenue: ${TKGAnalytics.getTotalAdRevenue()}
            X值: ${TKGProxy.getConfigDouble("NewUserAdsArpu", 3.0)}
            """.trimIndent()
            )
        }
    }

    /**
     * 保存最大ecpm
     */
    fun saveMaxEcpm(value: Double) {
        // Only a value strictly larger than the stored max (which may come from an earlier session)
        // is stored. Equal or lower values skip the write, but the combined check still runs.
        if (value > MMKV.defaultMMKV().decodeDouble("maxEcpm", maxEcpm)) {
            maxEcpm = value
            MMKV.defaultMMKV().encode("maxEcpm", maxEcpm)
        }
        // ecpmAndTime is called even when value was not a new max, so the play-time half of that
        // check is re-evaluated each time an ecpm is reported.
        ecpmAndTime()
    }

    /**
     * ecpm和时长
     */
    fun ecpmAndTime( ) {
        // maxEcpm is reloaded from MMKV, falling back to the in-memory value if the key is absent,
        // so a direct call also sees the persisted max.
        maxEcpm = MMKV.defaultMMKV().decodeDouble("maxEcpm", maxEcpm)
        if (U8SDK.getInstance().isNewLocalUser == false) {
            return
        }
        // Both thresholds must be met together. With the defaults, a max ecpm of 3.5 and a play
        // time of 500 fails because 500 < 600, while 3.5 and 600 passes.
        if (!OnceEventRecorder.isUpload("new_user_time_ecpm")
            && maxEcpm >= TKGProxy.getConfigDouble("NewUserTimeEcpm", 3.0)
            && TKGAnalytics.getTodayPlayTime() >= TKGProxy.getConfigDouble("NewUserTime", 600.0)
        ) {
            Log.d("[满足条件]上报事件: new_user_time_ecpm")
            TKGAnalytics.onEvent("new_user_time_ecpm")
            OnceEventRecorder.saveEntentUpload("new_user_time_ecpm")
        } else {
            Log.d("""
            [未满足条件]上报事件(用户任意类型广告ecpm达到X且用户时长达到Y则上报。时长是当日多次登陆累计时间): 
            
            事件ID:new_user_time_ecpm
            是否上报过: ${OnceEventRecorder.isUpload("new_user_time_ecpm")}
            是否首日: ${U8SDK.getInstance().isNewLocalUser}
            maxEcpm: ${maxEcpm}
            X值: ${TKGProxy.getConfigDouble("NewUserTimeEcpm", 3.0)}
            当天游戏时长: ${TKGAnalytics.getTodayPlayTime()}
            Y值: ${TKGProxy.getConfigDouble("NewUserTime", 600.0)}
            """.trimIndent())
        }
    }

    /**
     *  插屏广告
     */
    fun interEcpm(data: ECPMData?) {
        // This follows the same one-time pattern as adEcpm, using key NewUserIvEcpm (default 3.0).
        if (data == null) {
            return
        }
        if (U8SDK.getInstance().isNewLocalUser == false) {
            return
        }

        if (!OnceEventRecorder.isUpload("new_user_iv_ecpm") && U8SDK.getInstance().isNewLocalUser
            && data.ecpm.toDouble() >= TKGProxy.getConfigDouble("NewUserIvEcpm", 3.0)
        ) {
            Log.d("[满足条件]上报事件: new_user_iv_ecpm")
            TKGAnalytics.onEvent("new_user_iv_ecpm")
            OnceEventRecorder.saveEntentUpload("new_user_iv_ecpm")
        } else {
            Log.d("""
            [未满足条件]上报事件(当插屏ecpm达到X则上报，包括TW插屏): 
            
            事件ID:new_user_iv_ecpm
            是否上报过: ${OnceEventRecorder.isUpload("new_user_iv_ecpm")}
            是否首日: ${U8SDK.getInstance().isNewLocalUser}
            当前广告ECPM: ${data?.ecpm}
            X值: ${TKGProxy.getConfigDouble("NewUserIvEcpm", 3.0)}
            """.trimIndent())
        }
    }

    /**
     * 激励视频广告
     */
    fun rewardEcpm(data: ECPMData?) {
        if (data == null) {
            return
        }
        if (U8SDK.getInstance().isNewLocalUser == false) {
            return
        }

        // The threshold key NewUserRvEcpm defaults to 4.0, higher than the interstitial default of
        // 3.0.
        if (!OnceEventRecorder.isUpload("new_user_rv_ecpm") && U8SDK.getInstance().isNewLocalUser
            && data.ecpm?.toDouble()!! >= TKGProxy.getConfigDouble("NewUserRvEcpm", 4.0)
        ) {
            Log.d("[满足条件]上报事件: new_user_rv_ecpm")
            TKGAnalytics.onEvent("new_user_rv_ecpm")
            OnceEventRecorder.saveEntentUpload("new_user_rv_ecpm")
        } else {
            Log.d("""
            [未满足条件]上报事件(当激励视频ecpm达到X则上报): 
            
            事件ID:new_user_rv_ecpm
            是否上报过: ${OnceEventRecorder.isUpload("new_user_rv_ecpm")}
            是否首日: ${U8SDK.getInstance().isNewLocalUser}
            当前广告ECPM: ${data?.ecpm}
            X值: ${TKGProxy.getConfigDouble("NewUserRvEcpm", 4.0)}
            """.trimIndent())
        }
    }

    /**
     * 插屏 + 激励视频
     */
    fun interRewardShow( ) {
        if (U8SDK.getInstance().isNewLocalUser == false) {
            return
        }
        // The threshold is read with getConfigInt as a count. With the default of 18, the event
        // fires on the first call where getShowIvRvTimes is 18 or more.
        if (!OnceEventRecorder.isUpload("new_user_pv_count") && TKGAnalytics.getShowIvRvTimes() >= TKGProxy.getConfigInt("NewUserPvCount", 18)) {
            Log.d("[满足条件]上报事件: new_user_pv_count")
            TKGAnalytics.onEvent("new_user_pv_count")
            OnceEventRecorder.saveEntentUpload("new_user_pv_count")
        } else {
            Log.d("""
            [未满足条件]上报事件(插屏+激励视频（包括TW），成功展示X次则上报。): 
            
            事件ID:new_user_pv_count
            是否上报过: ${OnceEventRecorder.isUpload("new_user_pv_count")}
            是否首日: ${U8SDK.getInstance().isNewLocalUser}
            广告总展示次数: ${TKGAnalytics.getShowIvRvTimes()}
            X值: ${TKGProxy.getConfigInt("NewUserPvCount", 18)}
            """.trimIndent())
        }
    }

    /**
     *  激励视频
     */
    fun rewardAdShowCount( ) {
        if (U8SDK.getInstance().isNewLocalUser == false) {
            return
        }
        // The threshold NewUserRvCount defaults to 9. Once it is met, the key is recorded like the
        // other checks.
        if (!OnceEventRecorder.isUpload("new_user_rv_count") && TKGAnalytics.getShowRvTimes() >= TKGProxy.getConfigInt("NewUserRvCount", 9)) {
            Log.d("[满足条件]上报事件: new_user_rv_count")
            TKGAnalytics.onEvent("new_user_rv_count")
            OnceEventRecorder.saveEntentUpload("new_user_rv_count")
        } else {
            Log.d("""
            [未满足条件]上报事件(激励视频，成功展示X次则上报。): 
            
            事件ID:new_user_rv_count
            是否上报过: ${OnceEventRecorder.isUpload("new_user_rv_count")}
            是否首日: ${U8SDK.getInstance().isNewLocalUser}
            广告总展示次数: ${TKGAnalytics.getShowIvRvTimes()}
            X值: ${TKGProxy.getConfigInt("NewUserRvCount", 9)}
            """.trimIndent())
        }
    }
}
