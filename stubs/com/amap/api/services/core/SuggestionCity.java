/*
 * Stand-in for the AMap search SDK's com.amap.api.services.core.SuggestionCity: a city where the
 * keyword was found when the searched city had no match. Geocoder gives no city or area codes,
 * so those are empty.
 */
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName;
    private final String cityCode;
    private final String adCode;

    public SuggestionCity(String cityName, String cityCode, String adCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
