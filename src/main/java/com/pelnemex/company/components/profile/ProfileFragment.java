/*
 * Shows the user's profile as a web page in a ProgressWebView and reacts to JavaScript callbacks
 * that the page raises through WebJsListener. The page address is built from the server's web
 * address, the account (or -1 when logged out) and the device id. When the page asks to pick an
 * image, the fragment requests storage and camera permissions. Once they are granted it opens an
 * album picker and posts the chosen picture as a multipart upload, reloading the page on success.
 * The fragment registers with EventBus in initView and unregisters in onDestroy, and it reloads
 * the page whenever a StringHolder carrying the refresh-profile string is posted.
 */
package com.pelnemex.company.components.profile;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.app.SharedPrefs;
import com.pelnemex.company.base.BaseFragment;
import com.pelnemex.company.common.holder.StringHolder;
import com.pelnemex.company.components.WebDetailActivity;
import com.pelnemex.company.components.WebJsListener;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.util.DeviceUtils;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.views.ProgressWebView;
import com.pelnemex.company.webserver.callback.ResponseCallback;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.requestsParamters.RequestParams;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * webView and profileUrl are set in initView, so every callback and the upload path assume
 * initView has already run.
 */
public class ProfileFragment extends BaseFragment implements WebJsListener {
    private ProgressWebView webView;
    private String profileUrl;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void initView(View rootView) {
        // The ProgressWebView wraps the real WebView, so settings go through getWebView(). With
        // this cache mode the profile page is fetched anew unless its cached copy is still fresh.
        EventBus.getDefault().register(this);
        webView = findView(R.id.profile_web_view);
        webView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setJsListener(this);

        // With account "123" and device id "abc", the result is <webAddress>/mine/123/android/abc;
        // when nobody is logged in, the account segment becomes -1.
        profileUrl = new StringBuilder()
                .append(ServerConfig.getInstance().getWebAddress())
                .append("/mine/")
                .append(app.isLoggedIn() ? app.getAccount() : "-1")
                .append("/android/")
                .append(DeviceUtils.getDeviceId(activity))
                .toString();
        webView.loadUrl(profileUrl);
    }

    @Override
    public void onCall(String phone) {

    }

    /**
     * The page's back callback does not pop web history; it only starts FeedBackActivity.
     */
    @Override
    public void onBack() {
        //用作意见反馈页面
        FeedBackActivity.start(activity);
    }

    @Override
    public void onReload() {
        // The page's reload callback starts CommunicateActivity, and the web view itself is not
        // reloaded here.
        CommunicateActivity.start(activity);
    }

    @Override
    public void onOpenPage(String title, String address) {
        if (TextUtils.equals("false", title)) {

        }
        // The address is relative and is appended to the server's web address; a null or empty
        // address opens nothing.
        if (!TextUtils.isEmpty(address)) {
            WebDetailActivity.start(activity, title, ServerConfig.getInstance().getWebAddress() + address);
        }
    }

    /**
     * Request code 101 selects the file-permission message in permissionCallback.onFailed.
     */
    @Override
    public void onPickImage() {
        requestPermissions(101);
    }

    @Override
    public void onShare(String channel, String type, String id) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onResetPassword() {

    }

    @Override
    public void onExitRequest() {

    }

    @Override
    public void onCacheCleared() {

    }

