package com.common.constant;

import android.content.Context;

/**
 * Broadcast action names, prefixed with the app's package name so that they stay within the app.
 */
public class BaseAction {

    public static String getAction(Context context, String name) {
        return context.getPackageName() + "." + name;
    }
}
