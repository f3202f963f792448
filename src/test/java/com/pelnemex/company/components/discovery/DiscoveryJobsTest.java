/*
 * Tests the discovery tab hosted in a test activity against the test server. The tab's pager holds
 * the recruiting, executing and finished lists, each in its own pull-to-refresh view, with a
 * banner and a city label above. Tests place the device or pick a city, then poll with repeated
 * layout passes until the expected rows appear, because rows load asynchronously and are only
 * created during layout. They cover banner clicks, paging by the footer, refreshing by pull,
 * failed and offline pulls, and how rows rebind when recycled.
 */
package com.pelnemex.company.components.discovery;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.components.WebDetailActivity;
import com.pelnemex.company.components.compose.ApplyActivity;
import com.pelnemex.company.components.compose.city.CityListActivity;
import com.pelnemex.company.servermodel.discovery.Discovery;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The discovery tab's jobs against the backend stand-in. */
public class DiscoveryJobsTest extends BackendTestBase {

    private Host openDiscoveryTab() {
        // Hosts DiscoveryFragment in a test activity and returns that host.
        return host(DiscoveryFragment.class);
    }

    private View pager(Host main) {
        return main.findViewById(R.id.vp_dis);
    }

    private RecyclerView list(Host main, int id) {
        return (RecyclerView) main.findViewById(id);
    }

