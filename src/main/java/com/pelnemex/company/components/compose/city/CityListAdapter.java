/*
 * Backs the grouped city list: position 0 is a locate row, and every later position shows one city
 * under an optional first-letter header. The constructor indexes the first position of each run of
 * equal first letters, which getPosition uses to answer side-bar lookups. The locate row's text
 * and click behaviour come from locateState: 111 until a result arrives, 888 after a successful
 * fix, 666 after a failure. Clicks are sent to a single OnCityPickListener, which either retries
 * location or reports a picked name.
 */
package com.pelnemex.company.components.compose.city;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.servermodel.compose.CityList;
import com.yanzhenjie.nohttp.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CityList.City> cities;
    private HashMap<String, Integer> letterPositions; //字母和位置索引
    private String[] letters; //首字母
    /**
     * Only 666 (retry) and 888 (pick the located city) make the locate row clickable. The initial
     * value, 111, makes a click do nothing.
     */
    private int locateState = 111;
    private String locatedCity;
    private OnCityPickListener pickListener;

    public CityListAdapter(Context context, List<CityList.City> cities) {
        this.context = context;
        this.cities = cities;
        inflater = LayoutInflater.from(context);

        // This replaces only the parameter, so the field can stay null, which getCount and getCity
        // treat as empty.
        if (cities == null) {
            cities = new ArrayList<>();
        }
        indexLetters(cities);
    }

    /**
     * 首字母索引
     */
    private void indexLetters(List<CityList.City> cities) {
        // Both structures assume the list is already grouped by first letter; if a letter appears
        // in two separate runs, the map keeps the later run's start.
        int cityCount = cities.size();
        letterPositions = new HashMap<>();
        letters = new String[cityCount];

        // For first letters A, A, B the map becomes {A=0, B=2} and letters becomes [A, null, B].
        for (int i = 0; i < cityCount; i++) {
            String currentLetter = cities.get(i).getFirstLetter();
            String previousLetter = i >= 1 ? cities.get(i - 1).getFirstLetter() : "";
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterPositions.put(currentLetter, i);
                letters[i] = currentLetter;
            }
        }
    }

    /**
     * 根据首字母，获取数据position
     */
    public int getPosition(String letter) {
        // Returns -1 for a letter with no cities, such as a side-bar entry that matches no first
        // letter.
        Integer position = letterPositions.get(letter);
        return position == null ? -1 : position;
    }

    /**
     * 根据position获取城市信息
     */
    public CityList.City getCity(int position) {
        // cities.get throws for a position outside the list; a null list returns null instead.
        return cities == null ? null : cities.get(position);
    }

    /**
     * 更新定位状态
     */
    public void setLocateState(int state, String city) {
        // notifyDataSetChanged rebuilds the rows, so the locate row picks up the new text and the
        // new click behaviour.
        locateState = state;
        locatedCity = city;
        notifyDataSetChanged();
    }

    /**
     * 设置点击城市时的回调接口
     */
    public void setOnCityPickListener(OnCityPickListener pickListener) {
        this.pickListener = pickListener;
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
    public int getItemViewType(int position) {
        // Row 0 is always type 0, the locate view, so the city stored at index 0 is never drawn as
        // a city row; all later rows are type 1.
        return position >= 1 ? 1 : position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        Logger.i("View type : " + viewType);
        switch (viewType) {
            case 0://定位
                // The locate row is inflated fresh each time rather than reused from convertView,
                // so its click listener always reads the current locateState.
                convertView = inflater.inflate(R.layout.view_locate_city, parent, false);
                TextView locateTextView = convertView.findViewById(R.id.tv_located_city);
                locateTextView.setText(locatedCity);
                locateTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // locateState is read at click time, not at bind time, so a click after a
                        // state change acts on the new state.
                        if (locateState == 666) {
                            if (pickListener != null) {
                                pickListener.onLocateRetry();
                            }
                        } else if (locateState == 888) {
                            if (pickListener != null) {
                                pickListener.onCityPicked(locatedCity);
                            }
                        }
                    }
                });
                break;
            case 1://城市
                CityViewHolder holder;
                // Type-1 rows reuse convertView through the tagged holder. The view-type split
                // keeps the locate layout from being handed back here.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_city_list, parent, false);
                    holder = new CityViewHolder();
                    holder.letterView = convertView.findViewById(R.id.tv_item_city_lv_letter);
                    holder.nameView = convertView.findViewById(R.id.tv_item_city_name);

                    convertView.setTag(holder);
                } else {
                    holder = (CityViewHolder) convertView.getTag();
                }

                if (position >= 1) {//普通item
                    final String city = cities.get(position).getCity();
                    holder.nameView.setText(city);

                    String firstLetter = cities.get(position).getFirstLetter();
                    String lastLetter = position >= 1 ? cities.get(position - 1).getFirstLetter() : "";
                    // The header shows only on the first row of each letter run. For example, if
                    // position 2's letter is A and position 3's is B, row 3 shows "B" and row 4,
                    // also B, hides it.
                    if (!TextUtils.equals(firstLetter, lastLetter)) {
                        holder.letterView.setVisibility(View.VISIBLE);
                        holder.letterView.setText(firstLetter);
                    } else {
                        holder.letterView.setVisibility(View.GONE);
                    }
                    // The listener is reset on every bind so a recycled row reports its current
                    // city, not the one it showed before.
                    holder.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (pickListener != null) {
                                pickListener.onCityPicked(city);
                            }
                        }
                    });
                }

                break;
        }
        return convertView;
    }

    /**
     * onLocateRetry fires from the locate row in state 666. onCityPicked fires from the locate row
     * in state 888 and from any city row.
     */
    public interface OnCityPickListener {
        void onLocateRetry();

        void onCityPicked(String city);
    }

    public static class CityViewHolder {
        TextView letterView;
        TextView nameView;
    }
}
