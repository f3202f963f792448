/*
 * A RecyclerView that measures itself at full content height and can swap itself with an empty
 * view. An adapter observer re-checks the item count when data changes, inserts or removes items,
 * and so does each new adapter or empty view.
 */
package com.pelnemex.company.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class WrapHeightRecyclerView extends RecyclerView{
    private View emptyView;
    public WrapHeightRecyclerView(Context context) {
        super(context);
    }

    public WrapHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Skipped until both an empty view and an adapter are set. With zero items the empty view
     * shows and the list is hidden; otherwise the reverse.
     */
    private void updateEmptyState() {
        if (emptyView == null || getAdapter() == null) {
            return;
        } else {
            boolean emptyViewVisiable = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisiable ? VISIBLE : GONE);
            setVisibility(emptyViewVisiable ? GONE : VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size allowed beside the MeasureSpec mode bits, so
        // AT_MOST lets the list measure its whole content.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }

    /**
     * Only changes, insertions and removals are watched; each recomputes the empty state.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    /**
     * Moves the observer from the old adapter to the new one so that only the current adapter
     * drives the empty state, then checks it at once.
     */
    @Override
    public void setAdapter(Adapter newAdapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(newAdapter);
        if (newAdapter != null) {
            newAdapter.registerAdapterDataObserver(observer);
        }
        updateEmptyState();
    }

    /**
     * Checks the empty state at once, so an empty view set after the adapter takes effect straight
     * away.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }
}
