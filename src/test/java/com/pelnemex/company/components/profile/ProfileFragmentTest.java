package com.pelnemex.company.components.profile;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabWidget;

import com.google.gson.JsonObject;
import com.pelnemex.company.R;
import com.pelnemex.company.components.AppTestBase;
import com.pelnemex.company.components.MainActivity;
import com.pelnemex.company.components.WebDetailActivity;
import com.pelnemex.company.util.DeviceUtils;
import com.pelnemex.company.views.ProgressWebView;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProfileFragmentTest extends AppTestBase {
    private ProfileFragment profile;

    @Before
    public void openProfileTab() throws Exception {
        logIn();
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.tab_profile_title));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private ShadowWebView page() {
        return shadowOf(((ProgressWebView) profile.getView().findViewById(R.id.profile_web_view)).getmWebView());
    }

    @Test
    public void loadsTheProfilePageOfTheAccountAndDevice() {
        assertEquals(server.getBaseUrl() + "web/mine/" + userId + "/android/" + DeviceUtils.getDeviceId(app),
                page().getLastLoadedUrl());
    }

    @Test
    public void thePagesCallsOpenFeedbackPartnerAndOtherPages() throws Exception {
        profile.onBack();
        waitForStart(FeedBackActivity.class);
        profile.onReload();
        waitForStart(CommunicateActivity.class);
        profile.onOpenPage("我的荣誉", "/honor/" + userId);
        assertEquals(server.getBaseUrl() + "web/honor/" + userId,
                waitForStart(WebDetailActivity.class).getStringExtra("extra_web_address"));
    }

    @Test
    public void aPickedPictureIsUploadedAsTheHeadPictureAndThePageReloaded() throws Exception {
        profile.onPickImage();
        waitForStart(AlbumActivity.class);
        AlbumFile picked = new AlbumFile();
        picked.setPath(pictureFile());
        ArrayList<AlbumFile> result = new ArrayList<AlbumFile>();
        result.add(picked);
        AlbumActivity.sResult.onAction(200, result);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page().getReloadInvocations() == 1;
            }
        });
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        assertFalse(call("getUserInfo", data).getAsJsonObject("data").get("logoUrl").getAsString().isEmpty());
    }
}
