package com.u8.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resources looked up in the app package by a name written as "R.type.name".
 */
public class ResourceHelper {

    /**
     * The id of "R.type.name", or 0 when there is no such resource.
     */
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getDrawable(getIdentifier(context, name));
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name));
    }
}
