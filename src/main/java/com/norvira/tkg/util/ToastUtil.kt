package com.norvira.tkg.util

import android.widget.Toast
import com.u8.sdk.U8SDK

object ToastUtil {

    /**
     * Shows a short toast on the main thread.
     */
    fun show(msg: String) {
        U8SDK.getInstance().runOnMainThread {
            Toast.makeText(U8SDK.getInstance().application, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
