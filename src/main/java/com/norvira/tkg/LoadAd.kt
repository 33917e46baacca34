/*
 * Wraps the U8BX ad SDK's interstitial, rewarded video and two native ad kinds. It loads each with
 * a retry chain and passes the SDK's listener events on to the game's callbacks in
 * TKGCallbackManager. Each kind follows the same path: a no-argument load calls an overload that
 * checks the network, bumps an attempt counter and hands an anonymous listener to U8BX. A failure
 * with code 56 schedules the next attempt on the main looper until maxReloadNum is reached, and a
 * load, the limit or no network resets the counter. Interstitial and reward callbacks are posted
 * to the Unity UI thread, and interstitial, reward and render-native closes request the next ad.
 */
package com.norvira.tkg

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.game.x6.sdk.bx.IAdListener
import com.game.x6.sdk.bx.INativeAdListener
import com.game.x6.sdk.bx.IRewardedAdListener
import com.game.x6.sdk.bx.NativeAdData
import com.game.x6.sdk.plugin.U8BX
import com.tencent.mmkv.MMKV
import com.norvira.tkg.analytics.TKGAnalytics
import com.norvira.tkg.autoad.AutoInterAd
import com.norvira.tkg.util.NetWorkUtils
import com.norvira.tkg.util.UIThread
import com.u8.sdk.U8SDK
import com.u8.sdk.log.Log

/**
 * All state lives in properties of this singleton, so the listeners of different loads and the
 * delayed retries all read and write the same flags and counters.
 */
object LoadAd {
    /**
     * Set true when a request is handed to U8BX. It is set false on a load, on any code 56 failure
     * and when offline, so it reads false during a retry delay.
     */
    var isInterAdLoading: Boolean = false      //插屏是否在加载中
    var isRewardAdLoading: Boolean = false     //激励视频是否在加载中
    var isTemplateNativeLoading: Boolean = false     //自渲染原生模板是否在加载中
    var isRenderNativeLoading: Boolean = false     //自渲染原生广告(类模板)是否在加载中
    /**
     * Shared by the interstitial, the rewarded video and, on the XM006 channel, the render native
     * ad. It is true from the SDK's onShow until its onClosed.
     */
    var isVieoAdShowing: Boolean = false       //视频广告是否正在展示中
    var isTemplateNativeShowing: Boolean = false       //自渲染原生模板广告是否正在展示中
    var isRenderNativeShowing: Boolean = false       //自渲染原生广告(类模板)是否正在展示中
    /**
     * Counts the requests in the current chain, the first one included. With maxReloadNum 6, a
     * chain makes at most six requests before the counter is reset to 0.
     */
    var nowInterAdLoadNum: Int = 0      //当前插屏广告加载次数
    var nowRewardAdLoadNum: Int = 0     //当前激励视频广告加载次数
    var nowTemplateNativeLoadNum: Int = 0     //当前自渲染原生模板广告加载次数
    var nowRenderNativeLoadNum: Int = 0     //当前自渲染原生(类模板)广告加载次数
    /**
     * In-memory copy of the count persisted in MMKV. It stays 0 until loadVideoAdShowTimes reads
     * the stored value.
     */
    var videoAdShowTimes: Int = 0     //视频广告展示次数

    /**
     * Compared with a counter after it has been incremented, so a failure retries only while the
     * counter is below this value. Requests 1 to 5 fail and retry, and the sixth failure ends the
     * chain.
     */
    var maxReloadNum: Int = 6                           //广告请求失败最大重试次数
    /**
     * Serves both as the first backoff delay and, divided by 1000, as the backoff factor. A value
     * of 2000 would give waits of 2s, 4s, 8s and so on. Any value under 1000 gives a factor of 0,
     * so every delay after the first would be 0.
     */
    var retryStartDelayTime: Long = 10 * 1000L           //重试开始延时时间
    var nowInterRetryStartDelayTime: Long = 10 * 1000L   //当前插屏重试延时时间，每次失败后乘以(retryStartDelayTime / 1000)
    var nowRewardRetryStartDelayTime: Long = 10 * 1000L   //当前激励视频重试延时时间，每次失败后乘以(retryStartDelayTime / 1000)
    /**
     * Used only by the two native loaders, which wait this same 5 s before each retry, with no
     * growth.
     */
    var retryDelayTime: Long = 5 * 1000L                              //重试延时时间，固定

    /**
     * isReward, iitemName and icount carry the last onReward data of the rewarded video from that
     * callback to onClosed. Reward onShow resets them to false, empty and -1, so data from an
     * earlier ad is never reported again.
     */
    var isReward = false
    var iitemName = ""
    var icount = -1

    /**
     * Nothing is reset here, so a call made while a retry is pending adds one more request to that
     * chain's count.
     */
    fun loadInterstitialAD() {
        loadInterstitialAD(1)
    }

