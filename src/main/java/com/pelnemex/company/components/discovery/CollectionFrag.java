/*
 * Shows a pull-to-refresh, pull-to-load-more list of discovery items for the city held in
 * DiscoveryFragment.locationName. A refresh or a location event sends request code 40 from the
 * start, and a load-more sends code 41 from the last item's id. onResponse either replaces or
 * extends the shared discoveries list, then showDiscoveries pushes that list into the adapter.
 * When initView finds no city, the first load waits for onLocationReady. Every response, failure
 * and offline path ends the pull through finishRefresh, which needs initViews to have run.
 */
package com.pelnemex.company.components.discovery;

import android.annotation.SuppressLint;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseRefreshAdapter;
import com.pelnemex.company.components.WebDetailActivity;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.discovery.Discovery;
import com.pelnemex.company.servermodel.discovery.DiscoveryList;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.views.CustomHeaderView;
import com.pelnemex.company.views.CustomerFooter;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.CommandParams;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
@SuppressLint("ValidFragment")
public class CollectionFrag extends BaseDisFragment {


    private LinearLayout noResultLayout;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private CollListAdapter discoveryAdapter;
    /**
     * Null until a first page arrives. Code 40 replies replace it and code 41 replies append to
     * it, and the adapter is handed this same list.
     */
    private List<Discovery> discoveries;
    private Request request;
    private String flag;

    public CollectionFrag() {
        // Required empty public constructor
    }

    /**
     * A fragment the system recreates goes through the empty constructor instead, leaving flag
     * null; the lint check for this is suppressed on the class.
     */
    public CollectionFrag(String flag){
        this.flag  =flag;
    }

