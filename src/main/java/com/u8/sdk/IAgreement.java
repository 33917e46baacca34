package com.u8.sdk;

import android.app.Activity;

/**
 * Agreement plug-in: asks the user to agree to the user agreement and privacy policy.
 */
public interface IAgreement {
    boolean isSupportMethod(String method);

    void show(Activity activity, SDKParams sdkParams, IOnAgreementBtnClick onClickListener);

    void showAgeTips(IOnAgeTipsShow iOnAgeTipsShow);

    /**
     * True when the plug-in draws its own agreement dialog.
     */
    boolean isCustomAgreement();

    interface IOnAgeTipsShow {
        /**
         * The age tips step has ended.
         */
        void onFinish();
    }
}
