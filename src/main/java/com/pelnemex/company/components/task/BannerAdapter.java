/*
 * Shows a list of banners as rows, one per AppBanner, each with a screen-wide picture 86dp tall
 * and a divider under every row except the last. onCreateViewHolder inflates item_task_banner into
 * a BannerViewHolder, and onBindViewHolder passes it to bindBanner, which loads or resets the
 * picture, sets the divider and wires the row click. A click reaches the listener inherited from
 * BaseRecyclerAdapter only when a listener is set and the banner has an active URL.
 */
package com.pelnemex.company.components.task;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseRecyclerAdapter;
import com.pelnemex.company.base.RecyclerViewHolder;
import com.pelnemex.company.servermodel.AppBanner;
import com.pelnemex.company.util.ScreenUtils;
import com.pelnemex.company.webserver.helper.image.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerAdapter extends BaseRecyclerAdapter {

    public BannerAdapter(Context context, List dataList, int dataType) {
        super(context, dataList, dataType);
    }

    /**
     * 创建活动图片ViewHolder
     */
    public RecyclerViewHolder createBannerHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_task_banner, parent, false);
        BannerViewHolder holder = new BannerViewHolder(view);
        // Keeps the holder as the row view's tag, so it can be reached from the view alone.
        view.setTag(holder);
        return holder;
    }

    /**
     * 绑定活动图片ViewHolder
     */
    public void bindBanner(RecyclerViewHolder viewHolder, final int position) {
        // The data list must hold AppBanner objects; any other type fails this cast with a
        // ClassCastException.
        final AppBanner banner = (AppBanner) getItem(position);

        BannerViewHolder holder = (BannerViewHolder) viewHolder;

        // Without a picture URL ImageLoader is not called, and the row shows the default image.
        if (!TextUtils.isEmpty(banner.getPicUrl())) {
            // 图片宽度为屏幕宽度，高度 86dp
            int bestHeight = ScreenUtils.dpToPx(86f);

            // Width and height are given in pixels, with 86dp converted for the device. The
            // default drawable serves as both placeholder and error image, and the adapter's
            // toString() is passed as the request tag.
            ImageLoader.load(context, banner.getPicUrl(), ScreenUtils.getScreenWidth(), bestHeight,
                    R.drawable.iv_task_banner_default, R.drawable.iv_task_banner_default,
                    BannerAdapter.this.toString(),
                    holder.imageView);
        } else {
            // Drops a load still running for this view, so no earlier picture lands later.
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.iv_task_banner_default);
        }

        // Both branches are needed because holders are recycled: a row that was last and is now in
        // the middle must get its divider back. With one item, position 0 equals 1 - 1, so no
        // divider shows.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // 条目点击事件
        holder.itemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and banner are captured when the row is bound, and the click passes
                // them on unchanged.
                if (itemClickListener != null && !TextUtils.isEmpty(banner.getActiveUrl())) {
                    itemClickListener.onItemClick(v, position, banner);
                }
            }
        });
    }

    /**
     * ViewHolder
     */
    class BannerViewHolder extends RecyclerViewHolder {
        public LinearLayout itemParent;
        public RoundedImageView imageView;
        public View divider;

        /**
         * Looks up the row container, the rounded picture and the divider once, so each bind
         * reuses them.
         */
        public BannerViewHolder(View itemView) {
            super(itemView);
            itemParent = getView(R.id.ll_recent_item_parent);
            imageView = getView(R.id.riv_task_banner);

            divider = getView(R.id.v_divider);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a BannerViewHolder.
        RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
        bindBanner(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same banner row.
        return createBannerHolder(parent, viewType);
    }

}
