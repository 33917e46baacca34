package com.game.x6.sdk.bx;

/**
 * Callbacks of one ad unit. onFailed carries 56 for a load failure, 57 for a display failure and
 * -1 when a show found nothing ready.
 */
public interface IAdListener {

    void onFailed(int code, String msg);

    void onLoaded();

    void onShow();

    void onClicked();

    void onClosed();

    void onSkip();
}
