// Stand-in for the TUTK P2P SDK: its log helper, writing to android.util.Log.
package com.tutk.utils;

import android.util.Log;

public class LogUtils {
    public static void I(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }
}
