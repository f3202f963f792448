/*
 * Stand-in for the YouZan shop SDK's com.youzan.androidsdk.basic.web.event.ShareDataEvent: called
 * with the goods to share when the page is shared.
 */
package com.youzan.androidsdk.basic.web.event;

import com.youzan.androidsdk.basic.web.bridge.IBridgeEnv;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

public abstract class ShareDataEvent {
    public abstract void call(IBridgeEnv env, GoodsShareModel model);
}
