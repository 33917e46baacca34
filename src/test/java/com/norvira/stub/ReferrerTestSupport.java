/*
 * Lets the referrer client's bindService succeed under Robolectric. install adds a package under
 * the store's name and registers the referrer service component with an intent filter for the bind
 * action. It then tells the shadow application to answer a bind for that action and component with
 * the given StubReferrerService. install must run before the code under test binds.
 */
package com.norvira.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.robolectric.shadows.ShadowPackageManager;

/** Installs a store app whose install-referrer service binds to the given stand-in. */
public final class ReferrerTestSupport {

    private static final String STORE = "com.android.vending";
    private static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";

    private ReferrerTestSupport() {
    }

    public static void install(Application app, StubReferrerService binder) {
        PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        store.versionCode = 80837300;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(store);
        ComponentName service = new ComponentName(STORE,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter(ACTION));
        // The intent is registered with both the action and the component, matching the filter
        // registered above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setComponent(service), service, binder);
    }
}
