/*
 * Stand-in for XRefreshView's com.andview.refreshview.callback.IFooterCallBack: the states the
 * load-more footer is told about.
 */
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

public interface IFooterCallBack {
    /** At the bottom with auto load-more off: the footer may offer a click that calls notifyLoadMore. */
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    void onStateReady();

    void onStateRefreshing();

    void onReleaseToLoadMore();

    void onStateFinish(boolean hideFooter);

    void onStateComplete();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
