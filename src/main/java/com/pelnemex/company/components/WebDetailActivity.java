/*
 * Shows a web page in a ProgressWebView and acts on the requests that the web view delivers
 * through WebJsListener. Most actions first ask for runtime permissions and then continue in the
 * shared permissionListener, which chooses a branch by request code. Sharing runs onShare, then
 * the storage permission, then a server share request, then a download of the share image, and
 * finally hands off to the WeChat, QQ or Weibo SDK named by shareChannel. Picking an image runs
 * the album picker and then a Durban crop, whose result comes back through onActivityResult and is
 * uploaded as the head picture. Fields such as shareChannel, shareId, shareCommand and phoneNumber
 * carry values from a callback to the later permission result, so they must be set before the
 * matching request starts.
 */
package com.pelnemex.company.components;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.app.SharedPrefs;
import com.pelnemex.company.app.WeChatShare;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.base.ItemPopupWindow;
import com.pelnemex.company.components.login.ForgetPsdActivity;
import com.pelnemex.company.components.login.LoginActivity;
import com.pelnemex.company.components.popup.ExitPopupWindow;
import com.pelnemex.company.components.popup.SharePopup;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.Share;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ShareImageHelper;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.views.ProgressWebView;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.callback.ResponseCallback;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.BaseRequestParams;
import com.pelnemex.company.webserver.request.requestsParamters.RequestParams2;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.durban.Controller;
import com.yanzhenjie.durban.Durban;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 网页详情页面
 */

public class WebDetailActivity extends BaseActivity implements View.OnClickListener, WbShareCallback, WebJsListener {
    /**
     * 标题栏楼层
     */
    private RelativeLayout navigationLayout;
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 分享按钮
     */
    private ImageView shareButton;
    /**
     * WebView
     */
    private ProgressWebView webView;
    /**
     * Built anew each time the exit popup is shown and set to null in onDestroy after it is
     * dismissed. onExitRequest checks it so a popup that is already showing is not stacked.
     */
    private ExitPopupWindow exitPopup;
    /**
     * The share sheet opened from the title-bar button. A new one is built only when none exists
     * or the current one is not showing.
     */
    private SharePopup sharePopup;
    private LinearLayout parentLayout;
    /**
     * Window attributes that are dimmed to alpha 0.5 while either popup is up. Both dismiss
     * listeners restore alpha 1.0 through this shared field.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Text for titleView. It is a single space when the intent carries no title.
     */
    private String title;
    /**
     * 进入请求页面的标志
     */
    private String flag;
    /**
     * 请求地址
     */
    private String webAddress;
    /**
     * Download address that downloadApk uses when request code 104 is granted.
     */
    private String apkUrl;
    /**
     * Number received from onCall and dialed once request code 102 is granted.
     */
    private String phoneNumber;
    /**
     * Set by onShare or by the share popup. onResponse compares it with the share_channel_*
     * strings to choose WeChat friend, moment, QQ, QQ zone or Weibo.
     */
    private String shareChannel;
    /**
     * Id received from onShare. requestShare sends it as an activities id or as an honor user id,
     * depending on sharesActivity.
     */
    private String shareId;
    private String picAddress;

