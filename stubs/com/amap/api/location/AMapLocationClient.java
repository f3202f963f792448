/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient, over
 * android.location.LocationManager (GPS and network providers) with the address from Geocoder.
 * The last known fix answers at once, later fixes follow at the option's interval; a once-only
 * option stops after the first answer. Address lookup runs on a worker thread; the listener is
 * always called on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fixes come straight from the platform's GPS and network providers with their coordinates
 * unchanged. AMap's own client adds its own network positioning and reports GCJ-02 coordinates in
 * mainland China, so positions from this stub need not match the real SDK's.
 */
public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_PROVIDER = 13;
    private static final ExecutorService GEOCODER_THREAD = Executors.newSingleThreadExecutor();

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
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

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        if (providers.isEmpty()) {
            deliver(new AMapLocation(LocationManager.GPS_PROVIDER, ERROR_NO_PROVIDER));
            return;
        }
        try {
            Location last = null;
            for (String provider : providers) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, option.interval, 0f, providerListener,
                        Looper.getMainLooper());
            }
            if (last != null) {
                onFix(last);
            }
        } catch (SecurityException e) {
            deliver(new AMapLocation(providers.get(0), ERROR_NO_PERMISSION));
        }
    }

    public void stopLocation() {
        started = false;
        if (locationManager != null) {
            locationManager.removeUpdates(providerListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void onFix(Location location) {
        if (!started) {
            return;
        }
        if (option.onceLocation) {
            stopLocation();
        }
        final AMapLocation result = new AMapLocation(location);
        // Addresses here come only from Android's Geocoder, not from AMap's service. Where no
        // Geocoder is present, the fix is delivered with empty address fields even though
        // needAddress is set.
        if (!option.needAddress || !Geocoder.isPresent()) {
            deliver(result);
            return;
        }
        GEOCODER_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocation(
                            result.getLatitude(), result.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        fillAddress(result, addresses.get(0));
                    }
                } catch (Exception e) {
                    // No address for this fix; it is still delivered.
                }
                deliver(result);
            }
        });
    }

    private static void fillAddress(AMapLocation location, Address address) {
        location.address = orEmpty(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
        location.province = orEmpty(address.getAdminArea());
        String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
        // In a municipality the city is the province-level area itself.
        location.city = orEmpty(city != null ? city : address.getAdminArea());
        location.district = orEmpty(address.getSubLocality());
        location.poiName = orEmpty(address.getFeatureName());
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private void deliver(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
