/*
 * Checks the consent view that MaxAd adds when the AppLovin SDK reports that consent applies.
 * Agreeing or rejecting sets the three privacy flags and removes the view, and the answer is
 * stored so a later MaxAd adds no view. Removing the stored MMKV key lets the same test show the
 * view again for the reject path.
 */
package com.u8.sdk.ad.max;

import static com.applovin.sdk.AppLovinPrivacySettings.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration.ConsentDialogState;
import com.norvira.tkg.*;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsGdprTest {
    @After
    public void reset() {
        // These static values outlive the test in the JVM, so they go back to "does not apply" and
        // unset after each one.
        AppLovinSdk.consentDialogState = ConsentDialogState.DOES_NOT_APPLY;
        hasUserConsent = isAgeRestrictedUser = doNotSell = null;
    }

    // the ad plug-in initialises MAX, which adds the consent view when consent applies
    private View consentView(Activity game) {
        AppLovinSdk.consentDialogState = ConsentDialogState.APPLIES;
        new MaxAd(game);
        TestApp.idle();
        View agree = game.findViewById(R.id.bt_agree);
        // The view is found through its agree button; null means no consent view was added.
        return agree == null ? null : (View) agree.getParent();
    }

    @Test
    public void agreeOrRejectSetsPrivacyAndIsRemembered() {
        Activity game = TestApp.startGame(new GameCallbacks("game", false));
        consentView(game).findViewById(R.id.bt_agree).performClick();
        assertEquals(asList(true, false, false), asList(hasUserConsent, isAgeRestrictedUser, doNotSell));
        assertNull(consentView(game)); // removed, and not shown again
        // Deleting the key that remembers the answer makes the next MaxAd show the view again.
        MMKV.defaultMMKV().remove("SP_KEY_SHOW_GDPR");
        consentView(game).findViewById(R.id.bt_reject).performClick();
        assertEquals(asList(false, true, true), asList(hasUserConsent, isAgeRestrictedUser, doNotSell));
        assertNull(game.findViewById(R.id.bt_reject));
        assertNull(consentView(game)); // a later start keeps the refusal
        assertEquals(false, hasUserConsent);
    }
}
