/*
 * Shows a draggable floating ball in a panel window attached to the host activity, snaps it to the
 * nearer side edge when released, and can tuck it half off screen after a pause. show() posts
 * GetTokenRunnable, which retries until the activity window has a token, then sizes the icon,
 * picks the start position from the setters and adds the view. Touch handling, the Timer-driven
 * snap animation and the delayed hide all mutate the one shared mLayoutParams and push it through
 * updateViewLayout. Setters only store values that are read when the view is added, so they must
 * be called before show() to take effect.
 */
package com.norvira.tkg.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.ResourceHelper;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class TkFloatView {
    private static final String TAG = "TkFloatView";
    /**
     * 左上
     */
    public final static int LeftTopHalf = 0;
    /**
     * 左下
     */
    public final static int LeftBottomHalf = 1;
    /**
     * 右上
     */
    public final static int RightTopHalf = 2;
    /**
     * 右下
     */
    public final static int RightBottomHalf = 3;

    /**
     * True from the moment show() is called until close(), even while the view is still waiting
     * for a window token.
     */
    public boolean IS_SHOW_BALL = false;
    /**
     * Used by setLocation(Location); getParamLocation maps each value to a start position. The int
     * constants above are not read by the shown code.
     */
    public enum Location {
        LeftTopHalf, LeftBottomHalf, RightTopHalf, RightBottomHalf

    }

    /**
     * Also assigned by the public constructor, so it holds the most recently constructed instance,
     * not only the one getInstance made.
     */
    private static TkFloatView sFloatingLayer;
    /**
     * Written by AnimationTimerTask when it picks the snap side, and read later by hidePop to
     * choose which edge to tuck behind.
     */
    private static boolean isNearLeft = true;
    /**
     * A touch released within 150 ms of ACTION_DOWN counts as a click, however far it moved.
     */
    private final int TOUCH_TIME_THRESHOLD = 150;
    private Timer mAnimationTimer;
    private AnimationTimerTask mAnimationTask;
    /**
     * Timer period in milliseconds, about 60 updates per second.
     */
    private int mAnimationPeriodTime = 16;
    private float mPrevX;
    private float mPrevY;
    /**
     * Screen size in pixels, read once in initLayoutParams; all clamping and snapping uses these
     * values.
     */
    private int mWidth;
    private int mHeight;
    private FloatingLayerListener mListener;
    private Context mContext;
    /**
     * -1 means no explicit coordinates; getParamLocation then falls back to mLocation.
     */
    private int mLocation_X = -1;
    private int mLocation_Y = -1;
    private Location mLocation;
    private OnMoveListener mMoveListener;
    private boolean autoHidePop = true;
    private String mIconImg;
    private long mLastTouchDownTime;
    private WindowManager mWindowManager;

    private View mPopView;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager.LayoutParams halfPop_mLayoutParams;
    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper; the
     * delayed show, the retries and the animation layout updates all run there.
     */
    private Handler mHandler = new Handler();

    private long lastClickTime;
    private GetTokenRunnable mGetTokenRunnable;

    private String mIconImgLocation = "right";
    private int mIconImgWidth = 50;
    private int mIconImgHeight = 50;
    private ImageView lm_gift_name, scanning_view;
    private float xDownInScreen;
    private float yDownInScreen;
    private float xInScreen;
    private float yInScreen;

    /**
     * The x that hidePop gave the ball when tucking it at the right edge; a release at exactly
     * this x pops the ball back out instead of animating.
     */
    private float stickRightWidth;


    /**
     * Message 1 is the delayed half-hide sent by sendMsgToHidePop and cancelled on each
     * ACTION_DOWN.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hidePop();
                    break;
            }
        }
    };

    /**
     * The context must be an Activity, since initView and show cast it.
     */
    public static TkFloatView getInstance(Context context) {
        if (sFloatingLayer == null) {
            synchronized (TkFloatView.class) {
                if (sFloatingLayer == null) {
                    sFloatingLayer = new TkFloatView(context);
                }
            }
        }


        return sFloatingLayer;
    }

    /**
     * initView must run before initDrag, which installs the touch listener on the inflated
     * mPopView.
     */
    public TkFloatView(Context context) {
        mContext = context;
        sFloatingLayer = this;


        initView();
        initWindowManager();
        initLayoutParams();
        initDrag();
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) ((Activity) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Layout and ids are resolved by name at runtime; inflating with a null root leaves window
        // sizing to the WindowManager.LayoutParams.
        mPopView = inflater.inflate(ResourceHelper.getIdentifier(mContext, "R.layout.tkg_float_view"), null);
        /**
         * 缩放球部分
         */
        lm_gift_name = mPopView.findViewById(ResourceHelper.getIdentifier(mContext, "R.id.lm_gift_name"));
        scanning_view = mPopView.findViewById(ResourceHelper.getIdentifier(mContext, "R.id.scanning_view"));
    }

    /**
     * 暴露图标View给外界
     *
     * @return 图标View
     */
    public View getIconView() {
        // Returns the icon ImageView inside the floating layout, not the whole window view.
        return lm_gift_name;
    }

    private void initWindowManager() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

    }

    private void initLayoutParams() {
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // FLAG_NOT_FOCUSABLE keeps keys and focus with the activity, and FLAG_LAYOUT_NO_LIMITS
        // lets hidePop push x below 0 to show half the ball.
        // TYPE_APPLICATION_PANEL needs an activity window token, which GetTokenRunnable fills in.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.x = 0;
        // Placeholder position, e.g. a 1920 px tall screen gives 1920 / 3 * 2 = 1280;
        // getParamLocation overwrites it before the view is added.
        mLayoutParams.y = mHeight / 3 * 2;

    }


    private void initDrag() {
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastTouchDownTime = System.currentTimeMillis();
                        // Cancels a pending half-hide and a running snap animation so the ball is
                        // neither tucked away nor moved by the timer during a drag.
                        handler.removeMessages(1);
                        if (mAnimationTimer != null) mAnimationTimer.cancel();
                        xInScreen = mPrevX = event.getRawX();
                        yInScreen = mPrevY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates give the finger's movement since the last event;
                        // adding a float to the int x truncates, e.g. x 100 plus 2.7 becomes 102.
                        float xTemp = event.getRawX() - mPrevX;
                        float yTemp = event.getRawY() - mPrevY;
                        mLayoutParams.x += xTemp;
                        mLayoutParams.y += yTemp;

                        // The previous position advances every move, so each delta is incremental
                        // and the lost fraction does not accumulate into the finger's position.
                        xDownInScreen = mPrevX = event.getRawX();
                        yDownInScreen = mPrevY = event.getRawY();

                        if (mLayoutParams.x < 0) {
                            mLayoutParams.x = 0;
                        }

                        if (mLayoutParams.x > mWidth - mPopView.getWidth()) {
                            mLayoutParams.x = mWidth - mPopView.getWidth();
                        }

                        if (mLayoutParams.y < 0) {
                            mLayoutParams.y = 0;
                        }

                        // The bottom limit keeps two ball heights clear, e.g. 1920 px screen and
                        // 150 px ball gives at most y 1620.
                        if (mLayoutParams.y > (mHeight - mPopView.getHeight() * 2)) {
                            mLayoutParams.y = mHeight - mPopView.getHeight() * 2;
                        }

                        // updateViewLayout throws if the view is not attached to the window, which
                        // is logged and ignored here.
                        try {
                            mWindowManager.updateViewLayout(mPopView, mLayoutParams);
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // onClick fires on every short press; the 500 ms guard only gates
                        // redDotViewGone.
                        if (isOnClickEvent()) {                                       // 点击事件
                            if (!isFastDoubleClick()) { //防止快速点击
                                redDotViewGone();
                            }
                            if (mListener != null) {
                                mListener.onClick();
                            }
                        }
                        // Tapping a ball tucked at the right edge leaves x at mWidth - w/2, so
                        // subtracting w/2 puts it fully on screen at mWidth - w and restarts the
                        // hide delay. While stickRightWidth is still 0, a release at x 0 also
                        // takes this branch and moves the ball half off the left edge.
                        if (mLayoutParams.x == stickRightWidth && autoHidePop) {
                            mLayoutParams.x = mLayoutParams.x - mPopView.getWidth() / 2;
                            mWindowManager.updateViewLayout(mPopView, mLayoutParams);
                            sendMsgToHidePop();
                            break;
                        }
                        // A fresh Timer is made per release because a cancelled Timer cannot
                        // schedule again; ACTION_DOWN cancels the previous one.
                        mAnimationTimer = new Timer();
                        mAnimationTask = new AnimationTimerTask();
                        mAnimationTimer.schedule(mAnimationTask, 0, mAnimationPeriodTime);
                        // The 2.5 s hide delay is far longer than the snap, which takes about ten
                        // 16 ms steps, so the hide sees the final edge position.
                        sendMsgToHidePop();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * lastClickTime only moves on an accepted click, so clicks at 0, 300 and 600 ms give accepted,
     * rejected, accepted.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Called on ACTION_UP, so this measures how long the finger was down.
     */
    protected boolean isOnClickEvent() {
        return (System.currentTimeMillis() - mLastTouchDownTime) < TOUCH_TIME_THRESHOLD;
    }

    public void show() {
        // The flag is set before the view is added, so a second show() within the delay posts
        // nothing. close() cancels the pending add.
        if (!IS_SHOW_BALL) {
            mGetTokenRunnable = new GetTokenRunnable((Activity) mContext);
            // The first token attempt waits 500 ms, giving the activity window time to attach.
            mHandler.postDelayed(mGetTokenRunnable, 500);//延迟执行显示逻辑
            IS_SHOW_BALL = true;


        }

    }

    public void close() {
        try {

            if (IS_SHOW_BALL) {
                // The flag is cleared and a pending add is cancelled first, so a ball that was
                // never added is closed too. removeViewImmediate detaches at once, and onClose
                // fires only if it did.
                IS_SHOW_BALL = false;
                mHandler.removeCallbacks(mGetTokenRunnable);
                mWindowManager.removeViewImmediate(mPopView);
                if (mListener != null) {
                    mListener.onClose();
                }
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Unlike close(), the window stays attached and keeps its position and listener state.
     */
    public void hide() {
        if (mPopView != null) {
            mPopView.setVisibility(View.INVISIBLE);
        }
    }

    public void display() {
        if (mPopView != null) {
            mPopView.setVisibility(View.VISIBLE);
        }
    }


    public void redDotVisible() {
    }

    public void redDotViewGone() {
    }

    /**
     * Explicit coordinates win over any Location in getParamLocation; passing x = -1 makes the
     * Location apply again. Each setter returns the static instance for chaining.
     */
    public TkFloatView setLocation(int x, int y) {
        if (sFloatingLayer != null) {
            mLocation_X = x;
            mLocation_Y = y;
        }
        return sFloatingLayer;
    }

    public TkFloatView setLocation(Location location) {
        if (sFloatingLayer != null) {
            mLocation = location;
        }
        return sFloatingLayer;
    }

    public TkFloatView setOnMoveListener(OnMoveListener listener) {
        if (sFloatingLayer != null) {
            mMoveListener = listener;
        }
        return sFloatingLayer;
    }

    public TkFloatView setListener(FloatingLayerListener listener) {
        if (sFloatingLayer != null) {
            mListener = listener;
        }
        return sFloatingLayer;
    }

    public TkFloatView setAutoHidePop(boolean autoHide) {
        if (sFloatingLayer != null) {
            autoHidePop = autoHide;
        }
        return sFloatingLayer;
    }

    public TkFloatView setIconImg(String path) {
        if (sFloatingLayer != null) {
            mIconImg = path;
        }
        return sFloatingLayer;
    }

    public TkFloatView setIconImgLocation(String location) {
        if (sFloatingLayer != null) {
            mIconImgLocation = location;
        }
        return sFloatingLayer;
    }

    public TkFloatView setIconImgWidth(int width) {
        if (sFloatingLayer != null) {
            mIconImgWidth = width;
        }
        return sFloatingLayer;
    }

    public TkFloatView setIconImgHeight(int height) {
        if (sFloatingLayer != null) {
            mIconImgHeight = height;
        }
        return sFloatingLayer;
    }

    /**
     * Each call queues another message, so several releases can queue several hides; the next
     * ACTION_DOWN removes them all.
     */
    public void sendMsgToHidePop() {
        /**
         * 该浮球的图标变为半径1/2
         */
        if (!autoHidePop) {
            return;
        }
        Message message = new Message();
        message.what = 1;
        handler.sendMessageDelayed(message, 2500);
        return;
    }

    private void hidePop() {
        /**
         * 改变浮球视图的大小，让其显示成中间切一半的样子
         */
        halfPop_mLayoutParams = mLayoutParams;
        //        判断该浮球是否靠近屏幕左侧 ，isNearLeft=true 则x往左偏移一般的距离，否则 x往右偏移一般的距离
        if (isNearLeft) {
            // Left side sets x absolutely, e.g. a 150 px ball goes to -75 with half of it off
            // screen.
            halfPop_mLayoutParams.x = -(mPopView.getWidth() / 2);

        } else {
            // Right side shifts relative to the snapped x, e.g. 1080 - 150 = 930 becomes 1005,
            // which is recorded for the pop-out check on release.
            halfPop_mLayoutParams.x += mPopView.getWidth() / 2;
            stickRightWidth = halfPop_mLayoutParams.x;
        }
        try {
            mWindowManager.updateViewLayout(mPopView, halfPop_mLayoutParams);
        } catch (Exception e) {
            Log.d(TAG, "hidePop E :" + e.toString());
        }

    }

    /**
     * 获得参数的位置
     */
    private void getParamLocation() {
        if (mLocation_X != -1) {
            mLayoutParams.x = mLocation_X;
            mLayoutParams.y = mLocation_Y;
            return;
        }
        // With neither coordinates nor a Location set, the ball starts on the left, a third of the
        // way down.
        if (mLocation == null) {
            mLocation = Location.LeftTopHalf;
        }
        switch (mLocation) {
            case LeftTopHalf:
                mLayoutParams.x = 0;
                mLayoutParams.y = mHeight / 3;
                break;
            case LeftBottomHalf:
                mLayoutParams.x = 0;
                mLayoutParams.y = mHeight / 3 * 2;
                break;
            case RightTopHalf:
                // The view is not yet added here, so its width comes from the configured dp size,
                // e.g. 1080 px screen, 50 dp at density 3 gives x 930.
                mLayoutParams.x = mWidth - dip2px(mContext, mIconImgWidth);
                mLayoutParams.y = mHeight / 3;
                break;
            case RightBottomHalf:
                mLayoutParams.x = mWidth - dip2px(mContext, mIconImgWidth);
                mLayoutParams.y = mHeight / 3 * 2;
                break;
        }

    }


    // 从assets 文件夹中获取图片
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        // Assets are read through the U8SDK application's resources; any failure is printed and
        // null is returned, which clears the icon image.
        AssetManager am = U8SDK.getInstance().getApplication().getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;

    }


    /**
     * Snaps the ball horizontally to whichever half of the screen its x is in; y is left
     * unchanged.
     */
    class AnimationTimerTask extends TimerTask {
        int mDestX;
        int mStepX;

        public AnimationTimerTask() {
            // E.g. width 1080 and x 700: right side, target 930, step (1080 - 700) / 10 = 38. At x
            // 300: left side, step -30, reaching 0 in ten runs.
            if (mLayoutParams.x > mWidth / 2) {
                isNearLeft = false;
                mDestX = mWidth - mPopView.getWidth();
                mStepX = (mWidth - mLayoutParams.x) / 10;
            } else {
                isNearLeft = true;
                mDestX = 0;
                mStepX = -(mLayoutParams.x / 10);
            }
        }

        /**
         * Runs on the Timer's background thread: it changes mLayoutParams there but applies the
         * change through mHandler.
         */
        @Override
        public void run() {
            // When the gap is no larger than one step, or the step rounds down to 0, x snaps to
            // the target, so the last step never overshoots and the animation always ends.
            if (mStepX == 0 || Math.abs(mDestX - mLayoutParams.x) <= Math.abs(mStepX)) {
                mLayoutParams.x = mDestX;
            } else {
                mLayoutParams.x += mStepX;
            }
            if (mMoveListener != null) {
                // The move listener is called on the Timer thread with the new position.
                mMoveListener.onMove(mLayoutParams.x, mLayoutParams.y);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The ball may have been closed by the time this runs.
                    try {
                        mWindowManager.updateViewLayout(mPopView, mLayoutParams);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            });
            // Both are cancelled once the target is reached; cancelling from inside the running
            // task is allowed and ends this Timer's thread.
            if (mLayoutParams.x == mDestX) {
                mAnimationTask.cancel();
                mAnimationTimer.cancel();
            }
        }
    }

    public interface OnMoveListener {
        void onMove(int x, int y);
    }

    public interface FloatingLayerListener {
        void onClick();

        void onClose();
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 50 dp at density 2.75 gives
     * 137.5 + 0.5 = 138. On failure the dp value is returned unchanged.
     */
    private int dip2px(Context context, int dpValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return dpValue;
    }


    /**
     * A TYPE_APPLICATION_PANEL window needs its parent window's token, which stays null until the
     * activity's decor view is attached.
     */
    class GetTokenRunnable implements Runnable {
        private Activity mActivity;
        int count = 0;

        public GetTokenRunnable(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void run() {
            if (mActivity == null) {
                return;
            }

            IBinder token = null;
            try {
                token = mActivity.getWindow().getDecorView().getWindowToken();
            } catch (Exception e) {

            }

            if (token != null) {
                try {
                    mLayoutParams.token = token;
                    // Applies the configured dp size to the icon before the window is added, so
                    // the first layout already uses it.
                    ViewGroup.LayoutParams layoutParams = lm_gift_name.getLayoutParams();
                    layoutParams.width = dip2px(mContext, mIconImgWidth);
                    layoutParams.height = dip2px(mContext, mIconImgHeight);
                    lm_gift_name.setLayoutParams(layoutParams);
                    getParamLocation();
                    // An exception from addView, such as a bad token, reaches the catch below and
                    // then takes the retry path.
                    if (mWindowManager != null && mPopView != null && mLayoutParams != null) {
                        mWindowManager.addView(mPopView, mLayoutParams);

                    }
                    if (!TextUtils.isEmpty(mIconImg)) {

                        // The icon is loaded in a separate main-thread post, after the view is
                        // added.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Image names are looked up under the float folder in assets.
                                    String leftImgPath = "float/" + mIconImg;

                                    Bitmap bitmapimg = getImageFromAssetsFile(leftImgPath);
                                    lm_gift_name.setImageBitmap(bitmapimg);
                                    lm_gift_name.setVisibility(View.VISIBLE);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }


                    // Clearing the activity makes any later run of this instance return at once.
                    mActivity = null;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Gives up after 10 attempts 500 ms apart; IS_SHOW_BALL stays true, so show() does
            // nothing until close() is called.
            count++;
            mLayoutParams.token = null;
            if (count < 10) {
                if (mLayoutParams != null) {
                    // Reposts the runnable held in the field, which is this instance unless show()
                    // has created a newer one.
                    mHandler.postDelayed(mGetTokenRunnable, 500);
                }
            }
        }
    }

}
