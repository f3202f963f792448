package com.pelnemex.company.components.task;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.components.login.BackendTestBase;

import org.junit.Before;

import de.greenrobot.event.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The task and discovery tabs against the backend stand-in: permissions granted as a user would,
 * the web root saved as the address lookup saves it, and a device location the test sets.
 */
@Config(shadows = DeviceGeocoder.class)
public abstract class AreaTestBase extends BackendTestBase {
    protected static final long HOUR = 3600 * 1000L;

    @Before
    public void grantAndSaveWebRoot() throws Exception {
        // Fragments of earlier tests' activities stay registered on the process-wide bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServerConfig.getInstance().saveWebAddress(server.getBaseUrl() + "web/company");
    }

    /** A plain screen of the app's own kind that hosts one tab fragment, as MainActivity's tab host does. */
    public static class Host extends BaseActivity {
    }

    protected Host host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        layout(host);
        return host;
    }

    /** Puts the device at the place: GPS fix plus what the Geocoder answers for it. */
    protected void setLocation(double lat, double lon, String province, String city, String line) {
        Context context = RuntimeEnvironment.getApplication();
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setAddressLine(0, line);
        address.setLatitude(lat);
        address.setLongitude(lon);
        DeviceGeocoder.answer = Collections.singletonList(address);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        shadowOf(manager).simulateLocation(location);
    }

    /** Registers a company on the backend and logs it in on the device; returns its user id. */
    protected String logIn(String name, String telephone) throws Exception {
        String userId = registerOnBackend(name, telephone).get("id").getAsString();
        MyApplication.getInstance().saveAccount(userId);
        MyApplication.getInstance().setLoggedIn(true);
        return userId;
    }

    /** Publishes an activity in the city with one period per start time; returns its id. */
    protected String publish(String userId, String city, long... starts) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonArray periods = new JsonArray();
        for (long start : starts) {
            JsonObject period = new JsonObject();
            period.addProperty("startTime", format.format(new Date(start)));
            period.addProperty("endTime", format.format(new Date(start + 2 * HOUR)));
            periods.add(period);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("type", "社区服务");
        data.addProperty("collectNum", "5");
        data.addProperty("city", city);
        data.addProperty("location", city + "示例路");
        data.add("periodArrays", periods);
        return call("applyCompanyActivities", data).getAsJsonObject("data").get("activitiesId").getAsString();
    }

    /** Lays the window out at a phone's size, so lists bind their rows. */
    protected void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    protected TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a shown TextView under the view of that id contains the text; returns it. */
    protected TextView waitForText(final Activity activity, final int id, final String text) throws Exception {
        final TextView[] found = new TextView[1];
        waitFor(() -> {
            layout(activity);
            found[0] = findText(activity.findViewById(id), text);
            return found[0] != null;
        });
        return found[0];
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
