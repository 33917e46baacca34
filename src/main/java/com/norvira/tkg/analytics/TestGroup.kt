package com.norvira.tkg.analytics

import android.text.TextUtils
import com.norvira.tkg.TKGProxy
import com.u8.sdk.plugin.U8Action

object TestGroup {

    /**
     * Reads the A/B test group from the online config key "Test_Group" and, when one is set,
     * reports it as the event "Test_Group" with the group as its value. Returns the group.
     */
    fun getTestGroup(): String? {
        val group = TKGProxy.getConfigString("Test_Group", "")
        if (!TextUtils.isEmpty(group)) {
            U8Action.getInstance().onEvent("Test_Group", group)
        }
        return group
    }
}
