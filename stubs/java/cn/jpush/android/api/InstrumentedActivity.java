/*
 * Plain stand-in for the JPush push SDK, not the real library: a plain Activity with no
 * push instrumentation.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
