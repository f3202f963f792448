/*
 * Hosts a YouzanBrowser store page and shares what the page reports to WeChat chat, WeChat Moments
 * or Weibo. Tapping the share icon asks the page to share, and its ShareDataEvent fills the share
 * field and requests storage permissions under code 105. When they are granted, the share popup
 * opens. Picking a platform downloads the share picture, falls back to a saved logo if the
 * download gives no path, and then calls shareToWechat or shareToWeibo with that file. Weibo
 * results come back through onNewIntent into shareHandler and end in the WbShareCallback toasts,
 * while Back first walks through the page history.
 */
package com.pelnemex.company.components.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.pelnemex.company.R;
import com.pelnemex.company.app.SharedPrefs;
import com.pelnemex.company.app.WeChatShare;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.base.ItemPopupWindow;
import com.pelnemex.company.components.popup.SharePopup;
import com.pelnemex.company.servermodel.Share;
import com.pelnemex.company.util.ShareImageHelper;
import com.pelnemex.company.util.ToastUtils;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.basic.web.bridge.IBridgeEnv;
import com.youzan.androidsdk.basic.web.event.ShareDataEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YouZanMarkerActivity extends BaseActivity implements WbShareCallback {

    /**
     * Root layout of the screen, used as the popup's parent and as the anchor for showAtLocation.
     */
    private LinearLayout parentLayout;
    private YouzanBrowser webView;
    /**
     * Kept in a field so the popup's dismiss listener can reset the alpha it lowered.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Created anew on each showSharePopup, and checked so that a second grant does not open
     * another popup on top of one already showing.
     */
    private SharePopup sharePopup;

    /**
     * Stays null until the page has sent its share data. The popup callback reads it for the link,
     * title, description and picture URL.
     */
    private Share share;
    private String sharedImagePath;

    /**
     * Created in onCreate, after initViews. onNewIntent checks it for null before passing results
     * through it.
     */
    public WbShareHandler shareHandler;

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // Only request code 105, the one used for the share event, leads to the popup.
            if (requestCode == 105) {
                SharedPrefs.getInstance().initStoragePath();
                if (sharePopup == null || !sharePopup.isShowing()) {
                    showSharePopup();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The storage path is set up whether or not permission was granted.
            SharedPrefs.getInstance().initStoragePath();
            if (requestCode == 105) {
                ToastUtils.showShort(getString(R.string.permission_external_storage));
            }
            // 不再提示的权限申请，弹出对话框
            if (AndPermission.hasAlwaysDeniedPermission(YouZanMarkerActivity.this, deniedPermissions)) {
                // When the user chose not to be asked again, the system prompt will no longer
                // appear, so the settings dialog is offered instead.
                AndPermission.defaultSettingDialog(YouZanMarkerActivity.this, 404)
                        .show();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Leaves the screen only when the page has no earlier history to go back to.
        if (!webView.pageGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_zan_web);

        initViews();

        shareHandler = new WbShareHandler(this);
        // Registering here, before any share, lets later shareMessage calls and doResultIntent
        // work.
        shareHandler.registerApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareHandler != null) {
            // Returns the Weibo share result to this activity's WbShareCallback methods.
            shareHandler.doResultIntent(intent, this);
        }
    }

    /**
     * 请求读取存储卡权限
     */
    private void requestStoragePermissions(int code, String[] permissions) {
        // The rationale listener shows a dialog whenever the library reports that an explanation
        // should be shown first.
        AndPermission.with(this)
                .requestCode(code)
                .permission(permissions)
                .callback(permissionCallback)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(YouZanMarkerActivity.this, rationale)
                                .show();
                    }
                })
                .start();
    }

    /**
     * 初始化控件并加载店铺页面
     */
    private void initViews() {
        parentLayout = findView(R.id.ll_parent);
        // 返回按钮
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon follows the same rule as the Back key, but calls finish()
                // directly.
                if (!webView.pageGoBack()) {
                    finish();
                }
            }
        });
        // 分享按钮
        findView(R.id.iv_web_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the page for its share data, which arrives in the ShareDataEvent subscribed
                // below.
                webView.sharePage();
            }
        });

        webView = findView(R.id.web_view);
        webView.subscribe(new ShareDataEvent() {
            @Override
            public void call(IBridgeEnv env, GoodsShareModel model) {
                // A new Share replaces the previous one on every event, so the popup always uses
                // the latest page data.
                share = new Share();
                share.setAddress(model.getLink());
                share.setTitle(model.getTitle());
                share.setDescribe(model.getDesc());
                share.setPicUrl(model.getImgUrl());
                Logger.i("Current share " + share.toString());
                // Permissions are requested on every share event; the grant callback then opens
                // the popup.
                requestStoragePermissions(105
                        , new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        });
        // Loads the store page only after the share subscription is in place.
        webView.loadUrl("https://j.youzan.com/6cRAIY");
    }

    /**
     * 展示分享
     */
    private void showSharePopup() {
        // 得到当前activity的窗口
        final Window window = getWindow();
        // Dims the window to half opacity while the popup is open; onDismiss sets it back to 1.
        windowParams = window.getAttributes();
        // 设置遮盖透明度
        windowParams.alpha = 0.5f;
        // 更新属性
        window.setAttributes(windowParams);

        sharePopup = new SharePopup(this, parentLayout);
        // Each pick starts a new download into share.jpg, so the shared picture matches the
        // current share data.
        sharePopup.setListener(new ItemPopupWindow.OnItemSelectedListener<Object>() {
            @Override
            public void onItemSelected(final int itemType, Object selectedObject) {
                // 先下载分享图片,下载失败时使用本地图片,再分享
                ShareImageHelper.getInstance().downloadImage(
                        share.getPicUrl(),
                        "share.jpg",
                        new ShareImageHelper.SaveCallback() {
                            @Override
                            public void onSaved(String filePath) {
                                // The download callback also covers failure: an empty path is
                                // replaced with the saved app logo before sharing.
                                sharedImagePath = filePath;
                                if (TextUtils.isEmpty(sharedImagePath)) {
                                    sharedImagePath = ShareImageHelper.getInstance()
                                            .saveLogo("share.jpg");
                                }

                                // 根据分享平台分享
                                if (itemType == resources.getInteger(R.integer.share_type_wx)) {
                                    // The boolean picks the target: false sends to a WeChat chat,
                                    // while true posts to Moments through share_type_wx_publish.
                                    shareToWechat(share, false, sharedImagePath);
                                } else if (itemType == resources.getInteger(R.integer.share_type_wx_publish)) {
                                    shareToWechat(share, true, sharedImagePath);
                                } else if (itemType == resources.getInteger(R.integer.share_type_wb)) {
                                    shareToWeibo(share, sharedImagePath);
                                }
                            }
                        }
                );
            }
        });
        sharePopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The listener is set after the popup is shown, and restores the window's full opacity
        // when the popup closes.
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1f;
                window.setAttributes(windowParams);
            }
        });
    }

    /**
     * 微信分享
     */
    private void shareToWechat(Share share, boolean moments, String imagePath) {
        // An empty title is sent as a single space instead; the description is passed as given.
        WeChatShare.getInstance().shareWebpage(moments, share.getAddress(),
                TextUtils.isEmpty(share.getTitle()) ? " " : share.getTitle(), share.getDescribe(), imagePath);
    }

    /**
     * 构造网页分享对象
     */
    private BaseMediaObject buildWebpageObject(Share share) {
        WebpageObject mediaObject = new WebpageObject();
        // Each web object gets a fresh GUID as its identify value.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = share.getTitle();
        // The description is always the app name, not the share's own description.
        mediaObject.description = getString(R.string.app_name);

        // The thumbnail is taken from the bundled logo, not from the downloaded share picture.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_logo);

        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = share.getAddress();
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    /**
     * 构造多图分享对象
     */
    private MultiImageObject buildImageMessage(String sharedImagePath) {
        MultiImageObject multiImageObject = new MultiImageObject();
        ArrayList<Uri> multiImages = new ArrayList<>();
        File file = new File(sharedImagePath);
        // FileProvider7 turns the local file into a URI for the Weibo app. The list holds exactly
        // one image, the downloaded picture or the logo fallback.
        multiImages.add(FileProvider7.getUriForFile(this, file));
        multiImageObject.setImageList(multiImages);
        return multiImageObject;
    }

    /**
     * 分享到微博
     */
    private void shareToWeibo(Share share, String sharedImagePath) {
        // The message carries four parts at once: the title as text, a bundled image, the web page
        // card and the downloaded picture.
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = buildTextObject(share);
        message.imageObject = buildImageObject();
        message.mediaObject = buildWebpageObject(share);
        message.multiImageObject = buildImageMessage(sharedImagePath);
        // The result comes back later through onNewIntent, not through a return value.
        shareHandler.shareMessage(message, false);
    }

    /**
     * 构造图片分享对象
     */
    private ImageObject buildImageObject() {
        // 生成分享图片
        ImageObject imageObject = new ImageObject();

        // Uses the bundled iv_share_wb drawable rather than the downloaded picture.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iv_share_wb);

        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * 构造文字分享对象
     */
    private TextObject buildTextObject(Share share) {
        TextObject textObject = new TextObject();
        // The text is the share title alone; the link travels in the web page object.
        textObject.text = share.getTitle();
        return textObject;
    }

    @Override
    public void onWbShareSuccess() {
        // Shown after onNewIntent hands a successful Weibo result to doResultIntent.
        ToastUtils.showShort("分享成功");
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.showShort("分享取消");
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showShort("分享失败");
    }

}
