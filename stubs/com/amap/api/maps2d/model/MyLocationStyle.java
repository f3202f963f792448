/*
 * Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.model.MyLocationStyle: how the map shows
 * the device's location. Types 0 (show) and 1 (locate) locate once; other types keep following.
 */
package com.amap.api.maps2d.model;

public class MyLocationStyle {
    private int myLocationType = 2;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
