package com.norvira.tkg.idal;

/**
 * Implemented by the game to follow one ad type. code 56 is a load failure, 57 a show failure and
 * -1 a show the SDK refused (nothing ready, ad turned off).
 */
public interface ITKGAdCallback {
    void onLoaded();

    void onLoadFail(int code, String msg);

    void onShow();

    void onShowFail(int code, String msg);

    void onClicked();

    void onClosed();

    void onSkip();
}
