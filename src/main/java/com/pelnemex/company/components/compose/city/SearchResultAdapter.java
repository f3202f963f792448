/*
 * Shows the current search matches as a plain list of city names, one row per city. The list
 * starts empty or null and is replaced through updateCities, which redraws the list; getCity gives
 * the item clicked.
 */
package com.pelnemex.company.components.compose.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.servermodel.compose.CityList;

import java.util.List;

/**
 * 搜索结果适配器
 */
public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<CityList.City> cities;

    /**
     * A null list is allowed and counts as zero rows until updateCities is called.
     */
    public SearchResultAdapter(Context context, List<CityList.City> cities) {
        this.cities = cities;
        this.context = context;
    }

    public CityList.City getCity(int position) {
        return cities == null ? null : cities.get(position);
    }

    public void updateCities(List<CityList.City> newCities) {
        // The first update keeps a reference to the given list. Later updates clear that list and
        // copy the new cities into it.
        if (this.cities == null) {
            this.cities = newCities;
        } else {
            this.cities.clear();
            this.cities.addAll(newCities);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
            holder = new SearchResultViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_item_result_name);

            convertView.setTag(holder);
        } else {
            holder = (SearchResultViewHolder) convertView.getTag();
        }

        // getView is only called for positions below getCount, so cities is non-null here.
        holder.nameView.setText(cities.get(position).getCity());
        return convertView;
    }

    public static class SearchResultViewHolder {
        TextView nameView;
    }
}
