/*
 * Plain stand-in for the JPush push SDK, not the real library: the push service is not
 * available to this build. Every method is a no-op.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
