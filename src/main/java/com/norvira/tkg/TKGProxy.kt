/*
 * Serves as the game-facing facade of the SDK. init stores the proxy callback, registers the SDK
 * listeners and watches app lifecycle events for a hot-launch splash; initAdSDK creates the ad
 * plug-in through U8BX and preloads. Each ad show first checks the remove-ads purchase and the
 * online config rules, then hands off to U8BX or LoadAd. Game callbacks live partly in
 * TKGCallbackManager and partly in the private video and banner fields here. The listeners for
 * those fields look the callback up at event time, so a callback set after a load still gets that
 * load's results. Config, events, vibration, dialogs, sharing and local push are thin
 * pass-throughs.
 */
package com.norvira.tkg

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.game.x6.sdk.bx.IAdListener
import com.game.x6.sdk.plugin.U8BX
import com.tencent.mmkv.MMKV
import com.norvira.tkg.analytics.TKGAnalytics
import com.norvira.tkg.autoad.AutoInterAd
import com.norvira.tkg.config.ReviewOnlineConfig
import com.norvira.tkg.fbcase.NormalFBConfig
import com.norvira.tkg.idal.GameFunctionSwitchCallback
import com.norvira.tkg.idal.ITKGAdCallback
import com.norvira.tkg.idal.ITKGProxyCallback
import com.norvira.tkg.idal.ITKGRewardADCallback
import com.norvira.tkg.idal.TKGCalllback
import com.norvira.tkg.idal.UserSourceCallback
import com.norvira.tkg.idal.UserSourceCallbackWithType
import com.norvira.tkg.reyuncallback.TrackingIOCallbackData
import com.norvira.tkg.util.CampaignNamePaser
import com.norvira.tkg.util.DialogUtils
import com.norvira.tkg.util.ToastUtil
import com.norvira.tkg.util.UIThread
import com.norvira.tkg.util.imgloader.ImageCacheManager
import com.norvira.tkg.widget.TkFloatView
import com.u8.sdk.PluginsInfo
import com.u8.sdk.U8SDK
import com.u8.sdk.log.Log
import com.u8.sdk.plugin.U8Action
import com.u8.sdk.plugin.U8LocalPush
import com.u8.sdk.plugin.U8RemoteConfig
import com.u8.sdk.plugin.U8Review
import com.u8.sdk.share.LocalShareParams
import com.u8.sdk.share.ShareContentType
import com.u8.sdk.utils.AppLifecycle
import org.json.JSONException
import org.json.JSONObject

/**
 * The SDK's entry for the game: wires the SDK parts together at init and forwards ad, config,
 * event and UI calls to them. A refused interstitial, reward or video show reports
 * onShowFail(-1, reason); a refused banner or native show does nothing.
 */
object TKGProxy {
    @JvmField
    var channel: String = ""

    /**
     * In this file it only gates the hot-launch splash, and it stays false until assigned.
     */
    var mIsAgree: Boolean = false

    /**
     * Mode_Switch read from the online config only: U8RemoteConfigFilter asks for this inside every
     * config read, and the online-only read does not pass through the filter again.
     */
    val isReviewMode: Boolean
        get() = "Review" == U8RemoteConfig.getInstance().getStringNotLocal("Mode_Switch", "")

    // 1 selects the template native ad for the plain native calls; any other value the render one.
    private var nativeAdType = 0
    /**
     * Video and banner callbacks are held here rather than in TKGCallbackManager, and are read
     * only through the forward listeners.
     */
    private var videoAdCallback: ITKGAdCallback? = null
    private var bannerAdCallback: ITKGAdCallback? = null
    /**
     * Set on ON_STOP and cleared on the next ON_START, so the ON_START at first launch, with no
     * stop before it, shows no splash.
     */
    private var wentBackground = false
    /**
     * Tracks the view last added, so the next picture cross or removePictureCross can take it off
     * the screen.
     */
    private var pictureCross: ImageView? = null
    private var moreGameIcon: TkFloatView? = null
    /**
     * A single instance, so repeated registerCallback calls hand U8SDK the same listener object.
     */
    private val sdkListener = TKGU8SDKListener()

