/*
 * Binds each Discovery in the adapter's list to a row inflated from item_coll_list. createHolder
 * builds a CollHolder that finds every row view once, and bindHolder fills those views from the
 * item at the given position and sets the row's click listener. The BaseRefreshAdapter create and
 * bind overrides only forward to these two methods, casting the holder back to its concrete type.
 * The data list must hold Discovery objects, because getItem's result is cast without a check.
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

import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseRefreshAdapter;
import com.pelnemex.company.base.RecyclerViewHolder;
import com.pelnemex.company.servermodel.discovery.Discovery;
import com.pelnemex.company.util.ScreenUtils;
import com.pelnemex.company.webserver.helper.image.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CollListAdapter extends BaseRefreshAdapter {
    public CollListAdapter(Context context, List dataList, int itemViewType) {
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
     * Fills one row for the given position. The cover and each text view are set on every bind, so
     * a recycled row keeps none of the text or picture of the item it showed before.
     */
    public void bindHolder(RecyclerViewHolder holder, int position, boolean isItem) {
        final Discovery discovery = (Discovery) getItem(position);
        final CollHolder viewHolder = (CollHolder)holder;
        // The cover loads only when a URL is present; otherwise the row shows the default drawable.
        // The 340x178 dp size matches the default drawable used as placeholder and error image.
        if(!TextUtils.isEmpty(discovery.getCoverPicUrl())) {
            int width = ScreenUtils.dpToPx(340.0F);
            int height = ScreenUtils.dpToPx(178.0F);
            ImageLoader.load(context, discovery.getCoverPicUrl(), width, height,
                    R.drawable.iv_default_340_178, R.drawable.iv_default_340_178, this.toString(), viewHolder.pictureView);
        } else {
            // Drops a load still running for this view, so no earlier picture lands later.
            Picasso.with(context).cancelRequest(viewHolder.pictureView);
            viewHolder.pictureView.setImageResource(R.drawable.iv_default_340_178);
        }
        viewHolder.typeView.setText(discovery.getType());
        viewHolder.locationView.setText(discovery.getCity());
        viewHolder.titleView.setText(discovery.getTitle());
        viewHolder.subTitleView.setText(discovery.getIntroduction());
        viewHolder.startTimeView.setText(discovery.getStartDate());
        // The execution cycle is shown with 天 appended, so a cycle of "7" reads "7天".
        viewHolder.cycleView.setText(discovery.getExecutionCycle()+ "天");
        viewHolder.leaveNumView.setText(discovery.getLeaveNum());

        // A new listener replaces the old one on each bind, so a click reports the discovery and
        // position captured by this bind. Clicks do nothing when no item listener is set or the
        // item's id is empty, so listeners only ever receive items that have an id.
        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CollListAdapter.this.itemClickListener != null && !TextUtils.isEmpty(discovery.getId())){
                    CollListAdapter.this.itemClickListener.onItemClick(view,position, discovery,getCurrentPosition());
                }
            }
        });
    }

    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType, boolean isItem) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout's own layout params are applied.
        View convertView = this.inflater.inflate(R.layout.item_coll_list, parent, false);
        RecyclerViewHolder viewHolder = new CollHolder(convertView);
        // Keeps the holder on the root view as its tag, so code that has only the view can get
        // back to the holder.
        convertView.setTag(viewHolder);
        return viewHolder;
    }
    /**
     * Holds the row's views, looked up by id once when the row is created, so binding needs no
     * lookups.
     */
    class CollHolder extends RecyclerViewHolder {
        public LinearLayout parentLayout;
        public ImageView pictureView;//封面
        public TextView typeView;//标签
        public TextView locationView;//位置
        public TextView titleView;//标题
        public TextView subTitleView;//简介
        public TextView startTimeView;//开始时间
        public TextView cycleView;//周期
        public TextView leaveNumView;//名额
        public View divider;
        public CollHolder(View convertView) {
            super(convertView);
            parentLayout = getView(R.id.ll_coll_item_parent);
            pictureView = getView(R.id.iv_coll_pic);
            typeView = getView(R.id.tv_coll_type);
            locationView = getView(R.id.tv_coll_location);
            titleView = getView(R.id.tv_coll_title);
            subTitleView = getView(R.id.tv_coll_sub_title);
            startTimeView = getView(R.id.tv_coll_start_time);
            cycleView = getView(R.id.tv_coll_execute_cycle);
            leaveNumView = getView(R.id.tv_coll_leave_num);
            divider = getView(R.id.v_divider);
        }
    }
}
