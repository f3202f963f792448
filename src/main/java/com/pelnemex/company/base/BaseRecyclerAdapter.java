/*
 * Base RecyclerView adapter that keeps a never-null item list and an optional click listener, and
 * reports the item count and position-based ids. Its holders are RecyclerViewHolder, which
 * subclasses create and bind.
 */
package com.pelnemex.company.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected static int viewTypeCount = 1;
    public OnItemClickListener itemClickListener;
    protected List<T> dataList;
    protected Context context;
    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context, List<T> dataList, int itemViewType) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setDataList(dataList);
        // viewTypeCount is static, so each construction overwrites the value seen by every
        // instance of every subclass.
        viewTypeCount = itemViewType;
    }

    private void setDataList(List<T> dataList) {
        if (dataList == null) {
            this.dataList = new ArrayList<T>();
        } else {
            this.dataList = dataList;
        }
    }

    public T getItem(int position) {
        // There is no bounds check, so a position outside the list throws
        // IndexOutOfBoundsException.
        return dataList.get(position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<T> dataList) {
        setDataList(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int childPosition, T item);
    }
}
