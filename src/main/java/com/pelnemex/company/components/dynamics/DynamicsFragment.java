/*
 * Shows a list of topics in a pull-to-refresh RecyclerView, first filled from locally stored data
 * in initData and then reloaded from the server when the refresh view auto-refreshes or a matching
 * EventBus string arrives. Item clicks do one of four things: raise a like count locally and send
 * a like request, open a web page for the author, open a web page for the topic, or start the
 * share flow. The share flow runs in order: storage permission, then a channel picker popup, then
 * a share request, then an image download, then the chosen channel's SDK. Every server reply
 * returns to onResponse, which picks its branch by the flag passed to send. shareData,
 * shareChannel and shareImagePath carry the share state across these asynchronous steps.
 */
package com.pelnemex.company.components.dynamics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.app.SharedPrefs;
import com.pelnemex.company.app.WeChatShare;
import com.pelnemex.company.base.BaseFragment;
import com.pelnemex.company.base.BaseRefreshAdapter;
import com.pelnemex.company.base.ItemPopupWindow;
import com.pelnemex.company.common.holder.StringHolder;
import com.pelnemex.company.components.MainActivity;
import com.pelnemex.company.components.WebDetailActivity;
import com.pelnemex.company.components.popup.SharePopup;
import com.pelnemex.company.db.model.DynamicsModel;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.Share;
import com.pelnemex.company.servermodel.dynamics.Dynamics;
import com.pelnemex.company.servermodel.dynamics.DynamicsList;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ShareImageHelper;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.viewmodel.DynamicsViewModel;
import com.pelnemex.company.views.CustomHeaderView;
import com.pelnemex.company.views.CustomerFooter;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.TopicRequestParams;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhy.base.fileprovider.FileProvider7;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Topic list with pull-to-refresh and load-more, plus like, author honour page, topic detail page
 * and share, all started from item clicks. Server replies come back to onResponse keyed by the
 * flag given to send: 201 for refresh, 202 for load more, 203 for like and 204 for share.
 */
public class DynamicsFragment extends BaseFragment implements BaseRefreshAdapter.OnItemClickListener {
    /**
     * Anchor view for the share popup; it is passed to SharePopup and used as the parent for
     * showAtLocation.
     */
    private LinearLayout parentLayout;
    /**
     * updateEmptyState shows either this view or refreshView, never both.
     */
    private LinearLayout emptyView;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;

    /**
     * Starts empty, is replaced by the stored list or by a refresh reply, and grows on load more;
     * its last element's id is the start id for the next page.
     */
    private List<DynamicsViewModel> dataList;
    /**
     * Created on the first share click and then reused; the click sets only the id and app name,
     * and the share reply fills in title, address, picture and description.
     */
    private Share shareData;

    private DynamicsAdapter adapter;
    /**
     * Holds only the most recent request; each like, list or share call overwrites it.
     */
    private Request request;
    /**
     * Kept so the popup's dismiss listener can put back the alpha that showSharePopup lowered.
     */
    private WindowManager.LayoutParams windowParams;

    private SharePopup sharePopup;
    private Tencent tencent;
    /**
     * Set in the popup before shareTopic runs; it is sent as the third-party field and read again
     * in onSaved to pick the share target.
     */
    private String shareChannel;
    private String shareImagePath; //外部图片地址
    /**
     * Request code 101 matches the one used by the share click, so a grant for any other code does
     * nothing here.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 101) {
                SharedPrefs.getInstance().initStoragePath();
                // Prevents a second popup from opening over one that is still showing.
                if (sharePopup == null || !sharePopup.isShowing()) {
                    showSharePopup();
                }
            }
        }

        // The toast is shown only for code 101, but the settings dialog is offered for any code
        // whose permission was permanently denied.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == 101)
                ToastUtils.showShort(getString(R.string.external_permission_apply));

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions))
                AndPermission.defaultSettingDialog(activity, 404).show();
        }
    };

    /**
     * 构建文本对象
     *
     * @return 文本对象
     */
    private TextObject buildTextObject(Share share) {
        // Only the share title goes into the text; the description is not used for Weibo.
        TextObject textObject = new TextObject();
        textObject.text = share.getTitle();
        return textObject;
    }

