/*
 * Builds TimePickerPopup straight from the application with an initial time in yyyyMMddHHmmss form
 * and works it two ways: through its wheels, or by setting selectedTime and clicking confirm.
 * confirm opens a new popup every time, so the end check against a start accepted earlier relies
 * on that start being kept outside the popup instance. Type 20 picks a start and 21 an end, and
 * each accepted pick is recorded in picked.
 */
package com.pelnemex.company.components.popup;

import android.view.MotionEvent;

import com.pelnemex.company.AppTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.base.ItemPopupWindow;
import com.pelnemex.company.views.wheel.WheelView;
import com.pelnemex.company.views.wheel.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The period picker of the apply screen: a start before now is refused, an end before the start
 * is refused, and a time that passes is handed over as "yyyy-MM-dd HH:mm:00".
 */
public class TimePickerPopupTest extends AppTestBase {

    /**
     * Each accepted pick as "type time"; the listener's position equals the type given to the
     * popup.
     */
    private final List<String> picked = new ArrayList<>();

    private static String inHours(int hours) {
        // Now plus the given hours, seconds fixed to 00 to match the handed-over format;
        // inHours(-1) is an hour ago.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00")
                .format(new Date(System.currentTimeMillis() + hours * 3600 * 1000L));
    }

    private void confirm(int type, String time) {
        TimePickerPopup popup = new TimePickerPopup(MyApplication.getInstance(),
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), type);
        popup.setListener(new ItemPopupWindow.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String time) {
                picked.add(position + " " + time);
            }
        });
        // The wheels are skipped by setting the chosen time directly.
        popup.selectedTime = time;
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void draggingTheMonthWheelUpOneItemWrapsDecemberToJanuary() throws Exception {
        TimePickerPopup popup = new TimePickerPopup(MyApplication.getInstance(),
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), 20);
        WheelView month = (WheelView) popup.getContentView().findViewById(R.id.wheel_month);
        // Item 11 is December.
        month.setCurrentItem(11);
        int itemHeight = field(month, "itemHeight");
        // Dragging up by 1.2 item heights moves the wheel one item forward, so December wraps to
        // January.
        float y = 200, dragged = y - itemHeight * 1.2f;
        month.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        month.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, dragged, 0));
        month.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, dragged, 0));
        // Characters 5 to 7 of "yyyy-MM-dd HH:mm:00" are the month.
        assertEquals("01", popup.selectedTime.substring(5, 7));
    }

    @Test
    public void theDayWheelHoldsTheDaysOfTheInitialMonth() throws Exception {
        Calendar now = Calendar.getInstance();
        // An initial month whose length differs from this month's: 29 February, or in February 31 January.
        String initial = now.get(Calendar.MONTH) == Calendar.FEBRUARY ? (now.get(Calendar.YEAR) + 1) + "0131120000"
                : (now.get(Calendar.YEAR) / 4 * 4 + 4) + "0229120000";
        // Characters 6 to 8 are the day, 31 or 29, which must be both the wheel's item count and,
        // minus one, the selected index.
        int lastDay = Integer.parseInt(initial.substring(6, 8));
        TimePickerPopup popup = new TimePickerPopup(MyApplication.getInstance(), initial, 20);
        WheelView day = (WheelView) popup.getContentView().findViewById(R.id.wheel_day);
        assertEquals(lastDay, ((NumericWheelAdapter) field(day, "adapter")).getItemsCount());
        assertEquals(lastDay - 1, day.getCurrentItem());
    }

    @Test
    public void refusesStartBeforeNowAndEndBeforeStart() {
        // A start an hour ago is refused and nothing is recorded.
        confirm(20, inHours(-1));
        assertEquals("开始时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
        assertEquals(0, picked.size());
        // A start in 3 hours is accepted, so an end in 2 hours is refused, while an end in 4 hours
        // is accepted as the second pick.
        confirm(20, inHours(3));
        confirm(21, inHours(2));
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        String end = inHours(4);
        confirm(21, end);
        assertEquals(2, picked.size());
        assertEquals("21 " + end, picked.get(1));
    }
}
