package com.u8.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tencent.mmkv.MMKV;
import com.u8.sdk.IAgreement;
import com.u8.sdk.IOnAgreementBtnClick;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;

/**
 * Agreement plug-in (type 9). show() asks once with an agree / reject dialog; the agreement is
 * kept in MMKV. Agree reaches the listener and sends U8SDK result 6000, which starts the ads.
 */
public class AgreementPlugin implements IAgreement {
    private static final String KEY_AGREED = "u8_agreement_agreed";

    @Override
    public boolean isSupportMethod(String method) {
        return "show".equals(method) || "showAgeTips".equals(method);
    }

    /**
     * Once agreed, reports the agreement again (posted) without a dialog.
     */
    @Override
    public void show(Activity activity, SDKParams sdkParams, final IOnAgreementBtnClick onClickListener) {
        if (MMKV.defaultMMKV().getBoolean(KEY_AGREED, false)) {
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    agree(onClickListener);
                }
            });
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("User Agreement and Privacy Policy")
                .setMessage("Please read and agree to the User Agreement and Privacy Policy to continue.")
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        agree(onClickListener);
                    }
                })
                .setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClickListener.onReject();
                    }
                })
                .show();
    }

    private void agree(IOnAgreementBtnClick onClickListener) {
        MMKV.defaultMMKV().putBoolean(KEY_AGREED, true);
        onClickListener.onAgree();
        U8SDK.getInstance().onResult(6000, "agree");
    }

    /**
     * No age rating is configured, so there is nothing to show: the step ends at once.
     */
    @Override
    public void showAgeTips(IOnAgeTipsShow iOnAgeTipsShow) {
        iOnAgeTipsShow.onFinish();
    }

    /**
     * This plug-in draws its own dialog.
     */
    @Override
    public boolean isCustomAgreement() {
        return true;
    }
}
