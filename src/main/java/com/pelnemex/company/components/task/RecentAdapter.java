/*
 * Lists recent activities (TaskData.RecentActArray) as rows with an 88 by 68 dp cover picture, the
 * city, the title and the introduction. onCreateViewHolder inflates item_task_recent into a
 * RecentViewHolder, and onBindViewHolder hands it to bindRecent. bindRecent loads or resets the
 * cover, fills the texts, hides the divider under the last row and wires the row click. A click
 * reaches the inherited listener only when one is set and the item has an id.
 */
package com.pelnemex.company.components.task;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseRecyclerAdapter;
import com.pelnemex.company.base.RecyclerViewHolder;
import com.pelnemex.company.servermodel.task.TaskData;
import com.pelnemex.company.util.ScreenUtils;
import com.pelnemex.company.webserver.helper.image.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecentAdapter extends BaseRecyclerAdapter {

    /**
     * 适配器构造函数
     */
    public RecentAdapter(Context context, List dataList, int dataType) {
        super(context, dataList, dataType);
    }

    /**
     * 创建近期活动ViewHolder
     */
    public RecyclerViewHolder createRecentHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_task_recent, parent, false);
        RecentViewHolder holder = new RecentViewHolder(view);
        // Keeps the holder as the row view's tag, so it can be reached from the view alone.
        view.setTag(holder);
        return holder;
    }

    /**
     * 绑定近期活动ViewHolder
     */
    public void bindRecent(RecyclerViewHolder viewHolder, final int position) {
        // The data list must hold TaskData.RecentActArray objects, or this cast throws.
        final TaskData.RecentActArray item = (TaskData.RecentActArray) getItem(position);

        RecentViewHolder holder = (RecentViewHolder) viewHolder;

        // When there is no cover URL, no image load is started and the row shows the default.
        if (!TextUtils.isEmpty(item.getCoverPicUrl())) {
            // 图片宽 88dp，高 68dp
            int width = ScreenUtils.dpToPx(88f);
            int height = ScreenUtils.dpToPx(68f);

            // The size is passed in pixels, converted from 88dp by 68dp. The same default drawable
            // is used as placeholder and error image, and the adapter's toString() is the request
            // tag.
            ImageLoader.load(context, item.getCoverPicUrl(), width, height,
                    R.drawable.iv_default_92_68, R.drawable.iv_default_92_68,
                    RecentAdapter.this.toString(),
                    holder.picView);
        } else {
            // Drops a load still running for this view, so no earlier picture lands later.
            Picasso.with(context).cancelRequest(holder.picView);
            holder.picView.setImageResource(R.drawable.iv_default_92_68);
        }

        // City, title and introduction are set on every bind, so a recycled row never keeps the
        // previous item's text.
        holder.locationView.setText(item.getCity());
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getIntroduction());

        // Only the last row hides its divider; for a list of five, only position 4 does.
        if (position == dataList.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // 条目点击事件
        holder.itemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and item are captured at bind time, and the listener receives them
                // together with the clicked view.
                if (itemClickListener != null && !TextUtils.isEmpty(item.getId())) {
                    itemClickListener.onItemClick(v, position, item);
                }
            }
        });

        // The divider rule is applied a second time, using getItemCount() instead of
        // dataList.size().
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * ViewHolder
     */
    class RecentViewHolder extends RecyclerViewHolder {
        public LinearLayout itemParent;
        public ImageView picView;
        public TextView locationView;
        public TextView titleView;
        public TextView subtitleView;
        public View divider;

        /**
         * Resolves the row's six views once, so each bind reuses them.
         */
        public RecentViewHolder(View itemView) {
            super(itemView);
            itemParent = getView(R.id.ll_recent_item_parent);
            picView = getView(R.id.iv_recent_pic);
            locationView = getView(R.id.tv_recent_location);
            titleView = getView(R.id.tv_recent_title);
            subtitleView = getView(R.id.tv_recent_sub_title);
            divider = getView(R.id.v_divider);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
        // The cast holds because onCreateViewHolder only returns RecentViewHolder instances.
        bindRecent(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same recent-activity row.
        return createRecentHolder(parent, viewType);
    }

}
