/*
 * Sends a web page link to a WeChat chat or to moments through the IWXAPI that
 * MyApplication.initWeChat sets. setWxApi must have been called before shareWebpage. shareWebpage
 * checks that WeChat is installed, builds a webpage message with an optional thumbnail, tags it
 * with a time-based transaction id and picks the target scene from toTimeline.
 */
package com.pelnemex.company.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.pelnemex.company.util.FileUtil;
import com.pelnemex.company.util.ToastUtils;

/**
 * 微信分享
 */
public class WeChatShare {

    private static volatile WeChatShare instance;
    private IWXAPI wxApi;

    public static WeChatShare getInstance() {
        if (instance == null) {
            synchronized (WeChatShare.class) {
                instance = new WeChatShare();
            }
        }
        return instance;
    }

    /**
     * A null type gives just the current millisecond count. Otherwise the type is prefixed, so
     * "webpage" yields "webpage" followed by the millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void setWxApi(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }


    /**
     * 发送网页到微信
     *
     * @param toTimeline  是否是朋友圈。true ：朋友圈，false：好友
     * @param url         URL
     * @param title       标题
     * @param description 内容
     * @param imagePath   图标
     */
    public void shareWebpage(boolean toTimeline, String url, String title, String description, String imagePath) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        // A null or empty path sends the message with no thumbnail. A path that decodes to no
        // bitmap stops the whole share without any notice.
        if (imagePath != null && !imagePath.isEmpty()) {

            Bitmap bmp = BitmapFactory.decodeFile(imagePath);
            if (bmp == null) {
                return;
            }
            msg.thumbData = FileUtil.bitmapToBytes(bmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;

        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }


}
