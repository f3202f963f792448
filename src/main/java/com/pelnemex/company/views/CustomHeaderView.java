/*
 * Pull-to-refresh header built in code: a small spinner and a hint text side by side, centred,
 * with equal padding. The refresh view drives it through the IHeaderCallBack methods. Each state
 * method sets the hint for that pull state and shows the spinner only while refreshing. hide and
 * show toggle the whole header.
 */
package com.pelnemex.company.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * Pull-to-refresh header: a hint line with a spinner while refreshing. minShowTime, the least
 * time in ms the lists ask the header to stay up, is not used: the refresh view times the header.
 */
public class CustomHeaderView extends LinearLayout implements IHeaderCallBack {

    private ProgressBar progressBar;
    private TextView hintView;

    public CustomHeaderView(Context context, int minShowTime) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp converted to pixels; for example, density 2.0 gives 24 px on every side and the
        // same gap before the hint text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // progressBarStyleSmall gives the small indeterminate spinner, which stays gone until
        // onStateRefreshing.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        hintView = new TextView(context);
        hintView.setPadding(padding, 0, 0, 0);
        addView(hintView);
        // Sets the initial "下拉刷新" hint so the header has text before the first state callback.
        onStateNormal();
    }

    @Override
    public void onStateNormal() {
        progressBar.setVisibility(GONE);
        hintView.setText("下拉刷新");
    }

    @Override
    public void onStateReady() {
        progressBar.setVisibility(GONE);
        hintView.setText("松开刷新");
    }

    @Override
    public void onStateRefreshing() {
        progressBar.setVisibility(VISIBLE);
        hintView.setText("正在刷新...");
    }

    @Override
    public void onStateFinish(boolean success) {
        progressBar.setVisibility(GONE);
        hintView.setText(success ? "刷新完成" : "刷新失败");
    }

    /**
     * Left empty: the header ignores drag distance, so the hint changes only on state callbacks.
     */
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
    }

    /**
     * The last refresh time is ignored, so no time is ever shown.
     */
    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Uses the measured height, so this is 0 until the header has been measured at least once.
     */
    @Override
    public int getHeaderHeight() {
        return getMeasuredHeight();
    }
}
