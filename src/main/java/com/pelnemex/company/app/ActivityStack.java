/*
 * Keeps a single static list of live activities so that all of them can be closed together. Base
 * activities push themselves when created and remove themselves when destroyed, and finishAll
 * closes them newest first. All three mutators synchronize on the one instance.
 */
package com.pelnemex.company.app;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {

    private static volatile ActivityStack instance = null;
    private static List<Activity> activities = new LinkedList<>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public synchronized void push(Activity activity) {
        activities.add(activity);
    }

    public synchronized void finishAll() {
        // Walking from the end keeps indices valid while entries are removed. Removing each
        // activity before calling finish makes the later remove call from its onDestroy a no-op.
        for (int i = activities.size() - 1; i > -1; i--) {
            Activity activity = activities.get(i);
            remove(activity);
            activity.finish();
        }
    }

    public synchronized void remove(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }
}
