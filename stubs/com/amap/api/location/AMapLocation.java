/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation: a fix with its error
 * code (0 success, 12 no location permission, 13 no location provider enabled) and the address
 * fields Geocoder gave for it (empty when none).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String address = "";
    String province = "";
    String city = "";
    String district = "";
    String poiName = "";

    AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getPoiName() {
        return poiName;
    }
}
