/*
 * Wraps AppLovin MAX mediation in one shared object that loads and shows banner, interstitial, two
 * rewarded-video paths, and template and custom-rendered native ads for the U8 plugin layer.
 * initSDK must run first: it copies ad unit ids from SDKParams, may swap in a review reward id,
 * starts AppLovin and, once the SDK reports ready, runs the consent screen and signals success
 * through U8BX. Each ad kind follows a load, readiness check, show order. Callbacks go to listener
 * fields held here, and revenue goes to U8BX.onECPMCallback. The two rewarded paths can share one
 * MaxRewardedAd, so they pass load results to each other and clear each other's reference on
 * close.
 */
package com.u8.sdk.ad.max;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.game.x6.sdk.bx.IAdListener;
import com.game.x6.sdk.bx.INativeAdListener;
import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.NativeAdData;
import com.game.x6.sdk.plugin.U8BX;
import com.game.x6.sdk.utils.AdUtils;
import com.tencent.mmkv.MMKV;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8ActivityStackManager;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;
import com.u8.sdk.plugin.U8Action;
import com.u8.sdk.plugin.U8RemoteConfig;
import com.u8.sdk.utils.CheckParam;
import com.u8.sdk.utils.ResourceHelper;
import com.u8.sdk.utils.ScreenUtils;

import java.util.List;

public class MaxAdSDK {
    /**
     * Created lazily by getInstance, so every caller works on the same ids, ad objects and
     * listeners.
     */
    private static MaxAdSDK instance;

    /**
     * Replaced on every loadPopupAd call, and destroyed and nulled once the interstitial is
     * hidden.
     */
    private MaxInterstitialAd mInterstitialAd;
    /**
     * Used by the video path. It may be the same object as mRewardVideoAd, and each path compares
     * the two references to decide whether to notify the other.
     */
    private MaxRewardedAd mVideoAd;
    private MaxRewardedAd mRewardVideoAd;

    /**
     * Only stored and handed out through getSplashAdID; nothing in this class loads a splash ad.
     */
    private String splashAdID;
    private String bannerAdID;
    private String popupAdID;
    private String rewardVideoAdID;
    private String mTempNativeId;
    private String mRenderNativeId;

    /**
     * Set by showRewardVideoAd and passed to onReward when MAX reports a reward. Until the first
     * show these stay "" and -1.
     */
    private String mRewardIDItemName = "";
    private int mRewardIDItemNum = -1;

    /**
     * The last template native ad loaded. isNativeTemplateADReady tests it for null, and the next
     * load destroys it.
     */
    private MaxAd nativeAd;
    /**
     * The last custom-rendered native ad loaded. The next successful load destroys it, and
     * isNativeRenderADReady tests it for null.
     */
    private MaxAd loadedRenderNativeAd;
    private MaxAdView mBannerView;
    /**
     * Set when setReviewRewardId switches the reward id, and cleared by the next loadVideoAd,
     * which rebuilds mVideoAd for the new id.
     */
    private boolean reviewRewardIdChanged = false;

    /**
     * These listener fields are read when a callback fires, not when it is registered, so a later
     * load with a new listener also redirects callbacks from ads loaded earlier.
     */
    private IAdListener mVideoAdListener;
    private IRewardedAdListener mRewardAdListener;
    private IAdListener mPopUpListener;
    private MaxNativeAdLoader mMaxNativeAdLoader;
    private MaxNativeAdLoader nativeRenderAdLoader;
    private INativeAdListener mINativeAdListener;
    private INativeAdListener mRenderNativeAdListener;
    // The video and reward paths can hold one shared MaxRewardedAd (same unit id). Each path sets its
    // own listener again right before it shows, and a load result reaches both paths.
    private MaxRewardedAdListener mVideoMaxAdListener;
    private MaxRewardedAdListener mRewardMaxAdListener;
    private IAdListener splashListener;
    private MaxNativeAdView mMaxNativeAdView;
    private MaxNativeAdView mMaxNativeRenderAdView;
    private ViewGroup lastBannerContainer;
    private ViewGroup mTempNativeContainerView;
    private ViewGroup mNativeRenderContainerView;
    /**
     * 1 puts the banner at the top of its container; any other value puts it at the bottom. Only
     * the position overload of showBannerAd changes it.
     */
    private int bannerPosition = 1;
    private View mGdprView;

    /**
     * Package-private. It is set only when MAX reports the banner displayed, and cleared by
     * closeBannerAd.
     */
    boolean isBannerShowing = false;
    private boolean isNativeTemplateADShowing = false;
    private boolean isNativeRenderADShowing = false;

    private MaxAdSDK() {
    }

    /**
     * No locking is done, so the first call decides which instance all later callers get.
     */
    public static MaxAdSDK getInstance() {
        if (instance == null) {

            instance = new MaxAdSDK();
        }

        return instance;
    }

