/*
 * Adapter base for the andview refresh library's RecyclerView adapter, not the local
 * BaseRecyclerAdapter. It supplies holders and the data item count from a never-null list. The
 * library asks getViewHolder for holders, which are RecyclerViewHolder, and getAdapterItemCount
 * for the number of data items.
 */
package com.pelnemex.company.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRefreshAdapter<T> extends BaseRecyclerAdapter {

    protected static int viewType = 1;
    protected List<T> dataList;
    protected Context context;
    protected OnItemClickListener itemClickListener;
    protected LayoutInflater inflater;
    protected int currentPosition;

    public BaseRefreshAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setDataList(dataList);
        // viewType is static, so it holds the layout id passed by the most recent constructor of
        // any subclass, and every instance sees that value.
        viewType = layoutId;
    }

    private void setDataList(List<T> dataList) {
        if (dataList == null) {
            this.dataList = new ArrayList<T>();
        } else {
            this.dataList = dataList;
        }
    }

    // 为条目视图创建 ViewHolder
    @Override
    public RecyclerView.ViewHolder getViewHolder(View itemView) {
        // Goes through createViewHolder, so a subclass can override only that method to return a
        // different holder.
        return createViewHolder(itemView);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<T> dataList) {
        setDataList(dataList);
        notifyDataSetChanged();
    }


    public RecyclerViewHolder createViewHolder(View itemView) {
        return new RecyclerViewHolder(itemView);
    }

    public T getItem(int position) {
        // There is no bounds check, so a position outside the list throws
        // IndexOutOfBoundsException.
        return dataList.get(position);
    }

    // 数据条目数量
    @Override
    public int getAdapterItemCount() {
        return dataList.size();
    }

    /**
     * currentPosition is protected and never assigned here. It returns whatever a subclass stored,
     * or 0 by default.
     */
    public int getCurrentPosition() {
        return this.currentPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int viewPosition, T item, int listPosition);
    }

}
