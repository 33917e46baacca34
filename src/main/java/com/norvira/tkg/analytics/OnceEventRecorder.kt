package com.norvira.tkg.analytics

import com.tencent.mmkv.MMKV

/**
 * Remembers, in MMKV, which once-only events have been reported.
 */
object OnceEventRecorder {
    private const val PREFIX = "tkg_once_event_"

    fun isUpload(key: String): Boolean = MMKV.defaultMMKV().getBoolean(PREFIX + key, false)

    fun saveEntentUpload(key: String) {
        MMKV.defaultMMKV().putBoolean(PREFIX + key, true)
    }
}
