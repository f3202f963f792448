/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /** GPS and network providers, whichever answers. */
        Hight_Accuracy
    }

    boolean needAddress = true;
    long interval = 2000;
    boolean onceLocation;

    /** The client always asks both providers, so the one mode changes nothing. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
}