    public String getSplashAdID() {
        return splashAdID;
    }

    public IAdListener getSplashListener() {
        return splashListener;
    }

    public void initSDK(SDKParams params) {
        try {
            // Empty or absent ids do not stop initialization. Each ad kind checks its own id later
            // and skips loading or reports failure when it is empty.
            splashAdID = params.getString("ad_splash_id");
            bannerAdID = params.getString("ad_banner_id");
            popupAdID = params.getString("ad_interstital_id");
            rewardVideoAdID = params.getString("ad_reward_id");
            mTempNativeId = params.getString("ad_templete_natvie_id");
            mRenderNativeId = params.getString("ad_render_native_id");

            // Runs before AppLovin starts, so in review mode the review unit id replaces
            // rewardVideoAdID before any rewarded ad is loaded.
            setReviewRewardId();

            String ad_appid = params.getString("ad_appid");
            String ad_appkey = params.getString("ad_appkey");
            // The toast appears only when both the app id and the app key are empty; one of them
            // is enough to skip it.
            if (TextUtils.isEmpty(ad_appid) && TextUtils.isEmpty(ad_appkey)) {
                Toast.makeText(U8SDK.getInstance().getApplication(), "MAX AD --> 参数:" + ad_appid + "未设置", Toast.LENGTH_SHORT).show();
            }

            CheckParam.check("MAX AD", "ad_reward_id", rewardVideoAdID);
            CheckParam.check("MAX AD", "ad_interstital_id", popupAdID);

            Log.d("[AppLovinSdk]初始化参数:\n" +
                    "splashAdID:" + splashAdID + "\n" +
                    "bannerAdID:" + bannerAdID + "\n" +
                    "popupAdID:" + popupAdID + "\n" +
                    "rewardVideoAdID:" + rewardVideoAdID);

            //AppLovinSdk
            AppLovinSdkSettings settings = new AppLovinSdkSettings(U8SDK.getInstance().getApplication());
            settings.setVerboseLogging(true);   //共用sdk是否打印日志
            // Passing the settings object here creates the AppLovin instance with verbose logging
            // and the "max" mediation provider, ahead of initializeSdk.
            AppLovinSdk.getInstance(settings, U8SDK.getInstance().getApplication()).setMediationProvider("max");

            // Initialization is asynchronous. Everything in the callback, including the consent
            // screen and onInitSuccess, runs only after AppLovin reports it is ready.
            AppLovinSdk.initializeSdk(U8SDK.getInstance().getApplication(), new AppLovinSdk.SdkInitializationListener() {

                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    // AppLovin SDK is initialized, configure and start loading ads!
                    String sdkKey = AppLovinSdk.getInstance(U8SDK.getInstance().getApplication()).getSdkKey();
                    Log.d("[AppLovinSdk]初始化:" + configuration.toString() + "name:" + configuration.getConsentDialogState().name() + "sdkKey:" + sdkKey);

                    // gdpr swallows its own Throwables, so a missing consent layout or button
                    // still lets onInitSuccess run below.
                    gdpr(configuration);

                    // This runs right after gdpr() only adds the consent view, so consent is
                    // reported as given until the user taps a button. A later tap on reject
                    // overrides it with false, and a tap in an earlier session is left standing.
                    if (!MMKV.defaultMMKV().getBoolean("SP_KEY_SHOW_GDPR", false)) {
                        AppLovinPrivacySettings.setHasUserConsent(true, U8SDK.getInstance().getApplication());
                    }

                    U8BX.getInstance().onInitSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown synchronously while reading params or starting AppLovin reach
            // this path; the async callback never reports failure.
            U8BX.getInstance().onInitFailed("MaxAdSDK ad sdk init failed with exception:" + e.getMessage());
        }
    }

    /**
     * Public, so it can run again after a remote config refresh. Review mode needs Mode_Switch to
     * be "Review" (the default is "Online") and a non-empty ad_reward_id_review; otherwise only
     * the mode is logged.
     */
    public void setReviewRewardId() {
        String mode = U8RemoteConfig.getInstance().getStringNotLocal("Mode_Switch", "Online");
        String reviewRewardId = U8SDK.getInstance().getSDKParams().getString("ad_reward_id_review");
        if ("Review".equals(mode) && !TextUtils.isEmpty(reviewRewardId)) {
            Log.d("Review", "Review mode:" + mode);
            Log.d("Review", "set review id: " + reviewRewardId);
            rewardVideoAdID = reviewRewardId;
            reviewRewardIdChanged = true;
            Log.d("Review", "setIsAgeRestrictedUser: true");
            // In review mode, AppLovin is also told that the user is age-restricted.
            AppLovinPrivacySettings.setIsAgeRestrictedUser(true, U8SDK.getInstance().getApplication());
            // Only matters when this is called after a video ad exists. The destroyed instance is
            // rebuilt inside loadVideoAd because reviewRewardIdChanged is now true.
            if (mVideoAd != null) {
                try {
                    mVideoAd.destroy();
                    // Any exception from destroy or reload is dropped, so a failed rebuild leaves
                    // the video path unloaded and gives no error callback.
                    loadVideoAd(mVideoAdListener);
                } catch (Exception e) {
                }
            }
        } else {
            Log.d("Review", "Review mode:" + mode);
        }
    }

    /**
     * Saves the position before building the container, so both the generated container and the
     * gravity set later use the same value.
     */
    public void showBannerAd(Activity context, int pos, IAdListener listener) {
        bannerPosition = pos;
        showBannerAd(context, AdUtils.generateBannerViewContainer(context, pos), listener);
    }

    /**
     * Does nothing while a banner is marked as displayed or when no banner id is configured. A
     * second call therefore needs closeBannerAd first.
     */
    public void showBannerAd(Activity context, ViewGroup containerView, final IAdListener listener) {
        if (isBannerShowing) return;

        if (TextUtils.isEmpty(bannerAdID)) {
            return;
        }
        // Clears the old banner view and its container before building a new one, so only one
        // banner exists at a time.
        if (mBannerView != null) {
            mBannerView.removeAllViews();
            mBannerView.destroy();
            mBannerView = null;
        }

        if (lastBannerContainer != null) {
            lastBannerContainer.removeAllViews();
            AdUtils.destroySelf(lastBannerContainer);
            lastBannerContainer = null;
        }
        lastBannerContainer = containerView;
        mBannerView = new MaxAdView(bannerAdID, context);
        mBannerView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Banner revenue reports use type code 2; the popup uses 3, both rewarded paths 4
                // and both native kinds 5.
                U8BX.getInstance().onECPMCallback(MaxUtils.parseECPMData(2, bannerAdID, ad));
            }
        });
        // The banner spans the full screen width and is 50 dp tall, converted to pixels by
        // ScreenUtils.dpToPx.
        int width = context.getResources().getDisplayMetrics().widthPixels;

