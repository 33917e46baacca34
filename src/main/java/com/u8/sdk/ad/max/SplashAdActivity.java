/*
 * Shows a TopOn splash ad full-screen at launch, then leaves, either by opening the Unity activity
 * on a cold launch or by just finishing on a hot launch. onCreate reads the ad ID and listener
 * from the ToponAdSDK singleton, builds the ATSplashAd, and either shows a cached ad or starts a
 * load. After that, the ATSplashAdListener callbacks drive showing, reporting and exit. Exits
 * requested in this class go through jumpToMainActivity, whose needJump flag works with onPause
 * and onResume to hold an exit until the activity is back in the foreground. An 8-second fallback
 * timer ends the splash if no ad has been shown.
 */
package com.u8.sdk.ad.max;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.game.x6.sdk.SuperSplashActivity;
import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.plugin.U8BX;
import com.u8.sdk.SplashLoadingView;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Action;
import com.u8.sdk.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

public class SplashAdActivity extends SuperSplashActivity implements ATSplashAdListener {


    /**
     * This is 8000 ms, used both as the ATSplashAd fetch timeout and as the delay of the fallback
     * timer armed at the end of onCreate.
     */
    public static final int TIMEOUT = 8 * 1000;
    private static final int MSG_AD_TIMEOUT = 1001;
    FrameLayout container;
    ATSplashAd splashAd;
    RelativeLayout u8_topon_rv_splash;
    private SplashLoadingView tkg_loading_plane;

    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // It leaves only if this window has focus, and otherwise the message is dropped and
            // the splash waits for an ad callback instead.
            if (SplashAdActivity.this.hasWindowFocus()) {
                jumpToMainActivity();
            }
            return false;
        }
    });

    /**
     * 非热启动时，第一次调用showAD只做标记，第二次调用才真正展示
     */
    private boolean mCanShowAD = false;
    /**
     * This is true between onResume and onPause, and onAdLoaded uses it to hold back an ad that
     * loaded while the activity was in the background.
     */
    boolean inForeBackground = false;
    /**
     * jumpToMainActivity leaves only when this is true, and otherwise it just sets the flag, so
     * the next request or the next onResume completes the exit.
     */
    boolean needJump = false;
    /**
     * This is set when an ad loads in the background and is consumed once by the next onResume.
     */
    boolean needShowSplashAd = false;
    private String codeID;
    private IAdListener listener;
    /**
     * This is set once showing starts, which makes onAdLoaded ignore later loads, including the
     * preload of the next ad started in onAdShow.
     */
    boolean isShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the TopOn wrapper is not initialized yet, it is initialized here from the U8SDK
        // parameters before any ATSplashAd is built.
        if (!ToponAdSDK.getInstance().isInited) {
            Log.e("SPLASH_ACT", "TOPON not inited");
            ToponAdSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
        }
        // Layout and view IDs are resolved by resource name at runtime, so these names must exist
        // in the packaged resources.
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.u8_ss_ad_splash_layout"));

        container = findViewById(ResourceHelper.getIdentifier(this, "R.id.u8_ss_splash_container"));
        u8_topon_rv_splash = findViewById(ResourceHelper.getIdentifier(this, "R.id.u8_topon_rv_splash"));
        tkg_loading_plane = (SplashLoadingView) findViewById(ResourceHelper.getIdentifier(this, "R.id.tkg_loading_plane"));

        // The ad ID and listener must already be set in ToponAdSDK when this activity starts, and
        // every use of the listener checks it for null.
        codeID = ToponAdSDK.getInstance().getSplashAdID();
        listener = ToponAdSDK.getInstance().getSplashListener();

        // On a cold launch, the end of the loading view's forced display time counts as one of the
        // two showAD calls; on a hot launch the loading view is hidden.
        if (!isHotLaunch) {
            tkg_loading_plane.setOnForceViewTime(new SplashLoadingView.OnForceViewTime() {
                @Override
                public void onTime() {
                    showAD();
                }
            });
        } else {
            tkg_loading_plane.setVisibility(View.GONE);
        }


        try {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            Configuration cf = getResources().getConfiguration(); //获取设置的配置信息
            int ori = cf.orientation; //获取屏幕方向
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                // Landscape gives the container 90% of the screen width with full height: for
                // example, 2400 px wide gives 2160 px. Other orientations use the full screen.
                layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                layoutParams.height = getResources().getDisplayMetrics().heightPixels;
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = getResources().getDisplayMetrics().heightPixels * 1;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = getResources().getDisplayMetrics().heightPixels * 1;

            }
            // Any exception in this block is swallowed, so splashAd may still be null, and the
            // next block then builds one without the size extras.
            splashAd = new ATSplashAd(this, codeID, this, TIMEOUT, "");
            Map<String, Object> localMap = new HashMap<>();
            localMap.put("key_width", layoutParams.width);
            localMap.put("key_height", layoutParams.height);
            localMap.put("ad_click_confirm_status", true);    // 设置点击时弹出提示框
            splashAd.setLocalExtra(localMap);
        } catch (Exception e) {

        }

        // 预加载
        try {
            if (splashAd == null) {
                splashAd = new ATSplashAd(this, codeID, this, TIMEOUT, "");
            }
            // A cached ad is used directly, at once on a hot launch, or after one second on a cold
            // launch, where that call still needs the loading view's call as its partner.
            if (splashAd != null && splashAd.isAdReady()) {
                Log.i("", "SplashAd is ready to show.");
                if (isHotLaunch) {
                    showAD();
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAD();
                        }
                    }, 1000);
                }
            } else {
                // Otherwise a fresh load starts, and onAdLoaded, onNoAdError or onAdLoadTimeout
                // continues the flow.
                splashAd.loadAd();
            }
            ATSplashAd.checkSplashDefaultConfigList(this, codeID, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        // This gives the whole splash 8000 ms from onCreate before the fallback exit.
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, TIMEOUT);

    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeBackground = true;

        // An exit requested while paused has already set needJump, so it completes now; otherwise
        // needJump becomes true so later exit requests take effect at once.
        if (needJump) {
            jumpToMainActivity();
        } else {
            needJump = true;

            // An ad that finished loading in the background is shown on return if it is still
            // ready. Otherwise the splash leaves, since the fallback timer was cancelled in onStop.
            if (needShowSplashAd) {
                needShowSplashAd = false;
                if (splashAd.isAdReady()) {
                    showAD();
                } else {
                    jumpToMainActivity();
                }
            }

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        inForeBackground = false;
        // Clearing needJump makes any exit requested in the background wait for the next onResume.
        needJump = false;
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        Log.d("TKG", "splash ad onLoaded isShowing:" + isShowing);
        if (isShowing) return;

        if (null != listener) {
            listener.onLoaded();
        }

        // 在非前台显示，标记
        if (!inForeBackground) {
            needShowSplashAd = true;
            return;
        }

        //此开屏是否已缓存了广告素材，如果没有则跳转主页面，因为没有广告素材可供展示。
        if (!splashAd.isAdReady()) {
            Log.e("", "onAdLoaded: no cache");
            jumpToMainActivity();
            return;
        }

        if (splashAd.isAdReady()) {
            Log.i("TKG", "SplashAd is ready to show.");
            showAD();
        } else {
            Log.i("TKG", "SplashAd isn't ready to show, start to request.");
            if (null != listener) {
                listener.onFailed(56, "splash ad load failed.");
            }
        }
    }

    private void showAD() {
        // With a cold launch, for example, the ad becoming ready at 1 s arms mCanShowAD, and the
        // loading view's forced time ending at 3 s shows the ad, so it appears at 3 s.
        if (isHotLaunch) {
            isShowing = true;
            splashAd.show(this, container);
            return;
        }
        if (mCanShowAD ) {
            isShowing = true;
            splashAd.show(this, container);
        }else {
            mCanShowAD = true;
        }
    }


    @Override
    public void onAdLoadTimeout() {
        // A load timeout leaves without notifying the listener, unlike onNoAdError.
        jumpToMainActivity();
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.e("TKG", "onNoAdError:" + adError.getFullErrorInfo());
        if (null != listener) {
            // Error code 57 reports the splash failure to the listener before leaving.
            listener.onFailed(57, "splash ad failed");
        }
        jumpToMainActivity();
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        // This reports eCPM for the impression with ad type 1 and the splash ad ID.
        U8BX.getInstance().onECPMCallback(ToponUtils.parseECPMData(1, codeID, atAdInfo));

        isShowing = true;
        if (null != listener) {
            listener.onShow();
        }

        setShowStatus(1);
        // 加载下一次开屏广告
        if (null != splashAd) {
            // The next splash is preloaded into the same ATSplashAd, and its onAdLoaded is ignored
            // because isShowing is now true.
            splashAd.loadAd();
        }
        com.u8.sdk.log.Log.d("\u4e0a\u62a5\u5f00\u5c4f\u5e7f\u544a\u5c55\u793a\u4e8b\u4ef6: Splash_Show");
        U8Action.getInstance().onEvent("Splash_Show");
        // 广告已展示，取消加载超时的检测。
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        if (null != listener) {
            listener.onClicked();
        }
    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
        if (null != listener) {
            listener.onClosed();
        }

        // If the ad screen kept this activity paused, this call only sets needJump, and onResume
        // completes the exit.
        jumpToMainActivity();


    }

    public void jumpToMainActivity() {

        // When needJump is false, the first request only sets it: a dismiss arriving after
        // onPause, for example, leaves only when onResume calls this again.
        if (!needJump) {
            needJump = true;
            return;
        }
        setShowStatus(2);

        // A hot launch returns to the running game just by finishing, while a cold launch first
        // starts the Unity activity.
        if(!isHotLaunch){
            gotoNext();
        }

        finish();
    }


    @Override
    public void gotoNext() {
        try {
            setShowStatus(2);
            // The Unity activity class is loaded by name, and if it cannot be found the exception
            // is only printed and nothing is started.
            Class<?> forName = Class.forName("com.u8.sdk.U8UnityContext");
            Intent mainIntent = new Intent(this, forName);
            startActivity(mainIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The fallback timer is not re-armed when the activity comes back to the foreground.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashAd != null) {
            // This releases the TopOn splash ad along with the activity.
            splashAd.onDestory();
        }
    }



    @Override
    public void finish() {
        super.finish();
    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed here and onBackPressed is empty, so back cannot leave the
        // splash.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {

    }

}
