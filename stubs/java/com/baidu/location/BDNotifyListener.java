/*
 * Plain stand-in for the Baidu location SDK, not the real library: position-reached
 * notification listener. Nothing in this stand-in ever calls it.
 */
package com.baidu.location;

public abstract class BDNotifyListener {

    public void onNotify(BDLocation location, float distance) {
    }
}
