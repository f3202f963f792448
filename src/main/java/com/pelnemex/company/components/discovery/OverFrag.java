/*
 * Shows a paged list of discoveries in the finished state for the city in
 * DiscoveryFragment.locationName, with pull-to-refresh and pull-up load-more. It uses its own
 * what-codes: 42 loads the first page and replaces the list, and 43 loads the page after the last
 * shown id and appends it. A first page also yields the server's nowTime, which goes to the list
 * adapter when that adapter is first built. Every response branch, the offline path and onFailure
 * end the pull through finishRefresh, and the first request waits until a location name is set.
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
import com.pelnemex.company.base.BaseRefreshAdapter;
import com.pelnemex.company.components.WebDetailActivity;
import com.pelnemex.company.app.ServerConfig;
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
 * 池塘-完成
 */
@SuppressLint("ValidFragment")
public class OverFrag extends BaseDisFragment{
    private String category;
    private LinearLayout noResultLayout;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;

    /**
     * Built by the first result that reaches refreshList and reused afterwards; later results only
     * pass it the new list.
     */
    private OverListAdapter adapter;
    private Request request;
    /**
     * The rows on screen. It is null until the first page arrives; a refresh swaps in a new list
     * and a load-more appends to it in place.
     */
    private List<Discovery> discoveries;
    /**
     * Server time from the latest first-page response; it stays null until one arrives.
     */
    private String nowTime;

    public OverFrag(){}

    public OverFrag(String category){
        this.category = category;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_over;
    }

    @Override
    public void initView(View view) {
        initViews();
        // With no location name, the first load is left to onLocationReady.
        if(!TextUtils.isEmpty(DiscoveryFragment.locationName)){
            loadDiscoveries(app.getString(R.string.zero), 42);
        }
    }

    /**加载列表数据*/
    private void loadDiscoveries(String lastId,int requestId){
        // When offline, a toast is shown, no request is sent and a started pull is ended.
        if(NetworkUtils.isConnected(app)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            CommandParams params = new CommandParams();
            params.setCommand(app.getString(R.string.command_getFindPublicGoodList));
            params.setPlatform(app.getPlatform());
            // The zero string asks for a first page; otherwise this is the id of the last shown
            // item, so paging follows item ids.
            params.setLastId(lastId);
            // This state selects the finished list. ExecutionFrag sends the same command with the
            // executing state.
            params.setState(getString(R.string.dis_finished));
            params.setCity(DiscoveryFragment.locationName);
            request.add(app.getString(R.string.command), params.getCommand());
            request.add(app.getString(R.string.platform), params.getPlatform());
            // The full params object also travels as JSON under the data key, next to the separate
            // command and platform fields.
            request.add(app.getString(R.string.data), new Gson().toJson(params));
            // Marks the request with this fragment's string, so everything it started can be
            // cancelled by that sign.
            request.setCancelSign(this.toString());
            RequestHelper.getInstance().send(activity, request, this, requestId, true, true, true);
        }else{
            ToastUtils.showShort(app.getString(R.string.network_error));
            finishRefresh();
        }
    }

