/*
 * Tests the map place picker and the city list. The map shows the device's city and place, takes a
 * new city from CityListActivity's result, searches places by keyword, shows up to ten results,
 * and on confirm returns the chosen place's coordinates and name with the picked city. Further
 * tests check that closing the map before any fix leaves no location listener, and that the city
 * list matches pinyin input and returns the tapped city.
 */
package com.pelnemex.company.components.compose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.components.compose.city.CityListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimeMapActivityTest extends BackendTestBase {

    /**
     * The enter flag is the resolved string of the given resource id; the map title is empty.
     */
    private Intent mapIntent(int flag) {
        return new Intent(RuntimeEnvironment.getApplication(), TimeMapActivity.class)
                .putExtra("extra_enter_flag", RuntimeEnvironment.getApplication().getString(flag))
                .putExtra("extra_map_title", "");
    }

    @Test
    public void searchesPlacesInThePickedCityAgainAndReturnsOne() throws Exception {
        placeDevice(30.27, 120.15, "杭州", "示例广场");
        List<Address> places = new ArrayList<>();
        // Twelve places whose latitudes step by 0.01 from 30.20 up to 30.31, each named with its
        // index.
        for (int i = 0; i < 12; i++) {
            places.add(address(30.20 + i / 100.0, 120.10, "杭州", "示例书店" + i));
        }
        final TimeMapActivity activity = launch(TimeMapActivity.class, mapIntent(R.string.map_flag_apply));
        waitFor(() -> "杭州".equals(text(activity, R.id.tv_current_location)));
        assertEquals("示例广场", text(activity, R.id.tv_time_map_location));

        // The city picker answers with another city, which then limits the search.
        click(activity, R.id.tv_current_location);
        Intent cityPick = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), cityPick.getComponent().getClassName());
        // The city list's answer is delivered as an activity result; the shown city changes at
        // once.
        shadowOf(activity).receiveResult(cityPick, Activity.RESULT_OK, new Intent().putExtra("picked_city", "南京"));
        assertEquals("南京", text(activity, R.id.tv_current_location));

        placesNearby(places);
        type(activity, R.id.et_search_key, "示例书店");
        // Once a key is typed, the right-hand button reads as the search button.
        assertEquals("搜索", text(activity, R.id.tv_right));
        click(activity, R.id.tv_right);
        final ListView results = (ListView) activity.findViewById(R.id.lv_poi_result);
        waitFor(() -> results.getAdapter() != null);
        // Twelve nearby places give ten rows, so the result list shows at most ten.
        assertEquals(10, results.getAdapter().getCount());

        // Tapping row 3 puts that place in the location text and hides the result list.
        results.performItemClick(null, 3, 3);
        assertTrue(text(activity, R.id.tv_time_map_location).endsWith("示例书店3"));
        assertEquals(View.GONE, results.getVisibility());

        // A second search shows its own results again.
        List<Address> others = new ArrayList<>();
        others.add(address(30.31, 120.12, "杭州", "示例花店0"));
        others.add(address(30.32, 120.13, "杭州", "示例花店1"));
        placesNearby(others);
        type(activity, R.id.et_search_key, "示例花店");
        click(activity, R.id.tv_right);
        // A second search shows the list again with its own two results.
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 2);
        results.performItemClick(null, 1, 1);
        click(activity, R.id.btn_poi_confirm);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the chosen place's coordinates, 30.32 and 120.13, but the city is the
        // one picked in the city list, not the place's own city.
        assertEquals(30.32, result.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(120.13, result.getDoubleExtra("longitude", 0), 1e-6);
        assertEquals("南京", result.getStringExtra("city"));
        assertTrue(result.getStringExtra("location").endsWith("示例花店1"));
    }

    @Test
    public void closingTheMapBeforeAFixLeavesNoLocationRequest() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is enabled, then the map runs through its whole lifecycle before any fix; no update
        // listener may remain afterwards.
        Robolectric.buildActivity(TimeMapActivity.class, mapIntent(R.string.map_flag_apply)).setup().pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void cityListFindsCitiesByPinyinAndLocates() throws Exception {
        placeDevice(32.06, 118.79, "南京", "示例公园");
        final CityListActivity activity = launch(CityListActivity.class, new Intent());
        final ListView all = (ListView) activity.findViewById(R.id.lv_all_city);
        // The adapter fills in the located city asynchronously, so the test waits for that field
        // before searching.
        waitFor(() -> all.getAdapter() != null && "南京".equals(field(all.getAdapter(), "locatedCity")));

        // "hang" matches exactly one city; "hangx" matches none and hides the result list, and
        // going back to "hang" shows it again.
        type(activity, R.id.et_search, "hang");
        ListView found = (ListView) activity.findViewById(R.id.lv_search_result);
        assertEquals(1, found.getAdapter().getCount());
        type(activity, R.id.et_search, "hangx");
        assertEquals(View.GONE, found.getVisibility());
        type(activity, R.id.et_search, "hang");
        assertEquals(View.VISIBLE, found.getVisibility());
        found.performItemClick(null, 0, 0);
        // Tapping the match returns that city under the picked_city key.
        assertEquals("杭州", shadowOf(activity).getResultIntent().getStringExtra("picked_city"));
    }
}
