/*
 * Runs a full-screen TopOn splash ad and then opens the game activity. onCreate sizes the
 * container, builds the ATSplashAd, and either starts a load or schedules a show. The SDK
 * callbacks drive the rest: onAdLoaded and the loading view both call showAD, onAdShow preloads
 * the next ad and cancels the fallback timer, and onAdDismiss or onNoAdError leave through
 * jumpToMainActivity. The fields needJump, inForeBackground, needShowSplashAd and isShowing are
 * shared by lifecycle methods and ad callbacks, so that showing and leaving are put off while the
 * activity is in the background.
 */
package com.u8.sdk.ad.max;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.plugin.U8BX;
import com.u8.sdk.SplashLoadingView;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Action;
import com.u8.sdk.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

public class SplashAdActivity2 extends Activity implements ATSplashAdListener {

    /**
     * Serves both as the SDK load timeout passed to ATSplashAd and as the delay of the fallback
     * leave, so a slow load and the fallback expire together at 8000 ms.
     */
    private final int TIMEOUT = 8000;
    FrameLayout container;
    RelativeLayout u8_topon_rv_splash;
    private static final int MSG_AD_TIMEOUT = 1001;

    ATSplashAd splashAd;

    private IAdListener listener;
    private String codeID;

    private SplashLoadingView tkg_loading_plane;

    /**
     * When MSG_AD_TIMEOUT fires, this leaves only if this window still has focus; otherwise the
     * message is dropped and not sent again.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (hasWindowFocus()) {
                jumpToMainActivity();
            }
            return false;
        }
    });

    /**
     * The gate read by showAD; it becomes true on the first call.
     */
    private boolean mCanShowAD = false;
    /**
     * True between onResume and onPause and false at start, so a load that finishes before the
     * first onResume is put off just like a load that finishes in the background.
     */
    boolean inForeBackground = false;
    /**
     * False at start and cleared by onPause. While it is false, jumpToMainActivity only sets it
     * and returns, so a leave requested before the first onResume or while paused is carried out
     * by the next onResume.
     */
    boolean needJump = false;
    /**
     * Set when a load finishes while in the background. onResume then shows the ad if it is still
     * ready and none is showing, and otherwise leaves when none is showing.
     */
    boolean needShowSplashAd = false;

    /**
     * Set in onAdShow and never cleared, so later loads are treated as the preload and not as a
     * reason to show again.
     */
    boolean isShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //只有初始化成功后，才能够对广告进行加载
        if (!ToponAdSDK.getInstance().isInited) {
            Log.e("SPLASH_ACT","TOPON not inited");
            // Initialisation runs here, before the ATSplashAd below is created with the ad ID that
            // initSDK reads.
            ToponAdSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
        }

        setContentView(ResourceHelper.getIdentifier(this, "R.layout.u8_ss_ad_splash_layout"));

        container = findViewById(ResourceHelper.getIdentifier(this, "R.id.u8_ss_splash_container"));

        u8_topon_rv_splash = findViewById(ResourceHelper.getIdentifier(this, "R.id.u8_topon_rv_splash"));

        tkg_loading_plane = (SplashLoadingView) findViewById(ResourceHelper.getIdentifier(this, "R.id.tkg_loading_plane"));

        codeID = ToponAdSDK.getInstance().getSplashAdID();

        listener = ToponAdSDK.getInstance().getSplashListener();

        // The loading view's forced viewing time is one of the two calls that showAD waits for.
        tkg_loading_plane.setOnForceViewTime(new SplashLoadingView.OnForceViewTime() {
            @Override
            public void onTime() {
                showAD();
            }
        });

