package com.pelnemex.company.servermodel.compose;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getCityList. The first city is the "当前" placeholder the list draws as the locate row;
 * the rest are sorted by first letter.
 */
public class CityList {

    @SerializedName("cities")
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }

    public static class City {
        @SerializedName("city")
        private String city;
        /**
         * 首字母
         */
        @SerializedName("firstLetter")
        private String firstLetter;

        public String getCity() {
            return city;
        }

        public String getFirstLetter() {
            return firstLetter;
        }
    }
}
