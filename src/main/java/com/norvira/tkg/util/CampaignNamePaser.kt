package com.norvira.tkg.util

import android.text.TextUtils
import com.tencent.mmkv.MMKV

object CampaignNamePaser {

    /**
     * Type of the campaign stored on this device, from the user source written by the attribution
     * query (TrackingIOCallbackData) or the install referrer (TkgReferrerApplication):
     * 0 organic or not known yet, 1 non-organic by the attribution query, 2 non-organic by the
     * install referrer.
     */
    fun getCNTypeByLocal(): Int {
        val source = MMKV.defaultMMKV().getString("TKG_UserSource", "")
        return when {
            TextUtils.isEmpty(source) || "organic" == source -> 0
            source!!.startsWith("referrer_non_organic") -> 2
            else -> 1
        }
    }
}
