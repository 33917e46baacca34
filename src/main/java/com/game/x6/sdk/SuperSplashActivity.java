package com.game.x6.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.u8.sdk.log.Log;

/**
 * Base of the splash screens. A hot launch (the app coming back to the foreground) is flagged by
 * the "isHotLaunch" intent extra.
 */
public abstract class SuperSplashActivity extends Activity {

    protected boolean isHotLaunch = false;

    /** 0 before the ad shows, 1 once it has shown, 2 when leaving the splash. */
    protected int showStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHotLaunch = getIntent().getBooleanExtra("isHotLaunch", false);
    }

    public void setShowStatus(int status) {
        Log.d("splash show status: " + status);
        showStatus = status;
    }

    /** Leaves the splash for the next screen. */
    public abstract void gotoNext();
}
