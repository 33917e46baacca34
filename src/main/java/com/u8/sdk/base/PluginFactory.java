/*
 * Reads a properties asset and creates the classes named in it by reflection: one plug-in per
 * numeric type, and a comma-separated list of application listeners sorted by priority. The file
 * is read lazily on first use and cached in config. Reading it needs U8SDK's application, which
 * onAppAttachBaseContext sets before it calls createApplicationListeners.
 */
package com.u8.sdk.base;

import android.app.Activity;
import android.text.TextUtils;

import com.u8.sdk.IApplicationListener;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Creates the plug-ins named in assets/u8_plugin_config.properties: "plugin.<type>=<class>" and
 * "application_listeners=<class>,<class>".
 */
public class PluginFactory {
    private static final String CONFIG_FILE = "u8_plugin_config.properties";
    private static PluginFactory instance;
    private Properties config;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * A new instance of the class listed for type: through its (Activity) constructor with the
     * current activity when it has one, else its no-arg constructor. Null when the type is not
     * listed or the class cannot be created.
     */
    public Object initPlugin(int type) {
        // The key is built from the number, so type 11 looks up plugin.11.
        String name = getConfig().getProperty("plugin." + type);
        if (TextUtils.isEmpty(name)) {
            Log.d("U8SDK", "no plugin of type " + type);
            return null;
        }
        try {
            // The trim allows spaces around the class name in the file.
            Class<?> cls = Class.forName(name.trim());
            try {
                // The Activity constructor is tried first, and currentActivity is passed as is,
                // even when it is null because no activity exists yet.
                return cls.getConstructor(Activity.class).newInstance(U8SDK.getInstance().currentActivity());
            } catch (NoSuchMethodException e) {
                // Only a missing (Activity) constructor falls back to the no-arg one; an exception
                // thrown inside a constructor arrives as a ReflectiveOperationException and gives
                // null.
                return cls.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            Log.e("U8SDK", "cannot create plugin " + name + ": " + e);
            return null;
        }
    }

    /**
     * New instances of the application listeners, in priority() order.
     */
    public List<IApplicationListener> createApplicationListeners() {
        List<IApplicationListener> list = new ArrayList<>();
        // The empty default makes an absent key split into one empty name, which is skipped; "A,
        // ,B" yields A and B.
        for (String name : getConfig().getProperty("application_listeners", "").split(",")) {
            if (TextUtils.isEmpty(name.trim())) {
                continue;
            }
            try {
                // The cast is not covered by the catch, so a listed class that is not an
                // IApplicationListener throws ClassCastException out of this method.
                list.add((IApplicationListener) Class.forName(name.trim()).getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                Log.e("U8SDK", "cannot create application listener " + name + ": " + e);
            }
        }
        // Collections.sort is stable, so listeners with equal priority keep their order from the
        // file; with one Priority constant, every pair is equal.
        Collections.sort(list, new Comparator<IApplicationListener>() {
            @Override
            public int compare(IApplicationListener a, IApplicationListener b) {
                return a.priority().compareTo(b.priority());
            }
        });
        return list;
    }

    private Properties getConfig() {
        if (config == null) {
            config = new Properties();
            try (InputStream in = U8SDK.getInstance().getApplication().getAssets().open(CONFIG_FILE)) {
                // Read as ISO-8859-1 by load(InputStream), so class names must be ASCII or
                // escaped.
                config.load(in);
            } catch (IOException e) {
                Log.e("U8SDK", "cannot read " + CONFIG_FILE + ": " + e);
            }
        }
        return config;
    }
}
