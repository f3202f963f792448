package com.pelnemex.company.components.compose;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder as a test sets it: one answer for every Geocoder instance (Robolectric's
 * own shadow keeps its answer per instance, out of reach of the instances the location and search
 * stand-ins make). Reverse lookups answer with {@link #here}, name lookups with {@link #places}.
 */
@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {
    static final List<Address> here = new ArrayList<>();
    static final List<Address> places = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return first(here, maxResults);
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(first(here, maxResults));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        return first(places, maxResults);
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(first(places, maxResults));
    }

    private static List<Address> first(List<Address> list, int max) {
        return new ArrayList<>(list.subList(0, Math.min(max, list.size())));
    }

    @Resetter
    public static void reset() {
        here.clear();
        places.clear();
    }
}