    /**
     * Server command for requestShare, chosen in onShare from the share type.
     */
    private String shareCommand;
    /**
     * True for the two activity share types. It makes requestShare call setActivitiesId instead of
     * setHonorUserId.
     */
    private boolean sharesActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_detail);
        flag = getIntent().getStringExtra("extra_flag");
        // A missing or empty title becomes a single space, so titleView always gets non-empty
        // text.
        if(TextUtils.isEmpty(getIntent().getStringExtra("extra_title"))){
            title = " ";
        }else{
            title = getIntent().getStringExtra("extra_title");
        }
        webAddress = getIntent().getStringExtra("extra_web_address");
        picAddress = getIntent().getStringExtra("extra_pic_address");
        // initViews loads webAddress and reads flag and title, so all three must be read from the
        // intent before this call.
        initViews();
        // shareToWeibo, shareToQQ, onNewIntent and onActivityResult rely on the Weibo handler and
        // the Tencent instance created here.
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        tencent = Tencent.createInstance(getString(R.string.qq_app_id), this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is detached from parentLayout and its children are removed before its inner
        // WebView is destroyed.
        if (webView != null) {
            parentLayout.removeView(webView);
            webView.removeAllViews();
            webView.getWebView().destroy();
        }
        // Dismissing the exit popup here keeps its window from outliving the activity.
        if (exitPopup != null) {
            exitPopup.dismiss();
            exitPopup = null;
        }
    }

    /**
     * 打开网页详情页面
     */
    public static void start(Activity startingActivity, String flag, String webAddress) {
        // The flag is passed as the title too, so a page opened this way shows its flag as title.
        // The title bar is visible only when that flag equals task_time_marker.
        Intent intent = new Intent(startingActivity, WebDetailActivity.class);
        intent.putExtra("extra_flag", flag);
        intent.putExtra("extra_title", flag);
        intent.putExtra("extra_web_address", webAddress);
        startingActivity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks back through the web history. Only when there is none does the
        // default activity handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBackInHistory()) {
            webView.goBackInHistory();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                // Follows the same rule as the back key: web history first, then finish.
                if (webView.canGoBackInHistory()) {
                    webView.goBackInHistory();
                } else {
                    this.finish();
                }
                break;
            case R.id.iv_web_share:
                // Asks for storage permission with code 105. Once it is granted the share sheet is
                // shown, and choosing an item there only stores shareChannel and shows a toast.
                requestPermission(105, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});

                break;
        }
    }

    private void initViews() {
        parentLayout = findView(R.id.ll_parent);
        navigationLayout = findView(R.id.rl_web_details_navigation);
        backButton = findView(R.id.iv_back);
        shareButton = findView(R.id.iv_web_share);

        webView = findView(R.id.web_view);
        titleView = findView(R.id.tv_title_of_webView);

        // The title bar, the title and the share button are visible only when flag equals the
        // task_time_marker string. Any other flag, including null, hides all three and leaves just
        // the page.
        navigationLayout.setVisibility((TextUtils.equals(flag, getString(R.string.task_time_marker))) ?
                View.VISIBLE : View.GONE);
        titleView.setVisibility((TextUtils.equals(flag, getString(R.string.task_time_marker))) ?
                View.VISIBLE : View.GONE);
        titleView.setText(title);
        shareButton.setVisibility(!TextUtils.equals(flag, getString(R.string.task_time_marker)) ?
                View.GONE : View.VISIBLE);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        webView.setJsListener(this);
        webView.loadUrl(webAddress);
    }

    /**
     * Every permission-gated action goes through here. The result arrives in permissionListener
     * with the same requestCode, so codes 101 to 105 must stay distinct. A rationale dialog is
     * shown when the system asks for one.
     */
    private void requestPermission(int requestCode, String[] permissions) {
        AndPermission
                .with(WebDetailActivity.this)
                .requestCode(requestCode)
                .permission(permissions)
                .callback(permissionListener)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(WebDetailActivity.this, rationale).show();
                    }
                })
                .start();
    }

    /**
     * Dispatches on request code: 101 image pick, 102 dial, 103 share request, 104 APK download,
     * 105 share sheet. The storage branches call initStoragePath first, because cropImage and
     * downloadApk read storagePath.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 101) {
                SharedPrefs.getInstance().initStoragePath();
                // Picker limited to one image (selectCount 1), with camera capture, shown three
                // columns wide.
                Album.image(WebDetailActivity.this)
                        .multipleChoice()
                        .requestCode(200)
                        .camera(true)
                        .columnCount(3)
                        .selectCount(1)
                        .widget(Widget.newDarkBuilder(WebDetailActivity.this)
                                .title("图片")
                                .statusBarColor(ContextCompat.getColor(app, R.color.colorPrimary))
                                .toolBarColor(ContextCompat.getColor(app, R.color.colorPrimary))
                                .navigationBarColor(ContextCompat.getColor(app, android.R.color.black))
                                .mediaItemCheckSelector(Color.WHITE, Color.GREEN)
                                .bucketItemCheckSelector(
                                        ContextCompat.getColor(app, R.color.colorPrimary),
                                        ContextCompat.getColor(app, R.color.colorPrimary))
                                .build())
                        .onResult(new Action<ArrayList<AlbumFile>>() {
                            @Override
                            public void onAction(int requestCode, ArrayList<AlbumFile> result) {
                                // A cancelled or empty pick stops here. Otherwise only the first
                                // file goes on to cropping.
                                if (result == null || result.isEmpty()) {
                                    return;
                                }
                                cropImage(result.get(0).getPath());

                            }
                        })
                        .onCancel(new Action<String>() {
                            @Override
                            public void onAction(int requestCode, String result) {

                            }
                        })
                        .start();
            } else if (requestCode == 102) {
                // ACTION_DIAL opens the dialer with the number filled in. The CALL_PHONE grant is
                // checked again before the dialer starts.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (ActivityCompat.checkSelfPermission(WebDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    WebDetailActivity.this.startActivity(intent);
                }
            } else if (requestCode == 103) {
                SharedPrefs.getInstance().initStoragePath();
                requestShare();
            } else if (requestCode == 104) {
                SharedPrefs.getInstance().initStoragePath();
                downloadApk(apkUrl);
            } else if (requestCode == 105) {
                SharedPrefs.getInstance().initStoragePath();
                // Keeps a second share sheet from opening over one that is already showing.
                if (sharePopup == null || !sharePopup.isShowing()) {
                    showSharePopup();
                }

            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The storage path is initialised even when permission is denied. Codes 101 to 104
            // each show their own toast, and 105 shows none. If any denied permission is marked as
            // always denied, a settings dialog with code 404 is offered.
            SharedPrefs.getInstance().initStoragePath();
            if (requestCode == 101) {
                ToastUtils.showShort(getString(R.string.permission_camera_gallery));
            } else if (requestCode == 102) {
                ToastUtils.showShort(getString(R.string.permission_call_telephone));
            } else if (requestCode == 103
                    || requestCode == 104) {
                ToastUtils.showShort(getString(R.string.permission_external_storage));
            }
            if (AndPermission.hasAlwaysDeniedPermission(WebDetailActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(WebDetailActivity.this, 404).show();
            }
        }
    };

    @Override
    public void onPageLoaded(String status) {

    }

    @Override
    public void onOpenPage(String flag, String address) {
        if (TextUtils.equals("false", flag)) {

        }
        // The relative address is appended to the configured web address and opened in a new
        // instance of this screen, with flag used as both flag and title. For example, address
        // "a.html" opens the base web address followed by "a.html".
        if (!TextUtils.isEmpty(address)) {

            start(this, flag, ServerConfig.getInstance().getWebAddress() + address);
        }
    }

    @Override
    public void onShare(String channel, String type, String id) {
        // The type string chooses the command and the kind of id. "活动详情" and "参加活动成功" send shareId
        // as an activities id, "荣誉" sends it as an honor user id, and any other type does nothing.
        // Channel and id are stored first because requestShare reads them only after code 103 is
        // granted.
        Logger.e("Channel " + channel + " Type " + type + " Id " + id);
        this.shareChannel = channel;
        this.shareId = id;
        if(TextUtils.equals("活动详情",type)){
            this.shareCommand = getString(R.string.command_shareActivities);
            sharesActivity = true;
            requestPermission(103, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }else if(TextUtils.equals("参加活动成功",type)){
            this.shareCommand = getString(R.string.command_shareJoinActActivitiesSuccess);
            sharesActivity = true;
            requestPermission(103, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }else if(TextUtils.equals("荣誉",type)){
            this.shareCommand = getString(R.string.command_shareHonor);
            sharesActivity = false;
            requestPermission(103, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }

    }

    @Override
    public void onCall(String phone) {
        // Stored for the 102 branch, which runs later from the asynchronous permission result.
        this.phoneNumber = phone;
        requestPermission(102, new String[]{Manifest.permission.CALL_PHONE});
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onPickImage() {
        // Code 101 needs storage read for the picker and camera for its capture option.
        requestPermission(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
    }

    @Override
    public void onCacheCleared() {
        // The toast is posted to the UI thread, so it shows whatever thread delivers this
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort("清除成功");
            }
        });

    }

    @Override
    public void onResetPassword() {
        ForgetPsdActivity.start(this, getString(R.string.psd_reset_flag));
    }

    @Override
    public void onExitRequest() {
        // The showing check runs on the calling thread. The popup itself is built on the UI
        // thread.
        if (exitPopup == null || !exitPopup.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showExitPopup();
                }
            });

        }
    }

    private void showExitPopup() {
        // Dims the whole window to half alpha. The dismiss listener below restores full alpha.
        final Window window = getWindow();
        windowParams = window.getAttributes();
        windowParams.alpha = 0.5F;
        window.setAttributes(windowParams);

        exitPopup = new ExitPopupWindow(this, parentLayout);

        exitPopup.setListener(new ItemPopupWindow.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object object) {
                // Only the confirm position logs out. Any other item does nothing here.
                if (position == resources.getInteger(R.integer.pw_exit_confirm)) {
                    logout();
                }
            }
        });
        exitPopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        exitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0F;
                window.setAttributes(windowParams);
            }
        });
    }

    private void logout() {
        // Logout is sent as what 0 with this activity as callback, so its reply lands in the what
        // 0 branch of onResponse. When offline, only a toast is shown.
        if (NetworkUtils.isConnected(this)) {
            Request request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            BaseRequestParams params = new BaseRequestParams();
            params.setCommand(getString(R.string.command_logoutForCompany));
            params.setUserId(app.getAccount());
            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            request.add(getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(this.toString());
            RequestHelper.getInstance().send(this, request, this, 0, true, true, true);
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        BasicBean basicBean = response.get();
        if (basicBean != null && basicBean.isSuccess()) {
            if (what == 0) {
                // The local session is cleared, then LoginActivity starts with CLEAR_TASK and
                // NEW_TASK, so the back stack, including this screen, is dropped.
                app.logout();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (what == 1) {
                final Share share = basicBean.parseData(Share.class);
                if (share != null) {
                    // The picture is saved as share.jpg. If the download yields an empty path, the
                    // app logo is saved under the same name instead, so every channel receives a
                    // local image path.
                    ShareImageHelper.getInstance().downloadImage(share.getPicUrl(), "share.jpg", new ShareImageHelper.SaveCallback() {
                        @Override
                        public void onSaved(String image) {
                            if (TextUtils.isEmpty(image)) {
                                image = ShareImageHelper.getInstance().saveLogo("share.jpg");
                            }

                            // shareChannel chooses the target. A value that matches no
                            // share_channel_* string shares nothing.
                            if (TextUtils.equals(shareChannel, getString(R.string.share_channel_friend))) {
                                shareToWeChat(share, false, image);
                            } else if (TextUtils.equals(shareChannel, getString(R.string.share_channel_moment))) {
                                shareToWeChat(share, true, image);
                            } else if (TextUtils.equals(shareChannel, getString(R.string.share_channel_qq))) {
                                shareToQQ(share, false, image);
                            } else if (TextUtils.equals(shareChannel, getString(R.string.share_channel_qq_zone))) {
                                shareToQQ(share, true, image);
                            } else if (TextUtils.equals(shareChannel, getString(R.string.share_channel_wei_bo))) {
                                shareToWeibo(share, image);
                            }
                        }
                    });
                }
            }
        }
    }

    public WbShareHandler shareHandler;
    private Tencent tencent;

    /**
     * 分享到QQ; cflag 1 opens QQ zone.
     */
    private void shareToQQ(Share share, boolean isZone, String image) {
        // The bundle carries the server Share's address and title plus the local image path.
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", share.getAddress());
        bundle.putString("imageLocalUrl", image);
        bundle.putString("title", share.getTitle());
        bundle.putString("appName", getString(R.string.app_name));
        bundle.putInt("req_type", 5);
        if (isZone) {
            bundle.putInt("cflag", 1);
        }
        // The result reaches qqListener through Tencent.onActivityResultData in onActivityResult.
        tencent.shareToQQ(this, bundle, qqListener);
    }

    /**
     * Routes QQ results into the Weibo callback methods, so every channel shows the same success,
     * failure and cancel toasts.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            onWbShareSuccess();
        }

        @Override
        public void onError(UiError uiError) {
            onWbShareFail();
        }

        @Override
        public void onCancel() {
            onWbShareCancel();
        }
    };

    private void shareToWeibo(Share share, String image) {

        // The message carries the title as text, a fixed drawable image, a web page card and the
        // downloaded image as a multi-image. The result comes back through onNewIntent.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildTextObject(share);
        //声明图片对象
        weiboMessage.imageObject = buildImageObject();

        weiboMessage.mediaObject = buildWebpageObject(share);

        //添加多图分享
        weiboMessage.multiImageObject = buildMultiImageObject(share, image);

        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 多图分享
     */
    private MultiImageObject buildMultiImageObject(Share share, String image) {
        MultiImageObject multiImageObject = new MultiImageObject();
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        // Only the one downloaded image goes into the list, and FileProvider7 builds its Uri.
        uriList.add(FileProvider7.getUriForFile(this, new File(image)));
        multiImageObject.setImageList(uriList);
        return multiImageObject;
    }

    /**
     * 建立文本对象分享
     */
    private TextObject buildTextObject(Share share) {
        TextObject textObject = new TextObject();
        textObject.text = share.getTitle();
        return textObject;
    }

    private BaseMediaObject buildWebpageObject(Share share) {
        WebpageObject webpageObject = new WebpageObject();
        // A fresh GUID gives each web page object its own identify value.
        webpageObject.identify = Utility.generateGUID();
        webpageObject.title = share.getTitle();
        webpageObject.description = getString(R.string.app_name);
        webpageObject.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.iv_logo));
        webpageObject.actionUrl = share.getAddress();
        webpageObject.defaultText = "Webpage 默认文案";
        return webpageObject;
    }

    /**
     * 建立纯图片的分享
     *
     * @return ImageObject
     */
    private ImageObject buildImageObject() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(BitmapFactory.decodeResource(getResources(), R.drawable.iv_share_wb));
        return imageObject;
    }

    private void shareToWeChat(Share share, boolean isWxPublish, String image) {
        // An empty title becomes a single space. onResponse passes true for the moment channel and
        // false for friend.
        WeChatShare.getInstance().shareWebpage(isWxPublish, share.getAddress(), TextUtils.isEmpty(share.getTitle()) ? " " : share.getTitle(), share.getDescribe(), image);
    }

    private void installApk(File file) {
        // The installer intent gets NEW_TASK and a package-archive data Uri from FileProvider7.
        // This activity finishes right after launching it.
        Intent installIntent = new Intent();
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        FileProvider7.setIntentDataAndType(this, installIntent, "application/vnd.android.package-archive", file, true);
        this.startActivity(installIntent);
        finish();
    }

    private void showSharePopup() {

        final Window window = getWindow();
        windowParams = window.getAttributes();
        windowParams.alpha = 0.5F;
        window.setAttributes(windowParams);

        // Rebuilt on each show. It shares the window dim with the exit popup through windowParams.
        sharePopup = new SharePopup(this, parentLayout);

        sharePopup.setListener(new ItemPopupWindow.OnItemSelectedListener<Object>() {
            @Override
            public void onItemSelected(int position, Object object) {
                // Maps popup positions, read from integer resources, to channel strings. An
                // unmatched position returns without changing shareChannel, and no share request
                // starts from this listener.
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

                ToastUtils.showShort("Channel " + shareChannel);

            }
        });

        sharePopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0F;
                window.setAttributes(windowParams);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the switch so QQ share results reach qqListener whatever the request code.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        switch (requestCode) {
            case 200:
                // Code 200 is the Durban crop. Its parsed output paths are uploaded under the
                // field "headPic" with the uploadHeadImg command.
                if (resultCode != RESULT_OK) {
                    break;
                }
                uploadImages(getString(R.string.command_uploadHeadImg), Durban.parseResult(data), "headPic");
                break;
            default:
                break;
        }
    }

    private void uploadImages(String command, List<String> imagePaths, String key) {
        // Being offline, a null list or an empty list each shows a toast and returns before any
        // request is built.
        if (!NetworkUtils.isConnected(app)) {
            ToastUtils.showShort(app.getString(R.string.network_error));
            return;
        }
        if (imagePaths == null) {
            ToastUtils.showShort("请上传有效的图片路径");
            return;
        }
        if (imagePaths.isEmpty()) {
            ToastUtils.showShort("上传图片不能为空");
            return;
        }

        BaseRequestParams params = new BaseRequestParams();
        params.setCommand(command);
        params.setUserId(app.getAccount());

        String url = null;
        try {
            // The command and the URL-encoded JSON params go in the query string. Command,
            // platform and userId are also added as body fields beside the image parts.
            url = ServerConfig.getInstance().getBaseUrl() + "?" + getString(R.string.command) + "="
                    + command + "&" + getString(R.string.data) + "=" + URLEncoder.encode(new Gson().toJson(params), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.add(app.getString(R.string.command), params.getCommand());
        request.add(app.getString(R.string.platform), params.getPlatform());
        request.add("userId", app.getAccount());

        List<Binary> binaries = new ArrayList<>();
        for (String imagePath : imagePaths) {
            // Each path becomes one FileBinary, and all of them are sent under the same key.
            binaries.add(new FileBinary(new File(imagePath)));
        }

        request.add(key, binaries);
        request.setCancelSign(WebDetailActivity.this.toString());
        RequestHelper.getInstance().send(this, request, new ResponseCallback<String>() {
            @Override
            public void onResponse(int what, Response<String> response) {
                // The raw string reply is parsed here. On success MainActivity opens on the
                // profile tab; otherwise the server message is shown. A null parse result shows
                // nothing.
                BasicBean basicBean = new Gson().fromJson(response.get(), BasicBean.class);
                if (basicBean != null) {
                    if (basicBean.isSuccess()) {
                        ToastUtils.showShort("上传成功");
                        startActivity(new Intent(WebDetailActivity.this, MainActivity.class)
                                .putExtra(getString(R.string.tab_title), getString(R.string.tab_profile_title)));
                    } else {
                        ToastUtils.showShort(basicBean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int what, Object tag, Exception exception, long networkMillis) {
                ToastUtils.showShort("发送失败");
            }
        }, 409, false, true, true);
    }

    public void requestShare() {
        // Sent as what 1 to onResponse. shareCommand, shareId, sharesActivity and shareChannel
        // must already be set, as onShare does before requesting code 103.
        if (NetworkUtils.isConnected(this)) {
            Request request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            RequestParams2 params = new RequestParams2();
            params.setCommand(shareCommand);
            params.setUserId(app.getAccount());
            if(sharesActivity){
                params.setActivitiesId(shareId);
            }else {
                params.setHonorUserId(shareId);
            }
            params.setThirdParty(shareChannel);
            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            request.add(getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(this.toString());
            RequestHelper.getInstance().send(this, request, this, 1, false, true, true);
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }


    private void cropImage(String sourcePath) {
        Controller controller = Controller.newBuilder()
                .enable(false)
                .rotation(true)
                .rotationTitle(true)
                .scale(true)
                .scaleTitle(true)
                .build();
        // Crops to a 1:1 JPEG of at most 300x300 at quality 90, written to the storage path. It
        // returns to onActivityResult with requestCode 200.
        Durban.with(this)
                .title("图片裁剪")
                .statusBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .toolBarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .navigationBarColor(ContextCompat.getColor(this, android.R.color.black))
                .inputImagePaths(new String[]{sourcePath})
                .outputDirectory(SharedPrefs.getInstance().storagePath)
                .maxWidthHeight(300, 300)
                .aspectRatio(1.0F, 1.0F)
                .compressFormat(Durban.COMPRESS_JPEG)
                .compressQuality(90)
                .gesture(Durban.GESTURE_ALL)
                .controller(controller)
                .requestCode(200)
                .start();
    }

    private void downloadApk(String apkUrl) {
        // Saved as time_company.apk under the storage path. It is queued with what 2 and up to 5
        // retries.
        final File apkFile = new File(SharedPrefs.getInstance().storagePath, "time_company.apk");
        DownloadQueue queue = NoHttp.newDownloadQueue();
        DownloadRequest request = NoHttp.createDownloadRequest(apkUrl, apkFile.toString(), true);
        request.setRetryCount(5);
        request.setCancelSign(this.toString());
        queue.add(2, request, new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                ToastUtils.showShort(getString(R.string.download_ing));
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {

            }

            @Override
            public void onFinish(int what, String filePath) {
                // Only what 2, the value passed to queue.add, goes on to installation.
                if (what == 2) {
                    installApk(new File(filePath));
                }
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                ToastUtils.showShort(getString(R.string.download_error));
            }

            @Override
            public void onCancel(int what) {

                if (what == 2) {
                    ToastUtils.showShort(getString(R.string.download_cancel));
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo share results come back as a new intent, and doResultIntent reports them to the
        // WbShareCallback methods below.
        if (shareHandler != null) {
            shareHandler.doResultIntent(intent, this);
        }
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtils.showLong("分享成功");
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.showLong("分享取消");
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showLong("分享失败");
    }
}