    /**
     * The lambda reads videoAdCallback on each event, not at creation, so a later
     * setVideoAdCallback takes effect at once.
     */
    private val videoListener = forward { videoAdCallback }
    private val bannerListener = forward { bannerAdCallback }
    /**
     * Pauses the game through the proxy callback when the hot splash shows and resumes it on
     * close; the other events are ignored.
     */
    private val hotSplashListener = object : IAdListener {
        override fun onFailed(code: Int, msg: String?) {}
        override fun onLoaded() {}
        override fun onShow() {
            TKGCallbackManager.getInstance().mtkgProxyCallback?.pauseGame()
        }
        override fun onClicked() {}
        override fun onClosed() {
            TKGCallbackManager.getInstance().mtkgProxyCallback?.resumeGame()
        }
        override fun onSkip() {}
    }

    fun getChannel(): String = channel

    /**
     * Registers the SDK result, eCPM and config listeners (a second call changes nothing) and
     * reads the channel.
     */
    fun registerCallback() {
        U8SDK.getInstance().setSDKListener(sdkListener)
        U8BX.getInstance().setECPMListener(TKGECPMListenerJava())
        U8RemoteConfig.getInstance().setU8RemoteConfigFilter(U8RemoteConfigFilter())
        U8RemoteConfig.getInstance().setU8RemoteConfigListener(U8RemoteConfigListenerJava())
        // A null channel from U8SDK becomes empty, keeping the field non-null.
        channel = U8SDK.getInstance().getChannel() ?: ""
    }

    fun init(callback: ITKGProxyCallback?) {
        TKGCallbackManager.getInstance().mtkgProxyCallback = callback
        registerCallback()
        TrackingIOCallbackData.setTrackingIOCallbackData()
        // Hot launch: a splash when the app comes back from the background.
        AppLifecycle.addAppLifecycleListeners { event ->
            if (event == AppLifecycle.Event.ON_STOP) {
                wentBackground = true
            } else if (event == AppLifecycle.Event.ON_START && wentBackground) {
                wentBackground = false
                // Needs the agreement, no remove-ads purchase, and the foreground rule open with a
                // default of false: with no config, no hot splash; with {"open":true}, it shows.
                if (mIsAgree && !U8BX.getInstance().isPurchasedRemoveAds()
                    && ruleOpen(ReviewOnlineConfig.KEY_SPLASH_AD_RULES_ENTERFOREGROUND, false)) {
                    // true marks this as a hot launch for the plug-in.
                    U8BX.getInstance().showSplashAd(hotSplashListener, true)
                }
            }
        }
    }

    /** Runs after the agreement (6000): creates the ad plug-in and preloads. */
    fun initAdSDK() {
        // Must come first: until U8BX has the plug-in, every U8BX ad call does nothing.
        U8BX.getInstance().init()
        loadInterstitialAD()
        loadRewardAD()
        // nativeAdType is read now, so setNativeAdType must be called before initAdSDK to change
        // which native kind is preloaded.
        loadNative()
        AutoInterAd.runAutoAd()
    }

    fun setTkgCallback(callback: TKGCalllback?) {
        TKGCallbackManager.getInstance().mTkgCallback = callback
    }

    fun getUserSource(callback: UserSourceCallback) {
        // An empty stored source parks the callback in the manager, replacing any earlier one;
        // otherwise the callback is answered at once, with organic defaulting to true.
        val source = MMKV.defaultMMKV().getString("UserSource", "")
        if (TextUtils.isEmpty(source)) {
            TKGCallbackManager.getInstance().mUserSourceCallback = callback
        } else {
            callback.onResult(MMKV.defaultMMKV().getBoolean("isUserOrganic", true), source)
        }
    }

    /**
     * Same flow as getUserSource, adding the campaign type from
     * CampaignNamePaser.getCNTypeByLocal.
     */
    fun getUserSourceWithType(callback: UserSourceCallbackWithType) {
        val source = MMKV.defaultMMKV().getString("UserSource", "")
        if (TextUtils.isEmpty(source)) {
            TKGCallbackManager.getInstance().mUserSourceCallbackWithType = callback
        } else {
            callback.onResult(MMKV.defaultMMKV().getBoolean("isUserOrganic", true), source, CampaignNamePaser.getCNTypeByLocal())
        }
    }

    /**
     * The switches are delivered at once only if both the config and the user-source flags are
     * already set; otherwise GameFunctionSwitch waits.
     */
    fun setGameSwitchListener(keys: List<String>, callback: GameFunctionSwitchCallback?) {
        GameFunctionSwitch.setGameSwitchListener(keys, callback)
    }

    // ---- interstitial / reward / video ----

    fun setInterstitalAdCallback(callback: ITKGAdCallback?) {
        TKGCallbackManager.getInstance().mInterstitalAdCallback = callback
    }