    //加载插屏
    private fun loadInterstitialAD(type: Int) {
        // When offline, the retry chain stops here. The counter and the delay are reset so the next
        // call starts a fresh chain of maxReloadNum attempts, and the game is told with the same
        // code 56 used for load failures.
        if (!NetWorkUtils.isNetworkConnect()) {
            isInterAdLoading = false
            nowInterAdLoadNum = 0
            nowInterRetryStartDelayTime = retryStartDelayTime
            Log.d("没有网络,停止加载插屏")
            UIThread.runOnUnityUiThread {
                TKGCallbackManager.getInstance().mInterstitalAdCallback?.onLoadFail(
                    56,
                    "没有网络,加载插屏失败"
                )
            }
            return
        }

        // Counted before the request, so the first failure sees 1 and the limit check compares the
        // number of requests already made.
        isInterAdLoading = true
        nowInterAdLoadNum +=1

        // Load failures (code 56) and show failures (code 57) both arrive through onFailed. Any
        // other code is only logged.
        U8BX.getInstance().loadPopupAd(object : IAdListener {

            //失败回调
            override fun onFailed(code: Int, msg: String?) {
                Log.d("LoadAdEx", "RetryTemplate loadInterstitialAD onFailed")
                //广告加载失败
                if (code == 56) {
                    Log.d("LoadAdEx", "插屏加载失败[重试] code:$code" + "   msg:$msg")
                    Log.d("LoadAdEx", "pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name)
                    // The block is posted to the Unity UI thread, so
                    // LoadAdEx.mShowInterstitalAdPosition is read when the block runs. An
                    // automatic interstitial (position "auto") is kept from the game. For any
                    // other position the game gets onLoadFail for every failed request, including
                    // those that will be retried.
                    UIThread.runOnUnityUiThread {
                        if ("auto" == LoadAdEx.mShowInterstitalAdPosition) {  //自动插屏，不给游戏
                            Log.d("LoadAdEx", "自动插屏,不给游戏回调onLoadFail()")
                        } else {
                            Log.d("LoadAdEx", "1插屏,游戏回调onShowFail() 值:${LoadAdEx.mShowInterstitalAdPosition}  " +
                                    "AUTO_INTER_POSITION == mShowInterstitalAdPosition: ${"auto" == LoadAdEx.mShowInterstitalAdPosition}")
                            TKGCallbackManager.getInstance().mInterstitalAdCallback?.onLoadFail(code, msg)        //广告加载失败
                        }
                    }

                    //未达到重试上限则延时重试，否则重置加载次数
                    if (nowInterAdLoadNum < maxReloadNum) {
                        Log.d("LoadAdEx", "插屏加载失败[重试] nowInterAdLoadNum: " + nowInterAdLoadNum + "   isInterAdLoading: " + isInterAdLoading)
                        // Cleared before the delay so the flag shows idle while waiting; the
                        // posted retry sets it true again.
                        isInterAdLoading = false
                        Log.d("LoadAdEx", "retry inter load delay time $nowInterRetryStartDelayTime")
                        // The retry is posted to the main looper whatever thread delivered the
                        // failure. It runs the same network check, so a retry that finds no
                        // network ends the chain.
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                loadInterstitialAD(2)
                            }, nowInterRetryStartDelayTime)
                        // Backoff step: the delay is multiplied by retryStartDelayTime / 1000,
                        // which is 10 with the defaults. So the retries wait 10s, 100s, 1000s,
                        // 10000s and then 100000s. The delay goes back to retryStartDelayTime
                        // when the chain ends: at the retry limit, on a load or when offline.
                        nowInterRetryStartDelayTime *= (retryStartDelayTime / 1000)
                    } else {
                        // Limit reached: no retry is posted. Everything is reset, so a later
                        // loadInterstitialAD starts a fresh chain with a 10 s first delay.
                        Log.d("LoadAdEx", "插屏加载失败[达到重试次数${maxReloadNum}],取消加载 nowInterAdLoadNum: " + nowInterAdLoadNum + "   isInterAdLoading: " + isInterAdLoading)
                        isInterAdLoading = false
                        nowInterAdLoadNum = 0
                        nowInterRetryStartDelayTime = retryStartDelayTime
                    }
                }

                //广告展示失败
                if (code == 57) {
                    Log.d("LoadAdEx", "pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name)
                    UIThread.runOnUnityUiThread {
                        if ("auto" == LoadAdEx.mShowInterstitalAdPosition) {  //自动插屏，不给游戏
                            Log.d("LoadAdEx", "自动插屏,不给游戏回调onShowFail()")
                        } else {
                            Log.d(
                                "LoadAdEx",
                                "2插屏,游戏回调onShowFail() ${LoadAdEx.mShowInterstitalAdPosition}  AUTO_INTER_POSITION == mShowInterstitalAdPosition: " + ("auto" == LoadAdEx.mShowInterstitalAdPosition)
                            )
                            TKGCallbackManager.getInstance().mInterstitalAdCallback?.onShowFail(code, msg)        //广告展示失败
                        }
                    }
                }
            }

            //插屏广告被加载
            override fun onLoaded() {
                // A load ends the chain, so the next failure starts again from a count of 1 and a
                // 10 s delay.
                isInterAdLoading = false
                nowInterAdLoadNum = 0
                nowInterRetryStartDelayTime = retryStartDelayTime
                Log.d("LoadAdEx", "插屏加载成功")
                Log.d(
                    "LoadAdEx",
                    "pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name
                )
                UIThread.runOnUnityUiThread {
                    if ("auto" == LoadAdEx.mShowInterstitalAdPosition) {  //自动插屏，不给游戏
                        Log.d("LoadAdEx", "自动插屏,不给游戏回调onLoaded()")
                    } else {
                        Log.d(
                            "LoadAdEx",
                            "3插屏,游戏回调 onLoaded() ${LoadAdEx.mShowInterstitalAdPosition}  AUTO_INTER_POSITION == mShowInterstitalAdPosition: " + ("auto" == LoadAdEx.mShowInterstitalAdPosition)
                        )
                        Log.d("LoadAdEx","callback loadInterstitialAD onLoaded")
                        TKGCallbackManager.getInstance().mInterstitalAdCallback?.onLoaded()
                    }
                }
            }

            // Bookkeeping runs on the SDK's callback thread before anything is posted. It covers
            // the persisted show count, the shared showing flag, analytics, cancelling the
            // automatic-interstitial timer while this ad is up, and the InterAdRules totals,
            // including the interstitial-only ones.
            override fun onShow() {
                //广告正在展示
                U8SDK.getInstance().onResult(90006, "插屏正在展示")
                saveVideoAdShowTimes()    //次数记录
                isVieoAdShowing = true
                TKGAnalytics.showVideoAD()
                AutoInterAd.cancelTimer()
                InterAdRules.upTotalShowADTimes()
                InterAdRules.upTotalShowInterADTimes()
                InterAdRules.upTotalShowInterAndRewarADTimes()
                InterAdRules.thisTotalTimes +=1

                Log.d(
                    "LoadAdEx",
                    "pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name
                )

                // pauseGame is sent even for the automatic interstitial; only the ad callback is
                // held back for position "auto".
                UIThread.runOnUnityUiThread {
                    TKGCallbackManager.getInstance().mtkgProxyCallback?.pauseGame()

                    if ("auto" == LoadAdEx.mShowInterstitalAdPosition) {  //自动插屏，不给游戏
                        Log.d("LoadAdEx", "自动插屏,不给游戏回调onShow()")
                    } else {
                        Log.d(
                            "LoadAdEx",
                            "4插屏,游戏回调 onShow() ${LoadAdEx.mShowInterstitalAdPosition}  AUTO_INTER_POSITION == mShowInterstitalAdPosition: " + ("auto" == LoadAdEx.mShowInterstitalAdPosition)
                        )
                        Log.d("LoadAdEx","callback loadInterstitialAD onShow()")
                        TKGCallbackManager.getInstance().mInterstitalAdCallback?.onShow()
                    }
                }
                // The event carries the position as its AD parameter only when one is set. The
                // position itself is cleared in onClosed.
                if (TextUtils.isEmpty(LoadAdEx.mShowInterstitalAdPosition)) {
                    TKGProxy.onEvent("Iv_Show")
                } else {
                    TKGProxy.onEvent(
                        "Iv_Show",
                        mapOf("AD" to LoadAdEx.mShowInterstitalAdPosition)
                    )
                }
            }

            override fun onClicked() {
                //广告被点击
                Log.d(
                    "LoadAdEx",
                    "pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name
                )
                UIThread.runOnUnityUiThread {
                    if ("auto" == LoadAdEx.mShowInterstitalAdPosition) {  //自动插屏，不给游戏
                        Log.d("LoadAdEx", "自动插屏,不给游戏回调onClicked")
                    } else {
                        Log.d(
                            "LoadAdEx",
                            "5插屏,游戏回调 onClicked() ${LoadAdEx.mShowInterstitalAdPosition}  AUTO_INTER_POSITION == mShowInterstitalAdPosition: " + ("auto" == LoadAdEx.mShowInterstitalAdPosition)
                        )
                        Log.d("LoadAdEx","callback loadInterstitialAD onClicked()")
                        TKGCallbackManager.getInstance().mInterstitalAdCallback?.onClicked()
                    }
                }
            }

            // Order matters here. The showing flag and lastPlayTime are updated and the next
            // interstitial is requested first. The posted block then still reads the old position
            // to decide whether to call the game, and only then clears it.
            override fun onClosed() {
                //广告关闭
                U8SDK.getInstance().onResult(90007, "插屏已关闭")
                isVieoAdShowing = false
                InterAdRules.lastPlayTime = System.currentTimeMillis()
                // The automatic interstitial is restarted only when the player has not bought ad
                // removal.
                if (!U8BX.getInstance().isPurchasedRemoveAds) {
                    AutoInterAd.runAutoAd()
                }
                TKGProxy.loadInterstitialAD()
                Log.d(
                    "LoadAdEx",
                    "pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name
                )
                UIThread.runOnUnityUiThread {

                    if ("auto" == LoadAdEx.mShowInterstitalAdPosition) {  //自动插屏，不给游戏
                        Log.d(
                            "LoadAdEx",
                            "自动插屏,不给游戏回调onClosed()"
                        )
                    } else {
                        Log.d(
                            "LoadAdEx",
                            "6插屏,游戏回调 onClosed() ${LoadAdEx.mShowInterstitalAdPosition}  AUTO_INTER_POSITION == mShowInterstitalAdPosition: " + ("auto" == LoadAdEx.mShowInterstitalAdPosition)
                        )
                        Log.d("LoadAdEx","callback loadInterstitialAD onClosed()")
                        TKGCallbackManager.getInstance().mInterstitalAdCallback?.onClosed()
                    }

                    // Pairs with the pauseGame sent from onShow, and is sent for automatic
                    // interstitials too.
                    TKGCallbackManager.getInstance().mtkgProxyCallback?.resumeGame()
                    // Cleared after the auto check in the same block, so this close still sees the
                    // position of the ad that closed.
                    LoadAdEx.mShowInterstitalAdPosition = ""
                }
            }

            override fun onSkip() {
                //广告被跳过
                Log.d(
                    "LoadAdEx",
                    "pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name
                )
                UIThread.runOnUnityUiThread {
                    if ("auto" == LoadAdEx.mShowInterstitalAdPosition) {  //自动插屏，不给游戏
                        Log.d("LoadAdEx", "自动插屏,不给游戏回调onSkip()")
                    } else {
                        Log.d(
                            "LoadAdEx",
                            "7插屏,游戏回调 onSkip() ${LoadAdEx.mShowInterstitalAdPosition}  AUTO_INTER_POSITION == mShowInterstitalAdPosition: " + ("auto" == LoadAdEx.mShowInterstitalAdPosition)
                        )
                        Log.d("LoadAdEx","callback loadInterstitialAD onSkip()")
                        TKGCallbackManager.getInstance().mInterstitalAdCallback?.onSkip()
                    }
                }
            }

        })
    }

