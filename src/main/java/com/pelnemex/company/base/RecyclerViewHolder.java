/*
 * RecyclerView holder that stores each findViewById result by view id in a SparseArray. Repeated
 * binds of the same row then reuse the children already found instead of searching the item view
 * again.
 */
package com.pelnemex.company.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<View>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <E extends View> E getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        return (E) v;
    }

}
