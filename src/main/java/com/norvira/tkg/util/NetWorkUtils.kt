package com.norvira.tkg.util

import android.content.Context
import android.net.ConnectivityManager
import com.u8.sdk.U8SDK

object NetWorkUtils {

    /**
     * True when the active network of the U8SDK application is connected.
     */
    fun isNetworkConnect(): Boolean {
        val cm = U8SDK.getInstance().application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
