package com.pelnemex.company.components.task;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelnemex.company.R;
import com.pelnemex.company.common.holder.StringHolder;
import com.pelnemex.company.components.WebDetailActivity;
import com.pelnemex.company.components.compose.TimeMapActivity;
import com.pelnemex.company.servermodel.task.ClockOn;

import org.junit.Test;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of issue 7 on the task tab against the backend stand-in. */
public class TaskJobsTest extends AreaTestBase {
    private final List<String> posted = new ArrayList<>();

    private Host openTaskTab() throws Exception {
        final Host main = host(new TaskFragment());
        waitFor(() -> text(main, R.id.tv_task_time_lev).startsWith("LV.")
                && ((RecyclerView) main.findViewById(R.id.rv_task_banner)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.rv_volunteer_act)).getAdapter() != null);
        layout(main);
        return main;
    }

    private View tab(Host main) {
        return main.findViewById(R.id.ll_task_fragment_parent);
    }

    @Subscribe
    public void onEventMainThread(StringHolder holder) {
        posted.add(holder.getValue());
    }

    @Test
    public void homeShowsHeaderBannersAndListsAndBannerOpensPage() throws Exception {
        String userId = logIn("甲公司", "13800000101");
        JsonObject who = new JsonObject();
        who.addProperty("userId", userId);
        String coins = call("getHomeData", who).getAsJsonObject("data").get("timeCoin").getAsString();
        long now = System.currentTimeMillis();
        publish(userId, "北京", now + 10 * 60 * 1000L, now + 3 * 24 * HOUR + HOUR);
        Host main = openTaskTab();

        assertEquals("00", text(main, R.id.tv_task_time_total_hour));
        assertEquals(coins, text(main, R.id.tv_task_time_coin));
        assertTrue(text(main, R.id.tv_task_today_now_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertNotNull(findText(tab(main), "开始活动"));
        assertNotNull(findText(tab(main), "倒计时3天"));
        assertNotNull(findText(tab(main), "社区敬老院陪伴"));

        RecyclerView banners = (RecyclerView) main.findViewById(R.id.rv_task_banner);
        assertEquals(2, banners.getAdapter().getItemCount());
        banners.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = waitForStart(WebDetailActivity.class);
        assertEquals(server.getBaseUrl() + "web/company/volunteer-activity-detail/-1/android/1",
                page.getStringExtra("extra_web_address"));
    }

    @Test
    public void guestSeesNoClockInSection() throws Exception {
        Host main = openTaskTab();
        assertEquals(View.GONE, main.findViewById(R.id.ll_clock_in).getVisibility());
    }

    @Test
    public void fixFillsRowsAndStartSendsItThenReloads() throws Exception {
        String userId = logIn("乙公司", "13800000102");
        publish(userId, "北京", System.currentTimeMillis() + 10 * 60 * 1000L);
        setLocation(39.92, 116.46, "北京市", "北京市", "北京市朝阳区示例路1号");
        Host main = openTaskTab();
        waitForText(main, R.id.rv_clock_in, "位置：北京市朝阳区示例路1号");

        findText(tab(main), "开始活动").performClick();
        waitForToast("开始活动成功");
        waitForText(main, R.id.rv_clock_in, "结束活动");
    }

    @Test
    public void failedFixToastsAndStartWithoutFixToastsLocationFailure() throws Exception {
        String userId = logIn("丙公司", "13800000103");
        publish(userId, "北京", System.currentTimeMillis() + 10 * 60 * 1000L);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Host main = openTaskTab();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        findText(tab(main), "开始活动").performClick();
        assertEquals("获取位置信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePlaceOpensMapAndShowsPickedPlace() throws Exception {
        String userId = logIn("丁公司", "13800000104");
        publish(userId, "北京", System.currentTimeMillis() + 10 * 60 * 1000L);
        Host main = openTaskTab();
        findText(tab(main), "更改地点").performClick();
        Intent map = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TimeMapActivity.class.getName(), map.getComponent().getClassName());

        shadowOf(main).receiveResult(map, android.app.Activity.RESULT_OK,
                new Intent().putExtra("location", "北京市海淀区新地点"));
        layout(main);
        assertNotNull(findText(tab(main), "位置：北京市海淀区新地点"));
    }

    @Test
    public void endOpensClockResultWithCoinsAndPeople() throws Exception {
        String userId = logIn("戊公司", "13800000105");
        publish(userId, "北京", System.currentTimeMillis() - HOUR / 2);
        setLocation(39.92, 116.46, "北京市", "北京市", "北京市朝阳区示例路1号");
        Host main = openTaskTab();
        waitForText(main, R.id.rv_clock_in, "位置：北京市");
        findText(tab(main), "开始活动").performClick();
        waitForText(main, R.id.rv_clock_in, "结束活动").performClick();
        Intent result = waitForStart(ClockScActivity.class);
        ClockOn clockOn = (ClockOn) result.getSerializableExtra("extra_clock_data");
        assertEquals("1", clockOn.getTimeCoin());
        ClockScActivity screen = launch(ClockScActivity.class, result);
        assertTrue(text(screen, R.id.tv_clock_sc_coin).contains("1"));
        assertTrue(text(screen, R.id.tv_clock_sc_people).contains(clockOn.getTodayClockOnThisActUserNum()));
    }

    @Test
    public void shortcutsOpenTheirPagesAndLookMoreSwitchesTab() throws Exception {
        String userId = logIn("己公司", "13800000106");
        Host main = openTaskTab();
        String web = server.getBaseUrl() + "web/company";
        int[] ids = {R.id.iv_task_message, R.id.tv_task_vip_lev, R.id.tv_task_user_manager,
                R.id.tv_task_service_ranking, R.id.tv_task_clock_record, R.id.tv_task_honor};
        String[] paths = {"/message-center/" + userId + "/android-back", "/member-level/" + userId + "/android-back",
                "/user-manage/" + userId + "/android", "/public-welfare-ranking/" + userId + "/android",
                "/punch-record/" + userId + "/android", "/honor/" + userId + "/android/" + userId};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertEquals(web + paths[i], waitForStart(WebDetailActivity.class).getStringExtra("extra_web_address"));
        }
        click(main, R.id.tv_task_time_marker);
        waitForStart(YouZanMarkerActivity.class);

        EventBus.getDefault().register(this);
        click(main, R.id.tv_task_look_more);
        assertTrue(posted.contains(main.getString(R.string.tab_discovery_title)));
    }
}
