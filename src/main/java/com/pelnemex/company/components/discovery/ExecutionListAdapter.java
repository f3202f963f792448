/*
 * Binds each Discovery to an item_execute_list row showing a large cover, type, city, title and a
 * progress bar of completed times over the execution cycle. createHolder builds an ExecutionHolder
 * that finds the row views once. bindHolder fills them for a position, hides the divider under the
 * last row and routes the row click to the adapter's item listener. The BaseRefreshAdapter
 * overrides only forward to these two methods.
 */
package com.pelnemex.company.components.discovery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liulishuo.magicprogresswidget.MagicProgressBar;
import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseRefreshAdapter;
import com.pelnemex.company.base.RecyclerViewHolder;
import com.pelnemex.company.servermodel.discovery.Discovery;
import com.pelnemex.company.util.ScreenUtils;
import com.pelnemex.company.webserver.helper.image.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ExecutionListAdapter extends BaseRefreshAdapter {
    public ExecutionListAdapter(Context context, List dataList, int itemViewType) {
        super(context, dataList, itemViewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createHolder(parent,viewType,isItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindHolder((RecyclerViewHolder)holder,position,isItem);
    }

    /**
     * Fills one row; the data list must hold Discovery objects, since getItem's result is cast
     * without a check.
     */
    public void bindHolder(RecyclerViewHolder holder, int position, boolean isItem) {
        final Discovery discovery = (Discovery) getItem(position);
        final ExecutionHolder viewHolder = (ExecutionHolder)holder;
        if(!TextUtils.isEmpty(discovery.getCoverPicUrl())) {
            int width = ScreenUtils.dpToPx(340.0F);
            int height = ScreenUtils.dpToPx(178.0F);
            ImageLoader.load(context,discovery.getCoverPicUrl(),width,height,R.drawable.iv_default_340_178,R.drawable.iv_default_340_178, this.toString(),viewHolder.pictureView);
        } else {
            // Drops a load still running for this view, so no earlier picture lands later.
            Picasso.with(context).cancelRequest(viewHolder.pictureView);
            viewHolder.pictureView.setImageResource(R.drawable.iv_default_340_178);
        }
        viewHolder.typeView.setText(discovery.getType());
        viewHolder.locationView.setText(discovery.getCity());
        viewHolder.titleView.setText(discovery.getTitle());
        // Progress is shown only when both counts are present, and cleared otherwise. Both strings
        // must parse as integers, or parseInt throws.
        if(!TextUtils.isEmpty(discovery.getFinish_times()) && !TextUtils.isEmpty(discovery.getExecutionCycle())) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            int finishTimes = Integer.parseInt(discovery.getFinish_times());
            int cycle = Integer.parseInt(discovery.getExecutionCycle());
            // With finish_times "3" and a cycle of "10", the bar animates to 0.3 over 2000 ms and
            // the text reads 已进行：3/10.
            viewHolder.progressBar.setSmoothPercent((float) finishTimes / (float) cycle, 2000);
            viewHolder.subTitleView.setText("已进行：" + (finishTimes+ "/" + cycle));
        }else{
            // Hiding the bar and clearing the text keeps a recycled row from showing the previous
            // item's progress.
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.subTitleView.setText("");
        }

        // Only the last row hides its divider: with 5 items, position 4 hides it. Both branches
        // set visibility because rows are recycled.
        if(position == dataList.size()-1){
            viewHolder.divider.setVisibility(View.GONE);
        }else{
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each bind. Clicks reach the item listener only when one is
        // set and the item has a non-empty id.
        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ExecutionListAdapter.this.itemClickListener != null && !TextUtils.isEmpty(discovery.getId())){
                    ExecutionListAdapter.this.itemClickListener.onItemClick(view,position, discovery,getCurrentPosition());
                }
            }
        });

    }

    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType, boolean isItem) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent supplies
        // layout params.
        View convertView = this.inflater.inflate(R.layout.item_execute_list, parent, false);
        RecyclerViewHolder viewHolder = new ExecutionHolder(convertView);
        convertView.setTag(viewHolder);
        return viewHolder;
    }
    /**
     * Holds the row's views, looked up by id once when the row is created.
     */
    class ExecutionHolder extends RecyclerViewHolder {
        public LinearLayout parentLayout;
        public ImageView pictureView;//封面
        public TextView typeView;//标签
        public TextView locationView;//位置
        public TextView titleView;//标题
        public MagicProgressBar progressBar;//进度条
        public TextView subTitleView;//进度文字
        public View divider;
        public ExecutionHolder(View convertView) {
            super(convertView);
            parentLayout = getView(R.id.ll_exe_item_parent);
            pictureView = getView(R.id.iv_exe_pic);
            typeView = getView(R.id.tv_exe_type);
            locationView = getView(R.id.tv_exe_location);
            titleView = getView(R.id.tv_exe_title);
            progressBar = getView(R.id.mpb_exe_progress);
            subTitleView = getView(R.id.tv_exe_sub_title);
            divider = getView(R.id.v_divider);
        }
    }
}