    fun setRewardAdCallback(callback: ITKGRewardADCallback?) {
        TKGCallbackManager.getInstance().mRewardAdCallback = callback
    }

    fun setVideoAdCallback(callback: ITKGAdCallback?) {
        videoAdCallback = callback
    }

    fun setBannerAdCallback(callback: ITKGAdCallback?) {
        bannerAdCallback = callback
    }

    fun loadInterstitialAD() {
        // The loading flag keeps a second load from starting while one is in flight.
        if (!LoadAd.isInterAdLoading) LoadAd.loadInterstitialAD()
    }

    fun isInterstitialAdReady(): Boolean = U8BX.getInstance().isInterstitialAdReady()

    fun showInterstitialAd() = showInterstitialAd("", 0)

    fun showInterstitialAd(scenes: String, times: Int) {
        // Checks run in order, and the first match names the reason: purchased and ready gives
        // "ads removed". An unset or unparsable INTER_AD_RULES counts as open.
        val refused = when {
            U8BX.getInstance().isPurchasedRemoveAds() -> "ads removed"
            !ruleOpen(ReviewOnlineConfig.KEY_INTER_AD_RULES, true) -> "interstitial off by INTER_AD_RULES"
            !isInterstitialAdReady() -> "interstitial not ready"
            else -> null
        }
        if (refused == null) {
            // The position is set before the show, so code reading LoadAdEx during the show sees
            // this scene.
            LoadAdEx.mShowInterstitalAdPosition = scenes
            U8BX.getInstance().showInterstitialAd()
            return
        }
        Log.d("TKGProxy", "showInterstitialAd($scenes, $times) refused: $refused")
        // Reloads only when nothing is ready. A purchase refusal with an ad ready starts no load;
        // purchased and not ready still loads.
        if (!isInterstitialAdReady()) loadInterstitialAD()
        // Like LoadAd, the "auto" position gets no game callbacks.
        if ("auto" != scenes) {
            TKGCallbackManager.getInstance().mInterstitalAdCallback?.onShowFail(-1, refused)
        }
    }

    fun loadRewardAD() {
        if (!LoadAd.isRewardAdLoading) LoadAd.loadRewardAD()
    }

    fun isRewardAdReady(): Boolean = U8BX.getInstance().isRewardVideoReady()

    /** scenes and times are the reward's item name and count, given back in onReward. */
    fun showRewardAd(scenes: String, times: Int) {
        // Unlike interstitials, the reward show checks neither the remove-ads purchase nor any
        // rule; readiness alone decides.
        if (isRewardAdReady()) {
            showReward(scenes, times)
            return
        }
        loadRewardAD()
        // With MMKV_SHOW_REWARD_TIPS on, a loading dialog waits for the load just started;
        // otherwise the failure is reported at once.
        if (MMKV.defaultMMKV().getBoolean("MMKV_SHOW_REWARD_TIPS", false)) {
            // Waits up to 5 s for the load; shows the ad if it arrives.
            DialogUtils.showRewardLoadingDialog(object : DialogUtils.OnRewardLoadingCallback {
                override fun onLoaded() = showReward(scenes, times)
                override fun onLoadFail(code: Int, msg: String?) = rewardShowFail(code, msg)
            })
        } else {
            rewardShowFail(-1, "reward ad not ready")
        }
    }

    // The map has no receiver here; the show is the same as without it.
    fun showRewardAd(scenes: String, times: Int, map: Map<String, String>?) = showRewardAd(scenes, times)

    private fun showReward(scenes: String, times: Int) {
        LoadAdEx.mShowRewardAdPosition = scenes
        U8BX.getInstance().showRewardVideoAd(scenes, times)
    }

    private fun rewardShowFail(code: Int, msg: String?) {
        // The tip is shown before the game callback, and only when reward tips are on.
        showRewardFailTips()
        TKGCallbackManager.getInstance().mRewardAdCallback?.onShowFail(code, msg)
    }

    /** The SDK's own "no ad" tip, shown only while the game has the SDK reward tips on. */
    fun showRewardFailTips() {
        if (MMKV.defaultMMKV().getBoolean("MMKV_SHOW_REWARD_TIPS", false)) {
            DialogUtils.showTipsDialog("No ad available now", "Please try again later")
        }
    }

    suspend fun loadVideoAD() {
        // Uses the shared video listener, so results go to whatever videoAdCallback is at event
        // time.
        U8BX.getInstance().loadVideoAd(videoListener)
    }

