/*
 * Load-more footer for XRefreshView. It inflates xrefreshview_footer into itself, and each
 * IFooterCallBack state method switches which of the hint text, progress bar and click text is
 * visible. Showing or hiding sets the content area's height to wrap or zero rather than removing
 * the view, and contentShown records that choice for isShowing. When auto load-more is off, footer
 * visibility and release-to-load both follow Utils.isRecyclerViewFullscreen for the list.
 */
package com.pelnemex.company.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.utils.Utils;
import com.pelnemex.company.R;

public class CustomFooterView extends LinearLayout implements IFooterCallBack {
    private Context context;
    private View contentView;
    private View progressBar;
    private TextView hintView;
    private TextView clickView;
    /**
     * Starts true, matching the content's initial height, so the first show(true) changes nothing.
     */
    private boolean contentShown = true;

    public CustomFooterView(Context context) {
        super(context);
        initView(context);
    }

    public CustomFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // 初始化视图
    private void initView(Context context) {
        this.context = context;

        // With a non-null root and no attach flag, inflate adds the layout to this footer and
        // returns this footer, so the layout params below apply to the footer itself.
        ViewGroup moreView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.xrefreshview_footer, this);
        moreView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        contentView = moreView.findViewById(R.id.xrefreshview_footer_content);
        progressBar = moreView.findViewById(R.id.xrefreshview_footer_progressbar);
        hintView = moreView.findViewById(R.id.xrefreshview_footer_hint_textview);
        clickView = moreView.findViewById(R.id.xrefreshview_footer_click_textview);
    }

    // 初始化完成状态
    @Override
    public void onStateReady() {
        hintView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        clickView.setText(R.string.xrefreshview_footer_hint_click);
        clickView.setVisibility(VISIBLE);
    }

    @Override
    public void callWhenNotAutoLoadMore(final XRefreshView xRefreshView) {
        // The XRefreshView's second child is taken as its content. Only when that child is a
        // RecyclerView are footer visibility and release-to-load set from the full-screen check.
        // Each call sets a new click listener, replacing the one before.
        View view = xRefreshView.getChildAt(1);
        if (view != null && view instanceof RecyclerView) {
            show(Utils.isRecyclerViewFullscreen((RecyclerView) view));
            xRefreshView.enableReleaseToLoadMore(Utils.isRecyclerViewFullscreen((RecyclerView) view));
        }
        clickView.setText(R.string.xrefreshview_footer_hint_click);
        clickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                xRefreshView.notifyLoadMore();
            }
        });
    }

    // 完成更多
    @Override
    public void onStateFinish(boolean finishScrollToBottom) {
        // true gives the normal hint and false gives the fail hint; the click text is hidden in
        // both cases.
        if (finishScrollToBottom) {
            hintView.setText(R.string.xrefreshview_footer_hint_normal);
        } else {
            hintView.setText(R.string.xrefreshview_footer_hint_fail);
        }
        hintView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        clickView.setVisibility(GONE);
    }

    // 开始载入
    @Override
    public void onStateRefreshing() {
        // Forces the content back to full height, so the progress bar is seen even after
        // show(false).
        hintView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        clickView.setVisibility(GONE);
        show(true);
    }

    // 设置是否显示内容
    @Override
    public void show(boolean show) {
        // Skips the layout update when the requested state already holds. The cast needs
        // contentView's layout params to be LinearLayout params.
        if (show != contentShown) {
            contentShown = show;
            LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
            lp.height = show ? LayoutParams.WRAP_CONTENT : 0;
            contentView.setLayoutParams(lp);
        }
    }

    // 释放载入更多
    @Override
    public void onReleaseToLoadMore() {
        hintView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        clickView.setText(R.string.xrefreshview_footer_hint_release);
        clickView.setVisibility(VISIBLE);
    }

    // 完成更多
    @Override
    public void onStateComplete() {
        hintView.setText(R.string.xrefreshview_footer_hint_complete);
        hintView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        clickView.setVisibility(GONE);
    }

    // 内容是否可见
    @Override
    public boolean isShowing() {
        return this.contentShown;
    }

    // footer高度
    @Override
    public int getFooterHeight() {
        // Returns 0 until the footer has been measured.
        return getMeasuredHeight();
    }
}
