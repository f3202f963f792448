/*
 * Shows the result of a clock-on (its time coins and today's participant count) from a ClockOn
 * passed in the intent, and lets the user share it to WeChat friends, WeChat moments, QQ zone or
 * Weibo. Tapping a channel button stores the channel in shareChannel and requests storage
 * permissions. Once they are granted, sendShareRequest asks the server for share content for that
 * activity child and channel. The reply handler downloads the share picture, falling back to a
 * saved logo, stores its path in imagePath, and then dispatches to the matching channel method,
 * which reads that path. QQ results come back through onActivityResult to qqListener, and Weibo
 * results come back through onNewIntent to the WbShareCallback methods.
 */
package com.pelnemex.company.components.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.app.SharedPrefs;
import com.pelnemex.company.app.WeChatShare;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.Share;
import com.pelnemex.company.servermodel.task.ClockOn;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ShareImageHelper;
import com.pelnemex.company.util.SpanFormatter;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.RequestParams2;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Passed as the response callback in sendShareRequest, so onResponse below receives the server's
 * share reply.
 */
public class ClockScActivity extends BaseActivity implements View.OnClickListener, WbShareCallback {

    private TextView coinText, peopleText;
    private ImageView friendButton, momentButton, zoneButton, weiboButton;

    /**
     * Read from the intent in onCreate; when the extra is missing it stays null and the coin and
     * people text are not filled.
     */
    private ClockOn clockOn;

    /**
     * Sent as the request's what value and checked again in onResponse, so replies with other
     * codes are ignored.
     */
    private static int SHARE_REQUEST_CODE = 89;
    private ServerRequest request;

    private Tencent tencent;

    /**
     * Holds one of the four channel string resources chosen in onClick, and it is compared to
     * those same resources in onSaved.
     */
    private String shareChannel;
    /**
     * Set in onSaved before any channel method runs; shareToWechat, shareToQQ and
     * buildMultiImageObject all read it.
     */
    private String imagePath;

    /**
     * 微博分享
     */
    public WbShareHandler shareHandler;

    /**
     * The ClockOn travels as a Serializable extra under "extra_clock_data", the same key onCreate
     * reads back.
     */
    public static void start(Activity activity, ClockOn clockOn) {
        Intent intent = new Intent(activity, ClockScActivity.class);
        intent.putExtra("extra_clock_data", clockOn);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithTitle(R.layout.activity_clock_sc, "打卡提交");

        clockOn = (ClockOn) getIntent().getSerializableExtra("extra_clock_data");

        bindViews();
        if (clockOn != null) {
            showClockData();
        }
        // The Tencent instance is created once with the QQ app id from resources and is reused for
        // every QQ share.
        if (tencent == null) {
            tencent = Tencent.createInstance(getString(R.string.qq_app_id), this);
        }
        shareHandler = new WbShareHandler(this);
        // The app is registered with the Weibo handler up front so that shareMessage can be called
        // later without further setup.
        shareHandler.registerApp();
    }

