package com.pelnemex.company.components;

import android.Manifest;
import android.content.Intent;

import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.components.login.BackendTestBase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * A company registered on the backend stand-in and logged in, the web front-end address set and the
 * permissions the screens ask for granted.
 */
public abstract class AppTestBase extends BackendTestBase {
    protected MyApplication app;
    protected String userId;

    protected void logIn() throws Exception {
        app = MyApplication.getInstance();
        userId = registerOnBackend("示例科技有限公司", "13800000001").get("id").getAsString();
        app.saveLoginInfo(userId, "13800000001", true);
        ServerConfig.getInstance().saveWebAddress(server.getBaseUrl() + "web");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    /** Waits for the next activity started, whatever it is. */
    protected Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    protected String pictureFile() throws Exception {
        File file = File.createTempFile("pic", ".png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        return file.getPath();
    }
}
