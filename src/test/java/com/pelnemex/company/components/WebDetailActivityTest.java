/*
 * Tests WebDetailActivity against pages served by the test server, with a company user logged in
 * by setUp. Each test opens a page through WebDetailActivity.start from a bare caller activity,
 * then imitates the page's script calls with callFromPage and checks the intents, toasts, popups
 * and server state that follow. Covered are back navigation within the page history, sharing to
 * Weibo and QQ, dialing, opening a further page, password reset, clearing the cache, closing,
 * logging out, and uploading a cropped profile picture.
 */
package com.pelnemex.company.components;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.components.login.ForgetPsdActivity;
import com.pelnemex.company.components.login.LoginActivity;
import com.pelnemex.company.views.ProgressWebView;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebDetailActivityTest extends BackendTestBase {

    /**
     * Id returned by logIn, used by the picture test to read the stored user info back from the
     * server.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        userId = logIn("示例科技有限公司", "13800000001");
    }

    /** Opens the page as the app does, through WebDetailActivity.start. */
    private WebDetailActivity open(String flag, String address) throws Exception {
        // A plain Activity is set up to act as the caller, so start runs as it does from the app
        // and its intent can be captured and relaunched.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebDetailActivity.start(caller, flag, address);
        return launch(WebDetailActivity.class, waitForStart(WebDetailActivity.class));
    }

    private ProgressWebView view(WebDetailActivity web) {
        return (ProgressWebView) web.findViewById(R.id.web_view);
    }

    /**
     * Shadow of the WebView inside ProgressWebView, through which tests read the last loaded URL
     * and control and count history navigation.
     */
    private ShadowWebView page(WebDetailActivity web) {
        return shadowOf(view(web).getWebView());
    }

    @Test
    public void loadsItsAddressWithItsTitleAndBackGoesBackInThePageHistory() throws Exception {
        String address = server.getBaseUrl() + "web/company/market";
        WebDetailActivity web = open(app.getString(R.string.task_time_marker), address);
        assertEquals(address, page(web).getLastLoadedUrl());
        assertEquals(app.getString(R.string.task_time_marker), text(web, R.id.tv_title_of_webView));
        // With this flag the share icon is visible.
        assertEquals(View.VISIBLE, web.findViewById(R.id.iv_web_share).getVisibility());

        // While the page has history, back goes back inside the page and the activity stays; once
        // it has none, back finishes the activity.
        page(web).setCanGoBack(true);
        click(web, R.id.iv_back);
        assertEquals(1, page(web).getGoBackInvocations());
        assertFalse(web.isFinishing());
        page(web).setCanGoBack(false);
        click(web, R.id.iv_back);
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPageShareIsRecordedByTheServerAndHandedToThePartnerApp() throws Exception {
        WebDetailActivity web = open(app.getString(R.string.task_honor), server.getBaseUrl() + "web/company/act/1");
        // onShare takes the channel name, a title and an id; for Weibo the started intent carries
        // the share text the server returns for that id.
        callFromPage(view(web), "onShare", app.getString(R.string.share_channel_wei_bo), "活动详情", "1");
        Intent weibo = nextStarted();
        assertEquals(WbShareHandler.ACTION_SHARE, weibo.getAction());
        assertEquals("社区敬老院陪伴", weibo.getStringExtra("_weibo_message_text"));

        // QQ zone goes to QQ, whose result is toasted.
        callFromPage(view(web), "onShare", app.getString(R.string.share_channel_qq_zone), "活动详情", "1");
        Intent qq = nextStarted();
        assertEquals(Tencent.ACTION_SHARE, qq.getAction());
        assertEquals(1, qq.getIntExtra("cflag", 0));
        // The QQ result is delivered by hand with the QQ share request code; a RESULT_OK result
        // gives the success toast.
        web.onActivityResult(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_OK, new Intent());
        waitForToast("分享成功");

        // The share button only names the picked channel; a share is made by the page's call.
        click(web, R.id.iv_web_share);
        latestPopup().getContentView().findViewById(R.id.iv_share_zone).performClick();
        waitForToast("Channel qzone");
        // Picking a channel in the share popup only toasts its name and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void thePagesCallsDialCloseClearAndResetThePassword() throws Exception {
        WebDetailActivity web = open(app.getString(R.string.task_honor), server.getBaseUrl() + "web/company/honor");
        // onCall opens the dialer with a tel: URI instead of placing the call.
        callFromPage(view(web), "onCall", "4000000000");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // A relative path from the page is resolved under the web/company/ base, so "/honor/2"
        // becomes base + "web/company/honor/2" in a new WebDetailActivity.
        callFromPage(view(web), "onOpenPage", "荣誉", "/honor/2");
        assertEquals(server.getBaseUrl() + "web/company/honor/2", waitForStart(WebDetailActivity.class).getStringExtra("extra_web_address"));

        callFromPage(view(web), "onResetPassword");
        // Password reset opens ForgetPsdActivity with the reset flag string as its extra.
        assertEquals(app.getString(R.string.psd_reset_flag), waitForStart(ForgetPsdActivity.class).getStringExtra("extra_flag"));

        callFromPage(view(web), "onCacheCleared");
        waitForToast("清除成功");
        callFromPage(view(web), "onClose");
        assertTrue(web.isFinishing());
    }

    @Test
    public void exitLogsOutOnTheServerClearsTheUserAndOpensLogin() throws Exception {
        WebDetailActivity web = open(app.getString(R.string.task_honor), server.getBaseUrl() + "web/company/set");
        // The exit popup is shown from a posted task, so the main looper is idled before the
        // confirm button is looked up.
        callFromPage(view(web), "onExitRequest");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        latestPopup().getContentView().findViewById(R.id.tv_exit_confirm).performClick();
        Intent login = waitForStart(LoginActivity.class);
        // Login is started with FLAG_ACTIVITY_CLEAR_TASK, and the app no longer reports a
        // logged-in user.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(app.isLoggedIn());
    }

    @Test
    public void aPickedPictureIsCroppedUploadedAndTheProfileTabShown() throws Exception {
        WebDetailActivity web = open(app.getString(R.string.task_honor), server.getBaseUrl() + "web/company/mine");
        // The page's picture request opens the album; picking one picture then starts the crop
        // activity.
        callFromPage(view(web), "onPickImage");
        pickPictures(1);
        assertEquals("com.yanzhenjie.durban.DurbanActivity", nextStarted().getComponent().getClassName());

        // A cancelled crop uploads nothing.
        web.onActivityResult(200, Activity.RESULT_CANCELED, null);
        ArrayList<String> cropped = new ArrayList<String>();
        cropped.add(pictureFile());
        // Request code 200 carries the cropped list under its key; a RESULT_OK result uploads the
        // file, while the cancelled result above does nothing.
        web.onActivityResult(200, Activity.RESULT_OK, new Intent().putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", cropped));
        waitForToast("上传成功");
        Intent main = waitForStart(MainActivity.class);
        // After the upload, MainActivity opens on the profile tab and the server holds a non-empty
        // logo URL for the user.
        assertEquals(app.getString(R.string.tab_profile_title), main.getStringExtra(app.getString(R.string.tab_title)));
        assertFalse(userInfo(userId).get("logoUrl").getAsString().isEmpty());
    }
}
