/*
 * Plain stand-in for the Baidu location SDK, not the real library: the options are only
 * stored, they change nothing.
 */
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private String serviceName;
    private int priority;
    private int poiNumber;
    private boolean cacheDisabled;
    private int scanSpan;
    private String addrType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPoiNumber(int poiNumber) {
        this.poiNumber = poiNumber;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