    /**
     * Bundles text, a fixed image, a webpage card and the downloaded image into one message; the
     * cast means this fragment must be hosted by MainActivity, whose wbShareHandler sends it.
     */
    private void shareToWeibo(Share share, String shareImagePath) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildTextObject(share);
        weiboMessage.imageObject = buildImageObject();
        weiboMessage.mediaObject = buildWebpageObject(share);
        weiboMessage.multiImageObject = buildMultiImageObject(share, shareImagePath);
        ((MainActivity) activity).wbShareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * An empty or null title becomes a single space before it is handed to WeChatShare, so an
     * untitled topic still shares with " " as its title.
     */
    private void shareWebpage(Share share, boolean isFriend, String picPath) {
        WeChatShare.getInstance().shareWebpage(isFriend, share.getAddress(),
                TextUtils.isEmpty(share.getTitle()) ? " " : share.getTitle(), share.getDescribe(), picPath);
    }

    /**
     * 分享到QQ; cflag 1 opens QQ zone.
     */
    private void shareToQQ(Share share, boolean isZone, String picPath) {
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", share.getAddress());
        bundle.putString("imageLocalUrl", picPath);
        bundle.putString("title", share.getTitle());
        bundle.putString("appName", getString(R.string.app_name));
        bundle.putInt("req_type", 5);
        if (isZone) {
            bundle.putInt("cflag", 1);
        }
        // The QQ SDK reports the outcome to qqListener through onActivityResult below.
        tencent.shareToQQ(activity, bundle, qqListener);
    }

    /**
     * 帖子点赞
     *
     * @param topicId 帖子ID
     */
    private void likeTopic(String topicId) {
        // When offline, only a toast is shown; the like count that onItemClick already raised
        // stays raised.
        if (NetworkUtils.isConnected(app)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            TopicRequestParams params = new TopicRequestParams();
            params.setCommand(app.getString(R.string.command_likeTopic));
            params.setUserId(app.getAccount());
            params.setTopicId(topicId);

            // Command and platform go as their own fields, and the whole params object also goes
            // as JSON under the data key.
            request.add(app.getString(R.string.command), params.getCommand());
            request.add(app.getString(R.string.platform), params.getPlatform());
            request.add(app.getString(R.string.data), new Gson().toJson(params));
            // Marks the request with this fragment's toString as its cancel sign.
            request.setCancelSign(toString());
            // Flag 203 routes the reply to the like branch of onResponse.
            RequestHelper.getInstance().send(activity, request, this, 203, false, false, true);
        } else {
            ToastUtils.showShort(app.getString(R.string.network_error));
        }
    }

    /**
     * 请求帖子(帖子)列表
     */
    private void requestTopicList(String startId, int flag) {
        if (NetworkUtils.isConnected(app)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            TopicRequestParams params = new TopicRequestParams();
            params.setCommand(app.getString(R.string.command_getTopicList));
            params.setUserId(app.getAccount());
            params.setTopicId(startId);
            request.add(app.getString(R.string.command), params.getCommand());
            request.add(app.getString(R.string.platform), params.getPlatform());
            request.add(app.getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(toString());
            RequestHelper.getInstance().send(activity, request, this, flag, false, false, true);
        } else {
            ToastUtils.showShort(app.getString(R.string.network_error));
        }
    }

    /**
     * Each call makes a new GUID; the card shows the share title, the app name as description, the
     * logo drawable as thumbnail, and links to the share address.
     */
    private BaseMediaObject buildWebpageObject(Share share) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = share.getTitle();
        mediaObject.description = getString(R.string.app_name);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.iv_logo);
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = share.getAddress();
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    /**
     * Wraps one local file, the downloaded share image or the saved logo, as a FileProvider7 Uri
     * so the Weibo SDK can read it.
     */
    private MultiImageObject buildMultiImageObject(Share share, String shareImagePath) {
        MultiImageObject multiImageObject = new MultiImageObject();
        ArrayList<Uri> imageList = new ArrayList<>();
        File imageFile = new File(shareImagePath);
        imageList.add(FileProvider7.getUriForFile(activity, imageFile));
        multiImageObject.setImageList(imageList);
        return multiImageObject;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamics;
    }

    /**
     * Uses the stored list when dataManager returns one; otherwise dataList stays an empty list
     * until the first refresh reply.
     */
    @Override
    public void initData() {
        super.initData();
        dataList = new ArrayList<>();
        List<DynamicsViewModel> models = dataManager.loadDynamicsList();
        if (models != null) {
            dataList = models;
            setupAdapter();
        }
    }

