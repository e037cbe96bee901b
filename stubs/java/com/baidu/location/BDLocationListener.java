/*
 * Plain stand-in for the Baidu location SDK, not the real library: receives the fixes that
 * LocationClient delivers.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
