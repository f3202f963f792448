package com.pelnemex.company.components.compose;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.components.login.BackendTestBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in company on the backend stand-in, and a device whose location and Geocoder answers
 * the test sets.
 */
@Config(shadows = ShadowPlacesGeocoder.class)
public abstract class DeviceTestBase extends BackendTestBase {

    protected MyApplication app() {
        return MyApplication.getInstance();
    }

    /** Registers a company on the backend and logs the app in as it; returns the user id. */
    protected String login(String telephone) throws Exception {
        JsonObject user = registerOnBackend("示例公司" + telephone.substring(7), telephone);
        String userId = user.has("id") ? user.get("id").getAsString() : user.get("userId").getAsString();
        app().saveLoginInfo(userId, telephone, true);
        return userId;
    }

    /** Grants location and storage, enables GPS with a fix, and makes Geocoder name that place. */
    protected void placeDevice(double lat, double lon, String city, String poi) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowPlacesGeocoder.here.clear();
        ShadowPlacesGeocoder.here.add(address(lat, lon, city, poi));
    }

    /** The places a name lookup on the device finds. */
    protected void placesNearby(List<Address> found) {
        ShadowPlacesGeocoder.places.clear();
        ShadowPlacesGeocoder.places.addAll(found);
    }

    protected static Address address(double lat, double lon, String city, String poi) {
        Address address = new Address(Locale.CHINA);
        address.setLatitude(lat);
        address.setLongitude(lon);
        address.setAdminArea(city + "市");
        address.setLocality(city);
        address.setSubLocality("示例区");
        address.setFeatureName(poi);
        address.setAddressLine(0, city + "市示例区" + poi);
        return address;
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        Class<?> cls = owner.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
