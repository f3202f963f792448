/*
 * Shows a popup list of strings for picking one value, with the current choice highlighted; it
 * uses the Pw_Bottom_Animation style. A tap moves the highlight. If a listener is set, the tap
 * also reports the popup's type and the tapped string, then dismisses. The type is compared
 * against two integer resources to decide which prompt heads the list, or whether the prompt is
 * hidden.
 */
package com.pelnemex.company.components.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseListAdapter;
import com.pelnemex.company.base.ItemPopupWindow;
import com.pelnemex.company.util.ScreenUtils;
import com.yanzhenjie.nohttp.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChoosePopup extends ItemPopupWindow {

    private Context context;
    private ListView listView;
    private List<String> items;
    private CompanyAdapter adapter;
    /**
     * Compared to integer resources to pick the prompt, and passed back to the listener unchanged.
     */
    private int type;
    /**
     * Current choice; it is pushed into the adapter through setSelected so the matching row is
     * drawn highlighted.
     */
    private String selected;

    public ChoosePopup(Context context, ViewGroup container, List<String> items, int type, String selected) {
        this.context = context;
        this.type = type;
        this.selected = selected;

        // A null list becomes an empty one, so the size check and the adapter never receive null.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }

        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pw_select_company, container, false);

        initViews(view);

        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // More than four items caps the height at 230 dp, and the list scrolls inside it; four or
        // fewer items wrap their content.
        if (this.items.size() > 4) {
            setHeight(ScreenUtils.dpToPx(230.0F));
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        setFocusable(true);

        setOutsideTouchable(true);

        setAnimationStyle(R.style.Pw_Bottom_Animation);

        // Half-transparent black: the 0x80 alpha byte is 128 of 255.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    private void initViews(View view) {
        TextView tip = view.findViewById(R.id.tv_company_tip);

        listView = view.findViewById(R.id.lv_company_tip);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String item = adapter.getItem(position);

                // Re-tapping the current choice skips the redraw but still reports and dismisses
                // when a listener is set.
                if (!TextUtils.equals(item, selected)) {
                    selected = item;
                    adapter.setSelected(selected);
                    adapter.notifyDataSetInvalidated();
                }

                // Without a listener the popup stays open and only the highlight moves.
                if (listener != null) {
                    listener.onItemSelected(type, item);
                    dismiss();
                }
            }
        });

        if (isCharacterType()) {
            tip.setVisibility(View.VISIBLE);

            tip.setText("请选择企业性质");
        } else if (isScaleType()) {
            tip.setText("请选择企业规模");

            tip.setVisibility(View.VISIBLE);
        } else {
            tip.setVisibility(View.GONE);
        }

        refreshAdapter();
    }

    private boolean isCharacterType() {
        return type == context.getResources().getInteger(R.integer.pw_type_character);
    }

    private boolean isScaleType() {
        return type == context.getResources().getInteger(R.integer.pw_type_scale);
    }

    /**
     * The first call creates and attaches the adapter; later calls push the current selection and
     * list into the existing one.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new CompanyAdapter(context, items);
            adapter.setSelected(selected);

            listView.setAdapter(adapter);
        } else {
            adapter.setSelected(selected);
            adapter.setData(items);
        }
    }

    /**
     * Row adapter that gives the row equal to selected a different background from the others.
     */
    private class CompanyAdapter extends BaseListAdapter<String> {
        private String selected;

        public CompanyAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        public int getLayoutRes(int type) {
            return R.layout.item_choose;
        }

        @Override
        public View bindView(int position, View convertView, ViewHolder holder, int type) {
            String item = getItem(position);

            TextView name = holder.getView(R.id.tv_name);
            if (!TextUtils.isEmpty(item)) {
                name.setText(item);
            }

            Logger.i("My choose " + item);
            // Both branches set a background, so a recycled row never keeps the highlight of the
            // item it showed before.
            if (TextUtils.equals(item, selected)) {
                convertView.setBackgroundResource(R.drawable.selector_white_x_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.selector_white);
            }

            return convertView;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        /**
         * Inflates a row only when none is recycled, and stores a ViewHolder in its tag so reused
         * rows skip the view lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(getLayoutRes(type), parent, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            return bindView(position, convertView, holder, type);
        }
    }
}
