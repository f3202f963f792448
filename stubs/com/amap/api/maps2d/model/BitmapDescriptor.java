/*
 * Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.model.BitmapDescriptor: an icon, kept as
 * its drawable resource id (there is no renderer to draw it).
 */
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
