/*
 * Shows a long toast with the network_error string when a connectivity-change broadcast finds the
 * device offline. A null context or any other action is ignored, and regaining a connection shows
 * nothing.
 */
package com.pelnemex.company.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.pelnemex.company.R;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ToastUtils;

public class NetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || !TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION))
            return;
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.showLong(context.getString(R.string.network_error));
        }
    }
}
