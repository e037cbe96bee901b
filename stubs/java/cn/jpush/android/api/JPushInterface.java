/*
 * Plain stand-in for the JPush push SDK, not the real library: the push service is not
 * available to this build. Every method is a no-op, and nothing here sends a message: the names
 * below are the broadcast action and extras with which the service hands the app a custom message.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * The real JPush init starts the push service; here nothing starts.
     */
    public static void init(Context context) {
    }
}
