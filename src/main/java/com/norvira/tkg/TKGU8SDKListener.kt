/*
 * Turns U8 SDK result codes into app-side state changes and notifications. onResult runs its work
 * in a block passed to runOnMainThread. It first forwards every code and message to
 * TKGCallbackManager, then acts on a few codes. Those codes set an on-time init flag, record
 * consent, start ad SDK init and the init timer, record the outcome of the Firebase switch fetch,
 * or store the user source as organic or non-organic in MMKV. The other listener overrides are
 * empty.
 */
package com.norvira.tkg

import com.tencent.mmkv.MMKV
import com.norvira.tkg.analytics.TKGAnalytics
import com.norvira.tkg.analytics.TestGroup
import com.norvira.tkg.analytics.TrackingInitTiming
import com.norvira.tkg.util.CampaignNamePaser
import com.u8.sdk.ProductQueryResult
import com.u8.sdk.U8Order
import com.u8.sdk.U8SDK
import com.u8.sdk.base.IU8SDKListener
import com.u8.sdk.log.Log
import com.u8.sdk.verify.URealNameInfo
import com.u8.sdk.verify.UToken

class TKGU8SDKListener : IU8SDKListener {
    override fun onResult(code: Int, msg: String?) {
        U8SDK.getInstance().runOnMainThread {
              Log.d("TKGU8SDKListener u8回调 code:$code ,msg:$msg")
            // Forwarding happens before the switch, so TKG callbacks also receive codes that have
            // no branch below.
            TKGCallbackManager.getInstance().callbackTKG(code, msg)
            when (code) {
                // 标记初始化按时完成
                27 -> {
                    TKGAnalytics.initOnTime=1
                }

                //agree
                6000 -> {
                    // mIsAgree is set before initAdSDK is called, so the agreement is already
                    // recorded when ad init starts.
                    TKGProxy.mIsAgree=true
                    TKGProxy.initAdSDK()
                    //开始计时
                    TrackingInitTiming.initStartTime = System.currentTimeMillis()
                    // The timeout comes from the SDK param Initialization_Online_Timeout, or 60
                    // when absent. The start time and the timeout are both set before initTimer is
                    // called.
                    TrackingInitTiming.mTimeOut = U8SDK.getInstance().sdkParams.getInt("Initialization_Online_Timeout", 60)
                    TrackingInitTiming.initTimer()
                }

                // Firebase 在线开关获取成功
                990001 -> {
                    GameFunctionSwitch.setFirebaseInitedSucc(true)
                    // syncDealSwitch runs here after the Firebase flag is set and again in the
                    // user-source branches after the Tenjin flag is set, so it is re-run when
                    // either input changes.
                    GameFunctionSwitch.syncDealSwitch()
                    TestGroup.getTestGroup()
                }
                // Firebase 在线开关获取失败
                990002 -> {
                    GameFunctionSwitch.setFirebaseInitedSucc(false)
                }

                // 用户来源回调
                990003 -> {
                    // 990003 marks a non-organic user and 990004 an organic one. Both persist msg
                    // as UserSource and set the Tenjin flag.
                    MMKV.defaultMMKV().putBoolean("isUserOrganic",false)
                    MMKV.defaultMMKV().putString("UserSource", msg)
                    // msg+"" turns a null msg into the string "null", so the callbacks never get a
                    // null source.
                    TKGCallbackManager.getInstance().mUserSourceCallback?.onResult(false,msg+"")
                    TKGCallbackManager.getInstance().mUserSourceCallbackWithType?.onResult(false,msg+"", CampaignNamePaser.getCNTypeByLocal())
                    GameFunctionSwitch.setTenjinCallback(true)
                    GameFunctionSwitch.syncDealSwitch()
                }
                990004 -> {
                    MMKV.defaultMMKV().putBoolean("isUserOrganic",true)
                    MMKV.defaultMMKV().putString("UserSource", msg)
                    TKGCallbackManager.getInstance().mUserSourceCallback?.onResult(true,msg+"")
                    TKGCallbackManager.getInstance().mUserSourceCallbackWithType?.onResult(true,msg+"",CampaignNamePaser.getCNTypeByLocal())
                    GameFunctionSwitch.setTenjinCallback(true)
                    GameFunctionSwitch.syncDealSwitch()
                }
            }
        }
    }


    /**
     * These overrides have no body, so login, account switch, logout, auth, product, payment and
     * real-name results have no effect in this class.
     */
    override fun onLoginResult(data: String) {}

    override fun onSwitchAccount(data: String) {

    }

    override fun onSwitchAccount() {
    }

    override fun onLogout() {}

    override fun onAuthResult(authResult: UToken) {}

    override fun onProductQueryResult(result: List<ProductQueryResult>) {}

    override fun onSinglePayResult(code: Int, order: U8Order) {}

    override fun onRealNameResult(realNameInfo: URealNameInfo?) {}


}
