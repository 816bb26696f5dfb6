// Stand-in for com.yuyh.imgsel LogUtils: debug logging.
package com.yuyh.library.imgsel.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
