/*
 * Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.model.BitmapDescriptor: an icon (there is
 * no renderer to draw it).
 */
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
