/*
 * Binds each row of a feed list: avatar, name, time, text that folds past five lines, like and
 * comment counts, a picture grid, location, and click targets. The base refresh adapter calls
 * onCreateViewHolder and onBindViewHolder, which hand off to createViewHolder and bindItem, so
 * each row is built from one layout and filled from one DynamicsViewModel. Most taps go to the
 * shared itemClickListener with the same position, model and view type, so the listener tells them
 * apart by the tapped view. The content text's line count is only known after layout, so a
 * pre-draw listener decides on the fold.
 */
package com.pelnemex.company.components.dynamics;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseRefreshAdapter;
import com.pelnemex.company.base.RecyclerViewHolder;
import com.pelnemex.company.db.model.PicModel;
import com.pelnemex.company.util.ScreenUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.viewmodel.DynamicsViewModel;
import com.pelnemex.company.views.WrapHeightGridView;
import com.pelnemex.company.webserver.helper.image.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class DynamicsAdapter extends BaseRefreshAdapter {
    public DynamicsAdapter(Context context, List dataList, int itemViewType) {
        super(context, dataList, itemViewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createViewHolder(parent, viewType, isItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        bindItem((RecyclerViewHolder) holder, position, isItem);
    }

    public void bindItem(RecyclerViewHolder holder, final int position, boolean isItem) {
        // Each item must be a DynamicsViewModel and each holder one made by createViewHolder, or
        // these casts throw ClassCastException.
        final DynamicsViewModel viewModel = (DynamicsViewModel) getItem(position);
        final int viewType = getItemViewType(position);
        final DynamicsViewHolder viewHolder = (DynamicsViewHolder) holder;
        if (!TextUtils.isEmpty(viewModel.getUserHead())) {
            // Sizes the avatar request to a 52 dp square.
            int px = ScreenUtils.dpToPx(52.0F);
            ImageLoader.load(context,
                    viewModel.getUserHead(),
                    px,
                    px,
                    R.drawable.iv_default_user_52,
                    R.drawable.iv_default_user_52,
                    this.toString(),
                    viewHolder.headImage);
        } else {
            // Drops a load still running for this view, so no earlier picture lands later.
            Picasso.with(context).cancelRequest(viewHolder.headImage);
            viewHolder.headImage.setImageResource(R.drawable.iv_default_user_52);
        }
        // The avatar opens its own author, with or without a picture.
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position, viewModel, viewType);
            }
        });

        // Hides the divider under the last data row only. Rows are reused, so the other branch
        // must show it again.
        if (position == getAdapterItemCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        viewHolder.nickText.setText(viewModel.getShowName());
        viewHolder.nickText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position, viewModel, viewType);
            }
        });
        viewHolder.timeText.setText(viewModel.getShowTime());
        // Once laid out, collapse content longer than five lines and show the toggle
        final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final ViewTreeObserver observer = viewHolder.contentText.getViewTreeObserver();
                // On SDK 16 and up the listener removes itself and so runs once per bind. On older
                // versions it stays on the observer.
                if (Build.VERSION.SDK_INT >= 16) {
                    observer.removeOnPreDrawListener(this);
                }

                // Content over five lines is clipped to five and gets the toggle, labelled to show
                // all. Shorter content gets a limit of 100, which undoes a five-line cap left on a
                // recycled row.
                if (viewHolder.contentText.getLineCount() > 5) {
                    viewHolder.contentText.setMaxLines(5);
                    viewHolder.showHideText.setText(context.getString(R.string.publish_show_all));
                    viewHolder.showHideText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.contentText.setMaxLines(100);
                    viewHolder.showHideText.setVisibility(View.GONE);
                }
                return true;
            }
        };

        // Empty content also hides the toggle, since a reused row may still show it from an
        // earlier item.
        if (!TextUtils.isEmpty(viewModel.getContent())) {
            viewHolder.contentText.setText(viewModel.getContent());
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        } else {
            viewHolder.contentText.setVisibility(View.GONE);
            viewHolder.showHideText.setVisibility(View.GONE);
        }
        viewHolder.showHideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle keeps no flag: its label is the state. A "show all" label means the
                // text is folded, so a tap unfolds it to 100 lines and switches the label.
                if (TextUtils.equals(context.getString(R.string.publish_show_all), viewHolder.showHideText.getText().toString())) {
                    viewHolder.showHideText.setText(context.getString(R.string.publish_hide_all));
                    viewHolder.contentText.setMaxLines(100);
                } else {
                    viewHolder.showHideText.setText(context.getString(R.string.publish_show_all));
                    viewHolder.contentText.setMaxLines(5);
                }
            }
        });
        // Counts arrive as strings, and only the exact string "0" hides the number. Any other
        // value is shown as given.
        if (TextUtils.equals(viewModel.getCommentNum(), "0")) {
            viewHolder.commentNumText.setText("");
            viewHolder.commentNumText.setVisibility(View.GONE);
        } else {
            viewHolder.commentNumText.setVisibility(View.VISIBLE);
            viewHolder.commentNumText.setText(viewModel.getCommentNum());
        }
        if (TextUtils.equals(viewModel.getLikeNum(), "0")) {
            viewHolder.likeNumText.setText("");
            viewHolder.likeNumText.setVisibility(View.GONE);
        } else {
            viewHolder.likeNumText.setVisibility(View.VISIBLE);
            viewHolder.likeNumText.setText(viewModel.getLikeNum());
        }
        // Sets the like icon on every bind, so a reused row never keeps the previous item's state.
        if (viewModel.isLike()) {
            viewHolder.likeIcon.setImageResource(R.drawable.iv_like_yes);
        } else {
            viewHolder.likeIcon.setImageResource(R.drawable.iv_like_no);
        }
        viewHolder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on an item already liked shows a short toast and sends no callback.
                if (viewModel.isLike()) {
                    ToastUtils.showShort("你已经赞过了");
                    return;
                }

                // The model and icon are marked liked before the callback, so the row stays liked
                // when rebound even if the callback does nothing. The callback only runs when the
                // item has an id.
                viewModel.setLike(true);
                viewHolder.likeIcon.setImageResource(R.drawable.iv_like_yes);

                if (!TextUtils.isEmpty(viewModel.getDynamicsId())) {
                    itemClickListener.onItemClick(v, position, viewModel, viewType);
                }
            }
        });
        if (viewModel.getPics().isEmpty()) {
            viewHolder.picGrid.setVisibility(View.GONE);
        } else {
            int size = viewModel.getPics().size();
            // The grid has one column per picture up to three. For example, 2 pictures give 2
            // columns and 5 pictures give 3 columns over two rows.
            if (size < 3) {
                viewHolder.picGrid.setNumColumns(size);
            } else {
                viewHolder.picGrid.setNumColumns(3);
            }
            viewHolder.picGrid.setVisibility(View.VISIBLE);
            // A fresh grid adapter is built on each bind, so the grid always shows this item's
            // pictures.
            PicGridAdapter adapter = new PicGridAdapter(context, viewModel.getPics());
            viewHolder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<String> pics = new ArrayList<>();
                    for (PicModel model : viewModel.getPics()) {
                        pics.add(model.getPicAddr());
                    }
                    GalleryActivity.start((Activity) context, 11, pics, position, 80);
                }
            });
            viewHolder.picGrid.setAdapter(adapter);
        }

        // Cuts the location to two fifths of the screen width, adding an ellipsis at the end. On a
        // 1080 px wide screen that is 432 px.
        viewHolder.locationText.setText(TextUtils.ellipsize(
                viewModel.getLocation(),
                viewHolder.locationText.getPaint(),
                ScreenUtils.getScreenWidth() * 2 / 5,
                TextUtils.TruncateAt.END));
        viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(viewModel.getDynamicsId())) {
                    itemClickListener.onItemClick(v, position, viewModel, viewType);
                }
            }
        });
        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Of the click handlers, only this row-wide one checks that a listener is set.
                // Like the share and like icons, it also needs a non-empty id.
                if (itemClickListener != null) {
                    if (!TextUtils.isEmpty(viewModel.getDynamicsId())) {
                        itemClickListener.onItemClick(v, position, viewModel, viewType);
                    }
                }
            }
        });
    }

    /**
     * Every row inflates the same layout, whatever the view type. The holder is also stored as the
     * view's tag.
     */
    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = inflater.inflate(R.layout.item_dynamics_list, parent, false);
        DynamicsViewHolder holder = new DynamicsViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    /**
     * Looks up every child view of the row once, when the holder is built, so binding does no view
     * lookups.
     */
    class DynamicsViewHolder extends RecyclerViewHolder {
        public LinearLayout parentLayout;
        public RoundedImageView headImage;
        public TextView nickText;
        public TextView timeText;
        public final TextView contentText;
        public TextView showHideText;
        public WrapHeightGridView picGrid;
        public TextView locationText;
        public ImageView commentIcon;
        public TextView commentNumText;
        public ImageView likeIcon;
        public ImageView shareIcon;
        public TextView likeNumText;
        public View divider;

        public DynamicsViewHolder(View itemView) {
            super(itemView);
            parentLayout = getView(R.id.ll_item_dynamics_list_parent);
            headImage = getView(R.id.riv_dynamics_head);
            nickText = getView(R.id.tv_dynamics_nick);
            timeText = getView(R.id.tv_dynamics_time);
            contentText = getView(R.id.tv_dynamics_content);
            showHideText = getView(R.id.tv_dynamics_show_hide);
            picGrid = getView(R.id.gv_dynamics_pic);
            locationText = getView(R.id.tv_dynamics_location);
            commentIcon = getView(R.id.iv_dynamics_comment);
            commentNumText = getView(R.id.tv_dynamics_comment_num);
            likeIcon = getView(R.id.iv_dynamics_is_like);
            shareIcon = getView(R.id.iv_dynamics_share);
            likeNumText = getView(R.id.tv_dynamics_like_num);
            divider = getView(R.id.v_divider);
        }
    }
}