    fun isVideoAdReady(): Boolean = U8BX.getInstance().isVideoAdReady()

    fun showVideoAd(scenes: String, times: Int) {
        if (isVideoAdReady()) {
            U8BX.getInstance().showVideoAd()
        } else {
            // A miss starts a load and reports the failure straight to the video callback, with no
            // purchase or rule check.
            U8BX.getInstance().loadVideoAd(videoListener)
            videoAdCallback?.onShowFail(-1, "video ad not ready")
        }
    }

    // ---- banner / native ----

    /** pos 1 puts the banner at the top, any other value at the bottom. */
    fun showBannerAd(pos: Int) {
        // KEY_Banner_Open defaults to true when unset. A purchase or a closed switch returns
        // silently, with no callback.
        if (U8BX.getInstance().isPurchasedRemoveAds() || !getConfigBool(ReviewOnlineConfig.KEY_Banner_Open, true)) {
            return
        }
        U8BX.getInstance().showBannerAd(pos, bannerListener)
    }

    fun hideBannerAd() {
        U8BX.getInstance().closeBannerAd()
    }

    fun setNativeAdType(type: Int) {
        // Read on every native call, so changing it between load and show switches kinds: load
        // with 1, set 0, and the show goes to the render ad.
        nativeAdType = type
    }

    fun loadNative() {
        if (nativeAdType == 1) loadTemplateNative() else loadRenderNative()
    }

    fun showNative(nativePos: String, x: Int, y: Int, width: Int, height: Int) {
        // nativePos is not passed on; only the position and size reach LoadAd.
        if (nativeAdType == 1) showTemplateNative(x, y, width, height) else showRenderNative(x, y, width, height)
    }

    fun hideNative() {
        if (nativeAdType == 1) hideTemplateNative() else hideRenderNative()
    }

    fun isNativeReady(): Boolean = if (nativeAdType == 1) isNativeTemplateADReady() else isNativeRenderADReady()

    fun loadTemplateNative() {
        if (!LoadAd.isTemplateNativeLoading) LoadAd.loadTemplateNative()
    }

    fun showTemplateNative(x: Int, y: Int, width: Int, height: Int) {
        // nativeAllowed blocks the show when ads are removed or KEY_Native_Open is off; an unset
        // KEY_Native_Open counts as on.
        if (nativeAllowed()) LoadAd.showTemplateNative(x, y, width, height)
    }

    fun hideTemplateNative() = LoadAd.hideTemplateNative()

    fun isNativeTemplateADReady(): Boolean = U8BX.getInstance().isNativeTemplateADReady()

    fun loadRenderNative() {
        if (!LoadAd.isRenderNativeLoading) LoadAd.loadRenderNative()
    }

    fun showRenderNative(x: Int, y: Int, width: Int, height: Int) {
        if (nativeAllowed()) LoadAd.showRenderNative(x, y, width, height)
    }

    fun hideRenderNative() = LoadAd.hideRenderNative()

    fun isNativeRenderADReady(): Boolean = U8BX.getInstance().isNativeRenderADReady()

    private fun nativeAllowed() =
        !U8BX.getInstance().isPurchasedRemoveAds() && getConfigBool(ReviewOnlineConfig.KEY_Native_Open, true)

    /** The game reports a remove-ads purchase: banner, natives and interstitials stop for good. */
    fun purchasedRemoveAds() {
        // The flag is stored before the hides, so any show attempted afterwards is already refused
        // by the purchase checks.
        U8BX.getInstance().setPurchasedRemoveAds(true)
        hideBannerAd()
        hideTemplateNative()
        hideRenderNative()
        AutoInterAd.cancelTimer()
    }

    // A *_RULES value is a JSON object; its "open" flag (default true) turns that ad on or off.
    private fun ruleOpen(key: String, whenUnset: Boolean): Boolean {
        // Examples: empty or missing gives whenUnset; "{}" gives true; {"open":false} gives false;
        // text that is not JSON gives whenUnset.
        val rules = getConfigString(key, "")
        if (TextUtils.isEmpty(rules)) return whenUnset
        return try {
            // The !! follows the isEmpty check above, which already returned on null.
            JSONObject(rules!!).optBoolean("open", true)
        } catch (e: JSONException) {
            whenUnset
        }
    }

