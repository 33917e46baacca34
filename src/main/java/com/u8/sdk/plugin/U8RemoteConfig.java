/*
 * Reads configuration values through a registered IRemoteConfig plugin and converts them to typed
 * results. The plain getters go through get(). It may swap the key for its "_ori" variant for
 * organic users, falls back to DefConfig and then MMKV when the plugin value is empty, passes the
 * value through the optional filter and reports it to the optional listener. The NotLocal getters
 * go through getNotLocal(), which asks only the plugin and skips the key swap, fallbacks and
 * filter. Every typed getter turns the raw value into text with String.valueOf and returns
 * defaultVal on any exception.
 */
package com.u8.sdk.plugin;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.u8.sdk.DefConfig;
import com.u8.sdk.IRemoteConfig;
import com.u8.sdk.IU8RemoteConfigFilter;
import com.u8.sdk.IU8RemoteConfigListener;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;

import java.util.Arrays;

public class U8RemoteConfig {
    private static U8RemoteConfig instance;

    /**
     * Set only through registerPlugin; while null, get() answers from DefConfig and getNotLocal()
     * returns the default.
     */
    private IRemoteConfig plugin;

    /**
     * Applied only on get()'s plugin branch, after the fallbacks; it receives the possibly
     * rewritten key, and its return value replaces the result.
     */
    private IU8RemoteConfigFilter mU8RemoteConfigFilter;
    /**
     * Told of each lookup by get() on both branches and by getNotLocal() when a plugin is set; the
     * boolean marks a value that did not come from the plugin.
     */
    private IU8RemoteConfigListener mU8RemoteConfigListener;

    private U8RemoteConfig(){

    }

    public static U8RemoteConfig getInstance(){
        if(instance == null){
            instance = new U8RemoteConfig();
        }
        return instance;
    }

    public void setU8RemoteConfigFilter(IU8RemoteConfigFilter filter) {
        this.mU8RemoteConfigFilter = filter;
    }

    public void setU8RemoteConfigListener(IU8RemoteConfigListener listener) {
        this.mU8RemoteConfigListener = listener;
    }

    /**
     * Replaces any earlier plugin; passing null switches get() to local-only reads.
     */
    public void registerPlugin(IRemoteConfig plugin) {
        this.plugin = plugin;
    }

