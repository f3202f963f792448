/*
 * Opens MainActivity, switches to the fifth tab and tests the ProfileFragment it hosts. Its web
 * view must load the account's profile page. Calls made from the page start the feedback, partner
 * and web detail screens. A picked picture is uploaded as the logo, after which the page reloads.
 * The fragment is looked up by its tab-title tag after the main looper idles, and recorded
 * activity starts are cleared so that each test sees only its own.
 */
package com.pelnemex.company.components.profile;

import android.os.Looper;
import android.widget.TabWidget;

import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.components.MainActivity;
import com.pelnemex.company.components.WebDetailActivity;
import com.pelnemex.company.util.DeviceUtils;
import com.pelnemex.company.views.ProgressWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ProfileFragmentTest extends BackendTestBase {
    private ProfileFragment profile;

    private String userId;

    @Before
    public void openProfileTab() throws Exception {
        userId = logIn("示例科技有限公司", "13800000001");
        MainActivity main = launch(MainActivity.class, null);
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.tab_profile_title));
        // Starting MainActivity and switching tabs may already have recorded starts; clearing them
        // keeps waitForStart from matching a stale intent.
        shadowOf(app).clearNextStartedActivities();
    }

    private ProgressWebView view() {
        return (ProgressWebView) profile.getView().findViewById(R.id.profile_web_view);
    }

    private ShadowWebView page() {
        return shadowOf(view().getWebView());
    }

    @Test
    public void loadsTheProfilePageOfTheAccountAndDevice() {
        assertEquals(server.getBaseUrl() + "web/company/mine/" + userId + "/android/" + DeviceUtils.getDeviceId(app),
                page().getLastLoadedUrl());
    }

    @Test
    public void thePagesCallsOpenFeedbackPartnerAndOtherPages() throws Exception {
        // The page-side names do not match what they open: onBack starts FeedBackActivity and
        // onReload starts CommunicateActivity.
        callFromPage(view(), "onBack");
        waitForStart(FeedBackActivity.class);
        callFromPage(view(), "onReload");
        waitForStart(CommunicateActivity.class);
        // onOpenPage takes a title and a path; the path is appended to base + "web/company", so
        // "/honor/<id>" becomes ".../web/company/honor/<id>".
        callFromPage(view(), "onOpenPage", "我的荣誉", "/honor/" + userId);
        assertEquals(server.getBaseUrl() + "web/company/honor/" + userId,
                waitForStart(WebDetailActivity.class).getStringExtra("extra_web_address"));
    }

    @Test
    public void aPickedPictureIsUploadedAsTheHeadPictureAndThePageReloaded() throws Exception {
        callFromPage(view(), "onPickImage");
        pickPictures(1);
        // Waiting for exactly one reload also waits for the upload; after it, the server's user
        // record must carry a non-empty logoUrl.
        waitFor(() -> page().getReloadInvocations() == 1);
        assertFalse(userInfo(userId).get("logoUrl").getAsString().isEmpty());
    }

    @Test
    public void anUploadReplyThatIsNotJsonIsToastedAsAFailure() throws Exception {
        // The web context answers every request with an HTML page.
        ServerConfig.getInstance().saveAddress(server.getBaseUrl() + "web/");
        // The picker steps are the same as in the success case; only the server address differs,
        // so the failure toast comes from handling the reply.
        callFromPage(view(), "onPickImage");
        pickPictures(1);
        waitForToast("上传失败");
    }
}