    /**
     * Sends a synthetic vertical drag at x 300 from y 200 down to 900, with moves at 20 ms steps
     * and the release at 100 ms, which is long enough for a pull to refresh.
     */
    private void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        int[] ys = {200, 260, 500, 900};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 300, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, ys[3], 0));
    }

    @Test
    public void fixNamesTheCityAndReloadsTheLists() throws Exception {
        placeDevice(39.92, 116.46, "北京", "示例路1号");
        Host main = openDiscoveryTab();
        waitFor(() -> "北京".equals(text(main, R.id.tv_dis_location)));
        waitFor(() -> {
            // Layout is run on each poll because pager pages and rows only exist after a layout
            // pass.
            layout(main);
            return findText(pager(main), "社区敬老院陪伴") != null;
        });
        // The entry found only in the other city is absent from the list for this city.
        assertNull(findText(pager(main), "河畔垃圾清理"));
    }

    @Test
    public void bannerShowsDiscoveryBannersAndActiveOneOpensPage() throws Exception {
        Host main = openDiscoveryTab();
        waitFor(() -> {
            layout(main);
            ViewPager banner = findPager((ViewGroup) main.findViewById(R.id.dis_banner));
            // The banner is ready once its adapter holds two items and a page view exists.
            return banner.getAdapter() != null && banner.getAdapter().getCount() == 2 && banner.getChildCount() > 0;
        });
        findPager((ViewGroup) main.findViewById(R.id.dis_banner)).getChildAt(0).performClick();
        assertEquals(server.getBaseUrl() + "web/company/volunteer-activity-detail/-1/android/2",
                waitForStart(WebDetailActivity.class).getStringExtra("extra_web_address"));
    }

    /**
     * Looks only at direct children and returns the first ViewPager, or null if there is none.
     */
    private ViewPager findPager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void pickedCityReloadsListsAndVolunteerOpensApply() throws Exception {
        Host main = openDiscoveryTab();
        click(main, R.id.tv_dis_location);
        Intent pick = startedForResult(main).intent;
        assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
        // A picked city changes the label at once and reloads the lists for it.
        shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("picked_city", "上海"));
        assertEquals("上海", text(main, R.id.tv_dis_location));
        waitFor(() -> {
            layout(main);
            return findText(pager(main), "河畔垃圾清理") != null;
        });

        click(main, R.id.tv_dis_volunteer);
        waitForStart(ApplyActivity.class);
    }

    @Test
    public void recruitingPagesOnByLastIdAndRowOpensDetail() throws Exception {
        String userId = logIn("分页测试公司", "13800000201");
        // Eleven entries starting 2 to 12 days ahead, enough to fill the first page.
        for (int i = 0; i < 11; i++) {
            publish(userId, "北京", System.currentTimeMillis() + (i + 2) * 24 * HOUR);
        }
        placeDevice(39.92, 116.46, "北京", "示例路1号");
        Host main = openDiscoveryTab();
        RecyclerView rows = list(main, R.id.rv_collection);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 11);

        // The last row is scrolled to and laid out twice, with the looper idled in between, so the
        // load-more footer exists before it is found by its hint text.
        rows.scrollToPosition(10);
        layout(main);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        layout(main);
        findText(rows, main.getString(R.string.xrefreshview_footer_hint_click)).performClick();
        // The footer click loads the next page, taking the list from 11 to 13 rows.
        waitFor(() -> rows.getAdapter().getItemCount() == 13);
        layout(main);
        rows.scrollToPosition(12);
        layout(main);
        assertNotNull(findText(rows, "社区敬老院陪伴"));

        // A newer entry is published, then pulling from the top reloads the first page, bringing
        // the list back to 11 rows with the new entry first.
        publish(userId, "北京", System.currentTimeMillis() + 20 * 24 * HOUR);
        rows.scrollToPosition(0);
        layout(main);
        pullDown(main.findViewById(R.id.collection_refresh));
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        layout(main);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        String url = waitForStart(WebDetailActivity.class).getStringExtra("extra_web_address");
        assertEquals(server.getBaseUrl() + "web/company/volunteer-activity-detail/" + userId + "/android/18", url);
    }

    @Test
    public void executingAndFinishedRowsShowProgressAndTimeAndEmptyCityShowsEmptyState() throws Exception {
        placeDevice(39.92, 116.46, "北京", "示例路1号");
        Host main = openDiscoveryTab();
        // This tab shows the executing list, whose rows show progress as done/total.
        click(main, R.id.ll_dis_two);
        waitFor(() -> {
            layout(main);
            return findText(pager(main), "已进行：1/2") != null;
        });
        ((ViewPager) pager(main)).setCurrentItem(2);
        waitFor(() -> {
            layout(main);
            return findText(pager(main), "累积公益时间：03h00m00s") != null;
        });
        assertEquals(View.GONE, main.findViewById(R.id.tv_dis_location).getVisibility());

        ((ViewPager) pager(main)).setCurrentItem(0);
        click(main, R.id.tv_dis_location);
        Intent pick = startedForResult(main).intent;
        shadowOf(main).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("picked_city", "重庆"));
        waitFor(() -> {
            layout(main);
            return findText(pager(main), "暂无活动") != null;
        });
    }

    /** Points the app at a server that answers every command with an ordinary failure. */
    private HttpServer failingServer() throws Exception {
        // Port 0 lets the system pick a free port; the handler answers every path with HTTP 200
        // and a failure body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            byte[] body = "{\"statusCode\":\"10002\",\"msg\":\"服务器繁忙\",\"data\":{}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        failing.start();
        // The app's server address is switched to the failing server, so the pulls that follow get
        // its reply.
        ServerConfig.getInstance().saveAddress("http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        return failing;
    }

    @Test
    public void eachListEndsItsPullOnAFailedReplyAndWhenOffline() throws Exception {
        placeDevice(39.92, 116.46, "北京", "示例路1号");
        Host main = openDiscoveryTab();
        ((ViewPager) pager(main)).setCurrentItem(1);
        int[] lists = {R.id.rv_collection, R.id.rv_execution, R.id.rv_over};
        waitFor(() -> {
            layout(main);
            for (int id : lists) {
                if (main.findViewById(id) == null || list(main, id).getAdapter() == null) {
                    return false;
                }
            }
            return true;
        });
        int[] pulls = {R.id.collection_refresh, R.id.execution_refresh, R.id.over_refresh};
        HttpServer failing = failingServer();
        try {
            for (int id : pulls) {
                View pull = main.findViewById(id);
                pullDown(pull);
                // Each pull must end its refreshing state on the failed reply.
                waitFor(() -> !(Boolean) field(pull, "refreshing"));
            }
        } finally {
            failing.stop(0);
        }
        // The stopped server no longer answers at all.
        for (int id : pulls) {
            View pull = main.findViewById(id);
            pullDown(pull);
            waitFor(() -> !(Boolean) field(pull, "refreshing"));
        }

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, each pull has already ended when pullDown returns, without
        // waiting for any reply.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int id : pulls) {
            View pull = main.findViewById(id);
            pullDown(pull);
            assertFalse((Boolean) field(pull, "refreshing"));
        }
    }

    /**
     * Builds a discovery item with only the fields the row adapters show.
     */
    private Discovery item(String cover, String title, String finished, String cycle) {
        Discovery item = new Discovery();
        item.setCoverPicUrl(cover);
        item.setTitle(title);
        item.setFinish_times(finished);
        item.setExecutionCycle(cycle);
        return item;
    }

    @Test
    public void aRecycledRowShowsTheDefaultCoverAndItsOwnTitleAndProgress() throws Exception {
        Host main = openDiscoveryTab();
        // The first item has a cover, a title and progress; the second has the same fields empty
        // apart from its title.
        List<Discovery> items = Arrays.asList(item(server.getBaseUrl() + "img/cover.png", "旧活动", "1", "2"), item("", "新活动", "", ""));

        // One holder is bound to item 0 and then to item 1, as a RecyclerView does when it reuses
        // a row.
        CollListAdapter coll = new CollListAdapter(main, items, 1);
        CollListAdapter.CollHolder collRow = (CollListAdapter.CollHolder) coll.createHolder(new FrameLayout(main), 0, false);
        coll.bindHolder(collRow, 0, false);
        // The first item's cover as the loader shows it once it lands.
        collRow.pictureView.setImageBitmap(android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
        coll.bindHolder(collRow, 1, false);
        // Binding the item with no cover must replace the old bitmap with the default cover.
        assertEquals(R.drawable.iv_default_340_178, shadowOf(collRow.pictureView.getDrawable()).getCreatedFromResId());

        ExecutionListAdapter exe = new ExecutionListAdapter(main, items, 1);
        ExecutionListAdapter.ExecutionHolder exeRow = (ExecutionListAdapter.ExecutionHolder) exe.createHolder(new FrameLayout(main), 0, false);
        exe.bindHolder(exeRow, 0, false);
        // Rebinding with empty progress fields shows the new title, hides the progress bar and
        // clears the subtitle.
        exe.bindHolder(exeRow, 1, false);
        assertEquals("新活动", exeRow.titleView.getText().toString());
        assertEquals(View.GONE, exeRow.progressBar.getVisibility());
        assertEquals("", exeRow.subTitleView.getText().toString());
    }
}