    private void initViews() {
        parentLayout = findView(R.id.ll_dynamics_parent);
        emptyView = findView(R.id.ll_no_result);
        refreshView = findView(R.id.dynamics_refresh);
        recyclerView = findView(R.id.rv_dynamics);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);


        // The one-second pin time matches the 1000 passed to CustomHeaderView below.
        refreshView.setPinnedTime(1000);

        // Pull-to-load starts enabled, but setupAdapter turns it off whenever fewer than 10 items
        // are loaded.
        refreshView.setPullLoadEnable(true);
        refreshView.setMoveForHorizontal(true);
        // The next page loads only on an explicit pull, not on reaching the end of the list.
        refreshView.setAutoLoadMore(false);
        refreshView.setCustomHeaderView(new CustomHeaderView(activity, 1000));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull-down always restarts from R.string.zero with flag 201, so its reply
                // replaces the list rather than extending it.
                requestTopicList(getString(R.string.zero), 201);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                //Load more data
                if (dataList != null && !dataList.isEmpty()) {
                    DynamicsViewModel viewModel = dataList.get(dataList.size() - 1);
                    String id = viewModel.getDynamicsId();
                    Logger.i("Load id " + id);
                    requestTopicList("" + id, 202);
                }
            }
        });

        refreshView.setHideFooterWhenComplete(true);
        // Makes onRefresh fire when the view is shown, so stored data is replaced by fresh server
        // data straight away.
        refreshView.setAutoRefresh(true);
    }

    /**
     * 更新空布局情况
     */
    private void updateEmptyState() {
        // A null list leaves both views as they are.
        if (dataList != null) {
            if (dataList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The first call creates the adapter with this fragment as click listener; later calls only
     * hand it the current list.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new DynamicsAdapter(activity, dataList, 1);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(dataList);
        }

        // The number 10 works as a page size: with 7 items, load more is switched off; with 10 or
        // more, it is switched on and a new CustomerFooter is attached on every call.
        if (dataList.size() >= 10) {
            refreshView.setPullLoadEnable(true);
            CustomerFooter footer = new CustomerFooter(activity);
            footer.setRecyclerView(recyclerView);
            footer.setRefreshView(refreshView);
            adapter.setCustomLoadMoreView(footer);
        } else {
            refreshView.setPullLoadEnable(false);
        }
    }

    @Override
    public void initView(View view) {
        // Must be balanced by the unregister in onDestroy; while registered, StringHolder events
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
        initViews();

        // The Tencent instance is created once per fragment and reused for every QQ share.
        if (tencent == null) {
            tencent = Tencent.createInstance(activity.getString(R.string.qq_app_id), activity);
        }
    }

    private void showSharePopup() {
        // The window is dimmed to half opacity while the popup is open, and the dismiss listener
        // sets it back to 1.
        final Window window = activity.getWindow();
        windowParams = window.getAttributes();
        windowParams.alpha = 0.5f;
        window.setAttributes(windowParams);
        // A new SharePopup is built on each call, replacing the field's earlier one.
        sharePopup = new SharePopup(activity, parentLayout);
        sharePopup.setListener(new ItemPopupWindow.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String key) {
                // Maps the picked position to a channel string; any other position returns without
                // sending a share request.
                if (position == resources.getInteger(R.integer.share_type_wx)) {
                    shareChannel = app.getString(R.string.share_channel_friend);
                } else if (position == resources.getInteger(R.integer.share_type_wx_publish)) {
                    shareChannel = app.getString(R.string.share_channel_moment);
                } else if (position == resources.getInteger(R.integer.share_type_qq)) {
                    shareChannel = app.getString(R.string.share_channel_qq);
                } else if (position == resources.getInteger(R.integer.share_type_qq_zone)) {
                    shareChannel = app.getString(R.string.share_channel_qq_zone);
                } else if (position == resources.getInteger(R.integer.share_type_wb)) {
                    shareChannel = app.getString(R.string.share_channel_wei_bo);
                } else {
                    return;
                }
                // The server share request goes out only after a channel is picked; the SDK share
                // itself waits for the reply in onResponse.
                shareTopic();
            }
        });
        sharePopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1f;
                window.setAttributes(windowParams);
            }
        });
    }

    @Override
    public void onItemClick(View v, int position, Object item, int viewType) {
        // item is cast only when it is a DynamicsViewModel; the clicked view's id then picks the
        // action.
        DynamicsViewModel viewModel = null;
        if (item instanceof DynamicsViewModel) {
            viewModel = (DynamicsViewModel) item;
        }
        String webAddress;
        switch (v.getId()) {
            case R.id.iv_dynamics_is_like:
                // Empty counts become "1", others are parsed and raised by one, so "12" becomes
                // "13"; the list is redrawn before the server answers.
                if (TextUtils.isEmpty(viewModel.getLikeNum())) {
                    viewModel.setLikeNum("" + 1);
                } else {
                    viewModel.setLikeNum("" + (Integer.parseInt(viewModel.getLikeNum()) + 1));
                }
                adapter.notifyDataSetChanged();
                likeTopic(viewModel.getDynamicsId());
                break;
            case R.id.riv_dynamics_head:
                // For a logged-out user the account part is "-1": an author with user id 42 gives
                // web address + "/honor/-1/android/42".
                webAddress = ServerConfig.getInstance().getWebAddress() + "/honor/" + (app.isLoggedIn() ? app.getAccount() : "-1") + "/android/" + viewModel.getUserId();
                Logger.i("Honor url " + webAddress);
                WebDetailActivity.start(activity, getString(R.string.task_honor), webAddress);
                break;
            case R.id.iv_dynamics_share:
                // Only the id and app name are set here; the other share fields come from the
                // server reply to shareTopic.
                if (shareData == null) {
                    shareData = new Share();
                }
                shareData.setShareId(viewModel.getDynamicsId());
                shareData.setAppName(getString(R.string.app_name));
                // Code 101 ties this request to permissionListener, which opens the share popup
                // only after storage access is granted.
                AndPermission.with(this)
                        .requestCode(101)
                        .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .callback(permissionListener)
                        .rationale(new RationaleListener() {
                            @Override
                            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                AndPermission.rationaleDialog(activity, rationale).show();
                            }
                        })
                        .start();
                break;
            case R.id.ll_item_dynamics_list_parent:
                // Same URL pattern as the honour page, but with "/dynamics-detail/" and the topic
                // id instead of the author id.
                webAddress = ServerConfig.getInstance().getWebAddress() + "/dynamics-detail/" +
                        (app.isLoggedIn() ? app.getAccount() : "-1") + "/android/" + viewModel.getDynamicsId();
                WebDetailActivity.start(activity, app.getString(R.string.dynamics_details), webAddress);
                break;
        }
    }

    /**
     * 分享帖子
     */
    public void shareTopic() {
        if (NetworkUtils.isConnected(app)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            TopicRequestParams params = new TopicRequestParams();
            params.setCommand(getString(R.string.command_shareTopic));
            params.setUserId(app.getAccount());
            params.setTopicId(shareData.getShareId());
            params.setThirdParty(shareChannel);

            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            request.add(getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(toString());
            // Unlike the like and list calls, this one passes true for the first two switches of
            // send.
            RequestHelper.getInstance().send(activity, request, this, 204, true, true, true);
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    /**
     * Only shows a toast for cancel, completion or error; results reach it through
     * onActivityResult.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showShort("Cancel");
        }

        @Override
        public void onComplete(Object o) {
            ToastUtils.showShort("Complete");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showShort("Error : " + uiError.errorMessage);
        }
    };


    /**
     * 将结果转交给 QQ 分享回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the activity result to the Tencent SDK, which dispatches it to qqListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    /**
     * 停止加载
     */
    private void stopLoading() {
        stopRefresh();
        stopLoadMore();
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        refreshView.stopRefresh();
    }

    /**
     * 停止加载更多
     */
    private void stopLoadMore() {
        refreshView.stopLoadMore();
    }

    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        BasicBean bean = response.get();
        // A reply with no body stops both indicators and changes nothing else.
        if (bean == null) {
            stopLoading();
            return;
        }
        if (bean.isSuccess()) {
            switch (what) {
                case 201:
                case 202:
                    // Refresh and load more share the same DynamicsList parsing; any null along
                    // the way just stops the indicators.
                    DynamicsList dynamicsList = bean.parseData(DynamicsList.class);
                    if (dynamicsList == null) {
                        stopLoading();
                        return;
                    }
                    List<Dynamics> items = dynamicsList.getDynamicses();
                    if (items == null) {
                        stopLoading();
                        return;
                    }
                    if (what == 201) {
                        stopRefresh();
                        // dataManager stores the new items and returns them as view models; if it
                        // returns null, the old list stays on screen.
                        List<DynamicsViewModel> data = dataManager.saveDynamicsList((ArrayList<Dynamics>) items);
                        if (data != null) {
                            dataList = data;
                            updateEmptyState();
                            setupAdapter();
                        }
                    } else {
                        // An empty page ends loading without touching the list.
                        if (items.isEmpty()) {
                            stopLoading();
                            return;
                        }
                        stopLoadMore();
                        // Each server item is wrapped as a DynamicsModel and then as a view model,
                        // and appended in the order the server sent it.
                        for (Dynamics item : items) {
                            DynamicsModel model = new DynamicsModel(item);
                            dataList.add(new DynamicsViewModel(app, model));
                        }
                        // Calling setupAdapter again re-checks the 10-item rule against the grown
                        // list.
                        updateEmptyState();
                        setupAdapter();
                    }
                    break;
                case 203:
                    // A successful like only shows a toast, since the count was already raised at
                    // click time.
                    ToastUtils.showShort("点赞成功");
                    break;
                case 204:
                    // The reply's title, address, picture URL and description are copied into
                    // shareData, and the picture is downloaded as "share.jpg" before any SDK is
                    // called.
                    Share share = bean.parseData(Share.class);
                    if (share != null) {
                        shareData.setTitle(share.getTitle());
                        shareData.setAddress(share.getAddress());
                        shareData.setPicUrl(share.getPicUrl());
                        shareData.setDescribe(share.getDescribe());
                        ShareImageHelper.getInstance()
                                .downloadImage(shareData.getPicUrl(), "share.jpg", new ShareImageHelper.SaveCallback() {
                                    @Override
                                    public void onSaved(String picPath) {
                                        shareImagePath = picPath;
                                        // An empty download path falls back to the saved logo, so
                                        // every share channel gets a local image.
                                        if (TextUtils.isEmpty(shareImagePath)) {
                                            shareImagePath = ShareImageHelper.getInstance().saveLogo("share.jpg");
                                        }
                                        // The channel picked in the popup chooses the target.
                                        // WeChat friend passes false, moment passes true, QQ and
                                        // QQ zone go through shareToQQ, Weibo through shareToWeibo.
                                        if (TextUtils.equals(shareChannel, getString(R.string.share_channel_friend))) {
                                            //微信好友
                                            shareWebpage(shareData, false, shareImagePath);
                                        } else if (TextUtils.equals(shareChannel, getString(R.string.share_channel_moment))) {
                                            // 微信朋友圈
                                            shareWebpage(shareData, true, shareImagePath);
                                        } else if (TextUtils.equals(shareChannel, getString(R.string.share_channel_qq))) {
                                            // QQ好友
                                            shareToQQ(shareData, false, shareImagePath);
                                        } else if (TextUtils.equals(shareChannel, getString(R.string.share_channel_qq_zone))) {
                                            // QQ空间
                                            shareToQQ(shareData, true, shareImagePath);
                                        } else if (TextUtils.equals(shareChannel, getString(R.string.share_channel_wei_bo))) {
                                            // Weibo
                                            shareToWeibo(shareData, shareImagePath);
                                        }
                                    }
                                });
                    }
                    break;
            }
        } else {
            // Any failed reply, whatever its flag, shows the server message and stops both loading
            // indicators.
            ToastUtils.showShort(bean.getMsg());
            stopLoading();
        }
    }

    /**
     * The image is always the same drawable, not the topic's picture.
     */
    private ImageObject buildImageObject() {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_share_wb);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in initView and closes any open popup so it does
        // not outlive the fragment.
        EventBus.getDefault().unregister(this);
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
    }

    @Subscribe
    public void onEventMainThread(StringHolder holder) {
        if (!TextUtils.isEmpty(holder.getValue()) &&
                TextUtils.equals(holder.getValue(), getString(R.string.refresh_dynamics_fragment_data))) {
            requestTopicList(getString(R.string.zero), 201);
        }
    }
}
