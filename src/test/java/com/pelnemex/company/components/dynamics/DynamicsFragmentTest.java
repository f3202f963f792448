package com.pelnemex.company.components.dynamics;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonObject;
import com.pelnemex.company.R;
import com.pelnemex.company.common.holder.StringHolder;
import com.pelnemex.company.components.compose.DeviceTestBase;
import com.pelnemex.company.components.popup.SharePopup;
import com.pelnemex.company.db.ViewModelRepository;
import com.pelnemex.company.viewmodel.DynamicsViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DynamicsFragmentTest extends DeviceTestBase {

    private String userId;

    private void post(String content) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("content", content);
        data.addProperty("location", "示例广场");
        call("publishTopic", data);
    }

    private DynamicsHost host() {
        return Robolectric.buildActivity(DynamicsHost.class).setup().get();
    }

    private RecyclerView.Adapter<?> rows(DynamicsHost host) {
        return ((RecyclerView) host.findViewById(R.id.rv_dynamics)).getAdapter();
    }

    /** Binds row i on its own and returns its view. */
    @SuppressWarnings("unchecked")
    private View row(DynamicsHost host, int i) {
        RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_dynamics);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    @Test
    public void showsTheCacheThenRefreshesAndLoadsMore() throws Exception {
        userId = login("13800000021");
        for (int i = 1; i <= 12; i++) {
            post("动态" + i);
        }
        final DynamicsHost first = host();
        waitFor(() -> rows(first) != null && ((DynamicsAdapter) rows(first)).getAdapterItemCount() == 10);
        assertEquals("动态12", ((android.widget.TextView) row(first, 0).findViewById(R.id.tv_dynamics_content)).getText().toString());

        ((XRefreshView) first.findViewById(R.id.dynamics_refresh)).notifyLoadMore();
        waitFor(() -> ((DynamicsAdapter) rows(first)).getAdapterItemCount() == 12);
        first.finish();

        // The cache holds the first page, dated as the server dated it; a new screen shows it at
        // once, then the refresh and the refresh event from other screens bring newer posts.
        List<DynamicsViewModel> cached = ViewModelRepository.getInstance(app()).loadDynamicsList();
        assertEquals(10, cached.size());
        assertTrue(cached.get(0).getShowTime().matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}"));
        post("动态13");
        ActivityController<DynamicsHost> screen = Robolectric.buildActivity(DynamicsHost.class).create().start();
        final DynamicsHost second = screen.get();
        assertEquals("动态12", top(second));
        screen.resume().visible();
        waitFor(() -> "动态13".equals(top(second)));
        post("动态14");
        EventBus.getDefault().post(new StringHolder(second.getString(R.string.refresh_dynamics_fragment_data)));
        waitFor(() -> "动态14".equals(top(second)));
    }

    private String top(DynamicsHost host) {
        return ((DynamicsViewModel) ((DynamicsAdapter) rows(host)).getItem(0)).getContent();
    }

    @Test
    public void likesOnceAndSharesToQq() throws Exception {
        userId = login("13800000022");
        placeDevice(31.23, 121.47, "上海", "示例咖啡馆");
        post("一起去植树");
        final DynamicsHost host = host();
        waitFor(() -> rows(host) != null && rows(host).getItemCount() == 1);

        row(host, 0).findViewById(R.id.iv_dynamics_is_like).performClick();
        waitForToast("点赞成功");
        assertEquals("1", ((android.widget.TextView) row(host, 0).findViewById(R.id.tv_dynamics_like_num)).getText().toString());
        row(host, 0).findViewById(R.id.iv_dynamics_is_like).performClick();
        waitForToast("你已经赞过了");

        row(host, 0).findViewById(R.id.iv_dynamics_share).performClick();
        SharePopup popup = field(host.fragment, "sharePopup");
        popup.getContentView().findViewById(R.id.iv_share_zone).performClick();
        final Intent[] qq = new Intent[1];
        waitFor(() -> (qq[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mobileqq", qq[0].getPackage());
        assertEquals(1, qq[0].getIntExtra("cflag", 0));
        assertEquals("示例公司0022的动态", qq[0].getStringExtra("title"));
    }

    @Test
    public void emptyFeedShowsNoResultAndRowsOpenTheirPages() throws Exception {
        userId = login("13800000023");
        final DynamicsHost empty = host();
        waitFor(() -> empty.findViewById(R.id.ll_no_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.dynamics_refresh).getVisibility());
        empty.finish();

        JsonObject logo = new JsonObject();
        logo.addProperty("userId", userId);
        logo.addProperty("name", "示例公司0023");
        logo.addProperty("creditCode", "91110108MA01EXAM1X");
        logo.addProperty("logoUrl", server.getBaseUrl() + "img/logo.png");
        call("registerCompanyManual", logo);
        post("一起去植树");
        final DynamicsHost host = host();
        waitFor(() -> rows(host) != null && rows(host).getItemCount() == 1);
        String topicId = ((DynamicsViewModel) ((DynamicsAdapter) rows(host)).getItem(0)).getDynamicsId();
        row(host, 0).findViewById(R.id.ll_item_dynamics_list_parent).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra("extra_web_address").endsWith("/dynamics-detail/" + userId + "/android/" + topicId));
        row(host, 0).findViewById(R.id.riv_dynamics_head).performClick();
        page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra("extra_web_address").endsWith("/honor/" + userId + "/android/" + userId));
    }
}
