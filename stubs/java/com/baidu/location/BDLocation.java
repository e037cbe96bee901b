/*
 * Plain stand-in for the Baidu location SDK, not the real library: a location fix that a run
 * or test builds with the setters and hands to LocationClient.setFix.
 */
package com.baidu.location;

/**
 * Only province, city and district; the real BDLocation also carries coordinates.
 */
public class BDLocation {
    private String province;
    private String city;
    private String district;

    public BDLocation() {
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