    /**
     * QQ returns its share result here; Tencent hands it to qqListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its share result through a new intent, and doResultIntent routes it to the
        // onWbShare callbacks below.
        if (shareHandler != null) {
            shareHandler.doResultIntent(intent, this);
        }
    }

    //权限申请
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Only code 101 continues; the storage path is set up before the share request, whose
            // picture download needs storage.
            if (requestCode == 101) {
                SharedPrefs.getInstance().initStoragePath();
                sendShareRequest();
            }
        }

        // Besides the toast, a second dialog is shown only when hasAlwaysDeniedPermission returns
        // true for the denied list.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 101) {
                ToastUtils.showShort(getString(R.string.external_permission_apply));
            }
            if (AndPermission.hasAlwaysDeniedPermission(ClockScActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(ClockScActivity.this, 404)
                        .show();
            }
        }
    };

    private void requestStoragePermissions() {
        // Uses request code 101, which is the only code permissionCallback acts on, and asks for
        // read and write external storage together.
        AndPermission.with(this)
                .requestCode(101)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(permissionCallback)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(ClockScActivity.this, rationale)
                                .show();
                    }
                })
                .start();
    }


    private void bindViews() {
        coinText = findView(R.id.tv_clock_sc_coin);
        peopleText = findView(R.id.tv_clock_sc_people);
        friendButton = findView(R.id.iv_clock_sc_friend);
        momentButton = findView(R.id.iv_clock_sc_publish);
        zoneButton = findView(R.id.iv_clock_sc_zone);
        weiboButton = findView(R.id.iv_clock_sc_wb);

        friendButton.setOnClickListener(this);
        momentButton.setOnClickListener(this);
        zoneButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
    }

    private void showClockData() {
        //时间币
        Spannable coinSpan = SpanFormatter.colorize(this, clockOn.getTimeCoin(), R.color.colorSecondPrimary);
        // The coin value is colored first and then placed into the time-coin string resource by
        // SpanFormatter.
        coinText.setText(SpanFormatter.format(getString(R.string.clock_sc_time_coin), coinSpan));

        //活动人数
        peopleText.setText(String.format(getString(R.string.clock_sc_people_num), clockOn.getTodayClockOnThisActUserNum()));
    }

    @Override
    public void onClick(View v) {
        // All four buttons work the same way: each records its channel and asks for permissions,
        // and the server request is sent only after the grant.
        switch (v.getId()) {
            case R.id.iv_clock_sc_friend:
                shareChannel = getString(R.string.share_channel_friend);
                requestStoragePermissions();
                break;
            case R.id.iv_clock_sc_publish:
                shareChannel = getString(R.string.share_channel_moment);
                requestStoragePermissions();
                break;
            case R.id.iv_clock_sc_zone:
                shareChannel = getString(R.string.share_channel_qq_zone);
                requestStoragePermissions();
                break;
            case R.id.iv_clock_sc_wb:
                shareChannel = getString(R.string.share_channel_wei_bo);
                requestStoragePermissions();
                break;
        }
    }

    public void sendShareRequest() {
        if (NetworkUtils.isConnected(ClockScActivity.this)) {
            // Each share builds a new ServerRequest; the data field carries the JSON of the
            // command, user id, actChildId and the chosen channel as thirdParty.
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            RequestParams2 requestParams = new RequestParams2();
            requestParams.setCommand(getString(R.string.command_shareCompanyClockOn));
            requestParams.setUserId(MyApplication.getInstance().getAccount());
            requestParams.setActChildId(clockOn.getActChildId());
            requestParams.setThirdParty(shareChannel);

            request.add(getString(R.string.command), requestParams.getCommand());
            request.add(getString(R.string.platform), requestParams.getPlatform());
            request.add(getString(R.string.data), new Gson().toJson(requestParams));
            request.setCancelSign(toString());
            // this is the callback, and SHARE_REQUEST_CODE is the what value that onResponse
            // checks.
            RequestHelper.getInstance().send(ClockScActivity.this, request, this, SHARE_REQUEST_CODE, true, true, true);
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        BasicBean bean = response.get();
        // Only a successful bean for the share code is handled; if the data does not parse into a
        // Share, nothing happens.
        if (bean != null && bean.isSuccess() && what == SHARE_REQUEST_CODE) {
            final Share share = bean.parseData(Share.class);
            if (share != null) {
                // The picture is saved as "share.jpg"; if onSaved gets an empty path, the logo is
                // saved under the same name and used instead.
                ShareImageHelper.getInstance().downloadImage(share.getPicUrl(), "share.jpg", new ShareImageHelper.SaveCallback() {
                    @Override
                    public void onSaved(String path) {
                        imagePath = path;
                        if (TextUtils.isEmpty(imagePath)) {
                            imagePath = ShareImageHelper.getInstance().saveLogo("share.jpg");
                        }
                        // An unrecognised channel value matches none of the branches, so no share
                        // is started.
                        if (TextUtils.equals(shareChannel, getString(R.string.share_channel_friend))) {
                            shareToWechat(share, false);
                        } else if (TextUtils.equals(shareChannel, getString(R.string.share_channel_moment))) {
                            shareToWechat(share, true);
                        } else if (TextUtils.equals(shareChannel, getString(R.string.share_channel_qq_zone))) {
                            shareToQQ(share);
                        } else if (TextUtils.equals(shareChannel, getString(R.string.share_channel_wei_bo))) {
                            shareToWeibo(share);
                        }
                    }
                });
            }
        }
    }

    /**
     * 分享到微信
     */
    private void shareToWechat(Share share, boolean moments) {
        // A null or empty title is replaced by a single space, while the description and image
        // path are passed as they are.
        WeChatShare.getInstance().shareWebpage(
                moments,//是否是朋友圈
                share.getAddress(),
                TextUtils.isEmpty(share.getTitle()) ? " " : share.getTitle(),
                share.getDescribe(),
                imagePath
        );
    }

