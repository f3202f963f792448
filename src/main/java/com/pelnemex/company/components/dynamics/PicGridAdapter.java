/*
 * Feeds the pictures of one feed item to a grid, with a single cell layout whose size depends on
 * how many pictures there are. One picture gets a wide banner, two get half-width cells, and three
 * or more get square cells a third of the width. Cells are reused through convertView, with a
 * PicViewHolder stored as the view's tag so the ImageView is found only once per cell. Each cell
 * loads the picture's thumbnail address at the size it was given.
 */
package com.pelnemex.company.components.dynamics;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelnemex.company.R;
import com.pelnemex.company.db.model.PicModel;
import com.pelnemex.company.util.ScreenUtils;
import com.pelnemex.company.webserver.helper.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PicGridAdapter extends BaseAdapter {
    private List<PicModel> pics;
    private Context context;
    private LayoutInflater inflater;

    public PicGridAdapter(Context context, List<PicModel> pics) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setPics(pics);
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 rather than throwing. A non-null
     * list is kept by reference, not copied.
     */
    private void setPics(List<PicModel> pics) {
        if (pics == null) {
            this.pics = new ArrayList<>();
        } else {
            this.pics = pics;
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public PicModel getPic(int position) {
        return pics.get(position);
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return getPic(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicViewHolder holder;
        // A new cell inflates the layout and stores its holder as the tag. A reused cell takes the
        // holder back from the tag.
        if (convertView == null) {
            holder = new PicViewHolder();
            convertView = inflater.inflate(R.layout.item_dynamics_pic, parent, false);
            holder.picImage = convertView.findViewById(R.id.iv_publish_pic_one);
            convertView.setTag(holder);
        } else {
            holder = (PicViewHolder) convertView.getTag();
        }

        PicModel model = getPic(position);
        // With an empty thumbnail address, the cell's size and image stay as they were.
        if (!TextUtils.isEmpty(model.getThumbPicAddr())) {
            ViewGroup.LayoutParams imageLp = holder.picImage.getLayoutParams();
            if (getCount() == 1) {
                // Full width less a 40 dp margin, 167 dp tall. For example, with a 1080 px screen
                // and 40 dp coming to 120 px, the width is 960.
                int width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(40.0F);
                int height = ScreenUtils.dpToPx(167.0F);
                imageLp.width = width;
                imageLp.height = height;
                holder.picImage.setLayoutParams(imageLp);
                ImageLoader.load(context,
                        model.getThumbPicAddr(),
                        width,
                        height,
                        R.drawable.iv_default_340_178,
                        R.drawable.iv_default_340_178,
                        this.toString(),
                        holder.picImage);
            } else if (getCount() == 2) {
                // Two cells share the width less 47 dp. With 47 dp at 141 px on a 1080 px screen,
                // that is 939 / 2 = 469 px each, with integer division dropping the half pixel.
                int width = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(47.0F)) / 2;
                int height = ScreenUtils.dpToPx(130.0F);
                imageLp.width = width;
                imageLp.height = height;
                holder.picImage.setLayoutParams(imageLp);
                ImageLoader.load(context,
                        model.getThumbPicAddr(),
                        width,
                        height,
                        R.drawable.iv_default_92_68,
                        R.drawable.iv_default_92_68,
                        this.toString(),
                        holder.picImage);
            } else {
                // Cells are square, a third of the width less 54 dp. With 54 dp at 162 px on a
                // 1080 px screen, that is 306 px a side.
                int width = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(54.0F)) / 3;
                imageLp.width = width;
                imageLp.height = width;
                holder.picImage.setLayoutParams(imageLp);
                ImageLoader.load(context,
                        model.getThumbPicAddr(),
                        width,
                        width,
                        R.drawable.iv_default_92_68,
                        R.drawable.iv_default_92_68,
                        this.toString(),
                        holder.picImage);
            }
        }
        return convertView;
    }


    private class PicViewHolder {
        ImageView picImage;
    }
}
