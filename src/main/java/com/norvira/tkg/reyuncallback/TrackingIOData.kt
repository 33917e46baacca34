package com.norvira.tkg.reyuncallback

/**
 * The attribution server's answer, read with Gson: {"info": {"result": "organic"|"non_organic",
 * "channel": ..., "planname": ..., "planid": ...}}.
 */
data class TrackingIOData(var info: Info? = null) {
    data class Info(
        var result: String? = null,
        var channel: String? = null,
        var planname: String? = null,
        var planid: String? = null
    )
}
