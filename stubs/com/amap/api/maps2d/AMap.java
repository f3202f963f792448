/*
 * Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.AMap, for an absent map renderer:
 * nothing is drawn, and with my-location enabled the device location comes from
 * android.location.LocationManager (GPS and network providers) to the OnMyLocationChangeListener.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.maps2d.model.MyLocationStyle;

public class AMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private static final long LOCATION_INTERVAL = 2000;

    private final LocationManager locationManager;
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private OnMyLocationChangeListener myLocationListener;
    private boolean myLocationEnabled;
    private boolean locating;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onMyLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    AMap(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startLocating();
        } else {
            stopLocating();
        }
    }

    /** Removes every marker; none is drawn here. */
    public void clear() {
    }

    void onResume() {
        if (myLocationEnabled) {
            startLocating();
        }
    }

    void onPause() {
        stopLocating();
    }

    private void startLocating() {
        if (locating || locationManager == null) {
            return;
        }
        try {
            Location last = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locating = true;
                    locationManager.requestLocationUpdates(provider, LOCATION_INTERVAL, 0f, providerListener,
                            Looper.getMainLooper());
                    Location known = locationManager.getLastKnownLocation(provider);
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                }
            }
            if (last != null) {
                onMyLocation(last);
            }
        } catch (SecurityException e) {
            stopLocating();
        }
    }

    private void stopLocating() {
        locating = false;
        if (locationManager != null) {
            locationManager.removeUpdates(providerListener);
        }
    }

    private void onMyLocation(Location location) {
        if (!locating) {
            return;
        }
        if (myLocationStyle.getMyLocationType() <= 1) {
            stopLocating();
            myLocationEnabled = false;
        }
        if (myLocationListener != null) {
            myLocationListener.onMyLocationChange(location);
        }
    }
}
