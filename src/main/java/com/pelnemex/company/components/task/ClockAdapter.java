/*
 * Lists clock-in activities (TaskData.ClockInArray) as rows whose action button, time line and
 * countdown text change with the item's state and type. bindClock compares the state with three
 * string resources (recruiting, executing, finished) and, inside the first two, compares the type
 * with fixed keys. unStartAct shows the date range and a day countdown from referenceTime to the
 * start time, while canStartAct and canEndAct show the location and turn the countdown view into a
 * change-location link. referenceTime should be set through setReferenceTime before rows are
 * bound. Each click on the row, button or link goes to the inherited listener only when one is set
 * and the item has an id.
 */
package com.pelnemex.company.components.task;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseRecyclerAdapter;
import com.pelnemex.company.base.RecyclerViewHolder;
import com.pelnemex.company.servermodel.task.TaskData;
import com.pelnemex.company.util.TimeUtils;

import java.util.List;

public class ClockAdapter extends BaseRecyclerAdapter {

    /**
     * Starts as null and is only changed by setReferenceTime. It is the first argument to
     * TimeUtils.isBefore and TimeUtils.diffParts when the countdown is worked out.
     */
    private String referenceTime;// 倒计时基准时间

    /**
     * 适配器构造函数
     */
    public ClockAdapter(Context context, List dataList, int dataType) {
        super(context, dataList, dataType);
    }

