/*
 * Lazily created singleton that passes the agreement dialog and age tips to a plugin object
 * fetched from PluginFactory. init() fills the plugin field. Until it does, or if the factory
 * yields null, the methods here log and return, and isSupport reports false. isCustomAgreement
 * runs init() itself when the field is still null, so showAgeTips can load the plugin on demand,
 * while show() needs an earlier init().
 */
package com.u8.sdk.plugin;

import android.app.Activity;

import com.u8.sdk.IAgreement;
import com.u8.sdk.IOnAgreementBtnClick;
import com.u8.sdk.SDKParams;
import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.log.Log;

public class U8Agreement {
    private static U8Agreement instance;
    private IAgreement agreementPlugin;

    private U8Agreement() {
    }

    public static U8Agreement getInstance() {
        if (instance == null) {
            instance = new U8Agreement();
        }
        Log.d("TKG", "U8Agreement = instance初始化");
        return instance;
    }

    public void init() {
        Log.d("TKG", "U8Agreement init 初始化agreementPlugin");
        // The factory result is cast to IAgreement; a null result leaves the field null and keeps
        // every method on its null path.
        agreementPlugin = (IAgreement) PluginFactory.getInstance().initPlugin(9);
        Log.d("TKG", "agreementPlugin = NULL?: " + agreementPlugin);
    }

    public boolean isSupport(String method) {
        if (agreementPlugin == null) {
            return false;
        }
        return agreementPlugin.isSupportMethod(method);
    }

    public void show(Activity activity, final SDKParams sdkParams, final IOnAgreementBtnClick onClickListener) {
        if (agreementPlugin == null) {
            Log.d("TKG", "show agreementPlugin = NULL!");
            return;
        }
        // The wrapper lets callers pass a null listener, since button callbacks are forwarded only
        // when one was given.
        agreementPlugin.show(activity, sdkParams, new IOnAgreementBtnClick() {
            @Override
            public void onReject() {
                if (onClickListener != null) {
                    onClickListener.onReject();
                }
            }

            @Override
            public void onAgree() {
                if (onClickListener != null) {
                    onClickListener.onAgree();
                }
            }
        });
    }

    public void showAgeTips(IAgreement.IOnAgeTipsShow iOnAgeTipsShow) {
        // Tips are shown only for a custom agreement; that check may itself initialise the plugin,
        // so the null test below covers an init that produced nothing.
        if (isCustomAgreement()) {
            if (agreementPlugin == null) {
                Log.d("TKG", "show agreementPlugin = NULL!");
                return;
            }
            agreementPlugin.showAgeTips(iOnAgeTipsShow);
        }
    }

    public boolean isCustomAgreement() {
        if (agreementPlugin == null) {
            // Any exception from init() is printed and swallowed, and the second null check below
            // decides the result.
            try {
                Log.d("TKG", "begin init Agreement plugin...");
                U8Agreement.getInstance().init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (agreementPlugin == null) {
            Log.d("TKG", "isCustomAgreement agreementPlugin = NULL!");
            return false;
        }
        return agreementPlugin.isCustomAgreement();
    }
}
