/*
 * Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.overlay.PoiOverlay, for an absent map
 * renderer: the places' markers and the camera have nothing to draw on, so every call does nothing.
 */
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiOverlay {

    public PoiOverlay(AMap map, List<PoiItem> pois) {
    }

    public void addToMap() {
    }

    public void removeFromMap() {
    }

    public void zoomToSpan() {
    }
}
