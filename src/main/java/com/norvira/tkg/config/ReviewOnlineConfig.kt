package com.norvira.tkg.config

/**
 * Config keys U8RemoteConfigFilter replaces in review mode on Google Play, and the values it puts
 * in: each turns its ad off. A *_RULES value is a JSON object whose "open" flag (default true)
 * turns that ad on or off.
 */
object ReviewOnlineConfig {
    const val KEY_Banner_Open = "Banner_Open"
    const val Banner_Open = "0"

    const val KEY_Native_Open = "Native_Open"
    const val Native_Open = "0"

    const val KEY_INTER_AD_RULES = "INTER_AD_RULES"
    const val INTER_AD_RULES = "{\"open\":false}"

    const val KEY_SPLASH_AD_RULES_FIRSTLAUNCH = "SPLASH_AD_RULES_FIRSTLAUNCH"
    const val DEF_SPLASH_AD_RULES_FIRSTLAUNCH = "{\"open\":false}"

    const val KEY_SPLASH_AD_RULES_ENTERFOREGROUND = "SPLASH_AD_RULES_ENTERFOREGROUND"
    const val DEF_SPLASH_AD_RULES_ENTERFOREGROUND = "{\"open\":false}"
}