    // 返回原始对象
    public Object getObject(String key, Object defaultVal) {
        return get(key, defaultVal);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * An empty text form returns defaultVal; otherwise the text form of whatever get() produced is
     * returned, e.g. a boxed 3 becomes "3".
     */
    public String getString(String key, String defaultVal) {
        Object val = get(key, defaultVal);
        Log.d("U8SDK" + "  IRemoteConfig  Object  " + val + "  defaultVal: " + defaultVal);
        try {
            Log.d("U8SDK: String.valueOf(val): " + String.valueOf(val));
            if (TextUtils.isEmpty(String.valueOf(val))) {
                return defaultVal;
            }
            return String.valueOf(val);
        } catch (Exception exception) {
            Log.d("U8SDK" + "  IRemoteConfig value error. printStackTrace: " + exception.toString());
        }
        return defaultVal;
    }

    public int getInt(String key, int defaultVal) {
        Object val = get(key, defaultVal);
        try {
            // Example: "42" gives 42, while "4.2" or an empty string throws NumberFormatException
            // and the catch returns defaultVal.
            return Integer.parseInt(String.valueOf(val));
        } catch (Exception exception) {
            Log.d("TKG","IRemoteConfig value error. printStackTrace: " + exception.toString());
        }
        return defaultVal;
    }

    public boolean getBool(String key, boolean defaultVal) {
        Object val = get(key, defaultVal);
        try {
            String value = String.valueOf(val);
            // "1" and "0" are checked first so numeric flags work; Boolean.parseBoolean below
            // treats only "true" in any case as true, so "yes" yields false.
            if ("1".equals(value)) {
                return true;
            } else if ("0".equals(value)) {
                return false;
            }

            // A non-String val, such as a boxed Boolean default handed back by get(), makes this
            // cast throw, and the catch returns defaultVal.
            if(val == null || TextUtils.isEmpty((String) val)){
                return defaultVal;
            }
            return Boolean.parseBoolean(String.valueOf(val));
        } catch (Exception exception) {
            Log.d("TKG","IRemoteConfig value error. printStackTrace: " + exception.toString());
        }
        return defaultVal;
    }

    public long getLong(String key, long defaultVal) {
        Object val = get(key, defaultVal);
        try {
            return Long.parseLong(String.valueOf(val));
        } catch (Exception exception) {
            Log.d("TKG","IRemoteConfig value error. printStackTrace: " + exception.toString());
        }
        return defaultVal;
    }

    public float getFloat(String key, float defaultVal) {
        Object val = get(key, defaultVal);
        try {
            return Float.parseFloat(String.valueOf(val));
        } catch (Exception exception) {
            Log.d("TKG","IRemoteConfig value error. printStackTrace: " + exception.toString());
        }
        return defaultVal;
    }

    public double getDouble(String key, double defaultVal) {
        Object val = get(key, defaultVal);
        try {
            return Double.parseDouble(String.valueOf(val));
        } catch (Exception exception) {
            Log.d("TKG","IRemoteConfig value error. printStackTrace: " + exception.toString());
        }
        return defaultVal;
    }

    /**
     * Returns the plugin's raw value unchanged, including null.
     */
    public Object getObjectNotLocal(String key, Object defaultVal) {
        return getNotLocal(key, defaultVal);
    }

    public String getStringNotLocal(String key) {
        return getStringNotLocal(key, "");
    }

    public String getStringNotLocal(String key, String defaultVal) {
        Object val = getNotLocal(key, defaultVal);
        Log.d("U8SDK" + "  IRemoteConfig  Object  " + val + "  defaultVal: " + defaultVal);
        try {
            Log.d("U8SDK: String.valueOf(val): " + String.valueOf(val));
            // A missing (null) or empty value yields defaultVal.
            if (val == null || TextUtils.isEmpty(String.valueOf(val))) {
                return defaultVal;
            }
            return String.valueOf(val);
        } catch (Exception exception) {
            Log.d("U8SDK" + "  IRemoteConfig value error. printStackTrace: " + exception.toString());
        }
        return defaultVal;
    }

    public int getIntNotLocal(String key, int defaultVal) {
        Object val = getNotLocal(key, defaultVal);
        try {
            return Integer.parseInt(String.valueOf(val));
        } catch (Exception exception) {
            Log.d("TKG","IRemoteConfig value error. printStackTrace: " + exception.toString());
        }
        return defaultVal;
    }

    public boolean getBoolNotLocal(String key, boolean defaultVal) {
        Object val = getNotLocal(key, defaultVal);
        try {
            String value = String.valueOf(val);
            if ("1".equals(value)) {
                return true;
            } else if ("0".equals(value)) {
                return false;
            }
            // A null val prints as "null", never empty, so the explicit null test is what sends a
            // missing value to defaultVal.
            if (val == null || TextUtils.isEmpty(value)) {
                return defaultVal;
            }
            return Boolean.parseBoolean(String.valueOf(val));
        } catch (Exception exception) {
            Log.d("TKG","IRemoteConfig value error. printStackTrace: " + exception.toString());
        }
        return defaultVal;
    }

    public long getLongNotLocal(String key, long defaultVal) {
        Object val = getNotLocal(key, defaultVal);
        try {
            return Long.parseLong(String.valueOf(val));
        } catch (Exception exception) {
            Log.d("TKG","IRemoteConfig value error. printStackTrace: " + exception.toString());
        }
        return defaultVal;
    }

    public float getFloatNotLocal(String key, float defaultVal) {
        Object val = getNotLocal(key, defaultVal);
        try {
            return Float.parseFloat(String.valueOf(val));
        } catch (Exception exception) {
            Log.d("TKG","IRemoteConfig value error. printStackTrace: " + exception.toString());
        }
        return defaultVal;
    }

    public double getDoubleNotLocal(String key, double defaultVal) {
        Object val = getNotLocal(key, defaultVal);
        try {
            return Double.parseDouble(String.valueOf(val));
        } catch (Exception exception) {
            Log.d("TKG","IRemoteConfig value error. printStackTrace: " + exception.toString());
        }
        return defaultVal;
    }

    /**
     * Resolution order: an empty key gives the default, then the plugin value, then DefConfig,
     * then MMKV, then defaultVal.
     */
    private Object get(String key, Object defaultVal) {
        // A key made of two double-quote characters is treated like an empty key.
        if (TextUtils.isEmpty(key) || "\"\"".equals(key)) {
            return defaultVal;
        }
        if (plugin != null) {
            // 自然量用户且 key 在 attribution_keys 列表中时, 改取 {key}_ori 的值
            if(!TextUtils.equals(key, "attribution_keys")){
                try{
                    // Reading attribution_keys re-enters get(), which skips this block for that
                    // key, so the recursion stops after one level; the nested call also notifies
                    // the listener for attribution_keys.
                    String needAttrKeys = getString("attribution_keys");
                    if(!TextUtils.isEmpty(needAttrKeys)){
                        String[] keysArr = needAttrKeys.split(",");
                        // Example: with attribution_keys "coins,level" and key "level", an organic
                        // user makes every later step, including DefConfig, MMKV, the filter and
                        // the listener, use "level_ori". Entries are not trimmed, so "coins,
                        // level" would not match "level".
                        if(keysArr != null && keysArr.length != 0 && Arrays.asList(keysArr).contains(key)){
                            if(U8SDK.getInstance().isOrganicUser()){
                                key = key + "_ori";
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            Log.d("TKG", "IRemoteConfig getPlugin Value    defaultVal: " + defaultVal);
            Object result = plugin.get(key, defaultVal);
            // A null or empty plugin value counts as missing; this flag stays true even when
            // DefConfig or MMKV then supplies the value.
            boolean isLocalDefaultValue = TextUtils.isEmpty((String) result);
            //如果拿不到值，则去本地配置拿
            if(isLocalDefaultValue){
                result = DefConfig.getInstance().getString(key);
                // Only a null DefConfig value moves on to MMKV; an empty string from DefConfig is
                // returned as is.
                if(result == null){
                    //尝试从MMKV拿一下
                    if(MMKV.defaultMMKV().contains(key)){
                        result = MMKV.defaultMMKV().getString(key, "");
                        try{
                            // An empty stored MMKV string is replaced by defaultVal.
                            if(TextUtils.isEmpty((CharSequence) result)){
                                result = defaultVal;
                            }
                        }catch (Exception e){
                            result = defaultVal;
                        }
                    }
                }
                // Covers both a key absent from MMKV and a null DefConfig result.
                if(result == null){
                    result = defaultVal;
                }
            }
            Log.d("TKG", "onGetValue: mU8RemoteConfigFilter: " + mU8RemoteConfigFilter);
            if(mU8RemoteConfigFilter != null){
                result = mU8RemoteConfigFilter.filter(key, result);
            }
            Log.d("TKG", "onGetValue: value: " + result);
            if(mU8RemoteConfigListener != null){
                Log.d("TKG", "onGetValue: isLocalDefaultValue:" + isLocalDefaultValue);
                // The listener sees the final, filtered value and the original key swap.
                mU8RemoteConfigListener.onGetValue(key, result, isLocalDefaultValue);
            }
            return result;
        }
        Log.d("TKG","IRemoteConfig not found. just back LoacalData(tkg_config.ini) or defaultVal: " + defaultVal);

        // With no plugin, defaultVal is turned into text before the lookup, e.g. 5 becomes "5" and
        // a null default becomes "null".
        String localConfig = DefConfig.getInstance().getString(key, "" + defaultVal);
        Log.d("TKG","IRemoteConfig not found. just back LoacalData(tkg_config.ini) localConfig:" + localConfig + " or defaultVal: " + defaultVal);

        if(mU8RemoteConfigListener != null){
            // The flag is always true here because no plugin was consulted.
            mU8RemoteConfigListener.onGetValue(key, localConfig, true);
        }

        return localConfig;
    }

    /**
     * Plugin-only lookup, with no attribution key swap, no DefConfig or MMKV fallback, and no
     * filter.
     */
    private Object getNotLocal(String key, Object defaultVal) {
        if (TextUtils.isEmpty(key) || "\"\"".equals(key)) {
            return defaultVal;
        }
        if (plugin != null) {
            Log.d("TKG", "IRemoteConfig getPlugin Value    defaultVal: " + defaultVal);
            Object result = plugin.getNotLocal(key, defaultVal);

            if(mU8RemoteConfigListener != null){
                // Here the flag means only that the plugin returned null.
                mU8RemoteConfigListener.onGetValue(key, result, result == null);
            }

            return result;
        }
        // Without a plugin the default comes back and the listener is not told.
        return defaultVal;
    }
}
