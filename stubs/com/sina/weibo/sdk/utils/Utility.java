/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.utils.Utility: a fresh id per share object.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
