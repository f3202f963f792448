/*
 * Shows a five-wheel picker for year, month, day, hour and minute, seeded from a twelve-digit
 * initial string; it uses the Pw_Bottom_Animation style. When any wheel stops, the day range is
 * rebuilt for the chosen year and month, and selectedTime is rewritten as a zero-padded date-time
 * string with the seconds fixed at zero. On confirm, selectedTime is checked against the time the
 * popup was built; an end time is also checked against the last confirmed start time, which a
 * static field shares across instances. Type 20 marks a start-time picker; any other value marks
 * an end-time picker.
 */
package com.pelnemex.company.components.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.company.R;
import com.pelnemex.company.base.ItemPopupWindow;
import com.pelnemex.company.util.DateUtil;
import com.pelnemex.company.util.TimeUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.views.wheel.OnWheelChangedListener;
import com.pelnemex.company.views.wheel.WheelView;
import com.pelnemex.company.views.wheel.adapter.NumericWheelAdapter;

import java.util.Calendar;

public class TimePickerPopup extends ItemPopupWindow {

    private Context context;

    private View contentView;

    /**
     * Captured once at construction; confirm compares against this, not against the time of the
     * tap.
     */
    private String now;
    private String initialTime;

    /**
     * Calendar year at construction; year wheel item i stands for baseYear + i.
     */
    private int baseYear;
    private int currentMonth;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;

    private LayoutInflater inflater;

    /**
     * Year, month, day, hour and minute parsed from initialTime, with month and day 1-based.
     */
    private int[] initialValues;

    public int type = -1;

    /**
     * Holds the construction time until a wheel finishes scrolling, then the wheels' values in
     * yyyy-MM-dd HH:mm:00 form.
     */
    public String selectedTime;
    /**
     * Static, so a start time confirmed in one picker bounds end times in any later picker until
     * another start time is confirmed.
     */
    private static String lastStartTime;

    public TimePickerPopup(Context context, String initialTime, int type) {
        this.context = context;
        this.initialTime = initialTime;
        this.type = type;

        this.now = DateUtil.getNow();
        this.selectedTime = DateUtil.getNow();

        parseInitialTime();
        initViews();
    }

