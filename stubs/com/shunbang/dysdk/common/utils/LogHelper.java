// Stand-in for the ShunbDy SDK's log helper: writes to android.util.Log.
package com.shunbang.dysdk.common.utils;

import android.util.Log;

public class LogHelper {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
