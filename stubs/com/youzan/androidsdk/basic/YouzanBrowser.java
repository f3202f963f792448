/*
 * Stand-in for the YouZan shop SDK's com.youzan.androidsdk.basic.YouzanBrowser, a WebView for the
 * shop pages. The shop host and its page bridge are absent here: sharePage hands the current page
 * (address and title) to the subscribed ShareDataEvent.
 */
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.androidsdk.basic.web.bridge.IBridgeEnv;
import com.youzan.androidsdk.basic.web.event.ShareDataEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

public class YouzanBrowser extends WebView {
    private ShareDataEvent shareDataEvent;

    public YouzanBrowser(Context context) {
        super(context);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Goes back one page; false when there is no page to go back to. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void subscribe(ShareDataEvent event) {
        shareDataEvent = event;
    }

    public void sharePage() {
        if (shareDataEvent == null) {
            return;
        }
        GoodsShareModel model = new GoodsShareModel();
        model.setLink(getUrl());
        model.setTitle(getTitle());
        model.setDesc("");
        model.setImgUrl("");
        shareDataEvent.call(new IBridgeEnv() {
        }, model);
    }
}
