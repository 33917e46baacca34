/*
 * Decides whether the user is organic or non_organic by attribution, first from a value cached in
 * MMKV and otherwise by querying an attribution HTTP endpoint. The result is reported through
 * U8SDK result codes, U8Action events and ReportData. setTrackingIOCallbackData schedules a
 * delayed background request. A failed or unclear answer calls retry, which schedules
 * setTrackingIOCallbackData again, with the shared requestNumber counter capping how many attempts
 * happen. getOAID and getIMEI supply the device identifiers for the query, each chosen by SDK
 * level.
 */
package com.norvira.tkg.reyuncallback

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.norvira.tkg.reportdata.ReportData
import com.norvira.tkg.util.DeviceUtil
import com.norvira.tkg.util.HttpUtils
import com.u8.sdk.U8SDK
import com.u8.sdk.log.Log
import com.u8.sdk.plugin.U8Action
import java.util.Locale

/**
 * 热云回调
 */
object TrackingIOCallbackData {
    private const val Key_Times = "Times"
    private const val Key_Ad_Network = "Ad_Network"
    const val Reyun_Check_Start = "Reyun_Check_Start"
    private const val Key_Pass_Time = "Pass_Time"
    private const val Reyun_Try_GetInfo = "Reyun_Try_GetInfo" //尝试获取信息
    private const val Channel_TIme = "Channel_TIme"
    private const val Channel_Type = "Channel_Type" //渠道信息,organic|non_organic
    private const val Reyun_Get_Time = "Reyun_Get_Time"
    private const val Reyun_CallInfo = "Reyun_CallInfo"
    private const val Campaign_ID = "Campaign_ID" //Campaign id
    private const val Campaign_Name = "Campaign_Name" //Campaign name
    private const val Campaign_planid = "Campaign_planid" //Campaign planid

    fun setTrackingIOCallbackData() {
        try {
            U8Action.getInstance().onEvent(Reyun_Try_GetInfo)
            // Only the exact strings non_organic and organic end the call early. The non_organic
            // query path stores the channel name, so a stored value other than these two strings
            // falls through to a fresh query.
            val userSource = MMKV.defaultMMKV().getString("TKG_UserSource", "")
            if (!TextUtils.isEmpty(userSource)) {
                if ("non_organic" == userSource) {
                    U8SDK.getInstance().onResult(990003, userSource.toString())
                    com.u8.sdk.log.Log.d("热云回调数据  用户来源: $userSource")
                    ReportData.setMUserSource(userSource)
                    return
                } else if ("organic" == userSource) {
                    U8Action.getInstance().onEvent(Channel_Type, userSource.toString())
                    U8SDK.getInstance().onResult(990004, userSource.toString())
                    com.u8.sdk.log.Log.d("热云回调数据  用户来源: $userSource")
                    ReportData.setMUserSource(userSource)
                    return
                }
            }
            com.u8.sdk.log.Log.d("热云回调数据TrackingIOCallbackData setTrackingIOCallbackData()")
            // 延迟10秒后在子线程查询热云归因
            Handler(Looper.getMainLooper()).postDelayed({
                // The request runs on its own thread after the 10-second main-looper delay,
                // because Android rejects network calls on the main thread.
                Thread {
                    // Incremented once per query, on the worker thread, and read by retry to cap
                    // the attempts.
                    requestNumber += 1
                    // An attribution_host entry in the SDK params overrides the default host.
                    val result = HttpUtils.request(U8SDK.getInstance().sdkParams.getString("attribution_host", host))
                        .param("appkey", U8SDK.getInstance().sdkParams.getString("RN_APP_KEY", ""))
                        .param("os", "android")
                        .param("oaid", getOAID())
                        .param("imei", getIMEI())
                        .get()
                    com.u8.sdk.log.Log.d("热云回调数据结果: $result")
                    // A null, empty or unreadable body yields null, and a missing info block leads to retry().
                    val trackingIOData = try { Gson().fromJson(result, TrackingIOData::class.java) } catch (e: Exception) { null }
                    if (trackingIOData?.info != null) {
                        // For non_organic, the channel, plan name and plan id are cached, and
                        // result code 990003 carries the channel string.
                        if ("non_organic" == trackingIOData.info!!.result) {
                            U8Action.getInstance().onEvent(Channel_Type, trackingIOData.info!!.result)
                            U8Action.getInstance().onEvent(Campaign_Name, trackingIOData.info?.planname)
                            U8Action.getInstance().onEvent(Campaign_planid, trackingIOData.info?.planid)
                            MMKV.defaultMMKV().putString("TKG_UserSource", trackingIOData.info?.channel)
                            MMKV.defaultMMKV().putString("TKG_Campaign_Name", trackingIOData.info?.planname)
                            MMKV.defaultMMKV().putString("TKG_Campaign_ID", trackingIOData.info?.planid)
                            U8SDK.getInstance().onResult(990003, "" + trackingIOData.info?.channel)
                            com.u8.sdk.log.Log.d("热云回调数据  用户来源: ${trackingIOData.info?.channel}")
                            com.u8.sdk.log.Log.d("" + trackingIOData.info?.toString())
                            ReportData.setMUserSource(trackingIOData.info!!.channel.toString())
                        } else if ("organic" == trackingIOData.info!!.result) {
                            U8Action.getInstance().onEvent(Channel_Type, "organic")
                            U8SDK.getInstance().onResult(990004, "organic")
                            MMKV.defaultMMKV().putString("TKG_UserSource", "organic")
                        } else {
                            retry()
                        }
                    } else retry()

                    com.u8.sdk.log.Log.d("热云回调数据解析结果: $trackingIOData")
                }.start()
            }, 10000)

        } catch (e: Exception) {
            Log.d("解析热云回调数据失败:" + e.message)
            e.printStackTrace()
            retry()
        }
    }

