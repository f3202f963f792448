/*
 * Exercises the task tab through a test Host. It covers the header, banners and lists filled from
 * the server, the clock-in row's location fix with its start and end, the clock result screen and
 * its Weibo share, the time shop page, and the shortcut links to web detail pages. Most tests log
 * in, publish an activity, then call openTaskTab, which waits for the data and lays out the views
 * so that rows can be found by text. Two adapters are also driven directly, to check that a reused
 * row drops state left by its previous item.
 */
package com.pelnemex.company.components.task;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.app.SharedPrefs;
import com.pelnemex.company.common.holder.StringHolder;
import com.pelnemex.company.components.WebDetailActivity;
import com.pelnemex.company.components.compose.TimeMapActivity;
import com.pelnemex.company.servermodel.task.ClockOn;
import com.pelnemex.company.servermodel.task.TaskData;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.junit.Test;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task tab's jobs against the backend stand-in. */
public class TaskJobsTest extends BackendTestBase {
    /**
     * Filled by onEventMainThread; it stays empty unless the test registers itself on the default
     * EventBus.
     */
    private final List<String> posted = new ArrayList<>();

    /**
     * The tab counts as ready only when the level text starts with "LV." and both recycler views
     * have adapters; layout afterwards lets the recycler views create their rows before tests
     * search them.
     */
    private Host openTaskTab() throws Exception {
        final Host main = host(TaskFragment.class);
        waitFor(() -> text(main, R.id.tv_task_time_lev).startsWith("LV.")
                && ((RecyclerView) main.findViewById(R.id.rv_task_banner)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.rv_volunteer_act)).getAdapter() != null);
        layout(main);
        return main;
    }

    private View tab(Host main) {
        return main.findViewById(R.id.ll_task_fragment_parent);
    }

    /**
     * EventBus delivers each posted StringHolder here on the main thread; the shortcut test looks
     * for the discovery tab title among the collected values.
     */
    @Subscribe
    public void onEventMainThread(StringHolder holder) {
        posted.add(holder.getValue());
    }

    @Test
    public void homeShowsHeaderBannersAndListsAndBannerOpensPage() throws Exception {
        String userId = logIn("甲公司", "13800000101");
        JsonObject who = new JsonObject();
        who.addProperty("userId", userId);
        // The coin balance is read straight from getHomeData so the displayed value can be
        // compared without hard-coding it.
        String coins = call("getHomeData", who).getAsJsonObject("data").get("timeCoin").getAsString();
        long now = System.currentTimeMillis();
        // The activity starts in 10 minutes and ends 3 days and 1 hour from now, so the row offers
        // "开始活动" and the countdown shows 3 whole days.
        publish(userId, "北京", now + 10 * 60 * 1000L, now + 3 * 24 * HOUR + HOUR);
        Host main = openTaskTab();

        // A new company has "00" total hours, and the current time must be formatted as HH:MM:SS.
        assertEquals("00", text(main, R.id.tv_task_time_total_hour));
        assertEquals(coins, text(main, R.id.tv_task_time_coin));
        assertTrue(text(main, R.id.tv_task_today_now_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertNotNull(findText(tab(main), "开始活动"));
        assertNotNull(findText(tab(main), "倒计时3天"));
        assertNotNull(findText(tab(main), "社区敬老院陪伴"));

        RecyclerView banners = (RecyclerView) main.findViewById(R.id.rv_task_banner);
        // Clicking the first banner's item view must start WebDetailActivity with that banner's
        // page address in extra_web_address.
        assertEquals(2, banners.getAdapter().getItemCount());
        banners.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = waitForStart(WebDetailActivity.class);
        assertEquals(server.getBaseUrl() + "web/company/volunteer-activity-detail/-1/android/1",
                page.getStringExtra("extra_web_address"));
    }

    @Test
    public void guestSeesNoClockInSection() throws Exception {
        // There is no logIn call here, so the tab runs for a guest and the clock-in section is
        // hidden.
        Host main = openTaskTab();
        assertEquals(View.GONE, main.findViewById(R.id.ll_clock_in).getVisibility());
    }

    @Test
    public void failedFixToastsAndStartWithoutFixToastsLocationFailure() throws Exception {
        String userId = logIn("丙公司", "13800000103");
        publish(userId, "北京", System.currentTimeMillis() + 10 * 60 * 1000L);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers disabled, the fix fails, which toasts when the
        // tab opens; pressing start without a position then gives a second, different toast.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Host main = openTaskTab();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        findText(tab(main), "开始活动").performClick();
        assertEquals("获取位置信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheTabBeforeAFixLeavesNoLocationRequest() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The host fragment goes through its whole lifecycle before any fix arrives; after
        // destroy, no location listener may remain registered on the manager.
        hostController(TaskFragment.class).setup().pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aRecycledRowDropsTheLinkOrCoverOfItsLastItem() throws Exception {
        Gson gson = new Gson();
        // A bare FrameLayout is the parent for onCreateViewHolder, because the adapters are driven
        // outside any RecyclerView.
        FrameLayout list = new FrameLayout(app);
        ClockAdapter clocks = new ClockAdapter(app, Arrays.asList(
                gson.fromJson("{id:'1',state:'1',type:'canStartAct'}", TaskData.ClockInArray.class),
                gson.fromJson("{id:'2',state:'1',type:'unStartAct',startTime:'2030-01-04 00:00:00'}",
                        TaskData.ClockInArray.class)), 1);
        // The reference time of 2030-01-01 is three days before item 2's start, so item 2 is bound
        // as a not-yet-started activity.
        clocks.setReferenceTime("2030-01-01 00:00:00");
        RecyclerView.ViewHolder row = clocks.onCreateViewHolder(list, 0);
        clocks.onBindViewHolder(row, 0);
        // Binding item 2 into the row that just held the "canStartAct" item 1 must reset the
        // countdown colour to black_x and remove its click listener.
        clocks.onBindViewHolder(row, 1);
        TextView countdown = (TextView) row.itemView.findViewById(R.id.tv_clock_down);
        assertEquals(ContextCompat.getColor(app, R.color.black_x), countdown.getCurrentTextColor());
        assertFalse(countdown.hasOnClickListeners());

        RecentAdapter recents = new RecentAdapter(app, Arrays.asList(
                gson.fromJson("{id:'2',coverPicUrl:''}", TaskData.RecentActArray.class)), 1);
        row = recents.onCreateViewHolder(list, 0);
        ImageView cover = (ImageView) row.itemView.findViewById(R.id.iv_recent_pic);
        // An empty coverPicUrl must make the bind set the 92x68 default picture instead of keeping
        // the picture already in the view.
        cover.setImageResource(R.drawable.iv_task_banner_default); // the picture an earlier item left
        recents.onBindViewHolder(row, 0);
        assertEquals(R.drawable.iv_default_92_68, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void changePlaceOpensMapAndShowsPickedPlace() throws Exception {
        String userId = logIn("丁公司", "13800000104");
        publish(userId, "北京", System.currentTimeMillis() + 10 * 60 * 1000L);
        Host main = openTaskTab();
        findText(tab(main), "更改地点").performClick();
        // startedForResult returns the request the click made, and its intent must name
        // TimeMapActivity.
        Intent map = startedForResult(main).intent;
        assertEquals(TimeMapActivity.class.getName(), map.getComponent().getClassName());

        // The map result is returned as RESULT_OK with a "location" extra; after layout, the row
        // shows it prefixed with "位置：".
        shadowOf(main).receiveResult(map, android.app.Activity.RESULT_OK,
                new Intent().putExtra("location", "北京市海淀区新地点"));
        layout(main);
        assertNotNull(findText(tab(main), "位置：北京市海淀区新地点"));
    }

    /**
     * A new company starts its activity of today from the task tab, at the place the fix wrote into
     * the row, and ends it from the reloaded row; returns the start of the result screen.
     */
    private Intent endTodaysActivity(String name, String telephone) throws Exception {
        // A start time half an hour ago makes the activity current, so the row offers start;
        // placeDevice supplies the fix at 39.92, 116.46.
        publish(logIn(name, telephone), "北京", System.currentTimeMillis() - HOUR / 2);
        placeDevice(39.92, 116.46, "北京", "示例路1号");
        Host main = openTaskTab();
        // Waiting for the position text ensures the fix has reached the row before start is
        // pressed.
        waitForText(main, R.id.rv_clock_in, "位置：北京市示例区示例路1号");
        findText(tab(main), "开始活动").performClick();
        waitForToast("开始活动成功");
        // After a successful start the row reloads and offers "结束活动"; clicking it ends the
        // activity and opens ClockScActivity.
        waitForText(main, R.id.rv_clock_in, "结束活动").performClick();
        return waitForStart(ClockScActivity.class);
    }

    @Test
    public void endOpensClockResultWithCoinsAndPeople() throws Exception {
        Intent result = endTodaysActivity("戊公司", "13800000105");
        // The result screen receives the server's ClockOn as a serializable extra and shows its
        // coin count and today's number of participants.
        ClockOn clockOn = (ClockOn) result.getSerializableExtra("extra_clock_data");
        assertEquals("1", clockOn.getTimeCoin());
        ClockScActivity screen = launch(ClockScActivity.class, result);
        assertTrue(text(screen, R.id.tv_clock_sc_coin).contains("1"));
        assertTrue(text(screen, R.id.tv_clock_sc_people).contains(clockOn.getTodayClockOnThisActUserNum()));
    }

    @Test
    public void aClockOnSharedToWeiboIsRecordedSentWithItsPictureAndItsResultToasted() throws Exception {
        // The controller is kept so that newIntent can deliver the Weibo share result afterwards.
        ActivityController<ClockScActivity> screen = Robolectric.buildActivity(ClockScActivity.class,
                endTodaysActivity("庚公司", "13800000107")).setup();
        click(screen.get(), R.id.iv_clock_sc_wb);
        Intent weibo = nextStarted();
        assertEquals(WbShareHandler.ACTION_SHARE, weibo.getAction());
        // The share intent must carry text starting with "完成公益活动「" and exactly one image, the
        // saved share.jpg must be non-empty, and the server records a shareCompanyClockOn share on
        // the Weibo channel.
        assertTrue(weibo.getStringExtra("_weibo_message_text").startsWith("完成公益活动「"));
        assertEquals(1, weibo.getParcelableArrayListExtra("_weibo_message_multi_image").size());
        assertTrue(new File(SharedPrefs.getInstance().storagePath, "share.jpg").length() > 0);
        List<JsonObject> shares = field(server, "shares");
        assertEquals("shareCompanyClockOn", shares.get(0).get("command").getAsString());
        assertEquals(app.getString(R.string.share_channel_wei_bo), shares.get(0).get("channel").getAsString());

        // Error code 0 delivered in a new intent is reported as a successful share.
        screen.newIntent(new Intent().putExtra(WbShareHandler.EXTRA_ERRCODE, 0));
        waitForToast("分享成功");
    }

    @Test
    public void timeShopOpensItsPageBackWalksHistoryAndShareGoesThroughThePopupToWeibo() throws Exception {
        // The shop page must load an https address; the same address is sent later as the Weibo
        // share's action URL.
        ActivityController<YouZanMarkerActivity> controller = Robolectric.buildActivity(YouZanMarkerActivity.class).setup();
        YouZanMarkerActivity shop = controller.get();
        ShadowWebView page = shadowOf((WebView) shop.findViewById(R.id.web_view));
        String address = page.getLastLoadedUrl();
        assertTrue(address, address.startsWith("https://"));

        click(shop, R.id.iv_web_share);
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.iv_share_wb).performClick();
        Intent weibo = nextStarted();
        assertEquals(WbShareHandler.ACTION_SHARE, weibo.getAction());
        assertEquals(address, weibo.getStringExtra("_weibo_message_media_actionUrl"));
        assertEquals(1, weibo.getParcelableArrayListExtra("_weibo_message_multi_image").size());
        controller.newIntent(new Intent().putExtra(WbShareHandler.EXTRA_ERRCODE, 0));
        waitForToast("分享成功");

        // Back walks the web view's history while it can go back, and finishes the activity only
        // once there is no history left.
        page.setCanGoBack(true);
        shop.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(shop.isFinishing());
        page.setCanGoBack(false);
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
    }

    @Test
    public void shortcutsOpenTheirPagesAndLookMoreSwitchesTab() throws Exception {
        String userId = logIn("己公司", "13800000106");
        Host main = openTaskTab();
        String web = server.getBaseUrl() + "web/company";
        // ids and paths are parallel arrays: each click must start WebDetailActivity with
        // "web/company" plus the matching path. Some paths end in "android-back" and others in
        // "android", and the honor path carries the user id twice.
        int[] ids = {R.id.iv_task_message, R.id.tv_task_vip_lev, R.id.tv_task_user_manager,
                R.id.tv_task_service_ranking, R.id.tv_task_clock_record, R.id.tv_task_honor};
        String[] paths = {"/message-center/" + userId + "/android-back", "/member-level/" + userId + "/android-back",
                "/user-manage/" + userId + "/android", "/public-welfare-ranking/" + userId + "/android",
                "/punch-record/" + userId + "/android", "/honor/" + userId + "/android/" + userId};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertEquals(web + paths[i], waitForStart(WebDetailActivity.class).getStringExtra("extra_web_address"));
        }
        // The time shop shortcut opens YouZanMarkerActivity rather than a web detail page.
        click(main, R.id.tv_task_time_marker);
        waitForStart(YouZanMarkerActivity.class);

        // Registering only now means posted collects just the event from the look-more click,
        // which must carry the discovery tab title.
        EventBus.getDefault().register(this);
        click(main, R.id.tv_task_look_more);
        assertTrue(posted.contains(main.getString(R.string.tab_discovery_title)));
    }
}
