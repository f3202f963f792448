/*
 * Stand-in for Sofia's com.yanzhenjie.sofia.Bar: sets the status and navigation bar colours of
 * the activity given to Sofia.with.
 */
package com.yanzhenjie.sofia;

public interface Bar {
    Bar statusBarBackground(int color);

    Bar navigationBarBackground(int color);
}
