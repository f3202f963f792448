/*
 * Base ListView adapter holding a never-null item list, a layout inflater and an optional click
 * listener. Subclasses give a row layout per view type and fill rows in bindView, using the nested
 * ViewHolder to cache child lookups for each row. setData swaps the list and notifies the view.
 */
package com.pelnemex.company.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Static, so one value is shared by every adapter of every subclass, and getViewTypeCount
     * returns it.
     */
    protected static int viewTypeCount = 1;
    protected List<T> dataList;
    protected Context context;
    protected LayoutInflater inflater;
    protected ItemClickListener itemClickListener;

    public BaseListAdapter(Context context, List<T> dataList) {
        this.context = context;
        // A null list becomes an empty ArrayList, so getCount gives 0 instead of failing. A
        // non-null list is kept by reference, so outside changes appear after
        // notifyDataSetChanged.
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end returns null instead of throwing. For example, position 3
        // with three items gives null.
        return position >= dataList.size()
                ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Row layout for the given view type; getView inflates it once per reused row.
     */
    public abstract int getLayoutRes(int type);

    /**
     * Fills the row and returns the view to show.
     */
    public abstract View bindView(int position, View convertView, ViewHolder holder, int type);

    /**
     * Holds one row view and maps view ids to the children found under it.
     */
    public class ViewHolder {

        private View convertView;
        private SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View itemView) {
            this.convertView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            View view = views.get(id);
            if (view == null) {
                // A missing id is searched once and then stored. An id that is not found stores
                // null, so it is searched again on the next call.
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }

    public interface ItemClickListener<T> {

        /**
         * The listener's type parameter is independent of the adapter's T.
         */
        void onItemClick(View view, int groupPosition, T item, int childPosition);
    }
}