    /**
     * Month is 1-based, and any value not listed, even one outside 1 to 12, gets 30 days; February
     * gets 29 whenever year % 4 is 0.
     */
    private int daysInMonth(int year, int month) {
        boolean isLeap = (year % 4 == 0);

        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                return isLeap ? 29 : 28;
            default:
                return 30;
        }
    }

    /**
     * Expects digits laid out as year(4), month(2), day(2), hour(2), minute(2). A string shorter
     * than twelve characters throws from substring, and a non-digit throws NumberFormatException.
     */
    private void parseInitialTime() {
        initialValues = new int[6];

        initialValues[0] = Integer.valueOf(initialTime.substring(0, 4));
        initialValues[1] = Integer.valueOf(initialTime.substring(4, 6));
        initialValues[2] = Integer.valueOf(initialTime.substring(6, 8));
        initialValues[3] = Integer.valueOf(initialTime.substring(8, 10));
        initialValues[4] = Integer.valueOf(initialTime.substring(10, 12));
    }

    /**
     * Registered on all five wheels, so any wheel finishing a scroll refreshes the day range and
     * selectedTime.
     */
    OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int month = monthWheel.getCurrentItem() + 1;
            int year = yearWheel.getCurrentItem() + baseYear;

            // Rebuilt before the day wheel is read, so the day range matches the new month; for
            // month 2 in a year divisible by 4 the range is 1 to 29.
            updateDayWheel(year, month);

            // Month and day add 1 to the zero-based item, and values under 10 get a leading 0. For
            // example, month item 2, day item 8, hour 9 and minute 30 yield yyyy-03-09 09:30:00.
            selectedTime = (yearWheel.getCurrentItem() + baseYear) + "-" +
                    ((monthWheel.getCurrentItem() + 1) < 10 ?
                            "0" + (monthWheel.getCurrentItem() + 1) :
                            (monthWheel.getCurrentItem() + 1)) + "-" +
                    ((dayWheel.getCurrentItem() + 1) < 10 ?
                            "0" + (dayWheel.getCurrentItem() + 1) :
                            (dayWheel.getCurrentItem() + 1)) + " " +
                    (hourWheel.getCurrentItem() < 10 ? "0" + hourWheel.getCurrentItem() : hourWheel.getCurrentItem()) + ":" +
                    (minuteWheel.getCurrentItem() < 10 ? "0" + minuteWheel.getCurrentItem() : minuteWheel.getCurrentItem()) +
                    ":00";
        }
    };

    private void updateDayWheel(int year, int month) {
        // Replaces the adapter rather than resizing it; the "%02d" format shows day 5 as 05.
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(context, 1, daysInMonth(year, month), "%02d");
        dayAdapter.setLabel("日");

        dayWheel.setViewAdapter(dayAdapter);
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout parameters in the XML are not applied; the
        // popup sets its own width and height.
        contentView = inflater.inflate(R.layout.pw_wheel_view, null);

        titleView = contentView.findViewById(R.id.tv_wheel_title);

        cancelView = contentView.findViewById(R.id.tv_cancel);
        confirmView = contentView.findViewById(R.id.tv_confirm);

        yearWheel = contentView.findViewById(R.id.wheel_year);
        monthWheel = contentView.findViewById(R.id.wheel_month);
        dayWheel = contentView.findViewById(R.id.wheel_day);
        hourWheel = contentView.findViewById(R.id.wheel_hour);
        minuteWheel = contentView.findViewById(R.id.wheel_minute);

        setupWheels();
    }

    private void setupWheels() {
        setContentView(contentView);

        Calendar calendar = Calendar.getInstance();
        // Read from the device clock at construction; the year wheel below spans this year to ten
        // years on, which is eleven items.
        baseYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;

        /* Set up adapter */
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context, baseYear, baseYear + 10);
        yearAdapter.setLabel("");
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCyclic(true);
        yearWheel.addChangingListener(wheelListener);

        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        monthAdapter.setLabel("月");
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(true);
        monthWheel.addChangingListener(wheelListener);

        // The first day range is that of the initial month, so the initial day is on the wheel.
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(context, 1, daysInMonth(initialValues[0], initialValues[1]), "%02d");
        dayAdapter.setLabel("日");
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCyclic(true);
        dayWheel.addChangingListener(wheelListener);

        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        hourAdapter.setLabel("");
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCyclic(true);
        hourWheel.addChangingListener(wheelListener);

        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        minuteAdapter.setLabel("");
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCyclic(true);
        minuteWheel.addChangingListener(wheelListener);

        // Item indexes are offsets: an initial year of baseYear + 2 selects item 2, and an initial
        // day of 17 selects item 16; hour and minute are already 0-based.
        yearWheel.setCurrentItem(initialValues[0] - baseYear);
        monthWheel.setCurrentItem(initialValues[1] - 1);
        dayWheel.setCurrentItem(initialValues[2] - 1);
        hourWheel.setCurrentItem(initialValues[3]);
        minuteWheel.setCurrentItem(initialValues[4]);

        yearWheel.setVisibleItems(5);
        monthWheel.setVisibleItems(5);
        dayWheel.setVisibleItems(5);
        hourWheel.setVisibleItems(5);
        minuteWheel.setVisibleItems(5);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.Pw_Bottom_Animation);
        setBackgroundDrawable(new ColorDrawable(0x80000000));

        titleView.setText(type == 20 ? "选择开始时间" : "选择结束时间");

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener no checks run, and the tap just dismisses.
                if (listener != null) {
                    if (type == 20) { //开始时间
                        // A selection that TimeUtils.isBefore places earlier than now shows a
                        // toast and returns, which leaves the popup open.
                        if (TimeUtils.isBefore(selectedTime, now)) {
                            ToastUtils.showShort("开始时间不能小于当前时间");
                            return;
                        }

                        // Stored only after the check passes, so later end-time pickers compare
                        // against it.
                        lastStartTime = selectedTime;
                    } else { //结束时间
                        if (TimeUtils.isBefore(selectedTime, now)) {
                            ToastUtils.showShort("结束时间不能小于当前时间");
                            return;
                        }

                        ToastUtils.showShort("Start time " + lastStartTime);
                        // An end time must be neither before now nor before the last confirmed
                        // start time, when one has been confirmed.
                        if (lastStartTime != null && TimeUtils.isBefore(selectedTime, lastStartTime)) {
                            ToastUtils.showShort("结束时间不能小于开始时间");
                            return;
                        }
                    }

                    listener.onItemSelected(type, selectedTime);
                }

                dismiss();
            }
        });
    }
}
