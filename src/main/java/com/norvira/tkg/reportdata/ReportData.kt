/*
 * Carries one report's fields as read-only properties, nesting ad details in SDKCallbackDataDTO
 * and TenjinDataDTO. Its companion keeps one user source per process in memory: null until
 * setMUserSource runs, then the last value set, so a restarted process starts from null again.
 */
package com.norvira.tkg.reportdata

/**
 * One ad-revenue report as sent to the report server (serialized with Gson by ReportDataJson).
 */
class ReportData(
    val referrer_url: String,
    val referrer_click_time: String,
    val referrer_install_time: String,
    val referrer_instant_experience_launched: String,
    val user_source: String,
    val campaign_name: String,
    val campaign_id: String,
    val channel: String,
    val app_id: String,
    val app_name: String,
    val app_version_name: String,
    val app_version_code: String,
    val phone_model: String,
    val phone_brand: String,
    val screen: String,
    val network: String,
    val language: String,
    val time_zone: String,
    val user_agent: String,
    val gaid: String,
    val imei: String,
    val mac: String,
    val oaid: String,
    val imsi: String,
    val package_name: String,
    val event_timestamp: String,
    val sdk_callback_data: SDKCallbackDataDTO,
    val tenjin_data: TenjinDataDTO,
    val android_id: String?,
    val attribution_platform: String,
    val attribution_user_source: String?
) {
    companion object {
        /** The user source the attribution query reported in this process. */
        private var userSource: String? = null

        fun getMUserSource(): String? = userSource

        /**
         * Each call replaces the stored source; passing null clears it, and getMUserSource then
         * returns null.
         */
        fun setMUserSource(source: String?) {
            userSource = source
        }
    }
}
