/*
 * Wraps the array under bannerArray as a list of AppBanner items; the list is null when that key
 * is missing from the JSON.
 */
package com.pelnemex.company.servermodel.discovery;

import com.google.gson.annotations.SerializedName;
import com.pelnemex.company.servermodel.AppBanner;

import java.util.List;

public class DiscoveryData {

    @SerializedName("bannerArray")
    private List<AppBanner> bannerses;

    public List<AppBanner> getBannerses() {
        return bannerses;
    }

    public void setBannerses(List<AppBanner> bannerses) {
        this.bannerses = bannerses;
    }



}
