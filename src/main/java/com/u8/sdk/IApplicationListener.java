package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Receives the application's hooks; listed under application_listeners in
 * u8_plugin_config.properties.
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyCreate();

    void onProxyTerminate();

    Priority priority();
}
