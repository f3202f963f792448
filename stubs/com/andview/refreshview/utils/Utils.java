/*
 * Stand-in for XRefreshView's com.andview.refreshview.utils.Utils.
 */
package com.andview.refreshview.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class Utils {

    /** True when the RecyclerView's items do not all fit on screen at once. */
    public static boolean isRecyclerViewFullscreen(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) manager;
            return llm.findFirstCompletelyVisibleItemPosition() > 0
                    || llm.findLastCompletelyVisibleItemPosition() < adapter.getItemCount() - 1;
        }
        return recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1);
    }
}
