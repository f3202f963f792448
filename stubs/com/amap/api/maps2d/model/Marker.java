/*
 * Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.model.Marker: a marker in its map's list
 * (made by AMap.addMarker); remove takes it out of that list.
 */
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> mapMarkers;

    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.options = options;
        this.mapMarkers = mapMarkers;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
