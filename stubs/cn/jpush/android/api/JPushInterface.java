/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface. The push service is absent
 * here: every call only logs what it was asked to do.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.d(TAG, "init: push service absent");
    }

    public static void stopPush(Context context) {
        Log.d(TAG, "stopPush");
    }

    public static void resumePush(Context context) {
        Log.d(TAG, "resumePush");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume");
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Log.d(TAG, "setTags " + sequence + " " + tags);
    }
}
