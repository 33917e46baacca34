package com.norvira.tkg.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView

import com.tencent.mmkv.MMKV
import com.norvira.tkg.R
import com.norvira.tkg.TKGCallbackManager
import com.norvira.tkg.TKGChannel
import com.norvira.tkg.TKGProxy
import com.norvira.tkg.U8RemoteConfigListenerJava
import com.norvira.tkg.analytics.TrackingInitTiming
import com.norvira.tkg.fbcase.NormalFBConfig
import com.norvira.tkg.idal.ITKGRewardADCallback
import com.norvira.tkg.widget.TkFloatView
import com.u8.sdk.DefConfig
import com.u8.sdk.PluginsInfo
import com.u8.sdk.U8ActivityStackManager
import com.u8.sdk.U8SDK
import com.u8.sdk.log.Log
import com.u8.sdk.utils.ResourceHelper

import java.util.Timer
import java.util.TimerTask

/**
 * Holds the SDK's full-screen popups: a timed tip, a web page, the privacy panel, the rewarded-ad
 * loading screen and two debug panels. Each one inflates a layout that ResourceHelper looks up by
 * its resource name. It wraps the layout in a match-parent PopupWindow with a fully transparent
 * background and shows it centred over the current activity. Most of these popups close on the
 * back key.
 */
object DialogUtils {

    /**
     * Shared between the hidden five-tap gesture in showPrivacyDialog, which creates it, and the
     * close button in showDebugView, which closes it. Only one reference is kept, so creating a
     * new float view replaces the old reference.
     */
    var mTkFloatView: TkFloatView? = null
    /**
     * Posts to the current activity's UI thread and uses a fixed 1000 ms display time. Use this
     * overload from background threads, because the three-argument overload does not switch
     * threads itself.
     */
    @JvmStatic
    fun showTipsDialog(content: String, desc: String) {
        U8SDK.getInstance().currentActivity().runOnUiThread {
            showTipsDialog(content, desc, 1000)
        }
    }