    /**
     * 分享到QQ
     */
    public void shareToQQ(Share share) {
        // The bundle points to the local image through imageLocalUrl, so imagePath must already be
        // set before this method runs.
        final Bundle bundle = new Bundle();
        bundle.putString("targetUrl", share.getAddress());
        bundle.putString("imageLocalUrl", imagePath);
        bundle.putString("title", share.getTitle());
        bundle.putString("appName", getString(R.string.app_name));
        bundle.putInt("req_type", 5);

        // Posting with runOnUiThread makes the Tencent call run on the main thread, whichever
        // thread onSaved used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    bundle.putInt("cflag", 1);
                    tencent.shareToQQ(ClockScActivity.this, bundle, qqListener);
                }
            }
        });
    }

    /**
     * 分享到微博
     */
    private void shareToWeibo(Share share) {
        // The Weibo message carries the title text, a bundled image, a webpage card and the
        // downloaded picture as a multi-image list.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildTextObject(share);
        weiboMessage.imageObject = buildImageObject();
        weiboMessage.mediaObject = buildWebpageObject(share);
        weiboMessage.multiImageObject = buildMultiImageObject(share);
        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject buildTextObject(Share share) {
        TextObject textObject = new TextObject();
        textObject.text = share.getTitle();
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject buildImageObject() {
        ImageObject imageObject = new ImageObject();
        // This image comes from a bundled drawable, not from the downloaded share picture.
        imageObject.setImageObject(BitmapFactory.decodeResource(getResources(), R.drawable.iv_share_wb));
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private BaseMediaObject buildWebpageObject(Share share) {
        WebpageObject mediaObject = new WebpageObject();
        // Each webpage object gets a fresh GUID as its identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = share.getTitle();
        mediaObject.description = getString(R.string.app_name);
        // 设置缩略图。
        mediaObject.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.iv_logo));
        mediaObject.actionUrl = share.getAddress();
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    private MultiImageObject buildMultiImageObject(Share share) {
        MultiImageObject multiImageObject = new MultiImageObject();
        ArrayList<Uri> imageUri = new ArrayList<>();
        // Wraps imagePath in a Uri through FileProvider7, so the list always holds exactly one
        // picture.
        imageUri.add(FileProvider7.getUriForFile(this, new File(imagePath)));
        multiImageObject.setImageList(imageUri);
        return multiImageObject;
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

    /**
     * Receives both the direct shareToQQ result and the result forwarded by onActivityResult, and
     * shows a short toast for each outcome.
     */
    IUiListener qqListener = new IUiListener() {

        @Override
        public void onError(UiError error) {
            ToastUtils.showShort("Error : " + error.errorMessage);
        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.showShort("Complete");
        }

        @Override
        public void onCancel() {
            ToastUtils.showShort("Cancel");
        }
    };
}