    private fun forward(callback: () -> ITKGAdCallback?) = object : IAdListener {
        override fun onFailed(code: Int, msg: String?) {
            // Code 57 routes to onShowFail and every other code to onLoadFail. A -1 from a show
            // that found nothing ready therefore arrives as onLoadFail.
            if (code == 57) callback()?.onShowFail(code, msg) else callback()?.onLoadFail(code, msg)
        }
        override fun onLoaded() { callback()?.onLoaded() }
        override fun onShow() { callback()?.onShow() }
        override fun onClicked() { callback()?.onClicked() }
        override fun onClosed() { callback()?.onClosed() }
        override fun onSkip() { callback()?.onSkip() }
    }

    // ---- events ----

    fun onEvent(eventId: String) = TKGAnalytics.onEvent(eventId)

    /**
     * Only this overload goes to U8Action; the other onEvent forms go through TKGAnalytics.
     */
    fun onEvent(eventId: String, param: String) = U8Action.getInstance().onEvent(eventId, param)

    fun onEvent(eventId: String, key: String, value: String) = TKGAnalytics.onEvent(eventId, mapOf(key to value))

    fun onEvent(eventId: String, key0: String, value0: String, key1: String, value1: String) =
        TKGAnalytics.onEvent(eventId, mapOf(key0 to value0, key1 to value1))

    fun onEvent(eventId: String, map: Map<String, String>) = TKGAnalytics.onEvent(eventId, map)

    fun levelStart(levelId: String) = onEvent("Level_Start", "Level_ID", levelId)

    /**
     * Both levelEnd overloads send Level_End with Level_ID; one adds Result as "true"/"false", the
     * other Score as decimal text.
     */
    fun levelEnd(levelId: String, res: Boolean) = onEvent("Level_End", "Level_ID", levelId, "Result", res.toString())

    fun levelEnd(levelId: String, score: Int) = onEvent("Level_End", "Level_ID", levelId, "Score", score.toString())

    // ---- vibration ----

    private fun vibrator() =
        U8SDK.getInstance().getApplication().getSystemService(Vibrator::class.java)

    fun shake(millSeconds: Long) {
        // VibrationEffect needs API 26; older devices use the deprecated duration call.
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator().vibrate(VibrationEffect.createOneShot(millSeconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator().vibrate(millSeconds)
        }
    }

    /** pattern: off/on durations in ms; repeat: index to repeat from, -1 for once. */
    fun shake(repeat: Int, vararg pattern: Long) {
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator().vibrate(VibrationEffect.createWaveform(pattern, repeat))
        } else {
            @Suppress("DEPRECATION")
            vibrator().vibrate(pattern, repeat)
        }
    }

    fun cancelShake() = vibrator().cancel()

    // ---- config ----

    fun getConfigInt(key: String, def: Int): Int = U8RemoteConfig.getInstance().getInt(key, def)

    /**
     * Unlike the other getters this one can return null, so callers check with TextUtils.isEmpty
     * before use.
     */
    fun getConfigString(key: String, def: String?): String? = U8RemoteConfig.getInstance().getString(key, def)

    fun getConfigBool(key: String, def: Boolean): Boolean = U8RemoteConfig.getInstance().getBool(key, def)

    fun getConfigDouble(key: String, def: Double): Double = U8RemoteConfig.getInstance().getDouble(key, def)

    // ---- UI ----

    fun toast(str: String) = ToastUtil.show(str)

    fun dialogTips(str: String) = DialogUtils.showTipsDialog(str, "")

    /**
     * The single text becomes the title, with an empty message.
     */
    fun dialogTips(str: String, timeMillis: Long) = dialogTips(str, "", timeMillis)

    fun dialogTips(title: String, message: String) = DialogUtils.showTipsDialog(title, message)

    fun dialogTips(title: String, message: String, timeMillis: Long) {
        // Only this overload is posted through UIThread.runOnUnityUiThread; the others call
        // DialogUtils on the current thread.
        UIThread.runOnUnityUiThread { DialogUtils.showTipsDialog(title, message, timeMillis) }
    }

    fun openPrivacyDialog() = DialogUtils.showPrivacyDialog()

    /** Agreement page, URL from config Agreement_Url (online config, else tkg_config.ini). */
    fun openAgreement() = openConfigUrl("Agreement_Url")

    /** Privacy page, URL from config Privacy_Url (online config, else tkg_config.ini). */
    fun openPrivacy() = openConfigUrl("Privacy_Url")