    /**
     * Must run on the UI thread. It shows the tip and schedules its own dismissal after
     * delayMills. Any exception while building or showing the tip is swallowed, so the caller gets
     * no sign that nothing appeared.
     */
    @JvmStatic
    fun showTipsDialog(content: String, desc: String, delayMills: Long) {
        try {
            Log.d("弹出", "弹出线程: " + Thread.currentThread().name)
            val act = U8SDK.getInstance().currentActivity()
            // Layout and view ids are resolved by name at runtime, so renaming these resources
            // breaks the lookup rather than the build.
            val view = View.inflate(U8SDK.getInstance().currentActivity(), ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.layout.tkg_tips_dialog"), null)
            val textView = view.findViewById<TextView>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_tv_content"))
            textView.text = content
            val desctextView = view.findViewById<TextView>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_tv_desc"))
            // A null or empty desc hides the second line entirely with GONE, so it takes no space
            // in the layout.
            if (TextUtils.isEmpty(desc)) {
                desctextView.visibility = View.GONE
            } else {
                desctextView.text = desc
            }
            val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow.animationStyle = ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.style.dialogWindowAnim")
            popupWindow.isTouchable = true
            popupWindow.isOutsideTouchable = false
            popupWindow.isFocusable = true
            val dw = ColorDrawable(0x00000000)
            popupWindow.setBackgroundDrawable(dw)
            // Key events reach this listener because the window is focusable. Returning true for
            // back consumes the key so the activity does not also handle it.
            popupWindow.contentView.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss()
                    return@OnKeyListener true
                }
                false
            })
            // The check runs after the window is built but before it is shown. For a missing or
            // finishing activity nothing is shown and no dismissal is scheduled.
            if (act == null || act.isFinishing) {
                return
            }
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)

            // With the one-argument-shorter overload this fires 1000 ms after showing, whether or
            // not the user already closed the tip with back.
            UIThread.runOnUiThreadDelayed({
                Log.d("弹出", "弹出线程(dismiss): " + Thread.currentThread().name)
                popupWindow.dismiss()
            }, delayMills)
        } catch (e: Exception) {
            return
        }
    }

    /**
     * Runs on the current activity's UI thread but inflates with the passed activity. url must not
     * be null, because the non-null assertion below throws inside the posted runnable.
     */
    @JvmStatic
    fun showWebview(activity: Activity?, url: String?) {
        U8SDK.getInstance().currentActivity().runOnUiThread {
            val popwindowView = View.inflate(activity, ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.layout.tkg_pop_window_web_layout"), null)
            // The WebView and close button are found through generated R ids, while the layout
            // itself is found by name. Both must exist in the same layout.
            val webView = popwindowView.findViewById<WebView>(R.id.pop_window_webview)
            val settings = webView.settings
            // Every load goes to the network and ignores the WebView cache.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.javaScriptEnabled = true // 设置js可用  某些页面可能使用脚本
            // Attaching a plain WebViewClient keeps link navigation inside this WebView instead of
            // handing URLs to an external browser.
            webView.webViewClient = WebViewClient()

            webView.loadUrl(url!!)
            val popupWindow = PopupWindow(popwindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow.animationStyle = ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.style.dialogWindowAnim")

            popupWindow.isTouchable = true
            popupWindow.isOutsideTouchable = false
            popupWindow.isFocusable = true
            val dw = ColorDrawable(0x00000000)
            popupWindow.setBackgroundDrawable(dw)
            popupWindow.contentView.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss()
                    return@OnKeyListener true
                }
                false
            })
            // The close button and the back key are the two ways to dismiss this page.
            val button = popwindowView.findViewById<Button>(R.id.pop_window_close)
            button.setOnClickListener { popupWindow.dismiss() }
            popupWindow.showAtLocation(popwindowView, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * The try block only covers posting the runnable. Anything thrown while building the panel
     * happens later on the UI thread, outside this catch.
     */
    @JvmStatic
    fun showPrivacyDialog() {
        try {
            U8SDK.getInstance().currentActivity().runOnUiThread {
                val view = View.inflate(U8SDK.getInstance().currentActivity(), ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.layout.tkg_privacy_dialog_ex"), null)
                val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                popupWindow.animationStyle = ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.style.dialogWindowAnim")
                // Each link dismisses the panel first and then asks TKGProxy to open the matching
                // page.
                var privacy = view.findViewById<TextView>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_agreement"))
                privacy.setOnClickListener { v ->
                    popupWindow.dismiss()
                    TKGProxy.openAgreement()
                }
                var closeButton = view.findViewById<ImageView>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_iv_close"))
                closeButton.setOnClickListener { v -> popupWindow.dismiss() }
                // The same variable is reused for the privacy link after the agreement link has
                // been wired.
                privacy = view.findViewById(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_privacy"))
                privacy.setOnClickListener { v ->
                    popupWindow.dismiss()
                    TKGProxy.openPrivacy()
                }
                // These counters live in the listener's closure, so each panel instance starts
                // counting from zero. They persist across taps only while that panel exists.
                var clickNumber: Int = 0
                var clickTime: Long = 0
                var textview = view.findViewById<TextView>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_title"))
                // Five quick taps on the title open the debug float view
                textview.setOnClickListener { v ->
                    val timeNew: Long = System.currentTimeMillis()
                    // A tap less than 1000 ms after the previous one extends the run, and a longer
                    // gap restarts it at 1. For example, taps at 0, 400, 900, 1300 and 1800 ms
                    // count 1 through 5, and the fifth one opens the float view.
                    if (timeNew - clickTime < 1000) {
                        clickNumber++
                    } else {
                        clickNumber = 1
                    }
                    clickTime = timeNew
                    if (clickNumber >= 5) {
                        popupWindow.dismiss()
                        clickNumber = 0
                        // A new float view is created only when none exists or the existing one
                        // reports IS_SHOW_BALL false. Otherwise the current one stays as it is.
                        if (mTkFloatView == null || (mTkFloatView != null && !mTkFloatView!!.IS_SHOW_BALL)) {
                            mTkFloatView = TkFloatView(U8SDK.getInstance().currentActivity())
                            // The chain uses safe calls, so if any setter returns null, the
                            // remaining setters and show() are skipped.
                            mTkFloatView!!.setAutoHidePop(false)
                                    ?.setIconImg(NormalFBConfig.get().FB_FLOAT_BTN_IMG)
                                    ?.setIconImgWidth(40)
                                    ?.setIconImgHeight(40)
                                    ?.setListener(object : TkFloatView.FloatingLayerListener {
                                        override fun onClose() {}
                                        // Tapping the floating icon opens the debug report. Errors
                                        // there are printed rather than propagated into the view's
                                        // click handling.
                                        override fun onClick() {
                                            try {
                                                showDebugView()
                                            } catch (e: java.lang.Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                    })?.show()
                        }
                    }
                }
                // The tkg_custom SDK parameter controls the customer row. When it is empty or
                // missing, the row is hidden. Otherwise its value is appended to the localized
                // label.
                val custom = U8SDK.getInstance().getSDKParams().getString("tkg_custom")
                val ll_custom = view.findViewById<LinearLayout>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_ll_custom"))
                if (TextUtils.isEmpty(custom)) {
                    ll_custom.visibility = View.GONE
                } else {
                    ll_custom.visibility = View.VISIBLE
                    val tv_custom = view.findViewById<TextView>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_customer"))
                    tv_custom.text = ResourceHelper.getString(U8SDK.getInstance().getApplication(), "R.string.tkg_custom") + custom
                }
                val s = view.findViewById<Switch>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_switch"))
                // On the GooglePlay channel only the agreement link is hidden, and the privacy
                // link stays visible.
                if (TextUtils.equals(TKGProxy.getChannel(), TKGChannel.GooglePlay.value)) {
                    view.findViewById<TextView>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_agreement")).visibility = View.GONE
                }

                // When the flag has never been stored, it defaults to true. Setting isChecked
                // before attaching the listener keeps this initial state from writing to MMKV or
                // showing a toast.
                s.isChecked = MMKV.defaultMMKV().getBoolean("TKV_S_AD_SWITCH", true)
                s.setOnCheckedChangeListener { _, isChecked ->
                    MMKV.defaultMMKV().putBoolean("TKV_S_AD_SWITCH", isChecked)
                    //吐司加说明
                    TKGProxy.toast(if (isChecked) ResourceHelper.getString(U8ActivityStackManager.getAppManager().currentActivity(), "R.string.tkg_ad_switch_open") else ResourceHelper.getString(U8ActivityStackManager.getAppManager().currentActivity(), "R.string.tkg_ad_switch_close"))
                }
                popupWindow.isTouchable = true
                popupWindow.isOutsideTouchable = false
                popupWindow.isFocusable = true
                val dw = ColorDrawable(0x00000000)
                popupWindow.setBackgroundDrawable(dw)
                popupWindow.contentView.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popupWindow.dismiss()
                        return@OnKeyListener true
                    }
                    false
                })
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
            }
        } catch (e: Exception) {
            return
        }
    }

    /**
     * Shows a spinner while a rewarded ad loads. A loading callback registered with
     * TKGCallbackManager can report onLoaded early. The close icon appears after 3 s, and a 5 s
     * timeout dismisses the dialog and reports readiness. Tracing each path shows callback
     * receives at most one result. The close path dismisses first, so the timeout then finds the
     * dialog hidden. After an early onLoaded, isCallbacked stops both the close icon and the
     * timeout from reporting again.
     */
    @JvmStatic
    fun showRewardLoadingDialog(callback: OnRewardLoadingCallback) {
        try {
            U8SDK.getInstance().currentActivity().runOnUiThread {
                // Set when onLoaded has been delivered, so neither the close button nor the 5-second
                // timeout delivers a second result.
                var isCallbacked = false
                val view = View.inflate(U8SDK.getInstance().currentActivity(), ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.layout.tkg_reward_loading_tips_dialog"), null)
                //处理弹窗显示处理方法
                val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                popupWindow.animationStyle = ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.style.dialogWindowAnim")
                val tkg_iv_close = view.findViewById<ImageView>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_iv_close"))
                tkg_iv_close.setOnClickListener {
                    popupWindow.dismiss()
                    // Unregistering first stops the manager from routing later load events to this
                    // dialog once it is gone.
                    TKGCallbackManager.getInstance().setMRewardAdLoadingCallback(null)
                    if (isCallbacked) return@setOnClickListener
                    //关闭时提前有激励上报激励显示
                    if (TKGProxy.isRewardAdReady()) {
                        isCallbacked = true
                        TKGProxy.onEvent("RV_LoadingClose", "Close_Type", "Close")
                        callback.onLoaded()
                    } else {
                        callback.onLoadFail(-1, "error load reward ad")
                    }
                }
                // The close icon is made visible 3000 ms after the dialog opens, and only if the
                // dialog is still showing.
                U8SDK.getInstance().runOnMainThreadDelayed(Runnable {
                    if (!popupWindow.isShowing) {
                        return@Runnable
                    }
                    tkg_iv_close.visibility = View.VISIBLE
                }, 3000)

                val tkg_iv_loading = view.findViewById<ImageView>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_iv_loading"))
                // Spins the icon about its own centre, one full turn per 1500 ms. A repeat count
                // of -1 repeats it without end.
                val rotate = RotateAnimation(
                        0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                //匀速转动
                val lin: LinearInterpolator = LinearInterpolator()
                rotate.setInterpolator(lin);
                rotate.setDuration(1500)//设置动画持续周期
                rotate.setRepeatCount(-1)//设置重复次数
                rotate.setFillAfter(true)//动画执行完后是否停留在执行完的状态
                rotate.setStartOffset(10);//执行前的等待时间
                tkg_iv_loading.animation = rotate


                popupWindow.isTouchable = false
                popupWindow.isOutsideTouchable = false
                popupWindow.isFocusable = true
                val dw = ColorDrawable(0x00000000)
                popupWindow.setBackgroundDrawable(dw)

                // The content view takes focus so that it receives keys. Back returns true and is
                // consumed without dismissing, so the loading dialog cannot be closed with back.
                // Other keys pass through.
                popupWindow.contentView.isFocusable = true
                popupWindow.contentView.isFocusableInTouchMode = true
                popupWindow.contentView.setOnKeyListener { v, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }

                var isLoadFail = false
                var errorCode = -1
                var errorMsg = "load failed"

                TKGCallbackManager.getInstance().setMRewardAdLoadingCallback(object : ITKGRewardADCallback {
                    // An early load unregisters the callback and reports success with Close_Type
                    // RVShow, but only while the dialog shows. The dialog itself stays open until
                    // the close icon or the timeout dismisses it.
                    override fun onLoaded() {
                        TKGCallbackManager.getInstance().setMRewardAdLoadingCallback(null)
                        if (popupWindow != null && popupWindow!!.isShowing) {
                            isCallbacked = true
                            TKGProxy.onEvent("RV_LoadingClose", "Close_Type", "RVShow")
                            callback.onLoaded()
                        }
                    }

                    // Stores the code and message only while the dialog shows and
                    // TrackingInitTiming.time is below 5. The caller's callback is not invoked
                    // here, so the caller learns of a failure later through the close icon or the
                    // timeout.
                    override fun onLoadFail(code: Int, msg: String?) {
                        TKGCallbackManager.getInstance().setMRewardAdLoadingCallback(null)
                        if (popupWindow != null && popupWindow!!.isShowing && TrackingInitTiming.time < 5) {
                            //启动5秒内，否则无效
                            errorCode = code;
                            errorMsg = "" + msg
                            isLoadFail = true
                        }

                    }

                    // The remaining ad events do not affect the loading dialog and are ignored.
                    override fun onClosed() {
                    }

                    override fun onClicked() {
                    }

                    override fun onSkip() {
                    }

                    override fun onReward(key: String?, msg: Int, isReward: Boolean) {
                    }

                    override fun onShow() {
                    }

                    override fun onShowFail(code: Int, msg: String?) {
                    }
                })

                var time = 0
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        time++
                    }
                }, 1000, 1000)
                // Timer runs its task on its own background thread. Cancelling it on every
                // dismissal, whatever the cause, stops that thread.
                popupWindow.setOnDismissListener { timer!!.cancel() }

                // At 5000 ms, if nothing has closed the dialog yet, it is dismissed with
                // Close_Type Overrun. If nothing was reported earlier, the caller then gets
                // onLoaded when an ad is ready and onLoadFail(-1, ...) otherwise. For example,
                // with no early onLoaded and no ad ready at 5 s, the result is onLoadFail.
                U8SDK.getInstance().runOnMainThreadDelayed({
                    //5秒后关闭dialog
                    TKGCallbackManager.getInstance().setMRewardAdLoadingCallback(null)
                    if (popupWindow.isShowing) {
                        popupWindow.dismiss()
                        if (!isCallbacked) {
                            TKGProxy.onEvent("RV_LoadingClose", "Close_Type", "Overrun")
                            //显示广告
                            if (TKGProxy.isRewardAdReady()) {
                                callback.onLoaded()
                            } else {
                                callback.onLoadFail(-1, "what?")
                            }
                        }
                    }
                }, 5000)
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
                // The show event is logged only after showAtLocation returns.
                TKGProxy.onEvent("RV_LoadingShow")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Receives the single result of showRewardLoadingDialog. The code -1 is the value this object
     * uses for its own failures.
     */
    interface OnRewardLoadingCallback {
        fun onLoaded()
        fun onLoadFail(code: Int, msg: String?)
    }


    /**
     * Reached from the float view's click handler. It shows a text report of app, channel,
     * attribution and configuration values that can be copied.
     */
    fun showDebugView() {
        U8SDK.getInstance().currentActivity().runOnUiThread {
            val view = View.inflate(U8SDK.getInstance().currentActivity(), ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.layout.tkg_privacy_debug_view"), null)
            val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow.animationStyle = ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.style.dialogWindowAnim")

            popupWindow.isTouchable = true
            popupWindow.isOutsideTouchable = false
            popupWindow.isFocusable = true
            val dw = ColorDrawable(0x00000000)
            popupWindow.setBackgroundDrawable(dw)
            popupWindow.contentView.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss()
                    return@OnKeyListener true
                }
                false
            })
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
            val tvContent = view.findViewById<TextView>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_tv_content"))
            val closeBtn = view.findViewById<TextView>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_tv_close"))
            // Closing the report also closes the floating icon, so the debug entry point goes away
            // until the five-tap gesture is repeated.
            closeBtn.setOnClickListener {
                if (mTkFloatView != null) {
                    mTkFloatView?.close()
                }
                popupWindow.dismiss()
            }
            // A long press on close opens the settings panel instead. Returning true consumes the
            // press so the click action does not also run.
            closeBtn.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    try {
                        showDebugSettingView()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    return true
                }
            })
            val copyBtn = view.findViewById<TextView>(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.tkg_tv_copy"))
            copyBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Copies the whole report text as an unlabelled plain-text clip.
                    val clipboard = U8SDK.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData: ClipData = ClipData.newPlainText(null, tvContent.text)
                    clipboard.setPrimaryClip(clipData)
                    ToastUtil.show("已复制")
                }
            })

            // Each value read from config, SDK params or MMKV falls back to the same placeholder
            // string when missing. The Online Configure section is built by getOnlineConfigStatus
            // below.
            tvContent.setText("◆ Package Name：" + com.norvira.tkg.util.AppUtils.getPackage(U8SDK.getInstance().currentActivity())
                    + "\n◆ Mode Switch：" + TKGProxy.getConfigString("Mode_Switch", "未获取到")
                    + "\n◆ App Version：" + com.norvira.tkg.util.AppUtils.getAppVersionName(U8SDK.getInstance().currentActivity()) + "(" + com.norvira.tkg.util.AppUtils.getAppVersionCode(U8SDK.getInstance().currentActivity()) + ")"
                    + "\n◆ Publish Account：" + U8SDK.getInstance().getSDKParams().getString("publish_account", "未获取到")
                    + "\n◆ Channel：" + U8SDK.getInstance().getChannel()
                    + "\n◆ User Source：" + MMKV.defaultMMKV().getString("UserSource", "未获取到")
                    + "\n◆ Campaign ID：" + MMKV.defaultMMKV().getString("TKG_Campaign_ID", "未获取到")
                    + "\n◆ Campaign Name：" + MMKV.defaultMMKV().getString("TKG_Campaign_Name", "未获取到")
                    + "\n◆ TKG SDK Version：" + PluginsInfo.getPluginInfo()
                    + "\n◆ Ad SDK Version：\n"
                    + "===========================\n"
                    + "◆ Init Configure：\n"
                    + DefConfig.getInstance().toString()
                    + "\n"
                    + "===========================\n"
                    + "◆ Online Configure：\n"
                    + getOnlineConfigStatus()
            )

        }

    }


    /**
     * Writes one entry per remote-config key as key, colon, value, " ; ", then the fetched-online
     * flag, followed by a blank line. For example, a key A holding 3 fetched online gives "A:3 ;
     * true" plus two newlines. An empty map yields an empty string, and a null holder prints null
     * for both fields.
     */
    private fun getOnlineConfigStatus(): String {
        var sb = StringBuilder()
        var keyConfigMap = U8RemoteConfigListenerJava.keyConfigMap
        for (item in keyConfigMap) {
            var k = item.key
            var v = item.value
            sb.append(k).append(":").append(v?.value).append(" ; ").append(v?.isGetedOnlineValue()).append("\n\n")
        }
        return sb.toString()
    }


    /**
     * Shows the tkg_privacy_web_view layout full screen with back to dismiss. No view inside it is
     * wired up here.
     */
    fun showDebugSettingView() {
        U8SDK.getInstance().currentActivity().runOnUiThread {
            val view = View.inflate(U8SDK.getInstance().currentActivity(), ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.layout.tkg_privacy_web_view"), null)
            val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow.animationStyle = ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.style.dialogWindowAnim")

            popupWindow.isTouchable = true
            popupWindow.isOutsideTouchable = false
            popupWindow.isFocusable = true
            val dw = ColorDrawable(0x00000000)
            popupWindow.setBackgroundDrawable(dw)
            popupWindow.contentView.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss()
                    return@OnKeyListener true
                }
                false
            })
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
        }
    }


}