        mBannerView.setLayoutParams(new FrameLayout.LayoutParams(width, ScreenUtils.dpToPx(50)));

        containerView.addView(mBannerView);

        // The cast works only if the banner now carries LinearLayout.LayoutParams. That holds when
        // containerView is a LinearLayout, which converts the FrameLayout params during addView;
        // any other container makes this cast throw ClassCastException.
        if (bannerPosition == 1) {
            ((LinearLayout.LayoutParams) (mBannerView.getLayoutParams())).gravity = Gravity.TOP | Gravity.CENTER;
        } else {
            ((LinearLayout.LayoutParams) (mBannerView.getLayoutParams())).gravity = Gravity.BOTTOM | Gravity.CENTER;
        }

        mBannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onShow();
                }
                // The flag is set on display, not on load, so a banner that loads but never
                // displays still allows another showBannerAd call.
                isBannerShowing = true;
                U8Action.getInstance().onEvent("Banner_Show");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // The banner is only detached from its parent here. The MaxAdView and its
                // container stay until closeBannerAd or the next showBannerAd.
                if (mBannerView != null) {
                    if (mBannerView.getParent() != null) {
                        ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                    }
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onClicked();
                }
            }


            @Override
            public void onAdLoadFailed(String adUnitId, MaxError adError) {
                Log.e("TKG", "sdk banner ad load failed. code:" + adError.getCode() + "; msg:" + adError.getMessage());
                if (listener != null) {
                    // Load failures use code 56 and display failures 57 across this class, while
                    // -1 means a show was asked for before the ad was ready.
                    listener.onFailed(56, "sdk banner ad load failed");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError adError) {
                Log.e("TKG", "sdk banner ad refresh failed. code:" + adError.getCode() + "; msg:" + adError.getMessage());

            }
        });

        // Loading starts only after the view is attached and its listener set, so the onAdLoaded
        // and onAdDisplayed callbacks reach this listener.
        mBannerView.loadAd();
    }

    /**
     * Resets the showing flag first, so a later showBannerAd is accepted even if no banner view
     * exists.
     */
    public void closeBannerAd(Activity context) {
        isBannerShowing = false;
        if (mBannerView != null) {
            mBannerView.removeAllViews();
            mBannerView.destroy();
            mBannerView = null;
        }

        if (lastBannerContainer != null) {
            lastBannerContainer.removeAllViews();
            AdUtils.destroySelf(lastBannerContainer);
            lastBannerContainer = null;
        }
    }

    /**
     * False before the first load and again after the interstitial is hidden, because onAdHidden
     * nulls mInterstitialAd.
     */
    public boolean isPopupAdReady() {
        if (mInterstitialAd == null) {
            return false;
        }
        return mInterstitialAd.isReady();
    }

    /**
     * A null listener keeps the previous one. This lets showPopupAd reload with null and still
     * reach the game's listener.
     */
    public void loadPopupAd(IAdListener listener) {
        if (TextUtils.isEmpty(popupAdID)) {
            return;
        }

        if (listener != null) {
            mPopUpListener = listener;
        }

        // Uses the activity currently on top of U8's activity stack, not a caller-supplied one.
        mInterstitialAd = new MaxInterstitialAd(popupAdID, U8ActivityStackManager.getAppManager().currentActivity());
        mInterstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                U8BX.getInstance().onECPMCallback(MaxUtils.parseECPMData(3, popupAdID, ad));
            }
        });
        mInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d("TKG", "sdk popup ad loaded");
                if (mPopUpListener != null) {
                    mPopUpListener.onLoaded();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (mPopUpListener != null) {
                    mPopUpListener.onShow();
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (mPopUpListener != null) {
                    mPopUpListener.onClosed();
                }

                // Destroyed after hiding, and no reload follows. The game must call loadPopupAd
                // again before the next showPopupAd can succeed.
                if (mInterstitialAd != null) {
                    mInterstitialAd.destroy();
                    mInterstitialAd = null;
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (mPopUpListener != null) {
                    mPopUpListener.onClicked();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (mPopUpListener != null) {
                    mPopUpListener.onFailed(56, "sdk popup ad load failed.");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (mPopUpListener != null) {
                    mPopUpListener.onFailed(57, "sdk popup ad video failed.");
                }
            }
        });

        mInterstitialAd.loadAd();
    }

    /**
     * When not ready, starts a reload and reports -1 at once. If that reload later succeeds, the
     * same listener also gets onLoaded.
     */
    public void showPopupAd(Activity context) {
        if (isPopupAdReady()) {
            mInterstitialAd.showAd();
        } else {
            loadPopupAd(null);
            if (mPopUpListener != null) {
                mPopUpListener.onFailed(-1, "PopupAd load fail,auto to reload");
            }
        }
    }

    public boolean isVideoAdReady() {
        if (mVideoAd == null) {
            return false;
        }
        return mVideoAd.isReady();
    }


    /**
     * A null listener keeps the existing one; showVideoAd relies on this when it reloads.
     */
    public void loadVideoAd(IAdListener listener) {
        if (TextUtils.isEmpty(rewardVideoAdID)) {
            return;
        }

        if (listener != null) {
            mVideoAdListener = listener;
        }

        // The instance is reused across loads unless none exists or the review id switched.
        // Example: after setReviewRewardId sets the flag, the next call destroys the old instance,
        // clears the flag and gets a new one for the review id.
        if ((mVideoAd == null) || reviewRewardIdChanged) {
            reviewRewardIdChanged = false;
            if (mVideoAd != null) {
                try {
                    mVideoAd.destroy();
                } catch (Exception e) {
                }
            }
            // MaxRewardedAd.getInstance keys instances by ad unit id, so with the same
            // rewardVideoAdID this object and mRewardVideoAd can be one shared instance, and
            // whichever setListener call ran last decides which callbacks fire. So each path sets
            // its listener again before it shows, and hands load results to the other path.
            mVideoAd = MaxRewardedAd.getInstance(rewardVideoAdID, U8ActivityStackManager.getAppManager().currentActivity());
            mVideoAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    U8BX.getInstance().onECPMCallback(MaxUtils.parseECPMData(4, rewardVideoAdID, ad));
                }
            });
        }

        // The listener is set again on every load, even for a reused instance, and is kept in
        // mVideoMaxAdListener so showVideoAd can restore it.
        mVideoAd.setListener(mVideoMaxAdListener = new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if (mVideoAdListener != null) {
                    mVideoAdListener.onShow();
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d("TKG", "sdk reward video on loaded.");
                if (mVideoAdListener != null) {
                    mVideoAdListener.onLoaded();
                }
                // When the reward path holds the same instance, its listener is told too, because
                // only one MAX listener is active on a shared instance.
                if (mRewardVideoAd == mVideoAd && mRewardAdListener != null) {
                    mRewardAdListener.onLoaded();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (mVideoAdListener != null) {
                    mVideoAdListener.onClosed();
                }

                // After closing, the instance is dropped, and the next loadVideoAd creates a fresh
                // one. The reward path drops it too when it holds the same instance.
                if (mVideoAd != null) {
                    if (mRewardVideoAd == mVideoAd) {
                        mRewardVideoAd = null;
                    }
                    mVideoAd.destroy();
                    mVideoAd = null;
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (mVideoAdListener != null) {
                    mVideoAdListener.onClicked();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e("TKG", "sdk reward video load failed." + error.getCode() + ";msg:" + error.getMessage());
                if (mVideoAdListener != null) {
                    mVideoAdListener.onFailed(56, "sdk reward ad failed");
                }
                // The reward listener gets the raw MAX message, while the video listener gets a
                // fixed text.
                if (mRewardVideoAd == mVideoAd && mRewardAdListener != null) {
                    mRewardAdListener.onFailed(56, error.getMessage());
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e("TKG", "sdk reward video play failed." + error.getCode() + ";msg:" + error.getMessage());
                if (mVideoAdListener != null) {
                    mVideoAdListener.onFailed(57, "sdk reward ad failed");
                }
            }
        });

        mVideoAd.loadAd();
    }

    public void showVideoAd(Activity context) {
        if (isVideoAdReady()) {
            // Restores the video listener on a possibly shared instance, because a later
            // loadRewardVideoAd may have replaced it with the reward listener.
            mVideoAd.setListener(mVideoMaxAdListener);
            mVideoAd.showAd();
        } else {
            // Reloads with the stored listener and reports -1 right away, so the caller learns the
            // show failed even if the reload later succeeds.
            loadVideoAd(mVideoAdListener);
            if (mVideoAdListener != null) {
                mVideoAdListener.onFailed(-1, "VideoAd load fail,auto to reload");
            }
        }
    }

    /**
     * False until loadRewardVideoAd has created the instance, and again after onAdHidden or the
     * video path's close nulls it.
     */
    public boolean isRewardVideoReady() {
        if (mRewardVideoAd == null) {
            return false;
        }
        return mRewardVideoAd.isReady();
    }

    /**
     * The item name and count are stored before the readiness check, so the values passed here are
     * the ones reported on reward, even when this call only starts a reload.
     */
    public void showRewardVideoAd(Activity context, String itemName, int itemNum) {

        this.mRewardIDItemName = itemName;
        this.mRewardIDItemNum = itemNum;

        if (isRewardVideoReady()) {
            // Restores the reward listener, because the video path may have installed its own on a
            // shared instance.
            mRewardVideoAd.setListener(mRewardMaxAdListener);
            mRewardVideoAd.showAd();
        } else {
            loadRewardVideoAd(context, mRewardAdListener);
            if (mRewardAdListener != null) {
                mRewardAdListener.onFailed(-1, "RewardVideo load fail,auto to reload");
            }
        }
    }

    /**
     * Unlike the video path, this uses the caller's activity, and it keeps an existing instance
     * even after a review id switch.
     */
    public void loadRewardVideoAd(Activity context, IRewardedAdListener listener) {
        if (TextUtils.isEmpty(rewardVideoAdID)) {
            return;
        }

        if (listener != null) {
            mRewardAdListener = listener;
        }

        if (mRewardVideoAd == null) {
            mRewardVideoAd = MaxRewardedAd.getInstance(rewardVideoAdID, context);
        }
        // The revenue listener is set again on every load, replacing the one from the previous
        // call.
        mRewardVideoAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                U8BX.getInstance().onECPMCallback(MaxUtils.parseECPMData(4, rewardVideoAdID, ad));
            }
        });
        mRewardVideoAd.setListener(mRewardMaxAdListener = new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if (mRewardAdListener != null) {
                    mRewardAdListener.onShow();
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                Log.d("TKG", "sdk on reward ad called.");
                if (mRewardAdListener != null) {
                    // Reports the item stored by the last showRewardVideoAd; the MaxReward amount
                    // from MAX is not used.
                    mRewardAdListener.onReward(mRewardIDItemName, mRewardIDItemNum);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d("TKG", "sdk reward video on loaded.");
                if (mRewardAdListener != null) {
                    mRewardAdListener.onLoaded();
                }
                // Passes the load result to the video listener when both paths hold the same
                // instance, mirroring the video path's onAdLoaded.
                if (mVideoAd == mRewardVideoAd && mVideoAdListener != null) {
                    mVideoAdListener.onLoaded();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (mRewardAdListener != null) {
                    mRewardAdListener.onClosed();
                }

                // Destroyed and nulled after closing, so isRewardVideoReady stays false until
                // loadRewardVideoAd runs again. The video path drops it too when it holds the same
                // instance.
                if (mRewardVideoAd != null) {
                    if (mVideoAd == mRewardVideoAd) {
                        mVideoAd = null;
                    }
                    mRewardVideoAd.destroy();
                    mRewardVideoAd = null;
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (mRewardAdListener != null) {
                    mRewardAdListener.onClicked();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError errorCode) {
                Log.e("TKG", "sdk reward video load failed." + errorCode.getCode() + ";msg:" + errorCode.getMessage());
                if (mRewardAdListener != null) {
                    mRewardAdListener.onFailed(56, errorCode.getMessage());
                }
                if (mVideoAd == mRewardVideoAd && mVideoAdListener != null) {
                    mVideoAdListener.onFailed(56, "sdk reward ad failed");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError errorCode) {
                Log.e("TKG", "sdk reward video play failed." + errorCode.getCode() + ";msg:" + errorCode.getMessage());
                if (mRewardAdListener != null) {
                    mRewardAdListener.onFailed(56, errorCode.getMessage());
                }
            }
        });
        mRewardVideoAd.loadAd();
    }


    public void loadNativeAd(Activity context, INativeAdListener listener) {
    }


    public boolean bindAdToView(Activity context, NativeAdData data, ViewGroup containerView, List<View> clickableViews, View dislikeView, IAdListener listener) {
        return false;
    }

    /**
     * Runs inside the AppLovin init callback. It may open the mediation debugger, then shows a
     * consent screen at most once per install.
     */
    private void gdpr(AppLovinSdkConfiguration configuration) {
        String TAG = "";
        try {
            Log.e(TAG, "MaxAdSDK sdk初始化成功");
            // The TKG_ENABLE_LOG remote flag turns on verbose logging and opens AppLovin's
            // mediation debugger on top of the game.
            if (U8RemoteConfig.getInstance().getBool("TKG_ENABLE_LOG", false)) {
                AppLovinSdk.getInstance(U8SDK.getInstance().getApplication()).getSettings().setVerboseLogging(true);
                AppLovinSdk.getInstance(U8SDK.getInstance().getApplication()).showMediationDebugger();
                Log.e(TAG, "MaxAdSDK 打开debug开关");
            }

            // The MMKV flag is written only by a button tap, so users who never tap see the screen
            // again on each init.
            boolean hasShowGdpr = MMKV.defaultMMKV().getBoolean("SP_KEY_SHOW_GDPR", false);
            if (hasShowGdpr) {
                Log.e(TAG, "MaxAdSDK gdpr已经弹过 return");
                return;
            }

            // The screen appears only when AppLovin reports that the consent dialog applies to
            // this user; other states skip it.
            if (configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                //部分地区弹出使用隐私协议
                Log.e(TAG, "MaxAdSDK 欧洲地区弹出 gdpr");

                // The consent view is added over the current activity's content, so an activity
                // must be in the foreground when AppLovin finishes initializing.
                ViewGroup rootView = (ViewGroup) U8SDK.getInstance().currentActivity().getWindow().getDecorView().findViewById(android.R.id.content);

                mGdprView = View.inflate(U8SDK.getInstance().currentActivity(), ResourceHelper.getIdentifier(U8SDK.getInstance().currentActivity(), "R.layout.tkg_max_layout_gdpr"), null);
                removeGDPRView();
                Button btAgree = mGdprView.findViewById(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.bt_agree"));
                Button btReject = mGdprView.findViewById(ResourceHelper.getIdentifier(U8SDK.getInstance().getApplication(), "R.id.bt_reject"));
                // Agree grants consent and turns off the age-restricted and do-not-sell settings.
                // Reject does the opposite. Both remove the view and save the flag so the screen
                // does not return.
                btAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "MaxAdSDK 点击了同意按钮");
                        AppLovinPrivacySettings.setHasUserConsent(true, U8SDK.getInstance().currentActivity());
                        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, U8SDK.getInstance().currentActivity());
                        AppLovinPrivacySettings.setDoNotSell(false, U8SDK.getInstance().currentActivity());
                        removeGDPRView();
                        MMKV.defaultMMKV().putBoolean("SP_KEY_SHOW_GDPR", true);
                    }
                });
                btReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "MaxAdSDK 点击了拒绝按钮");
                        AppLovinPrivacySettings.setHasUserConsent(false, U8SDK.getInstance().currentActivity());
                        AppLovinPrivacySettings.setIsAgeRestrictedUser(true, U8SDK.getInstance().currentActivity());
                        AppLovinPrivacySettings.setDoNotSell(true, U8SDK.getInstance().currentActivity());
                        removeGDPRView();
                        MMKV.defaultMMKV().putBoolean("SP_KEY_SHOW_GDPR", true);
                    }
                });
                // The -1 arguments are MATCH_PARENT for width and height, so the consent view
                // covers the whole content area.
                rootView.addView(mGdprView, -1, -1);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Only detaches the view from its parent. mGdprView stays set, so calling this again does no
     * harm.
     */
    private void removeGDPRView() {
        if (mGdprView != null) {
            if (mGdprView != null) {
                if (mGdprView.getParent() != null) {
                    ((ViewGroup) mGdprView.getParent()).removeView(mGdprView);
                }
            }
        }
    }

    /**
     * 模版原生广告
     */
    public void loadNativeTemplateAD(Activity context, INativeAdListener listener) {
        // The listener is replaced even with null, and a new loader is built on every call.
        mINativeAdListener = listener;
        if (TextUtils.isEmpty(mTempNativeId)) {
            if (mINativeAdListener != null) {
                mINativeAdListener.onFailed(56, "模板广告id为空");
                return;
            }
        }
        mMaxNativeAdLoader = new MaxNativeAdLoader(mTempNativeId, context);
        mMaxNativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Revenue is tagged with the template id captured when the ad is paid, under type
                // code 5.
                U8BX.getInstance().onECPMCallback(MaxUtils.parseECPMData(5, mTempNativeId, ad));
            }
        });
        mMaxNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                // The previous template ad is destroyed through the loader that exists now, before
                // the new ad and view are stored, so at most one ad is kept.
                if (nativeAd != null) {
                    mMaxNativeAdLoader.destroy(nativeAd);
                }
                mMaxNativeAdView = nativeAdView;
                nativeAd = ad;
                if (mINativeAdListener != null) {
                    mINativeAdListener.onLoaded();
                }

            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                Log.d("MAX", "onNativeAdLoadFailed: " + error.toString());
                if (mINativeAdListener != null) {
                    mINativeAdListener.onFailed(56, "error code:" + error.getCode() + "  msg: " + error.getMessage());
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                if (mINativeAdListener != null) {
                    mINativeAdListener.onClicked();
                }
            }
        });
        // No view is passed, so MAX renders the ad with its own template and hands back the
        // finished MaxNativeAdView.
        mMaxNativeAdLoader.loadAd();
    }

    /**
     * 展示模板广告
     */
    public boolean showNativeTemplateAD(Activity context, NativeAdData data, ViewGroup containerView, List<View> clickableViews, View dislikeView, IAdListener listener) {
        // Fails while an ad is already showing, before any ad view has loaded, or when the
        // activity is finishing or no container is given. Failures return false and go to
        // mINativeAdListener; the listener parameter is not used.
        if (isNativeTemplateADShowing || mMaxNativeAdView == null || context == null || context.isFinishing() || containerView == null) {
            if (mINativeAdListener != null) {
                mINativeAdListener.onFailed(57, "NativeTemplateAD展示失败");
            }
            return false;
        } else {
            mTempNativeContainerView = containerView;
            // The same loaded view is added to the container; it is removed again only by
            // hideNativeTemplateAD.
            containerView.addView(mMaxNativeAdView);
            isNativeTemplateADShowing = true;
            if (mINativeAdListener != null) {
                mINativeAdListener.onShow();
            }
        }
        return true;
    }


    /**
     * onClosed fires even when nothing was attached or activity is null, so callers always get a
     * close.
     */
    public void hideNativeTemplateAD(Activity activity) {
        try {
            if (mTempNativeContainerView != null && activity != null) {
                mTempNativeContainerView.removeView(mMaxNativeAdView);
                // The content view is treated as a FrameLayout, and the container is removed from
                // it in case it was placed there.
                FrameLayout contentParent = (FrameLayout) U8SDK.getInstance().currentActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                contentParent.removeView(mTempNativeContainerView);
                isNativeTemplateADShowing = false;
                loadNativeAd(activity, mINativeAdListener);
            }
            if (mINativeAdListener != null) {
                mINativeAdListener.onClosed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 该广告素材的加载方式是否准备完成
     */
    public boolean isNativeTemplateADReady() {
        // An empty template id always reads as not ready; otherwise readiness only means a
        // template ad has been loaded.
        if (TextUtils.isEmpty(mTempNativeId)) {
            return false;
        }
        return nativeAd != null ? true : false;
    }

    /**
     * 该广告素材的加载方式是否准备完成
     */
    public boolean isNativeRenderADReady() {
        if (TextUtils.isEmpty(mRenderNativeId)) {
            return false;
        }
        return loadedRenderNativeAd != null ? true : false;
    }

    /**
     * 渲染原生广告
     */
    public void loadNativeRenderAD(Activity context, INativeAdListener listener) {
        // As with the template path, the listener is replaced, possibly with null, and a new
        // loader is made each call.
        mRenderNativeAdListener = listener;

        if (TextUtils.isEmpty(mRenderNativeId)) {
            if (mRenderNativeAdListener != null) {
                mRenderNativeAdListener.onFailed(56, "自渲染广告id为空");
                return;
            }
        }

        nativeRenderAdLoader = new MaxNativeAdLoader(mRenderNativeId, context);
        nativeRenderAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                U8BX.getInstance().onECPMCallback(MaxUtils.parseECPMData(5, mRenderNativeId, ad));
            }
        });
        nativeRenderAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                if (nativeRenderAdLoader != null) {
                    // The loader destroys the earlier rendered ad before the new ad and its view
                    // replace it.
                    nativeRenderAdLoader.destroy(loadedRenderNativeAd);
                }
                loadedRenderNativeAd = maxAd;
                mMaxNativeRenderAdView = maxNativeAdView;

                if (mRenderNativeAdListener != null) {
                    mRenderNativeAdListener.onLoaded();
                }
            }

            @Override
            public void onNativeAdLoadFailed(String s, MaxError maxError) {
                if (mRenderNativeAdListener != null) {
                    mRenderNativeAdListener.onFailed(56, "error code:" + maxError.getCode() + "  msg: " + maxError.getMessage());
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd maxAd) {
                if (mRenderNativeAdListener != null) {
                    mRenderNativeAdListener.onClicked();
                }
            }
        });
        // The ad is rendered into a view built from the app's own layout, unlike the template
        // path, which lets MAX supply the layout.
        MaxNativeAdView templateView = createNativeAdView(context);
        nativeRenderAdLoader.loadAd(templateView);
    }

    /**
     * 创建原生广告view
     */
    private MaxNativeAdView createNativeAdView(Activity activity) {
        // All ids are resolved by name at runtime, so the layout_render_native_ad layout must
        // define each of these views.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(ResourceHelper.getIdentifier(activity,"R.layout.layout_render_native_ad"))
                .setTitleTextViewId(ResourceHelper.getIdentifier(activity,"R.id.title_text_view"))
                .setBodyTextViewId(ResourceHelper.getIdentifier(activity,"R.id.body_text_view"))
                .setAdvertiserTextViewId(ResourceHelper.getIdentifier(activity,"R.id.advertiser_textView"))
                .setIconImageViewId(ResourceHelper.getIdentifier(activity,"R.id.icon_image_view"))
                .setMediaContentViewGroupId(ResourceHelper.getIdentifier(activity,"R.id.media_view_container"))
                .setOptionsContentViewGroupId(ResourceHelper.getIdentifier(activity,"R.id.ad_options_view"))
                .setCallToActionButtonId(ResourceHelper.getIdentifier(activity,"R.id.cta_button"))
                .build();
        return new MaxNativeAdView(binder, activity);
    }

    /**
     * 展示渲染的原生广告
     */
    public void showNativeRenderAD(Activity context, NativeAdData data, ViewGroup containerView, List<View> clickableViews, View dislikeView, IAdListener listener) {
        // Same failure conditions as showNativeTemplateAD, reported with 57 through
        // mRenderNativeAdListener. This method returns nothing, so that callback is the only
        // failure signal.
        if (isNativeRenderADShowing || mMaxNativeRenderAdView == null || context == null || context.isFinishing() || containerView == null) {
            if (mRenderNativeAdListener != null) {
                mRenderNativeAdListener.onFailed(57, "自渲染广告展示失败");
            }
        } else {
            mNativeRenderContainerView = containerView;

            // containerView must already have layout params. The ad view copies their width and
            // height, so it fills the same space as its container.
            ViewGroup.LayoutParams containerParams = containerView.getLayoutParams();

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(containerParams.width, containerParams.height);
            mMaxNativeRenderAdView.setLayoutParams(params);

            // Chooses the call-to-action button color. Example: with neither remote key set, def
            // becomes 3 and Manual_Type yields 3, so button_orange is used. Manual_Type 7 falls to
            // default and gives button_blue.
            int def = U8RemoteConfig.getInstance().getInt("nativeTemplatesType", -1);
            if (def == -1) {
                def = 3;
            }
            int imgType = U8RemoteConfig.getInstance().getInt("Manual_Type", def);
            String imgBtnId = "button_blue";
            switch (imgType) {
                default:
                case 1: {
                    imgBtnId = "button_blue";
                }
                break;
                case 2: {
                    imgBtnId = "button_green";
                }
                break;
                case 3: {
                    imgBtnId = "button_orange";
                }
                break;
                case 4: {
                    imgBtnId = "button_purple";
                }
                break;
            }

            // The button background is looked up by drawable name, so each of the four button
            // drawables must exist in the app's resources.
            mMaxNativeRenderAdView.findViewById(ResourceHelper.getIdentifier(context,"R.id.cta_button"))
                    .setBackground(ResourceHelper.getDrawable(context,"R.drawable." + imgBtnId));
            mNativeRenderContainerView.addView(mMaxNativeRenderAdView);

            if (mRenderNativeAdListener != null) {
                mRenderNativeAdListener.onShow();
            }
            isNativeRenderADShowing = true;
        }
    }

    /**
     * Detaches the ad view and its container, then starts a new render load with the same
     * listener, so the next show can use a fresh ad.
     */
    public void hideNativeRenderAD(Activity context) {
        try {
            if (mNativeRenderContainerView != null && context != null) {
                mNativeRenderContainerView.removeView(mMaxNativeRenderAdView);
                FrameLayout contentParent = (FrameLayout) U8SDK.getInstance().currentActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                contentParent.removeView(mNativeRenderContainerView);
                isNativeRenderADShowing = false;
                loadNativeRenderAD(context, mRenderNativeAdListener);
            }
            // Like hideNativeTemplateAD, onClosed is sent even when nothing was shown.
            if (mRenderNativeAdListener != null) {
                mRenderNativeAdListener.onClosed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
