package com.pelnemex.company.components.task;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder as a test sets it: every Geocoder gives the same answer, as on a device,
 * where Robolectric's own shadow answers per instance only.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    static List<Address> answer = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return answer;
    }

    @Resetter
    public static void reset() {
        answer = new ArrayList<>();
    }
}