    /**初始化view*/
    private void initViews() {
        noResultLayout = findView(R.id.ll_no_result);
        refreshView = findView(R.id.over_refresh);
        recyclerView = findView(R.id.rv_over);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshView.setPinnedTime(1000);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        // Load-more starts only on a pull-up, not automatically at the bottom of the list.
        refreshView.setAutoLoadMore(false);
        refreshView.setCustomHeaderView(new CustomHeaderView(activity,1000));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                loadDiscoveries(app.getString(R.string.zero), 42);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // No request is sent without a last item to page from, and finishRefresh is not
                // called on this path.
                if(discoveries != null && !discoveries.isEmpty()){
                    // If the last shown item has id "57", the request carries lastId "57" and
                    // what-code 43.
                    String id = discoveries.get(discoveries.size() - 1).getId();
                    Logger.i("Load id "+id);
                    loadDiscoveries(id, 43);
                }
            }
        });
        refreshView.setHideFooterWhenComplete(true);
    }

    /**
     * Call only after discoveries is set, since its size and emptiness are read here.
     */
    private void refreshList() {
        updateEmptyView();
        if(adapter == null){
            adapter = new OverListAdapter(activity,discoveries,1);
            // A tap opens the web detail page at the discovery URL prefix followed by the item's
            // id.
            adapter.setItemClickListener(new BaseRefreshAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position, Object data, int currentPosition) {
                    if(data instanceof Discovery) {
                        Discovery discovery = (Discovery) data;
                        String subUrl = discovery.getId();
                        String url = DiscoveryFragment.discoveryUrlPrefix() + subUrl;
                        WebDetailActivity.start(activity, app.getString(R.string.dynamics_details), url);
                    }
                }
            });
            // The adapter receives nowTime only here, at creation, so it keeps the value from the
            // first page that built it.
            adapter.setNowTime(nowTime);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.setData(discoveries);
        }
        // A load-more footer is attached only when the list holds 10 or more items, so a page of
        // 10 gets one and a page of 9 does not. Each qualifying call builds a new footer.
        if(discoveries.size() >= 10){
            final CustomerFooter customerFooter = new CustomerFooter(activity);
            customerFooter.setRecyclerView(recyclerView);
            customerFooter.setRefreshView(refreshView);
            adapter.setCustomLoadMoreView(customerFooter);
        }
    }

    /**更新显示消息为空view的状态*/
    private void updateEmptyView(){
        // An empty list hides the refresh container and shows the no-result layout instead.
        if(discoveries.isEmpty()){
            noResultLayout.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
        }else{
            noResultLayout.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        }
    }

    /**结束刷新和loadmore*/
    private void finishRefresh(){
        stopRefresh();
        stopLoadMore();
    }
    /**结束下拉刷新*/
    private void stopRefresh(){
        refreshView.stopRefresh();
    }
    /**结束上拉加载更多*/
    private void stopLoadMore(){
        refreshView.stopLoadMore();
    }
    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        BasicBean bean = response.get();
        // A null body ends the pull and returns, and so do the null checks below.
        if(bean == null){
            finishRefresh();
            return;
        }
        if(bean.isSuccess()){
            // In this fragment 42 is the first-page code, unlike ExecutionFrag where 42 means
            // load-more; every other successful code is appended.
            if(what == 42){//下拉刷新
                DiscoveryList discoveryList = bean.parseData(DiscoveryList.class);
                if(discoveryList==null){
                    finishRefresh();
                    return;
                }
                // nowTime is saved before the list null check, so it is kept even when the page
                // carries no list.
                nowTime = discoveryList.getNowTime();
                ArrayList<Discovery> list = discoveryList.getDiscoveries();
                if(list == null){
                    finishRefresh();
                    return;
                }
                // Replaces the list object rather than clearing the old one.
                discoveries = list;
                refreshList();
            }else{
                DiscoveryList discoveryList = bean.parseData(DiscoveryList.class);
                if(discoveryList==null){
                    finishRefresh();
                    return;
                }
                ArrayList<Discovery> list = discoveryList.getDiscoveries();
                if(list == null){
                    finishRefresh();
                    return;
                }
                // Appends in place; the adapter then receives this same list through setData.
                discoveries.addAll(list);
                refreshList();
            }
            finishRefresh();
        }else{
            // When isNothing holds, a first page empties the list so the no-result layout shows,
            // and a load-more keeps the list and toasts the server's message.
            if(bean.isNothing()){
                if(what == 42){//刷新
                    discoveries = new ArrayList<Discovery>();
                    refreshList();
                }else if(what == 43){//加载更多
                    ToastUtils.showShort(bean.getMsg());
                }
                finishRefresh();
            }else {
                // Other failures show the message and end the pull as well.
                ToastUtils.showShort(bean.getMsg());
                finishRefresh();
            }
        }
    }

    /** A request that got no reply at all ends the pull as well, after the base class's toast. */
    @Override
    public void onFailure(int what, Object tag, Exception e, long networkMillis) {
        super.onFailure(what, tag, e, networkMillis);
        finishRefresh();
    }

    @Override
    public void onLocationReady() {
        super.onLocationReady();
        // Loads the first page now that the city name is available.
        loadDiscoveries(app.getString(R.string.zero), 42);
    }

}
