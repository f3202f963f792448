package com.pelnemex.company.views.wheel;

/**
 * Told when the user starts moving a wheel and when it has come to rest on an item.
 */
public interface OnWheelChangedListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
