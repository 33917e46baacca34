package com.norvira.tkg.fbcase

/**
 * Float ball settings. FB_FLOAT_BTN_IMG names the icon under assets/float/.
 */
class NormalFBConfig private constructor() {
    @JvmField
    val FB_FLOAT_BTN_IMG = "float_btn.png"

    companion object {
        private val config = NormalFBConfig()

        @JvmStatic
        fun get(): NormalFBConfig = config
    }
}
