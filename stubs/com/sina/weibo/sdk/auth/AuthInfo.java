/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo: the app key the app registers
 * with (the redirect URL and scope serve a login the app does not make).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
