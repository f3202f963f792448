/*
 * Runs each login flow through the app's activities: the splash screen saving addresses from the
 * server and routing by the first-launch and logged-in flags, the three-page guide, login with its
 * input checks, and the two-screen password reset ending in a login with the new password. Because
 * the screens answer asynchronously, the tests wait for toasts, views or the next started activity
 * instead of asserting at once. Robolectric only records started activities, so each next screen
 * is launched by hand with the intent that waitForStart returns.
 */
package com.pelnemex.company.components.login;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.components.MainActivity;
import com.pelnemex.company.db.ViewModelRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login jobs, each through the app's own screens against the backend stand-in. */
public class LoginJobsTest extends BackendTestBase {

    @Test
    public void launchSavesAddressesAndRoutesByState() throws Exception {
        // On a fresh app the splash goes to the guide, and the server reply leaves the launch
        // image and service base address in ServerConfig.
        launch(WelcomeActivity.class, null);
        waitForStart(GuideActivity.class);
        assertEquals(server.getBaseUrl() + "img/launch.png", ServerConfig.getInstance().getLaunchPageAddress());
        assertEquals(server.getServiceUrl(), ServerConfig.getInstance().getBaseUrl());

        // Flags carry over between launches: clearing first launch routes to login, and then also
        // setting logged in routes to main.
        app.setFirstLaunch(false);
        launch(WelcomeActivity.class, null);
        waitForStart(LoginActivity.class);

        app.setLoggedIn(true);
        launch(WelcomeActivity.class, null);
        waitForStart(MainActivity.class);
    }

    @Test
    public void leavingTheSplashDuringItsWaitOpensNothing() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The server reply starts the 3 s wait.
        waitFor(() -> (server.getBaseUrl() + "img/launch.png").equals(ServerConfig.getInstance().getLaunchPageAddress()));
        // The splash is torn down before its wait ends; sleeping 3.5 s passes the 3 s wait and
        // idling the main looper runs anything still posted, so no started activity means the
        // delayed jump did not fire.
        welcome.pause().stop().destroy();
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchOfflineToastsAndRoutesByLoginState() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the splash show the network error at once, and it still routes
        // to login and finishes.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity welcome = launch(WelcomeActivity.class, null);
        assertEquals(welcome.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        waitForStart(LoginActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void guideSwipesThreePagesAndOpensLogin() throws Exception {
        GuideActivity guide = launch(GuideActivity.class, null);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        // Three pages: the indicator shows on the middle page and hides on the last, where the go
        // button appears.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        waitFor(() -> guide.findViewById(R.id.ll_indicator).getVisibility() == View.VISIBLE);
        pager.setCurrentItem(2);
        waitFor(() -> guide.findViewById(R.id.ll_indicator).getVisibility() == View.GONE
                && guide.findViewById(R.id.btn_go) != null);
        click(guide, R.id.btn_go);
        waitForStart(LoginActivity.class);
        // Tapping go clears the first-launch flag and closes the guide.
        assertFalse(app.isFirstLaunch());
        assertTrue(guide.isFinishing());
    }

    /** Logs in on the login screen, which must then open the main screen; returns the login screen. */
    private LoginActivity logInOnScreen(Intent start, String account, String password) throws Exception {
        LoginActivity login = launch(LoginActivity.class, start);
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_pwd, password);
        click(login, R.id.btn_login);
        // Waiting for main here makes every caller's login a successful one.
        waitForStart(MainActivity.class);
        return login;
    }

    @Test
    public void logInSavesUserAndOpensMain() throws Exception {
        // The returned account carries accountName, password and id; after login the id becomes
        // the app's account and the phone is kept in the local repository's current user.
        JsonObject account = registerOnBackend("登录测试公司", "13800000001");
        LoginActivity login = logInOnScreen(null, account.get("accountName").getAsString(),
                account.get("password").getAsString());
        assertTrue(app.isLoggedIn());
        assertEquals(account.get("id").getAsString(), app.getAccount());
        assertEquals("13800000001", ViewModelRepository.getInstance(app).getCurrentUser().getTelephone());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInChecksInputAndShowsServerMessage() throws Exception {
        JsonObject account = registerOnBackend("登录测试公司", "13800000002");
        LoginActivity login = launch(LoginActivity.class, null);
        // An empty account is refused first, then an empty password, each with its own toast.
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.please_input_telephone), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_account, account.get("accountName").getAsString());
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.please_input_psd), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_pwd, "wrong" + account.get("password").getAsString());
        click(login, R.id.btn_login);
        // A wrong password reaches the server, whose message is shown while the login state stays
        // off and the screen stays open.
        waitForToast("账号或密码错误");
        assertFalse(app.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetRefusesPasswordsThatDiffer() {
        ForgetPsdActivity forget = launch(ForgetPsdActivity.class, null);
        type(forget, R.id.et_forget_bind_telephone, "13800000003");
        type(forget, R.id.et_forget_bind_psd, "newpass1");
        type(forget, R.id.et_forget_bind_psd_again, "newpass2");
        // Differing passwords are refused on this screen with a toast, and no next screen starts.
        click(forget, R.id.btn_forget_next);
        assertEquals(forget.getString(R.string.psd_not_same), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resetForgottenPasswordThenLogIn() throws Exception {
        JsonObject account = registerOnBackend("重置测试公司", "13800000003");
        Intent start = new Intent(app, ForgetPsdActivity.class)
                .putExtra("extra_flag", app.getString(R.string.psd_forget_flag));
        ForgetPsdActivity forget = launch(ForgetPsdActivity.class, start);
        type(forget, R.id.et_forget_bind_telephone, "13800000003");
        type(forget, R.id.et_forget_bind_psd, "newpass1");
        type(forget, R.id.et_forget_bind_psd_again, "newpass1");
        click(forget, R.id.btn_forget_next);
        // The next screen is launched with the intent the reset screen started.
        ForgetPsdNextActivity next = launch(ForgetPsdNextActivity.class, waitForStart(ForgetPsdNextActivity.class));
        // Opening it sends a code: the toast appears, the count-down shows and resending is
        // disabled.
        waitForToast(next.getString(R.string.attention_to_get_code));
        waitFor(() -> next.findViewById(R.id.tv_forget_count_down).getVisibility() == View.VISIBLE
                && !next.findViewById(R.id.tv_forget_send_code_again).isEnabled());
        // Types the code the server issued for that phone.
        type(next, R.id.et_forget_valid_code, server.getIssuedCode("13800000003"));
        click(next, R.id.btn_forget_confirm);
        // Logging in with the new password shows the reset took effect.
        logInOnScreen(waitForStart(LoginActivity.class), account.get("accountName").getAsString(), "newpass1");
    }
}