    private fun retry() {
        // Attempt n has already set requestNumber to n, so attempts keep going while n is at most
        // 20. After the 21st failed query, 21 exceeds 20 and nothing more is scheduled. Each retry
        // waits 1 second, then the 10-second delay in setTrackingIOCallbackData, so queries come
        // about 11 seconds apart.
        if (requestNumber <= retryNumberLimit) {
            com.u8.sdk.log.Log.d("热云回调数据  获取失败,自动重试" + requestNumber + "(" + retryNumberLimit + ")")
            Handler(Looper.getMainLooper()).postDelayed({ setTrackingIOCallbackData() }, 1000)
        }
    }

    private const val retryNumberLimit = 20

    private var requestNumber = 0

    /**
     * Default query endpoint, used when the SDK params give no attribution_host.
     */
    private const val host = "https://uri6.com/tkio/attributionquery"
    /**
     * On API 29 and above, returns DeviceUtil's OAID in upper case. On older levels, or when the
     * OAID is null, it returns an empty string.
     */
    private fun getOAID(): String {
        if (Build.VERSION.SDK_INT >= 29) {
            val oaid = DeviceUtil.oaid
            if (oaid != null) return oaid.uppercase(Locale.getDefault())
        }
        return ""
    }

    /**
     * On API 29 and above this always returns an empty string. Below that it uses
     * DeviceUtil.getToponIMEI and falls back to the Android ID when that is empty, upper-casing
     * whichever it finds, or returns an empty string if both are missing.
     */
    private fun getIMEI(): String {
        return if (Build.VERSION.SDK_INT >= 29) ""
        else {
            var imei = DeviceUtil.getToponIMEI()

            return if (!TextUtils.isEmpty(imei)) imei!!.uppercase(Locale.getDefault())
            else {
                imei = DeviceUtil.getAndroidID(U8SDK.getInstance().application)
                if (imei != null) imei.uppercase(Locale.getDefault()) else ""
            }
        }
    }
}
