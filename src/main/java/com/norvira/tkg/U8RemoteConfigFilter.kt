/*
 * Intercepts remote config values before they are returned. On the Google Play channel, with
 * TKGProxy.isReviewMode set, five ad-related keys get fixed values from ReviewOnlineConfig instead
 * of the fetched value. These keys cover interstitial rules, the banner and native switches, and
 * the first-launch and enter-foreground splash rules. Any other key, or any key outside that mode,
 * gets value back unchanged.
 */
package com.norvira.tkg

import com.norvira.tkg.config.ReviewOnlineConfig
import com.u8.sdk.IU8RemoteConfigFilter
import com.u8.sdk.U8SDK
import com.u8.sdk.log.Log

class U8RemoteConfigFilter : IU8RemoteConfigFilter {
    override fun filter(key: String, value: Any): Any {
        Log.d("U8RemoteConfigFilter key: $key   value: $value")
        Log.d("U8RemoteConfigFilter isGooglePlayChannel: ${U8SDK.getInstance().isGooglePlayChannel}")
        Log.d("U8RemoteConfigFilter isReviewMode: ${TKGProxy.isReviewMode}")
        // Both conditions must hold. If either is false, the key checks are skipped and value is
        // returned unchanged.
        if (U8SDK.getInstance().isGooglePlayChannel && TKGProxy.isReviewMode){
            if (key==ReviewOnlineConfig.KEY_INTER_AD_RULES){
                return ReviewOnlineConfig.INTER_AD_RULES
            }
            if (key==ReviewOnlineConfig.KEY_Banner_Open){
                return ReviewOnlineConfig.Banner_Open
            }
            if (key == ReviewOnlineConfig.KEY_Native_Open){
                return ReviewOnlineConfig.Native_Open
            }
            if (key == ReviewOnlineConfig.KEY_SPLASH_AD_RULES_FIRSTLAUNCH){
                return ReviewOnlineConfig.DEF_SPLASH_AD_RULES_FIRSTLAUNCH
            }
            if (key == ReviewOnlineConfig.KEY_SPLASH_AD_RULES_ENTERFOREGROUND){
                return ReviewOnlineConfig.DEF_SPLASH_AD_RULES_ENTERFOREGROUND
            }
        }
        // Only the override paths return early, so this log always prints the original, unfiltered
        // value.
        Log.d("U8RemoteConfigFilter after key: $key   value: $value")
        return value
    }
}
