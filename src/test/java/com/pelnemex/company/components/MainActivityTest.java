/*
 * Robolectric tests of the main screen, each signed in through saved login info before
 * MainActivity starts. They check that tab clicks move the selected icon and label colour, that
 * the centre button's popup leads to EditActivity, that a tab title delivered to the running
 * instance switches tabs, that a newer version seen on Wi-Fi is handed to the package installer,
 * that the first back press only warns, and that losing connectivity shows the network error
 * toast.
 */
package com.pelnemex.company.components;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.components.compose.EditActivity;
import com.pelnemex.company.views.MyFragmentTabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends BackendTestBase {

    /**
     * Login info is saved before the launch so MainActivity starts with a user in place; every
     * test below that uses this helper relies on that order.
     */
    private MainActivity launchMain() {
        app.saveLoginInfo("1", "13800000000", true);
        return launch(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /**
     * Returns the drawable resource id the tab's icon was created from, so assertions compare
     * R.drawable ids rather than drawable objects; tab is a 0-based index into the TabWidget's
     * children.
     */
    private int tabIcon(MainActivity main, int tab) {
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        ImageView icon = tabs.getChildTabViewAt(tab).findViewById(R.id.tab_img);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the label's current text colour, which the test compares with colours resolved from
     * resources.
     */
    private int tabLabelColour(MainActivity main, int tab) {
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        return ((TextView) tabs.getChildTabViewAt(tab).findViewById(R.id.tab_tv)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchWithIconsAndColoursAndTheCentreButtonOpensComposeChoices() throws Exception {
        MainActivity main = launchMain();
        MyFragmentTabHost host = main.findViewById(android.R.id.tabhost);
        // Both colours are resolved through resources, so the assertions follow whatever the
        // colour values are.
        int selected = main.getResources().getColor(R.color.black_x);
        int normal = main.getResources().getColor(R.color.color_main_tab_indicator_title);
        // Tab 0 starts selected, so it shows the selected task icon before any click.
        assertEquals(R.drawable.tabbar_task_select, tabIcon(main, 0));

        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        // After clicking tab 3, only that tab shows the selected icon and colour, and tab 0 falls
        // back to its normal icon and label colour.
        assertEquals(3, host.getCurrentTab());
        assertEquals(R.drawable.tabbar_dynamics_select, tabIcon(main, 3));
        assertEquals(R.drawable.tabbar_task, tabIcon(main, 0));
        assertEquals(selected, tabLabelColour(main, 3));
        assertEquals(normal, tabLabelColour(main, 0));

        // The centre button opens a popup; choosing the release entry starts EditActivity with
        // enter type "main" and closes the popup.
        click(main, R.id.iv_main_center);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_dynamics_release).performClick();
        Intent edit = waitForStart(EditActivity.class);
        assertEquals("main", edit.getStringExtra("extra_enter_type"));
        assertTrue(!popup.isShowing());
    }

    @Test
    public void aTabTitleSentToTheRunningMainScreenSwitchesItsTab() {
        app.saveLoginInfo("1", "13800000000", true);
        // The activity is built through a controller rather than launch so that newIntent can
        // deliver a second intent to this same instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The extra key is the tab_title string and the value is the profile tab title;
        // MainActivity answers by selecting tab 4.
        controller.newIntent(new Intent(main, MainActivity.class)
                .putExtra(main.getString(R.string.tab_title), main.getString(R.string.tab_profile_title)));
        MyFragmentTabHost host = main.findViewById(android.R.id.tabhost);
        assertEquals(4, host.getCurrentTab());
        assertEquals(R.drawable.tabbar_profile_select, tabIcon(main, 4));
    }

    @Test
    public void aNewerVersionOnWifiIsDownloadedAndHandedToTheInstaller() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is marked connected before launch so the update check on start sees a Wi-Fi
        // connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The server offers a newer version with a small package body for the app to download.
        server.publishVersion("2", "1.0.1", new byte[]{'P', 'K', 3, 4});

        launchMain();
        Intent install;
        // Other activities may start first, so started intents are skipped until the ACTION_VIEW
        // one that hands the package to the installer.
        do {
            install = nextStarted();
        } while (!Intent.ACTION_VIEW.equals(install.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theFirstBackPressAsksForASecond() {
        MainActivity main = launchMain();
        // One back press only shows the double-exit toast; the activity keeps running.
        main.onBackPressed();
        assertEquals(main.getString(R.string.double_exit_app), ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void aScreenToastsTheNetworkErrorWhenConnectivityDrops() throws Exception {
        MainActivity main = launchMain();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast makes the screen toast the network
        // error.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForToast(main.getString(R.string.network_error));
    }
}
