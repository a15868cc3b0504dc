/*
 * Writes debug and info lines to android.util.Log under the single tag YDAccount.
 */
package com.dataeye.ydaccount.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "YDAccount";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
