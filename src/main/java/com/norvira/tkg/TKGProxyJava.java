/*
 * Java-facing facade over the Kotlin TKGProxy object, used from the game side. Almost every method
 * forwards its arguments unchanged to TKGProxy.INSTANCE. A few do their own work: they split the
 * game-switch key list, read and write the default MMKV store, or wrap calls for Java. The
 * interstitial and reward show methods can skip the real ad and fire the registered callbacks
 * straight away when the package is not a root package and simple-ad mode is on. Callbacks should
 * be set through the setters before showing ads, since that path reads them from
 * TKGCallbackManager.
 */
package com.norvira.tkg;

import android.text.TextUtils;

import com.game.x6.sdk.plugin.U8BX;
import com.tencent.mmkv.MMKV;
import com.norvira.tkg.idal.GameFunctionSwitchCallback;
import com.norvira.tkg.idal.ITKGAdCallback;
import com.norvira.tkg.idal.ITKGProxyCallback;
import com.norvira.tkg.idal.ITKGRewardADCallback;
import com.norvira.tkg.idal.TKGCalllback;
import com.norvira.tkg.idal.UserSourceCallback;
import com.norvira.tkg.idal.UserSourceCallbackWithType;
import com.norvira.tkg.util.UIThread;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class TKGProxyJava {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static TKGProxyJava instance;

    public static TKGProxyJava getInstance() {
        if (instance == null) {
            instance = new TKGProxyJava();
        }
        return instance;
    }

    private TKGProxyJava() {

    }

    /**
     * 注册媒体SDK广告及数据回调接口
     */
    public void registerCallback() {
        TKGProxy.INSTANCE.registerCallback();
    }

    public void init(ITKGProxyCallback tkgProxyCallback) {
        TKGProxy.INSTANCE.init(tkgProxyCallback);
    }

    public void setTkgCallback(TKGCalllback callback) {
        TKGProxy.INSTANCE.setTkgCallback(callback);
    }

    public void getUserSource(UserSourceCallback callback) {
        TKGProxy.INSTANCE.getUserSource(callback);
    }

    public void getUserSource(UserSourceCallbackWithType callback) {
        TKGProxy.INSTANCE.getUserSourceWithType(callback);
    }

    public void setGameSwitchListener(String listener,GameFunctionSwitchCallback functionSwitchCallback) {
        if(TextUtils.isEmpty(listener)){
            return;
        }
        // keys are separated by "@"
        String[] keys = listener.split("@");
        List<String> resultStrs = Arrays.asList(keys);
        List<String> arrList =new ArrayList<String>(resultStrs);
        TKGProxy.INSTANCE.setGameSwitchListener(arrList,functionSwitchCallback);
    }

    /**
     * Writes straight to the default MMKV store, the same store the referrer code and
     * setShowSDKRewardTips use.
     */
    public void setConfigDef(String key,String value) {
        MMKV.defaultMMKV().putString(key,value);
    }

    /**
     * The contains check means a missing key does nothing.
     */
    public void removeConfigDef(String key) {
        if(MMKV.defaultMMKV().contains(key)){
            MMKV.defaultMMKV().remove(key);
        }
    }

    public void setInterstitalAdCallback(ITKGAdCallback iTKGAdCallback) {
        TKGProxy.INSTANCE.setInterstitalAdCallback(iTKGAdCallback);
    }

    public void setRewardAdCallback(ITKGRewardADCallback iTKGRewardADCallback) {
        TKGProxy.INSTANCE.setRewardAdCallback(iTKGRewardADCallback);
    }

    public void setVideoAdCallback(ITKGAdCallback iTKGAdCallback) {
        TKGProxy.INSTANCE.setVideoAdCallback(iTKGAdCallback);
    }

    public void setBannerAdCallback(ITKGAdCallback iTKGAdCallback) {
        TKGProxy.INSTANCE.setBannerAdCallback(iTKGAdCallback);
    }

    public void loadInterstitialAD() {
        Log.d("TKGProxyJava ---> showInterstitialAd() 加载");
        TKGProxy.INSTANCE.loadInterstitialAD();
    }

    public boolean isInterstitialAdReady() {
        return TKGProxy.INSTANCE.isInterstitialAdReady();
    }

    /**
     * In simple-ad mode, onShow and onClosed fire at once with no ad shown. If the check or a
     * callback throws, for example because none is registered, the exception is swallowed and the
     * real ad is shown.
     */
    public void showInterstitialAd() {
        try {
            if (!U8SDK.getInstance().isRootPackage() && U8BX.getInstance().isSimpleAd()) {
                TKGCallbackManager.Companion.getInstance().getMInterstitalAdCallback().onShow();
                TKGCallbackManager.Companion.getInstance().getMInterstitalAdCallback().onClosed();
                return;
            }
        } catch (Exception e) {
        }
        TKGProxy.INSTANCE.showInterstitialAd();
    }

    /**
     * Same simple-ad shortcut as the no-argument overload; scenes and times are only passed on to
     * the real show.
     */
    public void showInterstitialAd(String scenes,int times) {
        try {
            if (!U8SDK.getInstance().isRootPackage() && U8BX.getInstance().isSimpleAd()) {
                TKGCallbackManager.Companion.getInstance().getMInterstitalAdCallback().onShow();
                TKGCallbackManager.Companion.getInstance().getMInterstitalAdCallback().onClosed();
                return;
            }
        } catch (Exception e) {
        }
        TKGProxy.INSTANCE.showInterstitialAd(scenes,times);
    }

    public void loadRewardAD() {
        Log.d("TKGProxyJava", "loadRewardAD()--> 加载激励视频");
        TKGProxy.INSTANCE.loadRewardAD();
    }

    public boolean isRewardAdReady() {
        return TKGProxy.INSTANCE.isRewardAdReady();
    }

    /**
     * Stored as a boolean under "MMKV_SHOW_REWARD_TIPS" in the default MMKV store.
     */
    public void setShowSDKRewardTips(boolean enable) {
        MMKV.defaultMMKV().putBoolean("MMKV_SHOW_REWARD_TIPS", enable);
    }

    /**
     * In simple-ad mode, onReward fires with the given scenes and times and true, between onShow
     * and onClosed, so the reward is granted without an ad. An exception falls through to the real
     * ad.
     */
    public void showRewardAd(String scenes,int times) {
        try {
            if (!U8SDK.getInstance().isRootPackage() && U8BX.getInstance().isSimpleAd()) {
                TKGCallbackManager.Companion.getInstance().getMRewardAdCallback().onShow();
                TKGCallbackManager.Companion.getInstance().getMRewardAdCallback().onReward(scenes, times, true);
                TKGCallbackManager.Companion.getInstance().getMRewardAdCallback().onClosed();
                return;
            }
        } catch (Exception e) {
        }
        TKGProxy.INSTANCE.showRewardAd(scenes,times);
    }

    /**
     * Same shortcut as the two-argument overload; the map is only used on the real show path.
     */
    public void showRewardAd(String scenes, int times,Map<String, String> map) {
        try {
            if (!U8SDK.getInstance().isRootPackage() && U8BX.getInstance().isSimpleAd()) {
                TKGCallbackManager.Companion.getInstance().getMRewardAdCallback().onShow();
                TKGCallbackManager.Companion.getInstance().getMRewardAdCallback().onReward(scenes, times, true);
                TKGCallbackManager.Companion.getInstance().getMRewardAdCallback().onClosed();
                return;
            }
        } catch (Exception e) {
        }
        TKGProxy.INSTANCE.showRewardAd(scenes,times,map);
    }

    @Deprecated
    public void loadVideoAD() {
        // loadVideoAD is a Kotlin suspend function, so a Continuation with an empty context is
        // passed in. resumeWith does nothing, so any result or failure is dropped.
        TKGProxy.INSTANCE.loadVideoAD(new Continuation<Unit>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object o) {

            }
        });
    }
    @Deprecated
    public boolean isVideoAdReady() {
        return TKGProxy.INSTANCE.isVideoAdReady();
    }
    @Deprecated
    public void showVideoAd(String scenes,int times) {
        TKGProxy.INSTANCE.showVideoAd(scenes,times);
    }

    /**
     * Always returns true without asking TKGProxy.
     */
    public boolean isBannerAdReady() {
        return true;
    }

    public void showBannerAd(int posId) {
        TKGProxy.INSTANCE.showBannerAd(posId);
    }

    public void hideBannerAd() {
        TKGProxy.INSTANCE.hideBannerAd();
    }

    public void setNativeAdType(int type) {
        TKGProxy.INSTANCE.setNativeAdType(type);
    }
    public void loadNative() {
        TKGProxy.INSTANCE.loadNative();
    }

    public void showNative(String nativePos, int x, int y, int width, int height) {
        TKGProxy.INSTANCE.showNative(nativePos, x, y, width, height);
    }

    /**
     * Casts each float to int, which cuts toward zero, e.g. 10.9f becomes 10 and -0.5f becomes 0.
     */
    public void showNative(String nativePos, float x, float y, float width, float height) {
        TKGProxy.INSTANCE.showNative(nativePos, (int)x, (int)y, (int)width, (int)height);
    }

    public void hideNative() {
        TKGProxy.INSTANCE.hideNative();
    }

    public boolean isNativeReady() {
        return TKGProxy.INSTANCE.isNativeReady();
    }


    public void loadTemplateNative() {
        TKGProxy.INSTANCE.loadTemplateNative();
    }

    public void showTemplateNative(int x, int y, int width, int height) {
        TKGProxy.INSTANCE.showTemplateNative(x,y,width,height);
    }

    public void hideTemplateNative() {
        TKGProxy.INSTANCE.hideTemplateNative();
    }

    public boolean isNativeTemplateADReady() {
        return TKGProxy.INSTANCE.isNativeTemplateADReady();
    }


    public void loadRenderNative() {
        TKGProxy.INSTANCE.loadRenderNative();
    }

    public void showRenderNative(int x, int y, int width, int height) {
        TKGProxy.INSTANCE.showRenderNative(x,y,width,height);
    }

    public void hideRenderNative() {
        TKGProxy.INSTANCE.hideRenderNative();
    }

    public boolean isNativeRenderADReady() {
        return TKGProxy.INSTANCE.isNativeRenderADReady();
    }

    public String getChannel() {
        return TKGProxy.INSTANCE.getChannel();
    }

    public void onEvent(String eventId) {
        TKGProxy.INSTANCE.onEvent(eventId);
    }

    public void onEvent(String eventId, String param) {
        TKGProxy.INSTANCE.onEvent(eventId,param);
    }

    public void onEvent(String eventId, String key, String value) {
        TKGProxy.INSTANCE.onEvent(eventId,key,value);
    }

    public void onEvent(String eventId,String key0, String value0,String key1, String value1) {
        TKGProxy.INSTANCE.onEvent(eventId,key0,value0,key1,value1);
    }

    public void onEvent(String eventId, Map<String,String> map) {
        TKGProxy.INSTANCE.onEvent(eventId,map);
    }

    public void levelStart(String levelId) {
        TKGProxy.INSTANCE.levelStart(levelId);
    }

    public void levelEnd(String levelId, boolean res) {
        TKGProxy.INSTANCE.levelEnd(levelId,res);
    }

    public void levelEnd(String levelId, int score) {
        TKGProxy.INSTANCE.levelEnd(levelId,score);
    }

    public void shake(long millSeconds){
        TKGProxy.INSTANCE.shake(millSeconds);
    }
    /**
     * The varargs arrive as a long array and are passed on as one.
     */
    public void shake(int repeat,long ... key){
        TKGProxy.INSTANCE.shake(repeat,key);
    }
    public void cancelShake(){
        TKGProxy.INSTANCE.cancelShake();
    }
    public int getConfigInt(String key,int def){
        return TKGProxy.INSTANCE.getConfigInt(key,def);
    }
    public String getConfigString(String key,String def){
        return TKGProxy.INSTANCE.getConfigString(key,def);
    }
    public boolean getConfigBool(String key, boolean def){
        return TKGProxy.INSTANCE.getConfigBool(key,def);
    }

    public void pushMsg(){
        TKGProxy.INSTANCE.pushMsg();
    }

    public void toast(String str){
        TKGProxy.INSTANCE.toast(str);
    }
    public void dialogTips(String str){
        TKGProxy.INSTANCE.dialogTips(str);
    }
    public void dialogTips(String str, long timeMillis){
        TKGProxy.INSTANCE.dialogTips(str,timeMillis);
    }
    public void dialogTips(String title, String message){
        TKGProxy.INSTANCE.dialogTips(title,message);
    }
    public void dialogTips(String title, String message, long timeMillis){
        TKGProxy.INSTANCE.dialogTips(title,message,timeMillis);
    }
    public boolean showPictureCross(){
        return TKGProxy.INSTANCE.showPictureCross();
    }
    public void removePictureCross(){
        TKGProxy.INSTANCE.removePictureCross();
    }

    public boolean showMoreGameIcon() {
        return TKGProxy.INSTANCE.showMoreGameIcon();
    }

    public void removeMoreGameIcon() {
           TKGProxy.INSTANCE.removeMoreGameIcon();
    }

    public void moreGames() {
        TKGProxy.INSTANCE.moreGames();
    }

    public void review(){
        TKGProxy.INSTANCE.reviewComment();
    }

    public void openPrivacyDialog() {
        TKGProxy.INSTANCE.openPrivacyDialog();
    }

    /**
     * Same call as openPrivacyDialog.
     */
    public void openPrivacy() {
        TKGProxy.INSTANCE.openPrivacyDialog();
    }

    /**
     * Opens the same privacy dialog, but posts it to the Unity UI thread first.
     */
    public void openAgreement() {
        UIThread.INSTANCE.runOnUnityUiThread(new Runnable() {
            @Override
            public void run() {
                TKGProxy.INSTANCE.openPrivacyDialog();
            }
        });
    }

    public void openWebUrl(String url) {
        TKGProxy.INSTANCE.openWebUrl(url);
    }

    public void openUrlBrowser(String url) {
        TKGProxy.INSTANCE.openUrlBrowser(url);
    }

    public void setEnableLog(boolean enable) {
        TKGProxy.INSTANCE.setEnableLog(enable);
    }

    /**
     * Forwards to purchasedRemoveAds.
     */
    public void purchassetEnableLogedRemoveAds(){
        //购买无广，界面移除广告
        TKGProxy.INSTANCE.purchasedRemoveAds();
    }

    /**
     * 修改SDK版本号
     */
    public void setUnitySDKVersion(String channelName,String version){
        // Both the channel name and the version are passed through unchanged.
        TKGProxy.INSTANCE.setUnitySDKVersion(channelName,version);
    }

    /**
     * 第三方分享文本
     * @param text 文本
     */
    public void localShareTxt(String text){
        TKGProxy.INSTANCE.localShareTxt(text);
    }

    /**
     * All six values are forwarded as given; fireDate stays a string and is not parsed here.
     */
    public void registNotification(String payload, String body, String fireDate, int repeatInterval, String title, String icon){
        TKGProxy.INSTANCE.registNotification(payload,body,fireDate,repeatInterval,title,icon);
    }

    public void removeAllNotifications(){
        TKGProxy.INSTANCE.removeAllNotifications();
    }

    public void removeNotification(String payload){
        TKGProxy.INSTANCE.removeNotification(payload);
    }

}
