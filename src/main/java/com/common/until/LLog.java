/*
 * Error logging; a null message is logged as the text null.
 */
package com.common.until;

import android.util.Log;

/**
 * Log shortcuts.
 */
public class LLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
