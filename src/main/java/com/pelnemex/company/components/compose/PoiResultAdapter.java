/*
 * Feeds a ListView with POI search results, one row per result showing its title and, beneath it,
 * its snippet joined with its area name. The owning screen creates it once with a list and later
 * swaps in new lists through setItems, which triggers a redraw. Rows are inflated once and then
 * recycled, with their two text views cached in a holder kept as the row's tag.
 */
package com.pelnemex.company.components.compose;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.pelnemex.company.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表页
 */
public class PoiResultAdapter extends BaseAdapter {

    private Context context;
    private List<PoiItem> poiItems;

    public PoiResultAdapter(Context context, List<PoiItem> poiItems) {
        this.context = context;
        this.poiItems = poiItems;
    }

    /**
     * Replaces the backing list by reference, turning null into an empty list so getCount and
     * getView keep working, then notifies the ListView so it asks again for count and rows.
     */
    public void setItems(List<PoiItem> poiItems) {
        if (poiItems == null) {
            this.poiItems = new ArrayList<>();
        } else {
            this.poiItems = poiItems;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are positional and change meaning after setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;// 相当于Viewholder缓存布局
        // A row is inflated only when the ListView has none to recycle; its view lookups run once
        // and are stored on the row through setTag, so the else branch can reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_poi_list, null);

            viewHolder.titleView = convertView.findViewById(R.id.tv_poi_one);
            viewHolder.subtitleView = convertView.findViewById(R.id.tv_poi_two);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PoiItem poiItem = poiItems.get(position);
        viewHolder.titleView.setText(poiItem.getTitle());
        // The subtitle is the snippet, a space, then the area name; a snippet X with area Y
        // renders as "X Y".
        viewHolder.subtitleView.setText(poiItem.getSnippet() + " " + poiItem.getAdName());

        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView subtitleView;
    }

}
