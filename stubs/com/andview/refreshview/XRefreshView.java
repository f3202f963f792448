/*
 * Stand-in for XRefreshView's com.andview.refreshview.XRefreshView: a pull-to-refresh and
 * load-more container. Child 0 is the header (a custom header view, or an empty view), child 1
 * the content from the layout. Pulling the content down past the header's height and releasing
 * refreshes; reaching the bottom of a RecyclerView whose BaseRecyclerAdapter has a load-more view
 * loads more (at once with auto load-more, else through the footer's click or a pull up).
 */
package com.andview.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private static final float DRAG_RATE = 0.5f;

    private View headerView;
    private View contentView;
    private XRefreshViewListener listener;
    private int pinnedTime;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean moveForHorizontal;
    private boolean autoLoadMore = true;
    private boolean hideFooterWhenComplete;
    private boolean releaseToLoadMore = true;

    private boolean refreshing;
    private boolean loading;
    private IFooterCallBack notifiedFooter;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;
    private int offset;
    private boolean readyState;
    private ValueAnimator animator;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        if (headerView == null) {
            // With no custom header this stub adds a blank view, where the library shows its own
            // default header.
            headerView = new View(getContext());
        }
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    checkBottom();
                }
            });
        }
    }

    public void setCustomHeaderView(View header) {
        if (headerView != null && headerView.getParent() == this) {
            removeView(headerView);
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        headerView = header;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** How long the header stays after stopRefresh, in ms. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        IFooterCallBack footer = getFooter();
        if (footer != null) {
            footer.show(enable);
        }
    }

    /** Leaves horizontal moves to the content instead of starting a pull. */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * Stored but never read: this stub has no load-complete state, so the footer is never hidden
     * or told onStateComplete as in the library.
     */
    public void setHideFooterWhenComplete(boolean hide) {
        hideFooterWhenComplete = hide;
    }

    /** Whether pulling up at the bottom and releasing loads more. */
    public void enableReleaseToLoadMore(boolean enable) {
        releaseToLoadMore = enable;
    }

    /** Starts a refresh as soon as the view is attached, as if pulled down. */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    /** Starts loading more, e.g. from the footer's click. */
    public void notifyLoadMore() {
        if (pullLoadEnable && !loading && !refreshing) {
            loading = true;
            IFooterCallBack footer = getFooter();
            if (footer != null) {
                footer.onStateRefreshing();
            }
            if (listener != null) {
                // Always false: this stub has no silent load-more, which the library offers.
                listener.onLoadMore(false);
            }
        }
    }

    public void stopRefresh() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        final IHeaderCallBack header = headerView instanceof IHeaderCallBack ? (IHeaderCallBack) headerView : null;
        if (header != null) {
            // Always reports success; the library's stopRefresh(boolean) can also report a failed
            // refresh.
            header.onStateFinish(true);
            header.setRefreshTime(System.currentTimeMillis());
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshing) {
                    return;
                }
                animateOffset(0);
                if (header != null) {
                    header.onStateNormal();
                    header.hide();
                }
            }
        }, pinnedTime);
    }

    public void stopLoadMore() {
        if (!loading) {
            return;
        }
        loading = false;
        notifiedFooter = null;
        IFooterCallBack footer = getFooter();
        if (footer != null) {
            footer.onStateFinish(true);
        }
    }

    private void startRefresh() {
        if (refreshing || !pullRefreshEnable) {
            return;
        }
        refreshing = true;
        if (headerView instanceof IHeaderCallBack) {
            ((IHeaderCallBack) headerView).show();
            ((IHeaderCallBack) headerView).onStateRefreshing();
        }
        animateOffset(getHeaderHeight());
        if (listener != null) {
            listener.onRefresh(true);
        }
    }

    private IFooterCallBack getFooter() {
        if (contentView instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) contentView).getAdapter();
            if (adapter instanceof BaseRecyclerAdapter) {
                View footer = ((BaseRecyclerAdapter) adapter).getCustomLoadMoreView();
                if (footer instanceof IFooterCallBack) {
                    return (IFooterCallBack) footer;
                }
            }
        }
        return null;
    }

    private int getHeaderHeight() {
        if (headerView instanceof IHeaderCallBack) {
            int height = ((IHeaderCallBack) headerView).getHeaderHeight();
            if (height > 0) {
                return height;
            }
        }
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    private boolean atBottom() {
        return contentView != null && !contentView.canScrollVertically(1);
    }

    /** At the bottom with a footer: loads more at once, or lets the footer offer it. */
    private void checkBottom() {
        IFooterCallBack footer = getFooter();
        if (footer == null || !pullLoadEnable || loading || refreshing) {
            return;
        }
        if (!atBottom()) {
            notifiedFooter = null;
            return;
        }
        if (autoLoadMore) {
            notifyLoadMore();
        } else if (notifiedFooter != footer) {
            notifiedFooter = footer;
            footer.onStateReady();
            footer.callWhenNotAutoLoadMore(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child == headerView
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight);
        }
    }

    /** The header sits just above the top edge, the content fills the view; both move by offset. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // A refresh started before the header was measured shows the header once it is.
        if (refreshing && dragging == 0 && (animator == null || !animator.isRunning())) {
            offset = getHeaderHeight();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childTop = child == headerView ? top - child.getMeasuredHeight() : top;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            child.setTranslationY(offset);
        }
    }

    private void setOffset(int newOffset) {
        int delta = newOffset - offset;
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        if (offset > 0 && headerView instanceof IHeaderCallBack) {
            int height = getHeaderHeight();
            ((IHeaderCallBack) headerView).onHeaderMove(height == 0 ? 1 : (double) offset / height, offset, delta);
        }
    }

    private void animateOffset(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) < touchSlop || (moveForHorizontal && Math.abs(dx) > Math.abs(dy))) {
                    break;
                }
                if (dy > 0 && pullRefreshEnable && !refreshing && !loading && contentView != null
                        && !contentView.canScrollVertically(-1)) {
                    dragging = 1;
                    if (headerView instanceof IHeaderCallBack) {
                        ((IHeaderCallBack) headerView).show();
                    }
                } else if (dy < 0 && pullLoadEnable && releaseToLoadMore && !loading && !refreshing
                        && getFooter() != null && atBottom()) {
                    dragging = -1;
                }
                lastY = ev.getY();
                readyState = false;
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    return onInterceptTouchEvent(ev);
                }
                int next = offset + (int) ((ev.getY() - lastY) * DRAG_RATE);
                lastY = ev.getY();
                next = dragging > 0 ? Math.max(0, next) : Math.min(0, next);
                setOffset(next);
                boolean ready = Math.abs(offset) >= threshold();
                if (ready != readyState) {
                    readyState = ready;
                    notifyReady(ready);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    release();
                    dragging = 0;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private int threshold() {
        if (dragging < 0) {
            IFooterCallBack footer = getFooter();
            int height = footer == null ? 0 : footer.getFooterHeight();
            return height > 0 ? height : touchSlop * 4;
        }
        int height = getHeaderHeight();
        return height > 0 ? height : touchSlop * 4;
    }

    private void notifyReady(boolean ready) {
        if (dragging > 0 && headerView instanceof IHeaderCallBack) {
            if (ready) {
                ((IHeaderCallBack) headerView).onStateReady();
            } else {
                ((IHeaderCallBack) headerView).onStateNormal();
            }
        } else if (dragging < 0 && getFooter() != null) {
            if (ready) {
                getFooter().onReleaseToLoadMore();
            } else {
                getFooter().onStateReady();
            }
        }
    }

    private void release() {
        boolean ready = Math.abs(offset) >= threshold();
        if (dragging > 0) {
            if (ready) {
                startRefresh();
            } else {
                animateOffset(0);
                if (headerView instanceof IHeaderCallBack) {
                    ((IHeaderCallBack) headerView).onStateNormal();
                }
            }
        } else {
            animateOffset(0);
            if (ready) {
                notifyLoadMore();
            }
        }
    }
}
