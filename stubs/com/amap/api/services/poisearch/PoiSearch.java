/*
 * Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch, over
 * android.location.Geocoder: the keyword (in the query's city, if one is given) is looked up by
 * name and the requested page of places is returned. When a city is given and has no match, the
 * cities where the keyword is found are suggested instead. Runs on a worker thread; the listener
 * is called on the main thread with code 1000 on success, or a null result and 1900 on failure.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_FAILURE = 1900;
    private static final int MAX_SUGGESTIONS = 20;

    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum;

        /**
         * The category is ignored here; the real Query narrows the search to it.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code = CODE_FAILURE;
                try {
                    result = search();
                    code = CODE_SUCCESS;
                } catch (IOException | RuntimeException e) {
                    // Reported below as a failure.
                }
                final PoiResult finalResult = result;
                final int finalCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(finalResult, finalCode);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private PoiResult search() throws IOException {
        if (!Geocoder.isPresent()) {
            throw new IOException("no geocoder");
        }
        Geocoder geocoder = new Geocoder(context);
        boolean inCity = !TextUtils.isEmpty(query.city);
        String name = inCity ? query.city + " " + query.keyword : query.keyword;
        // Geocoder cannot fetch a single page, so unlike the real search this asks for every
        // result up to the page's end and keeps only the last pageSize of them: page 1 of size 20
        // asks for 40 and keeps indices 20 to 39.
        int wanted = (query.pageNum + 1) * query.pageSize;
        List<Address> found = geocoder.getFromLocationName(name, wanted);
        ArrayList<PoiItem> pois = new ArrayList<>();
        if (found != null) {
            for (int i = query.pageNum * query.pageSize; i < found.size() && i < wanted; i++) {
                pois.add(toPoiItem(i, found.get(i)));
            }
        }
        List<SuggestionCity> suggestions = new ArrayList<>();
        if ((found == null || found.isEmpty()) && inCity) {
            List<Address> elsewhere = geocoder.getFromLocationName(query.keyword, MAX_SUGGESTIONS);
            Set<String> cities = new LinkedHashSet<>();
            if (elsewhere != null) {
                for (Address address : elsewhere) {
                    String city = cityOf(address);
                    if (!TextUtils.isEmpty(city)) {
                        cities.add(city);
                    }
                }
            }
            for (String city : cities) {
                suggestions.add(new SuggestionCity(city, "", ""));
            }
        }
        return new PoiResult(query, pois, suggestions);
    }

    private static PoiItem toPoiItem(int index, Address address) {
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        String title = address.getFeatureName() != null ? address.getFeatureName() : line;
        // The id is the index among the geocoder results, not a place id from the AMap service.
        PoiItem item = new PoiItem(String.valueOf(index),
                new LatLonPoint(address.getLatitude(), address.getLongitude()),
                orEmpty(title), orEmpty(line));
        item.setProvinceName(orEmpty(address.getAdminArea()));
        item.setCityName(orEmpty(cityOf(address)));
        item.setAdName(orEmpty(address.getSubLocality()));
        return item;
    }

    private static String cityOf(Address address) {
        if (address.getLocality() != null) {
            return address.getLocality();
        }
        return address.getSubAdminArea() != null ? address.getSubAdminArea() : address.getAdminArea();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
