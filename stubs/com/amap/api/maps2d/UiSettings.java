/*
 * Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.UiSettings: the map's on-screen controls
 * (not drawn here).
 */
package com.amap.api.maps2d;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