    /**
     * Request code 40 loads from the start and replaces the list. Code 41 appends the page that
     * follows startId. The location filter is read from DiscoveryFragment.locationName at send
     * time. When offline, a toast is shown, no request is sent and a started pull is ended.
     */
    private void loadDiscoveries(String startId, int requestCode) {
        if (NetworkUtils.isConnected(app)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            CommandParams params = new CommandParams();
            params.setCommand(app.getString(R.string.command_getFindPublicGoodList));
            params.setUserId(app.getAccount());
            params.setLastId(startId);
            params.setState(getString(R.string.dis_recruiting));
            params.setCity(DiscoveryFragment.locationName);
            request.add(app.getString(R.string.command), params.getCommand());
            request.add(app.getString(R.string.platform), params.getPlatform());
            request.add(app.getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(this.toString());
            RequestHelper.getInstance().send(activity, request, this, requestCode, true, true, true);
        } else {
            ToastUtils.showShort(app.getString(R.string.network_error));
            finishRefresh();
        }
    }

    private void initViews() {
        noResultLayout = findView(R.id.ll_no_result);
        refreshView = findView(R.id.collection_refresh);
        recyclerView = findView(R.id.rv_collection);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The same 1000 ms is passed to CustomHeaderView below.
        refreshView.setPinnedTime(1000);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        // Load-more starts only on an explicit pull, not on reaching the end of the list.
        refreshView.setAutoLoadMore(false);
        refreshView.setCustomHeaderView(new CustomHeaderView(activity, 1000));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Sending the zero string as the start id with code 40 makes onResponse replace
                // the list instead of appending to it.
                loadDiscoveries(getString(R.string.zero), 40);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Nothing is sent while the list is null or empty, since there is no last id to
                // page from.
                if (discoveries != null && !discoveries.isEmpty()) {
                    String id = discoveries.get(discoveries.size() - 1).getId();
                    Logger.i("Load id " + id);
                    // id is a String already; appending "" sends a missing id as "null".
                    loadDiscoveries(id + "", 41);
                }

            }
        });
        refreshView.setHideFooterWhenComplete(true);

    }

    private void showDiscoveries() {
        // Needs discoveries to be non-null; every caller assigns or extends it first.
        updateEmptyState();

        // The adapter and its click listener are built once; later calls only hand the current
        // list to setData.
        if (discoveryAdapter == null) {
            discoveryAdapter = new CollListAdapter(activity, discoveries, 1);
            discoveryAdapter.setItemClickListener(new BaseRefreshAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position, Object data, int currentPosition) {
                    if (data instanceof Discovery) {
                        Discovery discovery = (Discovery) data;
                        // The detail address is the shared prefix plus the item id, so an item
                        // with id 12 opens prefix + "12".
                        String url = DiscoveryFragment.discoveryUrlPrefix() + discovery.getId();
                        WebDetailActivity.start(activity, app.getString(R.string.dynamics_details), url);
                    }
                }
            });
            recyclerView.setAdapter(discoveryAdapter);
        } else {
            discoveryAdapter.setData(discoveries);
        }

        // A load-more footer is attached only once the list holds at least 10 items. A 10-item
        // first page gets one and a 7-item page does not. Each call that qualifies builds a new
        // footer.
        if (discoveries.size() >= 10) {
            CustomerFooter footer = new CustomerFooter(activity);
            footer.setRecyclerView(recyclerView);
            footer.setRefreshView(refreshView);
            discoveryAdapter.setCustomLoadMoreView(footer);
        }
    }

    private void updateEmptyState() {
        // Hiding the refresh view on an empty list also hides its pull gestures until a later load
        // fills the list.
        if (discoveries.isEmpty()) {
            noResultLayout.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        } else {
            noResultLayout.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        }
    }

    private void finishRefresh() {
        // Both are stopped because callers do not track whether a refresh or a load-more is in
        // flight.
        stopRefresh();
        stopLoadMore();
    }

    private void stopRefresh() {
        refreshView.stopRefresh();
    }

    private void stopLoadMore() {
        refreshView.stopLoadMore();
    }

    /**
     * Every reply ends the pull, a null body or data that parses to null included. A non-success,
     * non-nothing reply also shows the server message.
     */
    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        BasicBean basicBean = response.get();
        if (basicBean != null) {
            if (basicBean.isSuccess()) {
                // Any code other than 40 takes the append branch, which relies on discoveries
                // being non-null. Load-more sends 41 only when the list already has items.
                if (what == 40) {
                    DiscoveryList discoveryList = basicBean.parseData(DiscoveryList.class);
                    if (discoveryList == null) {
                        finishRefresh();
                        return;
                    }

                    ArrayList<Discovery> firstPage = discoveryList.getDiscoveries();
                    if (firstPage == null) {
                        finishRefresh();
                        return;
                    }

                    discoveries = firstPage;
                    showDiscoveries();

                } else {
                    DiscoveryList discoveryList = basicBean.parseData(DiscoveryList.class);
                    if (discoveryList == null) {
                        finishRefresh();
                        return;
                    }

                    ArrayList<Discovery> nextPage = discoveryList.getDiscoveries();
                    if (nextPage == null) {
                        finishRefresh();
                        return;
                    }

                    discoveries.addAll(nextPage);
                    showDiscoveries();

                }
                finishRefresh();
            } else if (basicBean.isNothing()) {
                // A nothing reply to a first-page load empties the list and shows the empty state.
                // A nothing reply to a load-more only shows the server message.
                if (what == 40) {
                    discoveries = new ArrayList<>();
                    showDiscoveries();
                } else if (what == 41) {
                    ToastUtils.showShort(basicBean.getMsg());
                }
                finishRefresh();
            } else {
                ToastUtils.showShort(basicBean.getMsg());
                finishRefresh();
            }
        } else {
            finishRefresh();
        }
    }

    /** A request that got no reply at all ends the pull as well, after the base class's toast. */
    @Override
    public void onFailure(int what, Object tag, Exception e, long networkMillis) {
        super.onFailure(what, tag, e, networkMillis);
        finishRefresh();
    }

    @Override
    public void initView(View view) {
        initViews();
        // Loads at once only if a city is already known; otherwise the first load waits for the
        // location event handled by onLocationReady.
        if (!TextUtils.isEmpty(DiscoveryFragment.locationName)) {
            loadDiscoveries(getString(R.string.zero), 40);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    public void onLocationReady() {
        super.onLocationReady();
        // Each location event, whether from a fix or a picked city, reloads from the start with
        // the new city.
        loadDiscoveries(getString(R.string.zero), 40);
    }
}
