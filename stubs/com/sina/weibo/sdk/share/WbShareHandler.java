/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareHandler. The Weibo app is absent
 * here: shareMessage hands the message over by starting an Intent for the Weibo app with the
 * message in its extras, and doResultIntent reports the result the Weibo app sends back to the
 * activity (a new Intent carrying "_weibo_resp_errcode": 0 success, 1 cancel, other fail).
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    private static final int ERR_OK = 0;
    private static final int ERR_CANCEL = 1;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** True once WbSdk.install has given the app key. */
    public boolean registerApp() {
        return WbSdk.getAuthInfo() != null;
    }

    /**
     * onlyClient is never read: without the Weibo app the share is only logged and dropped,
     * whereas the SDK opens a web share page when onlyClient is false.
     */
    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra("_weibo_appKey", WbSdk.getAuthInfo() == null ? null : WbSdk.getAuthInfo().getAppKey());
        intent.putExtra("_weibo_appPackage", activity.getPackageName());
        if (message.textObject != null) {
            intent.putExtra("_weibo_message_text", message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("_weibo_message_image", message.imageObject.imageData);
        }
        if (message.mediaObject != null) {
            intent.putExtra("_weibo_message_media_identify", message.mediaObject.identify);
            intent.putExtra("_weibo_message_media_title", message.mediaObject.title);
            intent.putExtra("_weibo_message_media_description", message.mediaObject.description);
            intent.putExtra("_weibo_message_media_actionUrl", message.mediaObject.actionUrl);
            intent.putExtra("_weibo_message_media_thumb", message.mediaObject.thumbData);
            if (message.mediaObject instanceof WebpageObject) {
                intent.putExtra("_weibo_message_media_defaultText", ((WebpageObject) message.mediaObject).defaultText);
            }
        }
        if (message.multiImageObject != null && message.multiImageObject.imageList != null) {
            intent.putParcelableArrayListExtra("_weibo_message_multi_image", message.multiImageObject.imageList);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("WbShareHandler", "Weibo app absent, share not handed over");
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
            return;
        }
        int errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
        if (errCode == ERR_OK) {
            callback.onWbShareSuccess();
        } else if (errCode == ERR_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