        try{
            int splash = ResourceHelper.getIdentifier(this, "R.drawable.u8_splash");
            //设置开屏背景
            if (splash != 0){
                u8_topon_rv_splash.setBackgroundResource(splash);
            }else{
                splash = ResourceHelper.getIdentifier(this, "R.drawable.tk_splash_ad_back");
                u8_topon_rv_splash.setBackgroundResource(splash);
            }

            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();

            //设置全屏展示，通过识别横竖屏来进行全屏展示
            Configuration configuration = getResources().getConfiguration();
            int orientation = configuration.orientation;

            Double heightRatio = 1d;
            // Portrait and unrecognised orientations use the full screen size. Landscape keeps the
            // full height but only 90% of the width, so a 2400x1080 screen gives a 2160x1080
            // container. A heightRatio of 1 leaves the height unchanged.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * heightRatio);

            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                layoutParams.height = getResources().getDisplayMetrics().heightPixels;
            } else {
                //无法识别的，请考虑横竖屏的影响。
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * heightRatio);

            }

            //这里 需要 传一个实际的 Context ,Splash 需要界面的渲染工作
            splashAd = new ATSplashAd(this, codeID, this, TIMEOUT,"");
            Map<String, Object> localParams = new HashMap<>();

            // The ad is sized to the container computed above, and these extras are set before any
            // load or show.
            localParams.put("key_width", layoutParams.width);
            localParams.put("key_height", layoutParams.height);
            localParams.put("ad_click_confirm_status", true);

            splashAd.setLocalExtra(localParams);
        } catch(Exception e) {}

        // When an ad is already cached, no load starts and showAD is posted instead; the ad still
        // appears only after the loading view has also called showAD.
        if (splashAd.isAdReady()) {
            Log.i("", "SplashAd is ready to show.");
            //延时0.01S再显示广告
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAD();
                }
            }, 10);
        } else {
            splashAd.loadAd();
        }

        ATSplashAd.checkSplashDefaultConfigList(this, codeID, null);//设置开关在不同的广告源同时开启的请求开关。

        //超时后若窗口仍有焦点，则跳转到游戏界面
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        // Removing first keeps at most one timeout message pending.
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, TIMEOUT);

    }

    /**
     * Each resume either completes a leave that was requested while paused, or re-arms needJump
     * and handles a load that finished in the background. For example, when a clicked ad opens
     * another screen, onPause clears needJump. onAdDismiss then only sets it, and the next
     * onResume sees true and leaves.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inForeBackground = true;

        if(needJump) {
            //从后台回来，执行跳转
            jumpToMainActivity();
            return;
        }

        //第一次回调不执行跳转
        needJump = true;

        if (needShowSplashAd) {
            //广告加载成功,在前台才展示广告
            needShowSplashAd = false;
            // A load while an ad shows is only the preload from onAdShow. With nothing showing and
            // nothing ready, the splash leaves, since the fallback timer was cancelled in onStop.
            if (splashAd.isAdReady() && !isShowing) {
                showAD();
            } else if (!isShowing) {
                jumpToMainActivity();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing needJump here puts off any leave until the activity is resumed.
        inForeBackground = false;
        needJump = false;
    }

    /**
     * This also fires for the preload started in onAdShow. The checks run in order: first it
     * defers a load that finished in the background, then it leaves at once if nothing is cached,
     * and then it ignores a load that arrives while an ad is showing.
     */
    @Override
    public void onAdLoaded(boolean isTimeout) {
        Log.d("TKG","splash ad onLoaded");
        if (listener != null)
            listener.onLoaded();

        if(!inForeBackground){
            //在广告缓存回来时，如果已经退到后台，则不执行展示
            needShowSplashAd = true;
            return;
        }

        if (!splashAd.isAdReady()) {
            Log.e("", "onAdLoaded: no cache");
            jumpToMainActivity();
            return;
        }

        if (isShowing){
            return;
        }

        if (splashAd.isAdReady()) {
            Log.i("TKG", "SplashAd is ready to show.");
            // This is one of the two calls that showAD needs; the ad appears now only if the
            // loading view has already made its call.
            showAD();
        } else {
            Log.i("TKG", "SplashAd isn't ready to show, start to request.");
            if (listener != null)
                listener.onFailed(56, "splash ad load failed.");
        }
    }

    /**
     * Shows nothing on the first call, which only sets mCanShowAD; the second and any later calls
     * show the ad in the container. Because the callers are the loading view's onTime and the
     * ready-ad paths (the post in onCreate, onAdLoaded and onResume), whichever of the two
     * finishes last triggers the show.
     */
    private void showAD() {
        if(mCanShowAD == true) {
            splashAd.show(this, container);
        } else {
            mCanShowAD = true;
        }
    }

    /**
     * Does nothing here; leaving after a slow load is left to the MSG_AD_TIMEOUT fallback, which
     * uses the same 8000 ms.
     */
    @Override
    public void onAdLoadTimeout() {

    }

    @Override
    public void onNoAdError(AdError adError) {
        // Reports code 57 to the game's listener before leaving.
        Log.e("TKG", "onNoAdError:" + adError.getFullErrorInfo());
        if (listener != null)
            listener.onFailed(57, "splash ad failed");
        //结束界面
        jumpToMainActivity();
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        // Reports the impression's ECPM with ad type 1, then cancels the fallback timer below so
        // that a showing ad is not cut short; from here, leaving depends on onAdDismiss.
        U8BX.getInstance().onECPMCallback(ToponUtils.parseECPMData(1, codeID, atAdInfo));
        if (listener != null)
            listener.onShow();

        isShowing = true;
        //展示后预加载下一次的开屏广告
        if (splashAd != null)
            splashAd.loadAd();

        com.u8.sdk.log.Log.d("\u4e0a\u62a5\u5f00\u5c4f\u5e7f\u544a\u5c55\u793a\u4e8b\u4ef6: Splash_Show");
        U8Action.getInstance().onEvent("Splash_Show");

        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        if (listener != null)
            listener.onClicked();
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
        if (listener != null)
            listener.onClosed();
        // If the activity is paused at dismissal, the leave is carried out in onResume.
        jumpToMainActivity();
    }

    /**
     * Leaves at most once. needJump defers the call while the activity is not resumed, and
     * hasHandleJump makes sure gotoNext and finish run only for the first caller, for example when
     * both onNoAdError and the fallback timer fire.
     */
    public void jumpToMainActivity() {
        if (!needJump) {
            needJump = true;
            return;
        }
        if (!hasHandleJump) {
            //保证跳转只执行一次
            hasHandleJump = true;
            gotoNext();

            finish();
        }
    }

    boolean hasHandleJump = false;

    /**
     * Finds the game activity class by name at run time. If the class can't be found, the
     * exception is printed and jumpToMainActivity still finishes this activity.
     */
    private void gotoNext() {
        try {
            Class clazz = Class.forName("com.u8.sdk.U8UnityContext");
            Intent intent = new Intent(this, clazz);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key is ignored here and in onKeyUp, so it can't skip the splash.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The fallback is removed while the activity is stopped and is not sent again on return.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashAd != null) {
            splashAd.onDestory();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
