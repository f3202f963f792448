/*
 * Binds each Discovery to an item_over_list row showing a small cover, city, title and the
 * accumulated time formatted as hours, minutes and seconds. createHolder builds an OverHolder that
 * finds the row views once. bindHolder fills them for a position, hides the divider under the last
 * row and routes the row click to the item listener. OverFrag passes in the server time through
 * setNowTime when it builds the adapter.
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
import com.pelnemex.company.util.TimeUtils;
import com.pelnemex.company.webserver.helper.image.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OverListAdapter extends BaseRefreshAdapter {
    /**
     * Set through setNowTime when OverFrag creates the adapter.
     */
    private String nowTime;
    public OverListAdapter(Context context, List dataList, int itemViewType) {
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

    public void bindHolder(RecyclerViewHolder holder, int position, boolean isItem) {
        final Discovery discovery = (Discovery) getItem(position);
        final OverHolder viewHolder = (OverHolder)holder;
        // The cover here is 92x68 dp with its matching default drawable, smaller than the 340x178
        // covers in the other two lists.
        if(!TextUtils.isEmpty(discovery.getCoverPicUrl())) {
            int width = ScreenUtils.dpToPx(92.0F);
            int height = ScreenUtils.dpToPx(68.0F);
            ImageLoader.load(context,discovery.getCoverPicUrl(),width,height,R.drawable.iv_default_92_68,R.drawable.iv_default_92_68, this.toString(),viewHolder.pictureView);
        } else {
            // Drops a load still running for this view, so no earlier picture lands later.
            Picasso.with(context).cancelRequest(viewHolder.pictureView);
            viewHolder.pictureView.setImageResource(R.drawable.iv_default_92_68);
        }
        viewHolder.locationView.setText(discovery.getCity());
        viewHolder.titleView.setText(discovery.getTitle());
        // total_time must be a whole-number string, or Long.parseLong throws. Its value is
        // formatted by TimeUtils.formatHms, and an empty value shows the zero time 00h00m00s.
        if(!TextUtils.isEmpty(discovery.getTotal_time())){
            String timeStr = TimeUtils.formatHms(Long.parseLong(discovery.getTotal_time()));
            viewHolder.subTitleView.setText("累积公益时间：" + timeStr);
        }else{
            viewHolder.subTitleView.setText("累积公益时间："+"00h00m00s");
        }

        // Only the last row hides its divider: with 5 items, position 4 hides it. Both branches
        // are set because rows are recycled.
        if(position == dataList.size()-1){
            viewHolder.divider.setVisibility(View.GONE);
        }else{
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // A fresh listener on each bind; clicks reach the item listener only when one is set and
        // the item's id is non-empty.
        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(OverListAdapter.this.itemClickListener != null && !TextUtils.isEmpty(discovery.getId())){
                    OverListAdapter.this.itemClickListener.onItemClick(view,position, discovery,getCurrentPosition());
                }
            }
        });

    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType, boolean isItem) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent supplies
        // layout params.
        View convertView = this.inflater.inflate(R.layout.item_over_list, parent, false);
        RecyclerViewHolder viewHolder = new OverHolder(convertView);
        convertView.setTag(viewHolder);
        return viewHolder;
    }
    /**
     * Holds the row's views, looked up by id once per created row.
     */
    class OverHolder extends RecyclerViewHolder {
        public LinearLayout parentLayout;
        public ImageView pictureView;//封面
        public TextView locationView;//位置
        public TextView titleView;//标题
        public TextView subTitleView;//累积公益时间
        public View divider;
        public OverHolder(View convertView) {
            super(convertView);
            parentLayout = getView(R.id.ll_over_item_parent);
            pictureView = getView(R.id.iv_over_pic);
            locationView = getView(R.id.tv_over_location);
            titleView = getView(R.id.tv_over_title);
            subTitleView = getView(R.id.tv_over_sub_title);
            divider = getView(R.id.v_divider);
        }
    }
}
