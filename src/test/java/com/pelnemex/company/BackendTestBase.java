package com.pelnemex.company;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.views.ProgressWebView;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app on a fresh install against the backend stand-in started in-process: the app is pointed
 * at it as its address lookup would point it, and holds the permissions its screens ask for.
 * Helpers log a company in, place the device, host a tab, and wait on what the app does.
 */
public abstract class BackendTestBase extends AppTestBase {
    protected static final long HOUR = 3600 * 1000L;

    protected BackendServer server;
    protected MyApplication app;

    @Before
    public void startBackend() throws Exception {
        app = MyApplication.getInstance();
        server = BackendServer.start(0);
        ServerConfig.getInstance().saveAddress(server.getBaseUrl());
        ServerConfig.getInstance().saveWebAddress(server.getBaseUrl() + "web/company");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        DeviceGeocoder.here.clear();
        DeviceGeocoder.places.clear();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    // ----- the backend

    /** One command sent to the backend as the app sends it; returns the reply. */
    protected JsonObject call(String command, JsonObject data) throws Exception {
        data.addProperty("command", command);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getServiceUrl()).openConnection();
        connection.setDoOutput(true);
        String body = "command=" + command + "&platform=android&data=" + URLEncoder.encode(data.toString(), "UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    protected JsonObject userInfo(String userId) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        return call("getUserInfo", data).getAsJsonObject("data");
    }

    /** Registers a company on the backend directly; returns its account (id, accountName, password, ...). */
    protected JsonObject registerOnBackend(String name, String telephone) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("telephone", telephone);
        data.addProperty("codeType", "x");
        call("sendCode", data);
        data = new JsonObject();
        data.addProperty("name", name);
        data.addProperty("telephone", telephone);
        data.addProperty("code", server.getIssuedCode(telephone));
        return userInfo(call("registerCompanyAutomatic", data).getAsJsonObject("data").get("userId").getAsString());
    }

    /** Registers a company on the backend and logs the app in as it, as the login screen does; returns its id. */
    protected String logIn(String name, String telephone) throws Exception {
        String userId = registerOnBackend(name, telephone).get("id").getAsString();
        app.saveLoginInfo(userId, telephone, true);
        return userId;
    }

    /** Publishes an activity in the city with one two-hour period per start time; returns its id. */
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

    // ----- the device

    /** Puts the device at the place: a GPS fix there, and the Geocoder naming it. */
    protected void placeDevice(double lat, double lon, String city, String poi) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        DeviceGeocoder.here.clear();
        DeviceGeocoder.here.add(address(lat, lon, city, poi));
    }

    /** The places a name lookup on the device finds. */
    protected void placesNearby(List<Address> found) {
        DeviceGeocoder.places.clear();
        DeviceGeocoder.places.addAll(found);
    }

    /** A place in a city of the test district: "&lt;city&gt;市示例区&lt;poi&gt;". */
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

    /** A small picture file, as the album or camera hands it over. */
    protected String pictureFile() throws Exception {
        File file = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Waits for the album the app opened and picks that many pictures in it. */
    protected void pickPictures(int count) throws Exception {
        waitForStart(AlbumActivity.class);
        ArrayList<AlbumFile> picked = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AlbumFile file = new AlbumFile();
            file.setPath(pictureFile());
            picked.add(file);
        }
        AlbumActivity.sResult.onAction(200, picked);
    }

    // ----- screens

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A plain screen of the app's own kind that hosts one tab, as MainActivity's tab host does. */
    public static class Host extends BaseActivity {
        public Fragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(View.generateViewId());
            setContentView(content);
            fragment = Fragment.instantiate(this, getIntent().getStringExtra("tab"));
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        }
    }

    protected ActivityController<Host> hostController(Class<? extends Fragment> tab) {
        return Robolectric.buildActivity(Host.class, new Intent(app, Host.class).putExtra("tab", tab.getName()));
    }

    /** Opens the tab on its own screen, laid out at a phone's size. */
    protected Host host(Class<? extends Fragment> tab) {
        Host host = hostController(tab).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        layout(host);
        return host;
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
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

    /** Calls the app as a page does: a method of the JavaScript object "app" that the web view holds. */
    protected static void callFromPage(ProgressWebView view, String method, String... args) throws Exception {
        Object app = shadowOf(view.getWebView()).getJavascriptInterface("app");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method call = app.getClass().getMethod(method, types);
        assertTrue(method + " is not open to pages", call.isAnnotationPresent(JavascriptInterface.class));
        call.setAccessible(true);
        call.invoke(app, (Object[]) args);
    }

    // ----- waiting on the app

    /** Runs the main looper until the condition holds, for 10 s at most. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the next activity started, whatever it is. */
    protected Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the next activity started, which must be of that class. */
    protected Intent waitForStart(Class<? extends Activity> expected) throws Exception {
        Intent started = nextStarted();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Waits for the next activity the screen starts for a result. */
    protected ShadowActivity.IntentForResult startedForResult(Activity activity) throws Exception {
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // The same start is also listed among the plain ones.
        shadowOf(app).getNextStartedActivity();
        return next[0];
    }

    /** Waits until the latest toast reads the text. */
    protected void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until a shown TextView under the view of that id contains the text; returns it. */
    protected TextView waitForText(Activity activity, int id, String text) throws Exception {
        final TextView[] found = new TextView[1];
        waitFor(() -> {
            layout(activity);
            found[0] = findText(activity.findViewById(id), text);
            return found[0] != null;
        });
        return found[0];
    }

    // ----- shadows (named in robolectric.properties)

    /**
     * The device's geocoder as a test sets it: one answer for every Geocoder instance (Robolectric's
     * own shadow answers per instance, out of reach of the instances the location and search
     * stand-ins make). Reverse lookups answer with {@link #here}, name lookups with {@link #places}.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static final List<Address> here = new ArrayList<>();
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return first(here, maxResults);
        }

        @Implementation
        protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
            listener.onGeocode(first(here, maxResults));
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            return first(places, maxResults);
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            listener.onGeocode(first(places, maxResults));
        }

        private static List<Address> first(List<Address> list, int max) {
            return new ArrayList<>(list.subList(0, Math.min(max, list.size())));
        }
    }

    /**
     * Robolectric's own TabHost and TabSpec shadows record tabs without adding their indicator
     * views to the TabWidget, so the main screen's tab bar would stay empty. These shadows
     * implement nothing and let the real classes run.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