    /**
     * 创建活动点钟ViewHolder
     */
    public RecyclerViewHolder createClockHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_task_clock, parent, false);
        ClockViewHolder holder = new ClockViewHolder(view);
        // Keeps the holder as the row view's tag, so it can be reached from the view alone.
        view.setTag(holder);
        return holder;
    }

    /**
     * 绑定活动点钟ViewHolder
     */
    public void bindClock(RecyclerViewHolder viewHolder, final int position) {
        // The data list must hold TaskData.ClockInArray objects, or this cast throws.
        final TaskData.ClockInArray item = (TaskData.ClockInArray) getItem(position);

        ClockViewHolder holder = (ClockViewHolder) viewHolder;

        // The title is set for every state, before the state branches run.
        holder.titleView.setText(item.getTitle());

        // Hides the divider under the last row only; with three items, only position 2 hides it.
        if (position == dataList.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // 1 招募中
        if (TextUtils.equals(context.getString(R.string.dis_recruiting), item.getState())) {
            // This is the not-yet-started case: the button is shown with white text on the
            // selector_white_xxx_bg background, next to the start and end dates.
            if (TextUtils.equals(item.getType(), "unStartAct")) {
                holder.actionButton.setText("即将开始");
                holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.actionButton.setBackgroundResource(R.drawable.selector_white_xxx_bg);

                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText("活动时间：" + item.getStartDate() + "至" + item.getEndDate());

                holder.countdownView.setVisibility(View.VISIBLE);
                // A recycled row may still carry the "更改地点" link of a canStartAct bind.
                holder.countdownView.setOnClickListener(null);
                holder.countdownView.setTextColor(ContextCompat.getColor(context, R.color.black_x));
                // The countdown shows only while the reference time is still before the start
                // time; otherwise the line is hidden.
                if (TimeUtils.isBefore(referenceTime, item.getStartTime())) {
                    // Only parts[0] is read, as the day count. For example, if it is 3, the text
                    // reads "倒计时3天". An empty array hides the line instead of showing a number.
                    long[] parts = TimeUtils.diffParts(referenceTime, item.getStartTime());
                    if (parts.length > 0) {
                        long day = parts[0];
                        holder.countdownView.setText("倒计时" + day + "天");
                    } else {
                        holder.countdownView.setVisibility(View.GONE);
                    }
                } else {
                    holder.countdownView.setVisibility(View.GONE);
                }

            } else if (TextUtils.equals(item.getType(), "canStartAct")) {
                // This is the ready-to-start case: the countdown view is reused as a "更改地点" link
                // in the primary colour, and the time line shows the location instead of dates.
                holder.actionButton.setBackgroundResource(R.drawable.selector_confirm_second);

                holder.countdownView.setVisibility(View.VISIBLE);
                holder.countdownView.setText("更改地点");
                holder.countdownView.setTextColor(ContextCompat.getColor(context, R.color.colorThirdPrimary));
                // The link passes the same position and item as the button and row clicks. The
                // clicked view v is what tells the receiver which of the three was tapped.
                holder.countdownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null && !TextUtils.isEmpty(item.getId())) {
                            itemClickListener.onItemClick(v, position, item);
                        }
                    }
                });

                holder.actionButton.setText("开始活动");
                holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.black_x));

                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText("位置：" + item.getLocation());
            }
            // 2 进行中
        } else if (TextUtils.equals(context.getString(R.string.dis_executing), item.getState())) {
            // In the executing state, only canEndAct changes the views; it mirrors canStartAct
            // except that the button reads "结束活动".
            if (TextUtils.equals("canEndAct", item.getType())) {
                holder.actionButton.setBackgroundResource(R.drawable.selector_confirm_second);
                holder.countdownView.setVisibility(View.VISIBLE);
                holder.countdownView.setText("更改地点");
                holder.countdownView.setTextColor(ContextCompat.getColor(context, R.color.colorThirdPrimary));
                holder.countdownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null && !TextUtils.isEmpty(item.getId())) {
                            itemClickListener.onItemClick(v, position, item);
                        }
                    }
                });

                holder.actionButton.setText("结束活动");
                holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.black_x));

                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText("位置：" + item.getLocation());
            }
            // 3 已结束
        } else if (TextUtils.equals(context.getString(R.string.dis_finished), item.getState())) {
            // In the finished state, the countdown is removed with GONE, while the time line is
            // set to INVISIBLE and so still takes up its space in the layout.
            holder.actionButton.setText("已结束");
            holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.actionButton.setBackgroundResource(R.drawable.selector_white_xxx_bg);

            holder.countdownView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.INVISIBLE);
        }

        // 按钮点击
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is replaced on every bind, so it always reports the position and
                // item of the current bind.
                if (itemClickListener != null && !TextUtils.isEmpty(item.getId())) {
                    itemClickListener.onItemClick(v, position, item);
                }
            }
        });

        // 条目点击事件
        holder.itemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row uses the same id check as the button, so items without an id do
                // not react to taps.
                if (itemClickListener != null && !TextUtils.isEmpty(item.getId())) {
                    itemClickListener.onItemClick(v, position, item);
                }
            }
        });

        // The divider rule is applied again after the state branches, this time with
        // getItemCount().
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置倒计时基准时间
     */
    public void setReferenceTime(String referenceTime) {
        // Takes effect only when rows are next bound; countdowns already on screen keep their old
        // text until they are bound again.
        this.referenceTime = referenceTime;
    }

    /**
     * ViewHolder
     */
    class ClockViewHolder extends RecyclerViewHolder {
        public LinearLayout itemParent;
        public TextView titleView;
        public TextView timeView;
        public TextView actionButton;
        public TextView countdownView;
        public View divider;

        /**
         * Looks up each view once, so each bind reuses them. countdownView serves both as the day
         * countdown and as the change-location link.
         */
        public ClockViewHolder(View itemView) {
            super(itemView);
            itemParent = getView(R.id.ll_clock_item_parent);
            titleView = getView(R.id.tv_clock_title);
            timeView = getView(R.id.tv_clock_time);
            actionButton = getView(R.id.tv_clock_button);
            countdownView = getView(R.id.tv_clock_down);

            divider = getView(R.id.v_divider);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
        // The cast holds because onCreateViewHolder only returns ClockViewHolder instances.
        bindClock(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same clock row.
        return createClockHolder(parent, viewType);
    }

}