    @Override
    public void onPageLoaded(String status) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; without it EventBus would keep the destroyed
        // fragment and keep delivering onEventMainThread to it.
        EventBus.getDefault().unregister(this);
    }

    private void uploadImages(String command, List<String> images, String key) {
        // Checks run in order (network, null list, empty list), and each one toasts and returns
        // before any request is built.
        if (!NetworkUtils.isConnected(app)) {
            ToastUtils.showShort(app.getString(R.string.network_error));
            return;
        }
        if (images == null) {
            ToastUtils.showShort("请上传有效的图片路径");
            return;
        }
        if (images.isEmpty()) {
            ToastUtils.showShort("上传图片不能为空");
            return;
        }
        RequestParams profileParameters = new RequestParams();
        profileParameters.setCommand(command);
        profileParameters.setUserId(app.getAccount());
        String serverUrl = null;
        // The command and the URL-encoded JSON of the parameters go into the query string as
        // ?<command>=X&<data>=<json>, and the same command also goes into the form fields below.
        try {
            serverUrl = ServerConfig.getInstance().getBaseUrl()
                    + "?" + getString(R.string.command) + "=" + command
                    + "&" + getString(R.string.data) + "=" + URLEncoder.encode(new Gson().toJson(profileParameters), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = NoHttp.createStringRequest(serverUrl, RequestMethod.POST);
        request.add(ProfileFragment.this.app.getString(R.string.command), profileParameters.getCommand());
        request.add(ProfileFragment.this.app.getString(R.string.platform), profileParameters.getPlatform());
        request.add("userId", ProfileFragment.this.app.getAccount());

        // Each path becomes one FileBinary, and all of them are sent under the single form key
        // passed in, such as "headPic" for the avatar upload.
        List<Binary> binaries = new ArrayList<>();
        for (String path : images) {
            binaries.add(new FileBinary(new File(path)));
        }
        request.add(key, binaries);
        // Tags the request with this fragment's toString so that it can be cancelled by that sign.
        request.setCancelSign(this.toString());
        RequestHelper.getInstance()
                .send(activity, request, new ResponseCallback<String>() {
                    @Override
                    public void onResponse(int what, Response<String> response) {
                        BasicBean bean;
                        try {
                            // A body that is not valid JSON throws here and is replaced by a
                            // failure bean carrying the upload-failed message.
                            bean = new Gson().fromJson(response.get(), BasicBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bean = new BasicBean(null, "上传失败", null);
                        }
                        // A response that parses to null shows nothing at all; one that is not
                        // JSON is toasted as a failed upload.
                        if (bean != null) {
                            if (bean.isSuccess()) {
                                // Reloading lets the page show the newly uploaded picture before
                                // the snackbar confirms the upload.
                                webView.reload();
                                Snackbar.make(getRootView(), "上传成功", Snackbar.LENGTH_SHORT).show();
                            } else {
                                ToastUtils.showShort(bean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int what, Object tag, Exception exception, long networkMillis) {
                        // Network or transport failures skip JSON parsing and only show the
                        // upload-failed snackbar.
                        Snackbar.make(getRootView(), "上传失败", Snackbar.LENGTH_SHORT).show();
                    }
                }, 409, true, false, true);
    }

    /**
     * onSucceed starts the picker without checking requestCode. Both methods call initStoragePath
     * first.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        // The picker is in multiple-choice mode but selectCount(1) caps it at one file; either
        // way, only the first result is uploaded.
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            SharedPrefs.getInstance().initStoragePath();
            //选择头像
            Album.image(activity)
                    .multipleChoice()
                    .requestCode(200)
                    .camera(true)
                    .columnCount(3)
                    .selectCount(1)
                    .widget(Widget.newDarkBuilder(activity)
                            .title("图片")
                            .statusBarColor(ContextCompat.getColor(app, R.color.colorStatusBar))
                            .toolBarColor(ContextCompat.getColor(app, R.color.colorStatusBar))
                            .navigationBarColor(ContextCompat.getColor(app, R.color.colorStatusBar))
                            .mediaItemCheckSelector(Color.WHITE, Color.GREEN)
                            .bucketItemCheckSelector(ContextCompat.getColor(app, R.color.colorPrimary),
                                    ContextCompat.getColor(app, R.color.colorPrimary))
                            .build()
                    )
                    .onResult(new Action<ArrayList<AlbumFile>>() {
                        @Override
                        public void onAction(int requestCode, ArrayList<AlbumFile> result) {
                            // A null or empty result, for example when nothing was picked, leads
                            // to no upload.
                            if (result != null && !result.isEmpty()) {
                                List<String> selectPaths = new ArrayList<>();
                                selectPaths.add(result.get(0).getPath());

                                // The picked file is sent with the head-image upload command under
                                // the form key "headPic".
                                uploadImages(getString(R.string.command_uploadHeadImg), selectPaths, "headPic");
                            }
                        }
                    })
                    .onCancel(new Action<String>() {
                        @Override
                        public void onAction(int requestCode, String result) {

                        }
                    })
                    .start();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            SharedPrefs.getInstance().initStoragePath();
            // Codes 100 and 101 choose between the camera and file-permission messages; any other
            // code shows no toast.
            if (requestCode == 100) {
                ToastUtils.showShort("请检查是否开启了相机权限");
            } else if (requestCode == 101) {
                ToastUtils.showShort("请检查是否开启了文件读写权限");
            }
            // The settings dialog appears only when at least one denied permission was denied
            // permanently, so a plain denial shows the toast alone.
            if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(activity, 404)
                        .show();
            }
        }
    };

    private void requestPermissions(int code) {
        // Read-storage and camera are requested together, and the outcome goes to
        // permissionCallback with the same request code.
        AndPermission.with(this)
                .requestCode(code)
                .permission(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
                .callback(permissionCallback)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Runs when the system asks for a rationale; the dialog lets the user
                        // continue or cancel the request.
                        AndPermission.rationaleDialog(activity, rationale)
                                .show();
                    }
                })
                .start();
    }

    @de.greenrobot.event.Subscribe
    public void onEventMainThread(StringHolder holder) {
        // Only a value equal to the refresh-profile string resource reloads the page; null, empty
        // or other values are ignored.
        if (!TextUtils.isEmpty(holder.getValue()) && TextUtils.equals(holder.getValue(), getString(R.string.refresh_profile_fragment_data))) {
            webView.reload();
        }
    }
}
