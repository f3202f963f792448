/*
 * Handles push broadcasts: it logs every extra in the intent bundle, then parses the
 * cn.jpush.android.EXTRA string as JSON to get a type and a nested content message, and then acts
 * on the intent action. Only an opened notification whose type is "msg" does anything, starting
 * MainActivity in a fresh task. Received notifications and messages are only logged. The type,
 * json, extra and message fields are instance state, so a failed parse leaves whatever this
 * receiver object held before.
 */
package com.pelnemex.company.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.components.MainActivity;
import com.yanzhenjie.nohttp.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

 public class JPushReceiver extends BroadcastReceiver {
    private String extra;
    private JSONObject json;
    private String type = "-1";
    private PushModels.PushMessage message;

    /**
     * Builds a newline-separated key/value dump for logging. The notification id and the
     * connection change are read with their own typed getters, and the EXTRA JSON is expanded into
     * one line per inner key.
     */
    private static String describeBundle(Bundle bundle) {
        StringBuilder description = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                description.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                description.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra adds no line to the dump, only a log entry.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Logger.i("This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String extraKey = it.next();
                        description.append("\nkey:" + key + ", value: [" + extraKey + " - " + json.optString(extraKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e("Get message extra JSON error!");
                }
            } else {
                description.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return description.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts that arrive while no application instance exists are ignored.
        if (MyApplication.getInstance() == null) return;

        Bundle bundle = intent.getExtras();
        Logger.d("[ Time person JPushReceiver ] " + intent.getAction() + ", extras: " + describeBundle(bundle));

        extra = bundle.getString("cn.jpush.android.EXTRA"); //额外内容，字符串类型
        if (null != extra) {
            try {
                json = new JSONObject(extra);
                // getString throws when a key is absent. With no "type", type keeps its earlier
                // value, initially "-1". With a "type" but no "content", type is updated but
                // message is not.
                type = json.getString("type");
                String content = json.getString("content");
                // "content" holds a JSON string nested inside the extra, decoded separately. A
                // content that is not such JSON leaves message as it was.
                message = new Gson().fromJson(content, PushModels.PushMessage.class);
            } catch (JSONException | JsonSyntaxException e) {
                e.printStackTrace();
            } finally {
                // Logs the bundle a second time after parsing, whether or not parsing succeeded.
                Logger.d("[ Time person JPushReceiver ] " + intent.getAction() + ", extras: " + describeBundle(bundle));
            }
        }

        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())
                || "cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

            Logger.i("JPushReceiver 用户点击接收了通知" + " type is : " + type);
            // All three branches are empty, so received notifications and messages only produce
            // the log line above.
            switch (type) {
                case "msg":

                    break;
                case "notify":

                    break;
                default:

                    break;
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            //点击推送后，启动app到MainActivity
            Logger.e("JPushReceiver 用户点击打开了通知");
            switch (type) {
                case "msg":
                    // For example, opening a notification whose extra has "type":"msg" lands here.
                    // NEW_TASK is needed to start an activity from a receiver context, and
                    // CLEAR_TASK clears the existing task first.
                    Intent mainIntent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(mainIntent);
                    break;
                case "notify":
                default:

            }


        }
    }

}
