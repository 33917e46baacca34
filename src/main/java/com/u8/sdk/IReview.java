package com.u8.sdk;

/**
 * Review plug-in: leads the user to rate the app.
 */
public interface IReview {
    /**
     * listener may be null.
     */
    void showReview(OnCompleteListener listener);

    interface OnCompleteListener {
        /**
         * The review flow has ended.
         */
        void onComplete();
    }
}