    /**
     * Same pattern as loadInterstitialAD(): each call adds one request to the current reward
     * chain.
     */
    fun loadRewardAD() {
        this.loadRewardAD(1)
    }

    //加载激励视频
    private fun loadRewardAD(type: Int) {
        // Offline ends the reward chain and reports code 56 to both reward callbacks, the same
        // pair that receives every other reward event.
        if (!NetWorkUtils.isNetworkConnect()) {
            isRewardAdLoading = false
            nowRewardAdLoadNum = 0
            nowRewardRetryStartDelayTime = retryStartDelayTime
            Log.d("TKGProxy", "没有网络,停止加载激励视频")
            UIThread.runOnUnityUiThread {
                TKGCallbackManager.getInstance().mRewardAdCallback?.onLoadFail(56, "没有网络,加载激励视频失败")
                TKGCallbackManager.getInstance().mRewardAdLoadingCallback?.onLoadFail(56, "没有网络,加载激励视频失败")
            }
            return
        }
        isRewardAdLoading = true
        nowRewardAdLoadNum +=1
        Log.d("TKGProxy", "正在加载激励视频...")
        // Unlike the interstitial, reward events reach the game with no position filter. Each one
        // goes to both mRewardAdCallback and mRewardAdLoadingCallback.
        U8BX.getInstance().loadRewardVideoAd(object : IRewardedAdListener {

            //拉取/展示广告失败
            override fun onFailed(code: Int, msg: String?) {
                // The retry decision is made first and the game is told afterwards. So for a
                // retried request, the next request is already scheduled when onLoadFail reaches
                // the game.
                if (code == 56) {
                    //未达到重试上限则延时重试，否则重置加载次数
                    if (nowRewardAdLoadNum < maxReloadNum) {
                        Log.d("TKGProxy", "激励视频加载失败[重试] onFailed() nowRewardAdLoadNum: " + nowRewardAdLoadNum + "   isRewardAdLoading: " + isRewardAdLoading)
                        isRewardAdLoading = false
                        Log.d("LoadAdEx", "retry reward ad load delay time $nowRewardRetryStartDelayTime")
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                loadRewardAD(2)
                            }, nowRewardRetryStartDelayTime
                        )
                        // Same backoff as the interstitial: 10s, 100s, 1000s, 10000s, 100000s with
                        // the defaults. It is reset to retryStartDelayTime when the chain ends.
                        nowRewardRetryStartDelayTime *= (retryStartDelayTime / 1000)
                    } else {
                        // Limit reached: the counter and delay are reset and no retry is posted.
                        // The game still gets onLoadFail below.
                        isRewardAdLoading = false
                        nowRewardAdLoadNum = 0
                        nowRewardRetryStartDelayTime = retryStartDelayTime
                        Log.d("TKGProxy", "激励视频加载失败 onFailed() [达到重试次数${maxReloadNum}],取消加载 nowRewardAdLoadNum: " + nowRewardAdLoadNum + "   isRewardAdLoading: " + isRewardAdLoading)
                    }

                    Log.d("TKGProxy", "激励视频加载失败  onFailed()[重试] code:$code" + "   msg:$msg")
                    Log.d("TKGProxy", "pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name)
                    UIThread.runOnUnityUiThread {
                        TKGCallbackManager.getInstance().mRewardAdCallback?.onLoadFail(code, msg)
                        TKGCallbackManager.getInstance().mRewardAdLoadingCallback?.onLoadFail(code, msg)
                    }
                }

                //广告展示失败
                if (code == 57) {
                    Log.d("TKGProxy", "激励视频展示失败 onFailed() pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name)
                    UIThread.runOnUnityUiThread {
                        Log.d("TKGProxy", "激励视频展示失败 onFailed() 显示激励视频失败提示")
                        TKGProxy.showRewardFailTips()
                        Log.d("TKGProxy", "激励视频展示失败 onFailed() 回调onShowFail()")
                        TKGCallbackManager.getInstance().mRewardAdCallback?.onShowFail(code, msg)
                        TKGCallbackManager.getInstance().mRewardAdLoadingCallback?.onShowFail(code, msg)
                    }
                }
            }

            override fun onLoaded() {
                isRewardAdLoading = false
                nowRewardAdLoadNum = 0
                nowRewardRetryStartDelayTime = retryStartDelayTime
                Log.d("TKGProxy", "激励视频加载成功 onLoaded()")
                Log.d("TKGProxy", "pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name)
                UIThread.runOnUnityUiThread {
                    TKGCallbackManager.getInstance().mRewardAdCallback?.onLoaded()
                    TKGCallbackManager.getInstance().mRewardAdLoadingCallback?.onLoaded()
                }
            }

            // Counts toward upTotalShowADTimes and upTotalShowInterAndRewarADTimes, but not the
            // interstitial-only total or thisTotalTimes. It also leaves the automatic-interstitial
            // timer running.
            override fun onShow() {
                U8SDK.getInstance().onResult(90004, "激励视频正在展示")
                isVieoAdShowing = true
                saveVideoAdShowTimes()    //次数记录
                // Reset at show time, so onClosed only sees an onReward that arrived for this ad.
                isReward = false
                iitemName = ""
                icount = -1
                TKGAnalytics.showVideoAD()
                InterAdRules.upTotalShowADTimes()
                InterAdRules.upTotalShowInterAndRewarADTimes()
                Log.d("TKGProxy", "激励视频 onShow(), pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name)
                UIThread.runOnUnityUiThread {
                    TKGCallbackManager.getInstance().mtkgProxyCallback?.pauseGame()
                    TKGCallbackManager.getInstance().mRewardAdCallback?.onShow()
                    TKGCallbackManager.getInstance().mRewardAdLoadingCallback?.onShow()
                }
                if (TextUtils.isEmpty(LoadAdEx.mShowRewardAdPosition)) {
                    TKGProxy.onEvent("Rv_Show")
                } else {
                    TKGProxy.onEvent(
                        "Rv_Show",
                        mapOf("AD" to LoadAdEx.mShowRewardAdPosition)
                    )
                    // The reward position is cleared here, when the ad shows, whereas the
                    // interstitial position is cleared when its ad closes.
                    LoadAdEx.mShowRewardAdPosition = ""
                }
            }

            override fun onClicked() {
                Log.d("LoadAdEx", "pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name)
                UIThread.runOnUnityUiThread {
                    TKGCallbackManager.getInstance().mRewardAdCallback?.onClicked()
                    TKGCallbackManager.getInstance().mRewardAdLoadingCallback?.onClicked()
                }
            }

            override fun onClosed() {
                U8SDK.getInstance().onResult(90005, "激励视频已关闭")
                isVieoAdShowing = false
                InterAdRules.lastPlayTime = System.currentTimeMillis()
                // The next rewarded video is requested before the game hears of the close.
                TKGProxy.loadRewardAD()
                Log.d("LoadAdEx", "pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name)
                UIThread.runOnUnityUiThread {
                    TKGCallbackManager.getInstance().mtkgProxyCallback?.resumeGame()
                    TKGCallbackManager.getInstance().mRewardAdCallback?.onClosed()
                    TKGCallbackManager.getInstance().mRewardAdLoadingCallback?.onClosed()

                    // onReward is always sent after onClosed, and isReward tells the game whether
                    // to grant. If the SDK's onReward came first, it is sent at once. Otherwise it
                    // waits 300 ms and reads the fields then: an onReward arriving within that
                    // window is reported as granted, and without one the game gets false, an empty
                    // name and a count of -1.
                    if (isReward) {
                        TKGCallbackManager.getInstance().mRewardAdCallback?.onReward(iitemName, icount, isReward)
                        TKGCallbackManager.getInstance().mRewardAdLoadingCallback?.onReward(iitemName, icount, isReward)
                    } else {  //尚未收到奖励时延时300ms再回调
                        U8SDK.getInstance().runOnMainThreadDelayed({
                            TKGCallbackManager.getInstance().mRewardAdCallback?.onReward(iitemName, icount, isReward)
                            TKGCallbackManager.getInstance().mRewardAdLoadingCallback?.onReward(iitemName, icount, isReward)
                        }, 300)
                    }

                }

            }

            override fun onSkip() {
                Log.d("LoadAdEx", "pre runOnUnityUiThread ThreadName: " + Thread.currentThread().name)
                UIThread.runOnUnityUiThread {
                    TKGCallbackManager.getInstance().mRewardAdCallback?.onSkip()
                    TKGCallbackManager.getInstance().mRewardAdLoadingCallback?.onSkip()
                }
            }

            // Only stores the reward. The game is told from onClosed, which reads these fields.
            override fun onReward(itemName: String, count: Int) {
                isReward = true
                iitemName = itemName
                icount = count
            }

        })
    }

    //保存展示广告次数
    fun saveVideoAdShowTimes() {
        // Increments the in-memory count and writes it back. If loadVideoAdShowTimes was not
        // called first in this process, a stored 7 is replaced by 1.
        videoAdShowTimes++
        MMKV.defaultMMKV().putInt("videoAdShowTimes", videoAdShowTimes)
    }

    //加载展示广告次数
    fun loadVideoAdShowTimes(): Int {
        // Reads the stored count into videoAdShowTimes, with 0 when nothing is stored. Call it
        // before saveVideoAdShowTimes to continue the persisted count.
        videoAdShowTimes = MMKV.defaultMMKV().getInt("videoAdShowTimes", 0)
        return videoAdShowTimes
    }


    //加载自渲染原生模板广告
    fun loadTemplateNative() {
        loadTemplateNative(1)
    }

    //加载自渲染原生模板广告
    fun loadTemplateNative(type: Int) {
        // Offline resets the template chain and reports code 56 through mRenderNativeAdCallback.
        // This loader has no growing delay to reset.
        if (!NetWorkUtils.isNetworkConnect()) {
            isTemplateNativeLoading = false
            nowTemplateNativeLoadNum = 0
            Log.d("TKGProxy", "没有网络,停止加载激励视频")
            UIThread.runOnUnityUiThread {
                TKGCallbackManager.getInstance().mRenderNativeAdCallback?.onLoadFail(56, "没有网络,加载自渲染原生广告失败")
            }
            return
        }
        isTemplateNativeLoading = true
        nowTemplateNativeLoadNum += 1

        // The template listener only keeps the flags and the retry chain; none of its events reach
        // the game's callbacks.
        U8BX.getInstance().loadNativeTemplateAD(U8SDK.getInstance().currentActivity(), object : INativeAdListener {
            override fun onFailed(code: Int, msg: String?) {
                Log.d("TKGProxy", "loadTemplateNative  onFailed: code:$code" + ",  msg: $msg")
                // Every code 56 failure clears the loading flag. Each retry waits the fixed 5 s,
                // so a full chain of six requests spends 25 s waiting besides request time. Other
                // codes, 57 included, are only logged.
                if (code == 56) {
                    isTemplateNativeLoading = false
                    if (nowTemplateNativeLoadNum < maxReloadNum) {
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                loadTemplateNative(2)
                            }, retryDelayTime
                        )
                    } else {
                        nowTemplateNativeLoadNum = 0
                    }
                }
            }

            override fun onLoaded() {
                Log.d("TKGProxy", "loadTemplateNative  onLoaded()")
                isTemplateNativeLoading = false
                nowTemplateNativeLoadNum = 0
            }

            override fun onShow() {
                Log.d("TKGProxy", "loadTemplateNative  onShow()")
                isTemplateNativeShowing = true
            }

            override fun onClicked() {
                Log.d("TKGProxy", "loadTemplateNative  onClicked()")
            }

            override fun onClosed() {
                Log.d("TKGProxy", "loadTemplateNative  onClosed()")
                isTemplateNativeShowing = false
            }

            override fun onSkip() {
                Log.d("TKGProxy", "loadTemplateNative  onSkip()")
            }

            override fun onNativeAdLoaded(ad: NativeAdData?) {
                Log.d("TKGProxy", "loadTemplateNative  onNativeAdLoaded()")
            }

        })

    }

    //展示自渲染原生模板广告
    fun showTemplateNative(x: Int, y: Int, width: Int, height: Int) {
        // The same position and size go both into the NativeAdData and into the container built
        // for this call.
        val uData = NativeAdData()
        uData.x = x
        uData.y = y
        uData.width = width
        uData.height = height
        // Each call adds a new container to the activity's content view, so it must run on the
        // main thread like any view change.
        U8BX.getInstance().showNativeTemplateAD(U8SDK.getInstance().currentActivity(), uData, getContainerView(x, y, width, height), null, null, null)
    }

    //隐藏自渲染原生模板广告
    fun hideTemplateNative() {
        U8BX.getInstance().hideNativeTemplateAD(U8SDK.getInstance().currentActivity())
    }

    //在content中按位置和尺寸添加广告容器
    private fun getContainerView(x: Int, y: Int, width: Int, height: Int): ViewGroup {
        // Precondition: currentActivity() must return an activity whose window has the standard
        // android.R.id.content FrameLayout.
        val decorView = U8SDK.getInstance().currentActivity().window.decorView
        val contentParent = decorView.findViewById<FrameLayout>(android.R.id.content)
        val container = LinearLayout(U8SDK.getInstance().currentActivity())
        // Adding the container to the FrameLayout first gives it layout params, which are then
        // read and resized. A freshly built LinearLayout has none before addView.
        contentParent.addView(container)
        val params = container.layoutParams
        params.width = width
        params.height = height
        container.layoutParams = params
        // setX and setY place the container's top-left corner in pixels inside the content view.
        // For example, x 0 and y 100 put a width-by-height box 100 px below the top.
        container.x = x.toFloat()
        container.y = y.toFloat()
        return container
    }

    //加载自渲染原生广告(类模板)
    fun loadRenderNative() {
        loadRenderNative(1)
    }

    fun loadRenderNative(type: Int) {
        if (!NetWorkUtils.isNetworkConnect()) {
            isRenderNativeLoading = false
            nowRenderNativeLoadNum = 0
            Log.d("TKGProxy", "没有网络,停止加载激励视频")
            UIThread.runOnUnityUiThread {
                TKGCallbackManager.getInstance().mRenderNativeAdCallback?.onLoadFail(56, "没有网络,加载自渲染原生广告失败")
            }
            return
        }
        isRenderNativeLoading = true
        nowRenderNativeLoadNum += 1

        U8BX.getInstance().loadNativeRenderAD(U8SDK.getInstance().currentActivity(), object : INativeAdListener {
            override fun onFailed(code: Int, msg: String?) {
                Log.d("TKGProxy", "loadRenderNative  onFailed: code:$code" + ",  msg: $msg")
                // Unlike the template loader, every code 56 failure is also reported to the game,
                // whether it is retried or not.
                if (code == 56) {
                    if (nowRenderNativeLoadNum < maxReloadNum) {
                        Log.d("TKGProxy", "自渲染原生广告加载失败[重试] onFailed() nowRenderNativeLoadNum: " + nowRenderNativeLoadNum + "   isRenderNativeLoading: " + isRenderNativeLoading)
                        isRenderNativeLoading = false
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                loadRenderNative(2)
                            }, retryDelayTime
                        )
                    } else {
                        isRenderNativeLoading = false
                        nowRenderNativeLoadNum = 0
                        Log.d("TKGProxy", "自渲染原生广告加载失败 onFailed() [达到重试次数${maxReloadNum}],取消加载 nowRenderNativeLoadNum: " + nowRenderNativeLoadNum + "   isRenderNativeLoading: " + isRenderNativeLoading)
                    }
                    // On the XM006 channel this ad's events go to the interstitial callback, and
                    // on other channels to both native callbacks. These calls run directly on the
                    // listener's thread, not posted to the Unity UI thread.
                    if (TKGChannel.XM006.value == TKGProxy.channel) {
                        TKGCallbackManager.getInstance().mInterstitalAdCallback?.onLoadFail(code, msg)
                    } else {
                        TKGCallbackManager.getInstance().mNativeAdCallback?.onLoadFail(code, msg)
                        TKGCallbackManager.getInstance().mRenderNativeAdCallback?.onLoadFail(code, msg)
                    }

                }
                if (code == 57) {
                    //广告展示失败
                    if (TKGChannel.XM006.value == TKGProxy.channel) {
                        TKGCallbackManager.getInstance().mInterstitalAdCallback?.onShowFail(code, msg)
                    } else {
                        TKGCallbackManager.getInstance().mNativeAdCallback?.onShowFail(code, msg)
                        TKGCallbackManager.getInstance().mRenderNativeAdCallback?.onShowFail(code, msg)
                    }
                    // After a show failure, the next native ad is requested through TKGProxy.
                    TKGProxy.loadNative()
                }
            }

            override fun onLoaded() {
                Log.d("TKGProxy", "loadRenderNative  onLoaded()")
                isRenderNativeLoading = false
                nowRenderNativeLoadNum = 0
                if (TKGChannel.XM006.value == TKGProxy.channel) {
                    TKGCallbackManager.getInstance().mInterstitalAdCallback?.onLoaded()
                } else {
                    TKGCallbackManager.getInstance().mNativeAdCallback?.onLoaded()
                    TKGCallbackManager.getInstance().mRenderNativeAdCallback?.onLoaded()
                }

            }

            override fun onShow() {
                Log.d("TKGProxy", "loadRenderNative  onShow()")
                // isRenderNativeShowing is set here and cleared in onClicked or onClosed.
                isRenderNativeShowing = true
                // On XM006 the show also sets the shared video flag and adds to
                // InterAdRules.thisTotalTimes, as the interstitial's onShow does. It skips the
                // other InterAdRules totals and the MMKV count.
                if (TKGChannel.XM006.value == TKGProxy.channel) {
                    isVieoAdShowing = true
                    InterAdRules.thisTotalTimes += 1
                    TKGCallbackManager.getInstance().mInterstitalAdCallback?.onShow()
                } else {
                    TKGCallbackManager.getInstance().mNativeAdCallback?.onShow()
                    TKGCallbackManager.getInstance().mRenderNativeAdCallback?.onShow()
                }
                TKGProxy.onEvent("Native_Show")
            }

            override fun onClicked() {
                Log.d("TKGProxy", "loadRenderNative  onClicked()")
                isRenderNativeShowing = false
                if (TKGChannel.XM006.value == TKGProxy.channel) {
                    TKGCallbackManager.getInstance().mInterstitalAdCallback?.onClicked()
                } else {
                    TKGCallbackManager.getInstance().mNativeAdCallback?.onClicked()
                    TKGCallbackManager.getInstance().mRenderNativeAdCallback?.onClicked()
                }
            }

            override fun onClosed() {
                Log.d("TKGProxy", "loadRenderNative  onClosed()")
                isRenderNativeShowing = false
                // Requests the next native ad through TKGProxyJava before the game is told of the
                // close.
                TKGProxyJava.getInstance().loadNative()
                if (TKGChannel.XM006.value == TKGProxy.channel) {
                    isVieoAdShowing = false
                    TKGCallbackManager.getInstance().mInterstitalAdCallback?.onClosed()
                } else {
                    TKGCallbackManager.getInstance().mNativeAdCallback?.onClosed()
                    TKGCallbackManager.getInstance().mRenderNativeAdCallback?.onClosed()
                }

            }

            override fun onSkip() {
                Log.d("TKGProxy", "loadRenderNative  onSkip()")
                if (TKGChannel.XM006.value == TKGProxy.channel) {
                    TKGCallbackManager.getInstance().mInterstitalAdCallback?.onSkip()
                } else {
                    TKGCallbackManager.getInstance().mNativeAdCallback?.onSkip()
                    TKGCallbackManager.getInstance().mRenderNativeAdCallback?.onSkip()
                }

            }

            override fun onNativeAdLoaded(ad: NativeAdData?) {
                Log.d("TKGProxy", "loadRenderNative  onNativeAdLoaded()")
            }

        })
    }

    //展示自渲染原生广告(类模板)
    fun showRenderNative(x: Int, y: Int, width: Int, height: Int) {
        val uData = NativeAdData()
        uData.x = x
        uData.y = y
        uData.width = width
        uData.height = height
        Log.d("TKGProxy", "showRenderNative data:$uData")
        U8BX.getInstance().showNativeRenderAD(U8SDK.getInstance().currentActivity(), uData, getContainerView(x, y, width, height), null, null, null)
    }

    //隐藏自渲染原生广告(类模板)
    fun hideRenderNative() {
        Log.d("TKGProxy", "hideRenderNative()")
        U8BX.getInstance().hideNativeRenderAD(U8SDK.getInstance().currentActivity())
    }
}
