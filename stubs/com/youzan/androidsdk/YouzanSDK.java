/*
 * Stand-in for the YouZan shop SDK's com.youzan.androidsdk.YouzanSDK. The shop host is absent
 * here: init only logs the client id.
 */
package com.youzan.androidsdk;

import android.content.Context;
import android.util.Log;

import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

public class YouzanSDK {
    public static void init(Context context, String id, YouzanBasicSDKAdapter adapter) {
        Log.d("YouzanSDK", "init " + id + ": shop host absent");
    }
}
