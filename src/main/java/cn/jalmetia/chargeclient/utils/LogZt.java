/*
 * Writes info-level log lines under one fixed tag; a null message is logged as "null".
 */
package cn.jalmetia.chargeclient.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogZt {
    private static final String TAG = "LogZt";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
