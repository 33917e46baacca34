/*
 * Tests the order in which TKGProxy's config getters take a value: the remote plug-in first, then
 * the ini defaults, then setConfigDef values, then the caller's default. Other tests cover the
 * _ori keys read for organic users, fallback on unparsable text, the review-mode filter and read
 * recorder registered at game start, and the reward unit swap in MaxAdSDK. Each test fills remote,
 * and usePlugin registers a plug-in that reads it. tearDown unregisters the plug-in and restores
 * channel and the read record, which every test shares.
 */
package com.norvira.tkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.tencent.mmkv.MMKV;
import com.u8.sdk.IRemoteConfig;
import com.u8.sdk.U8SDK;
import com.u8.sdk.ad.max.MaxAdSDK;
import com.u8.sdk.plugin.U8RemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final TKGProxyJava proxy = TKGProxyJava.getInstance();
    // The plug-in's remote values; "" (or null, online-only) means no value, which U8RemoteConfig treats as missing.
    private final Map<String, String> remote = new HashMap<>();

    /**
     * get returns "" for a missing key and getNotLocal returns null. Both count as no value.
     */
    private void usePlugin() {
        U8RemoteConfig.getInstance().registerPlugin(new IRemoteConfig() {
            public Object get(String k, Object d) { return remote.getOrDefault(k, ""); }
            public Object getNotLocal(String k, Object d) { return remote.get(k); }
        });
    }

    @After
    public void tearDown() {
        U8RemoteConfig.getInstance().registerPlugin(null);
        U8SDK.getInstance().getSDKParams().put("channel", "GooglePlay");
        U8RemoteConfigListenerJava.keyConfigMap.clear();
    }

    @Test
    public void readsTkgConfigIniWithoutPlugin() {
        // With no plug-in, the ini values come through: NewUserTime 600, NewUserEcpm 0.3,
        // Banner_Open true.
        assertEquals(600, proxy.getConfigInt("NewUserTime", 1));
        assertEquals(0.3, TKGProxy.INSTANCE.getConfigDouble("NewUserEcpm", 1.0), 0);
        assertTrue(proxy.getConfigBool("Banner_Open", false));
        assertEquals("d", proxy.getConfigString("Absent_Key", "d"));
        assertFalse(TKGProxy.INSTANCE.isReviewMode()); // Mode_Switch is online-only
    }

    @Test
    public void pluginThenDefConfigThenSetConfigDefThenDefault() {
        usePlugin();
        remote.put("NewUserRvCount", "2");
        proxy.setConfigDef("NewUserTime", "5");
        proxy.setConfigDef("Game_Level", "7");
        // NewUserRvCount comes from the plug-in. NewUserTime keeps the ini's 600 over
        // setConfigDef's 5, so setConfigDef matters only for keys the ini lacks, such as
        // Game_Level.
        assertEquals(2, proxy.getConfigInt("NewUserRvCount", 1));
        assertEquals(600, proxy.getConfigInt("NewUserTime", 1));
        assertEquals(7, proxy.getConfigInt("Game_Level", 1));
        proxy.removeConfigDef("Game_Level");
        // After removeConfigDef, Game_Level falls back to the caller's default.
        assertEquals(1, proxy.getConfigInt("Game_Level", 1));
        assertEquals("d", proxy.getConfigString("Agreement_Url", "d")); // empty in the ini
    }

    @Test
    public void organicUsersReadOriKeys() {
        usePlugin();
        remote.put("attribution_keys", "coins,level");
        remote.put("level", "10");
        remote.put("level_ori", "3");
        remote.put("stage", "4");
        remote.put("stage_ori", "9");
        // level is listed in attribution_keys, so an organic user reads level_ori (3). stage is
        // not listed, so stage_ori is ignored and 4 is read.
        assertEquals(3, proxy.getConfigInt("level", 0));
        assertEquals(4, proxy.getConfigInt("stage", 0));
        // Marking the user non-organic switches level back to its plain key, 10.
        MMKV.defaultMMKV().putBoolean("isUserOrganic", false);
        assertEquals(10, proxy.getConfigInt("level", 0));
    }

    @Test
    public void unparsableValuesGiveDefaults() {
        usePlugin();
        remote.put("a", "4.5");
        remote.put("b", "abc");
        remote.put("c", "yes");
        remote.put("d", "1");
        // "4.5" is not an int, so getConfigInt gives the default, while getConfigDouble reads 4.5
        // further down.
        assertEquals(9, proxy.getConfigInt("a", 9));
        assertEquals(2.5, TKGProxy.INSTANCE.getConfigDouble("b", 2.5), 0);
        assertFalse(proxy.getConfigBool("c", true)); // other text parses as false
        assertTrue(proxy.getConfigBool("d", false));
        // e has no value, so the default true holds.
        assertTrue(proxy.getConfigBool("e", true));
        assertEquals(4.5, TKGProxy.INSTANCE.getConfigDouble("a", 0), 0);
        assertEquals("d", U8RemoteConfig.getInstance().getStringNotLocal("e", "d")); // the plug-in has no value
        assertTrue(U8RemoteConfig.getInstance().getBoolNotLocal("e", true));
    }

    @Test
    public void initRegistersReviewFilterAndReadRecorder() {
        // Clearing the filter and the listener lets startGame register them again.
        U8RemoteConfig.getInstance().setU8RemoteConfigFilter(null);
        U8RemoteConfig.getInstance().setU8RemoteConfigListener(null);
        TestApp.startGame(new GameCallbacks("config", false));
        usePlugin();
        remote.put("Banner_Open", "1");
        remote.put("INTER_AD_RULES", "{\"open\":true}");
        remote.put("Mode_Switch", "Review");
        // In review mode the filter turns Banner_Open's "1" into false and rewrites INTER_AD_RULES
        // to open false. NewUserTime still comes unchanged from the ini.
        assertFalse(proxy.getConfigBool("Banner_Open", true));
        assertEquals("{\"open\":false}", proxy.getConfigString("INTER_AD_RULES", ""));
        assertEquals(600, proxy.getConfigInt("NewUserTime", 1));
        // The read recorder keeps the value handed out, "0", not the plug-in's "1".
        U8RemoteConfigListenerJava.ConfigValue read = U8RemoteConfigListenerJava.keyConfigMap.get("Banner_Open");
        assertEquals("0", read.value);
        // A value taken from the ini is recorded as not online.
        assertFalse(U8RemoteConfigListenerJava.keyConfigMap.get("NewUserTime").isGetedOnlineValue());

        // On channel XM006 the review filter does not apply, so the plug-in's value comes through.
        U8SDK.getInstance().getSDKParams().put("channel", "XM006");
        assertTrue(proxy.getConfigBool("Banner_Open", false));
        U8SDK.getInstance().getSDKParams().put("channel", "GooglePlay");
        // With Mode_Switch Online, the plug-in value passes through and the read is recorded as
        // online.
        remote.put("Mode_Switch", "Online");
        assertTrue(proxy.getConfigBool("Banner_Open", false));
        assertTrue(U8RemoteConfigListenerJava.keyConfigMap.get("Banner_Open").isGetedOnlineValue());
    }

    @Test
    public void reviewModeSwapsRewardId() throws Exception {
        // rewardVideoAdID and reviewRewardIdChanged are private, so reflection reads and sets
        // them. The finally block restores them because MaxAdSDK is a shared instance.
        Field id = MaxAdSDK.class.getDeclaredField("rewardVideoAdID");
        id.setAccessible(true);
        Object oldId = id.get(MaxAdSDK.getInstance());
        Field changed = MaxAdSDK.class.getDeclaredField("reviewRewardIdChanged");
        changed.setAccessible(true);
        Boolean oldAge = AppLovinPrivacySettings.isAgeRestrictedUser;
        try {
            usePlugin();
            id.set(MaxAdSDK.getInstance(), "reward-unit-0001");
            remote.put("Mode_Switch", "Online");
            // In Online mode the unit id is left unchanged.
            MaxAdSDK.getInstance().setReviewRewardId();
            assertFalse(TKGProxy.INSTANCE.isReviewMode());
            assertEquals("reward-unit-0001", id.get(MaxAdSDK.getInstance()));
            remote.put("Mode_Switch", "Review");
            MaxAdSDK.getInstance().setReviewRewardId();
            assertTrue(TKGProxy.INSTANCE.isReviewMode());
            // In Review mode the id becomes its review form, and the user is flagged as
            // age-restricted.
            assertEquals("reward-review-unit-0001", id.get(MaxAdSDK.getInstance()));
            assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser);
        } finally {
            id.set(MaxAdSDK.getInstance(), oldId);
            // Resetting reviewRewardIdChanged to false keeps this swap from carrying over to later
            // tests.
            changed.set(MaxAdSDK.getInstance(), false);
            AppLovinPrivacySettings.isAgeRestrictedUser = oldAge;
        }
    }
}
