/*
 * Load-more footer for XRefreshView with the same layout and state methods as the other footer. It
 * runs the full-screen check against a RecyclerView handed in through setRecyclerView, rather than
 * one looked up in the XRefreshView. show always rewrites the content height, and contentShown
 * starts false. Release-to-load is never switched here. The completed state forces the content
 * visible and leaves the click text's visibility as it was.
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

public class CustomerFooter extends LinearLayout implements IFooterCallBack {

    private Context context;
    private View contentView;
    private View progressBar;
    private TextView hintView;
    private TextView clickView;
    /**
     * Starts false even though the content begins at its layout height, so isShowing returns false
     * until show is first called.
     */
    private boolean contentShown = false;
    private RecyclerView recyclerView;
    private XRefreshView refreshView;

    public CustomerFooter(Context context) {
        super(context);
        initView(context);
    }

    public CustomerFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // 初始化视图
    private void initView(Context context) {
        this.context = context;

        // inflate attaches the layout to this footer and returns this footer, so these params size
        // the footer itself.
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
        clickView.setVisibility(VISIBLE);
        clickView.setText(R.string.xrefreshview_footer_hint_click);
    }

    @Override
    public void callWhenNotAutoLoadMore(final XRefreshView xRefreshView) {
        // Without a RecyclerView, the visibility check is skipped and the footer keeps its current
        // height. The click listener is still replaced on each call.
        if (recyclerView != null) {
            show(Utils.isRecyclerViewFullscreen(recyclerView));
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
        hintView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        clickView.setVisibility(GONE);
        show(true);
    }

    // 设置是否显示内容
    @Override
    public void show(boolean show) {
        // No early return: every call rewrites the layout params and triggers a new layout, even
        // when the state does not change.
        contentShown = show;
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = show ? LayoutParams.WRAP_CONTENT : 0;
        contentView.setLayoutParams(lp);
    }

    // 释放载入更多
    @Override
    public void onReleaseToLoadMore() {
        hintView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        clickView.setVisibility(VISIBLE);
        clickView.setText(R.string.xrefreshview_footer_hint_release);
    }

    // 完成更多
    @Override
    public void onStateComplete() {
        // show(true) makes the content visible. Unlike onStateFinish, clickView is not hidden
        // here.
        hintView.setText(R.string.xrefreshview_footer_hint_complete);
        hintView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        show(true);
    }

    // 内容是否可见
    @Override
    public boolean isShowing() {
        return this.contentShown;
    }

    // footer高度
    @Override
    public int getFooterHeight() {
        return getMeasuredHeight();
    }

    /**
     * Must be called before the footer reaches callWhenNotAutoLoadMore(XRefreshView), or the
     * visibility check there is skipped.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Kept with the list; the click-to-load handler uses the view the XRefreshView passes in.
     */
    public void setRefreshView(XRefreshView refreshView) {
        this.refreshView = refreshView;
    }
}
