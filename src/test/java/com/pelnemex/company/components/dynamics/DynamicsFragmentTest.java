/*
 * Drives the dynamics feed through the backend that the base class provides: each test logs a
 * company in, publishes posts with call, opens the feed, waits until the adapter holds the
 * expected rows, and then checks what the bound rows show or start. The helpers list, rows, row
 * and top all reach the adapter through the RecyclerView found on the given activity, so they
 * return null or fail until the fragment has created its view and set its adapter. The userId
 * field must be set before post or giveLogo runs, since both send it as the acting company.
 */
package com.pelnemex.company.components.dynamics;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonObject;
import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.common.holder.StringHolder;
import com.pelnemex.company.components.MainActivity;
import com.pelnemex.company.components.popup.SharePopup;
import com.pelnemex.company.db.ViewModelRepository;
import com.pelnemex.company.viewmodel.DynamicsViewModel;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DynamicsFragmentTest extends BackendTestBase {

    /**
     * Company that post and giveLogo act for; each test assigns it first, and the last test
     * reassigns it so its two posts have different authors.
     */
    private String userId;

    /**
     * Publishes one topic by the current userId with a fixed location; the tests expect the newest
     * post as row 0, so the order of calls decides the row order.
     */
    private void post(String content) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("content", content);
        data.addProperty("location", "示例广场");
        call("publishTopic", data);
    }

    private RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.rv_dynamics);
    }

    private DynamicsAdapter rows(Activity screen) {
        return (DynamicsAdapter) list(screen).getAdapter();
    }

    /** Binds row i on its own and returns its view. */
    @SuppressWarnings("unchecked")
    private View row(Activity screen, int i) {
        // A fresh holder is created and bound rather than taken from the RecyclerView, so row i
        // can be read whether or not the list has laid it out.
        RecyclerView.Adapter adapter = list(screen).getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(screen), adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private String top(Activity screen) {
        // Reads the adapter's first item, not a bound view, so it shows the data as soon as the
        // adapter holds it.
        return ((DynamicsViewModel) rows(screen).getItem(0)).getContent();
    }

    @Test
    public void showsTheCacheThenRefreshesAndLoadsMore() throws Exception {
        userId = logIn("示例公司0021", "13800000021");
        // Twelve posts are more than one page: the feed first holds 10, and one load-more brings
        // the other 2, giving 12.
        for (int i = 1; i <= 12; i++) {
            post("动态" + i);
        }
        final Host first = host(DynamicsFragment.class);
        // The null check comes first because the adapter is absent until the fragment has set it.
        waitFor(() -> rows(first) != null && rows(first).getAdapterItemCount() == 10);
        // Posts come newest first, so the last one published fills row 0.
        assertEquals("动态12", ((TextView) row(first, 0).findViewById(R.id.tv_dynamics_content)).getText().toString());

        ((XRefreshView) first.findViewById(R.id.dynamics_refresh)).notifyLoadMore();
        // The second page adds its 2 rows to the first 10.
        waitFor(() -> rows(first).getAdapterItemCount() == 12);
        first.finish();

        // The cache holds the first page, dated as the server dated it; a new screen shows it at
        // once, then the refresh and the refresh event from other screens bring newer posts.
        List<DynamicsViewModel> cached = ViewModelRepository.getInstance(app).loadDynamicsList();
        assertEquals(10, cached.size());
        // The cached time has a four-digit year, slashes, then hours and minutes.
        assertTrue(cached.get(0).getShowTime().matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}"));
        // Published after the cache was written, so it can only reach the screen through a
        // refresh.
        post("动态13");
        ActivityController<Host> screen = hostController(DynamicsFragment.class).create().start();
        final Host second = screen.get();
        // The screen is only created and started here, not resumed, so a top row equal to the
        // cached first post shows the cache is displayed before any refresh.
        assertEquals("动态12", top(second));
        // Resuming and making the screen visible starts the refresh that brings the newer post to
        // the top.
        screen.resume().visible();
        waitFor(() -> "动态13".equals(top(second)));
        post("动态14");
        // Posting a StringHolder that carries the refresh string on the default EventBus asks the
        // open feed to reload, which brings the next post to the top.
        EventBus.getDefault().post(new StringHolder(second.getString(R.string.refresh_dynamics_fragment_data)));
        waitFor(() -> "动态14".equals(top(second)));
    }

    @Test
    public void likesOnceAndSharesToQqZoneFromTheMainScreensTab() throws Exception {
        userId = logIn("示例公司0022", "13800000022");
        post("一起去植树");
        final MainActivity main = launch(MainActivity.class, null);
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        waitFor(() -> list(main) != null && rows(main) != null && rows(main).getItemCount() == 1);

        // The first tap on the like icon succeeds; the row is bound again afterwards so the count
        // comes from the adapter's item, and a second tap on the same row is refused with its own
        // toast.
        row(main, 0).findViewById(R.id.iv_dynamics_is_like).performClick();
        waitForToast("点赞成功");
        assertEquals("1", ((TextView) row(main, 0).findViewById(R.id.tv_dynamics_like_num)).getText().toString());
        row(main, 0).findViewById(R.id.iv_dynamics_is_like).performClick();
        waitForToast("你已经赞过了");

        row(main, 0).findViewById(R.id.iv_dynamics_share).performClick();
        // The share popup is reached through the tab fragment's sharePopup field, the fragment
        // being found by the dynamics tab title used as its tag.
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_dynamics_title));
        SharePopup popup = field(tab, "sharePopup");
        popup.getContentView().findViewById(R.id.iv_share_zone).performClick();
        // The Qzone button starts QQ for a result; the intent must target QQ's package, carry a
        // cflag of 1, and use the company name in its title.
        ShadowActivity.IntentForResult qq = startedForResult(main);
        assertEquals(Tencent.QQ_PACKAGE, qq.intent.getPackage());
        assertEquals(1, qq.intent.getIntExtra("cflag", 0));
        assertEquals("示例公司0022的动态", qq.intent.getStringExtra("title"));
        // QQ hands its result back to the main screen, which passes it on to the tab.
        shadowOf(main).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        // A reply with ret 0 ends in the completion toast.
        waitForToast("Complete");
    }

    /** Registers the logged-in company by hand, with a logo, so its posts carry an avatar. */
    private void giveLogo(String name, String creditCode) throws Exception {
        JsonObject logo = new JsonObject();
        logo.addProperty("userId", userId);
        logo.addProperty("name", name);
        logo.addProperty("creditCode", creditCode);
        // The logo lives on the test server, so loading the avatar goes there.
        logo.addProperty("logoUrl", server.getBaseUrl() + "img/logo.png");
        call("registerCompanyManual", logo);
    }

    @Test
    public void emptyFeedShowsNoResultAndRowsOpenTheirPages() throws Exception {
        userId = logIn("示例公司0023", "13800000023");
        final Host empty = host(DynamicsFragment.class);
        // With no posts the no-result view shows and the refresh layout is hidden.
        waitFor(() -> empty.findViewById(R.id.ll_no_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.dynamics_refresh).getVisibility());
        // Finishing this host lets the next one open a new fragment that loads again.
        empty.finish();

        giveLogo("示例公司0023", "91110108MA01EXAM1X");
        post("一起去植树");
        final Host host = host(DynamicsFragment.class);
        waitFor(() -> rows(host) != null && rows(host).getItemCount() == 1);
        String topicId = ((DynamicsViewModel) rows(host).getItem(0)).getDynamicsId();
        row(host, 0).findViewById(R.id.ll_item_dynamics_list_parent).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        // A row tap opens a web page for the topic; both this address and the avatar's below use
        // the logged-in company, which wrote the post.
        assertTrue(page.getStringExtra("extra_web_address").endsWith("/dynamics-detail/" + userId + "/android/" + topicId));
        row(host, 0).findViewById(R.id.riv_dynamics_head).performClick();
        page = shadowOf(app).getNextStartedActivity();
        // The avatar tap opens the author's honor page instead.
        assertTrue(page.getStringExtra("extra_web_address").endsWith("/honor/" + userId + "/android/" + userId));
    }

    @Test
    public void aRowRecycledForAnAuthorWithoutAvatarOpensThatAuthor() throws Exception {
        // This author registers without logging in and without a logo, so its post has no avatar;
        // the second company then logs in and gets a logo.
        userId = registerOnBackend("示例公司0024", "13800000024").get("id").getAsString();
        post("没有头像的动态");
        userId = logIn("示例公司0025", "13800000025");
        giveLogo("示例公司0025", "91110108MA01EXAM2X");
        post("有头像的动态");
        final Host host = host(DynamicsFragment.class);
        waitFor(() -> rows(host) != null && rows(host).getItemCount() == 2);

        // One holder is bound to row 0, the logo company's newer post, then rebound to row 1, the
        // post without avatar, the way the list recycles a view.
        RecyclerView.ViewHolder holder = rows(host).createViewHolder(list(host), rows(host).getItemViewType(0));
        rows(host).bindViewHolder(holder, 0);
        rows(host).bindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.riv_dynamics_head).performClick();
        String author = ((DynamicsViewModel) rows(host).getItem(1)).getUserId();
        // The avatar click must open row 1's author, so a listener left from the first bind fails
        // the test.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("extra_web_address").endsWith("/android/" + author));
    }
}
