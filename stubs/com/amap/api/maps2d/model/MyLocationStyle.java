/*
 * Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.model.MyLocationStyle: how the map shows
 * the device's location. Types 0 (show) and 1 (locate) locate once; other types keep following.
 */
package com.amap.api.maps2d.model;

public class MyLocationStyle {
    private int myLocationType = 2;
    private boolean showMyLocation = true;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
