/*
 * Checks that the receiver the manifest registers for a JPush "notification opened" broadcast
 * starts the main screen in a fresh task when the notification's type is "msg", and starts nothing
 * when it is "notify". Each test sends the broadcast with a notification id and a JSON extra that
 * carries the type and content, then idles the main looper so the receiver has run before the
 * started activities are read.
 */
package com.pelnemex.company.common.receiver;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.pelnemex.company.AppTestBase;
import com.pelnemex.company.components.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class JPushReceiverTest extends AppTestBase {

    private Intent opened(String type) {
        return opened(type, "{}");
    }

    /**
     * The content goes into the JSON extra unescaped, so it must hold no quote or backslash; the
     * default "{}" arrives as a plain string, not an object.
     */
    private Intent opened(String type, String content) {
        return new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory("com.pelnemex.company")
                .setPackage("com.pelnemex.company")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"" + type + "\",\"content\":\"" + content + "\"}");
    }

    @Test
    public void anOpenedMessageNotificationOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's receiver must be the first one that resolves this broadcast.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(opened("msg"), PackageManager.GET_META_DATA);
        assertEquals(JPushReceiver.class.getName(), receivers.get(0).activityInfo.name);

        app.sendBroadcast(opened("notify"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(opened("msg"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags are compared exactly, so any further flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }

    @Test
    public void aMessageWhoseContentIsPlainTextStillOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Content that is not JSON must not stop the main screen from opening.
        app.sendBroadcast(opened("msg", "新消息"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
