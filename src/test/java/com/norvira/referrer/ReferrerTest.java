/*
 * Robolectric tests of install-referrer handling in TkgReferrerApplication. create gives the store
 * a referrer to answer with, reruns U8SDK.onAppCreate, waits, and returns the referrerUrl stored
 * in MMKV. The tests check that the referrer is fetched only while no value is stored, and they
 * check the isOriginUser rules and replaceSpecStr.
 */
package com.norvira.referrer;

import static org.junit.Assert.*;

import com.norvira.stub.*;
import com.norvira.tkg.TestApp;
import com.tencent.mmkv.MMKV;
import com.u8.sdk.U8SDK;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    /**
     * PAID has a paid source and medium. ORGANIC passes the organic rule, as the yes list below
     * shows.
     */
    static final String PAID = "utm_source=fb&utm_medium=cpc", ORGANIC = "utm_source=google-play";

    // the Application created again, with the store answering this referrer
    static String create(String referrer) {
        // 11, 22 and true come back as the click time, install time and instant-launch flag, which
        // are checked as strings below.
        ReferrerTestSupport.install(RuntimeEnvironment.getApplication(), new StubReferrerService(referrer, 11, 22, true));
        U8SDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        TestApp.idleFor(3000);
        return MMKV.defaultMMKV().getString("referrerUrl", null);
    }

    @Test
    public void createStoresReferrerOnce() {
        assertEquals(PAID, create(PAID));
        MMKV kv = MMKV.defaultMMKV();
        assertEquals("11 22 true", kv.getString("referrerClickTime", "") + " " + kv.getString("referrerAppInstallTime", "")
                + " " + kv.getString("referrerInstantExperienceLaunched", ""));
        assertFalse(kv.contains("TKG_UserSource")); // no FG class: not classified
        // referrerUrl already holds PAID, so the store is not asked again and ORGANIC is never
        // stored.
        assertEquals(PAID, create(ORGANIC)); // asked once only
        kv.remove("referrerUrl");
        assertEquals(ORGANIC, create(ORGANIC));
    }

    @Test
    public void isOriginUserRules() throws Exception {
        Method m = TkgReferrerApplication.class.getDeclaredMethod("isOriginUser", String.class);
        m.setAccessible(true);
        // Matching of the mcc key is case-sensitive (MCC=460 is not organic), but a null value
        // counts in either case. The URL-encoded "(not%20set)" pair counts as organic, while the
        // decoded one and a bare "google" source do not.
        String[] yes = {null, "", "a&mcc=4601", "mcc=null", "mcc=Null", "isoCountryCode=null", "isoCountryCode=Null",
                "utm_source=(not%20set)&utm_medium=(not%20set)", ORGANIC};
        String[] no = {PAID, "MCC=460", "utm_source=(not set)&utm_medium=(not set)", "utm_source=google"};
        for (String s : yes) assertTrue(s, (Boolean) m.invoke(new TkgReferrerApplication(), s));
        for (String s : no) assertFalse(s, (Boolean) m.invoke(new TkgReferrerApplication(), s));
    }

    @Test
    public void replaceSpecStr() {
        // Each of -, space, =, &, the two full-width brackets, the full-width comma, the
        // full-width stop and the backslash becomes one underscore.
        assertEquals("a_b_c_d_e__f_g__", TkgReferrerApplication.replaceSpecStr("a-b c=d&e（）f，g。\\"));
        // Blank or null input gives null rather than an empty string.
        assertNull(TkgReferrerApplication.replaceSpecStr(" \t"));
        assertNull(TkgReferrerApplication.replaceSpecStr(null));
    }
}
