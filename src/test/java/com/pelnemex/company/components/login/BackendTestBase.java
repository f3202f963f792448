package com.pelnemex.company.components.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.app.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the backend stand-in started in-process, on a fresh install: the
 * preferences the app keeps in a process-wide singleton are emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        Field field = SharedPrefs.class.getDeclaredField("preferences");
        field.setAccessible(true);
        ((SharedPreferences) field.get(SharedPrefs.getInstance())).edit().clear().commit();
        server = BackendServer.start(0);
        ServerConfig.getInstance().saveAddress(server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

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

    /** Waits for the next activity started and returns its intent. */
    protected Intent waitForStart(Class<? extends Activity> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits until the latest toast reads the text. */
    protected void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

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

    /** Registers a company on the backend directly; returns its account (accountName, password, ...). */
    protected JsonObject registerOnBackend(String name, String telephone) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("telephone", telephone);
        data.addProperty("codeType", "x");
        call("sendCode", data);
        data = new JsonObject();
        data.addProperty("name", name);
        data.addProperty("telephone", telephone);
        data.addProperty("code", server.getIssuedCode(telephone));
        String userId = call("registerCompanyAutomatic", data).getAsJsonObject("data").get("userId").getAsString();
        data = new JsonObject();
        data.addProperty("userId", userId);
        return call("getUserInfo", data).getAsJsonObject("data");
    }
}
