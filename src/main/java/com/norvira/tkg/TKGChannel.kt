package com.norvira.tkg

/**
 * Channels the code treats specially; value is the SDK param "channel".
 */
enum class TKGChannel(val value: String) {
    GooglePlay("GooglePlay"),
    XM006("XM006")
}
