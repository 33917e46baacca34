package com.u8.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The loading screen under the splash ad. It must stay on screen for FORCE_VIEW_TIME before the
 * splash may show: setOnForceViewTime starts that count, and the listener is called once when it
 * ends.
 */
public class SplashLoadingView extends TextView {

    /** Forced display time of the loading screen, in milliseconds. */
    public static final long FORCE_VIEW_TIME = 2000;

    public interface OnForceViewTime {
        void onTime();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnForceViewTime listener;

    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTime();
            }
        }
    };

    public SplashLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x1E, 0x2A, 0x44));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Loading...");
    }

    public void setOnForceViewTime(OnForceViewTime listener) {
        this.listener = listener;
        handler.removeCallbacks(timeUp);
        handler.postDelayed(timeUp, FORCE_VIEW_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The screen is gone, so the splash it belonged to no longer waits for it.
        handler.removeCallbacks(timeUp);
    }
}
