package com.u8.sdk;

/**
 * The user's answer in the agreement dialog.
 */
public interface IOnAgreementBtnClick {
    void onAgree();

    void onReject();
}
