// Stand-in for the AppLovin MAX SDK, written for this project: only the members the project calls.
package com.applovin.sdk;

import android.content.Context;

/** The user's privacy choices; null until set. Tests read the public fields. */
public class AppLovinPrivacySettings {
    public static Boolean hasUserConsent;
    public static Boolean isAgeRestrictedUser;
    public static Boolean doNotSell;

    public static void setHasUserConsent(boolean value, Context context) {
        hasUserConsent = value;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        isAgeRestrictedUser = value;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }
}
