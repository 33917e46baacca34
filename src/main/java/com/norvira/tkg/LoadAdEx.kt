package com.norvira.tkg

/**
 * Position names of the ad being shown, for LoadAd's events and its "auto" check. Empty when none.
 */
object LoadAdEx {
    var mShowInterstitalAdPosition: String = ""
    var mShowRewardAdPosition: String = ""
}
