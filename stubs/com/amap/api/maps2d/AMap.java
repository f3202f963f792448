/*
 * Stand-in for the AMap 2D map SDK's com.amap.api.maps2d.AMap, for an absent map renderer:
 * nothing is drawn, and with my-location enabled the device location comes from
 * android.location.LocationManager (through the AMap location stand-in) to the OnMyLocationChangeListener.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.MyLocationStyle;

public class AMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private static final long LOCATION_INTERVAL = 2000;

    private final AMapLocationClient locationClient;
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private OnMyLocationChangeListener myLocationListener;
    private boolean myLocationEnabled;

    AMap(Context context) {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                onMyLocation(location);
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only the location type is read from the style here; the real map also uses the style to draw
     * the location icon.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    /**
     * Only starts or stops location updates; unlike the real AMap, no location marker is drawn,
     * since nothing is rendered here.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startLocating();
        } else {
            locationClient.stopLocation();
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
        locationClient.stopLocation();
    }

    /** Location types 0 and 1 locate once; the others follow the device. */
    private void startLocating() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(false);
        option.setInterval(LOCATION_INTERVAL);
        option.setOnceLocation(myLocationStyle.getMyLocationType() <= 1);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    private void onMyLocation(AMapLocation location) {
        if (location.getErrorCode() != 0) {
            return;
        }
        if (myLocationStyle.getMyLocationType() <= 1) {
            myLocationEnabled = false;
        }
        if (myLocationListener != null) {
            myLocationListener.onMyLocationChange(location);
        }
    }
}
