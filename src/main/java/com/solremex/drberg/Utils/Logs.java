/*
 * Routes messages to Android's debug-level Log.d through one static helper.
 */
package com.solremex.drberg.Utils;

import android.util.Log;

public class Logs {
    public static void showLog(String TAG, String msg) {
        Log.d(TAG, msg);

    }

}