    private fun openConfigUrl(key: String) {
        val url = getConfigString(key, "")
        // A missing or empty URL opens nothing.
        if (!TextUtils.isEmpty(url)) openWebUrl(url!!)
    }

    fun openWebUrl(url: String) = DialogUtils.showWebview(U8SDK.getInstance().currentActivity(), url)

    fun openUrlBrowser(url: String) {
        U8SDK.getInstance().currentActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun reviewComment() {
        U8Review.getInstance().showReview(null)
    }

    fun localShareTxt(text: String) {
        val params = LocalShareParams()
        params.setContentType(ShareContentType.TEXT)
        params.setContent(text)
        // The chooser has a null title, and the text travels as EXTRA_TEXT with the content type
        // set on params.
        val send = Intent(Intent.ACTION_SEND).setType(params.getContentType())
            .putExtra(Intent.EXTRA_TEXT, params.getContent())
        U8SDK.getInstance().currentActivity().startActivity(Intent.createChooser(send, null))
    }

    /**
     * Picture cross: the image at config Picture_Cross_Img (downloaded and cached) on the right of
     * the screen; a tap opens config Picture_Cross_Url. False when no image is configured.
     */
    fun showPictureCross(): Boolean {
        val img = getConfigString("Picture_Cross_Img", "")
        // True means the image load was started, not that the image is on screen; the view is
        // added later in the bitmap callback.
        if (TextUtils.isEmpty(img)) return false
        val link = getConfigString("Picture_Cross_Url", "")
        ImageCacheManager.init(U8SDK.getInstance().getApplication())
        ImageCacheManager.loadCacheAsBitmap(img) { bitmap ->
            removePictureCross()
            val activity = U8SDK.getInstance().currentActivity()
            val view = ImageView(activity)
            view.setImageBitmap(bitmap)
            // The link was read at call time; with no link the image has no click handler.
            if (!TextUtils.isEmpty(link)) view.setOnClickListener { openUrlBrowser(link!!) }
            // Added to the content view at the right edge, centred vertically, at the bitmap's own
            // size.
            activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(view, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
            pictureCross = view
        }
        return true
    }

    fun removePictureCross() {
        val view = pictureCross ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        pictureCross = null
    }

    /** A float ball (NormalFBConfig icon) opening moreGames(); false without publish_account. */
    fun showMoreGameIcon(): Boolean {
        // The check only covers a missing account; the icon itself is built later on the UI
        // thread.
        if (TextUtils.isEmpty(U8SDK.getInstance().getSDKParams().getString("publish_account"))) return false
        UIThread.runOnUnityUiThread {
            // Closes any icon already showing before a new one replaces it in the field.
            moreGameIcon?.close()
            val icon = TkFloatView(U8SDK.getInstance().currentActivity())
            icon.setIconImg(NormalFBConfig.get().FB_FLOAT_BTN_IMG)
                .setListener(object : TkFloatView.FloatingLayerListener {
                    override fun onClick() = moreGames()
                    override fun onClose() {}
                }).show()
            moreGameIcon = icon
        }
        return true
    }

    fun removeMoreGameIcon() {
        UIThread.runOnUnityUiThread {
            moreGameIcon?.close()
            moreGameIcon = null
        }
    }

    /** The publisher's page on Google Play, for SDK param publish_account. */
    fun moreGames() {
        val account = U8SDK.getInstance().getSDKParams().getString("publish_account")
        if (!TextUtils.isEmpty(account)) {
            // Uri.encode escapes the account so spaces or reserved characters stay inside the id
            // parameter.
            openUrlBrowser("https://play.google.com/store/apps/developer?id=" + Uri.encode(account))
        }
    }

    // ---- local push, log, version ----

    fun registNotification(payload: String, body: String, fireDate: String, repeatInterval: Int, title: String, icon: String) =
        U8LocalPush.getInstance().registNotification(payload, body, fireDate, repeatInterval, title, icon)

    fun removeNotification(payload: String) = U8LocalPush.getInstance().removeNotification(payload)

    fun removeAllNotifications() = U8LocalPush.getInstance().removeAllNotifications()

    fun pushMsg() = U8LocalPush.getInstance().startScheduleNotification()

    /**
     * Log.setEnable toggles the SDK's logging switch.
     */
    fun setEnableLog(enable: Boolean) = Log.setEnable(enable)

    fun setUnitySDKVersion(channelName: String, version: String) = PluginsInfo.setUnitySDKVersion(channelName, version)
}
