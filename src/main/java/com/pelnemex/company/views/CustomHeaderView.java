package com.pelnemex.company.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * Pull-to-refresh header: a hint line with a spinner while refreshing. minShowTime is the least
 * time, in ms, the lists keep the header up (kept for the refresh view's pinned time).
 */
public class CustomHeaderView extends LinearLayout implements IHeaderCallBack {

    private int minShowTime;
    private ProgressBar progressBar;
    private TextView hintView;

    public CustomHeaderView(Context context, int minShowTime) {
        super(context);
        this.minShowTime = minShowTime;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        hintView = new TextView(context);
        hintView.setPadding(padding, 0, 0, 0);
        addView(hintView);
        onStateNormal();
    }

    public int getMinShowTime() {
        return minShowTime;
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

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
    }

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

    @Override
    public int getHeaderHeight() {
        return getMeasuredHeight();
    }
}
