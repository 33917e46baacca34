/*
 * Builds a store intent from the application's package name and completes the review flow
 * synchronously, right after trying to start it.
 */
package com.u8.sdk.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.u8.sdk.IReview;
import com.u8.sdk.U8SDK;
import com.u8.sdk.log.Log;

/**
 * Review plug-in (type 10): opens the app's page in the store app.
 */
public class ReviewPlugin implements IReview {

    @Override
    public void showReview(OnCompleteListener listener) {
        Context context = U8SDK.getInstance().getApplication();
        // The new-task flag is required because the intent is started from the application
        // context, not from an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("U8SDK", "no store app: " + e);
        }
        // Reached after a failed start too, so completion does not mean the store page opened.
        if (listener != null) {
            listener.onComplete();
        }
    }
}
