package com.u8.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity (the engine's view is not part of this SDK); it starts U8SDK.
 */
public class U8UnityContext extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        U8SDK.getInstance().init(this);
    }
}
