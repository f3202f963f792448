/*
 * Tests the form for publishing a volunteer activity. On launch it loads the time-coin value, a
 * location built from the device's place and the service types; the first test then picks a type,
 * start and end times and a head count, commits, and finds the new entry in the server's list
 * under the user's id. The second test checks, in order, the toasts refusing a past start, an end
 * before the start, a missing type and a missing head count.
 */
package com.pelnemex.company.components.compose;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelnemex.company.BackendTestBase;
import com.pelnemex.company.R;
import com.pelnemex.company.components.popup.ChoosePopup;
import com.pelnemex.company.components.popup.TimePickerPopup;
import com.pelnemex.company.servermodel.compose.ActPeriod;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ApplyActivityTest extends BackendTestBase {

    /**
     * Milliseconds in one day, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Formats a time with the seconds fixed at 00, in the same text form that is handed to the
     * time popup as its selected time.
     */
    private static String at(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date(millis));
    }

    /** Taps the start (10) or end (11) text of period row 0 and confirms the given time. */
    private void pickTime(ApplyActivity activity, int viewId, String time) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.lv_apply_period);
        // Row 0's view is built straight from the adapter, and clicking its start or end text
        // opens the activity's time popup.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(viewId).performClick();
        TimePickerPopup popup = field(activity, "timePopup");
        // The selected time is set directly rather than scrolled to, then confirmed as a user
        // would.
        popup.selectedTime = time;
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void publishesAnActivityAtTheDevicesPlace() throws Exception {
        String userId = logIn("示例公司0001", "13800000001");
        placeDevice(39.91, 116.40, "北京", "示例大厦");
        final ApplyActivity activity = launch(ApplyActivity.class, new Intent());
        // The coin value, location and service types arrive separately, so the test waits until
        // all three are present.
        waitFor(() -> "10".equals(text(activity, R.id.tv_apply_time_coin))
                && !text(activity, R.id.tv_apply_location).isEmpty()
                && !((List<?>) field(activity, "serviceTypes")).isEmpty());
        // No period is picked yet, so the total hours read "00".
        assertEquals("00", text(activity, R.id.tv_apply_time_total_hour));
        assertEquals("北京市示例区示例大厦", text(activity, R.id.tv_apply_location));

        activity.findViewById(R.id.tv_apply_type).performClick();
        ChoosePopup types = field(activity, "serviceTypePopup");
        ListView typeList = (ListView) types.getContentView().findViewById(R.id.lv_company_tip);
        // Picking position 1 in the type list fills the type field with that type's name.
        typeList.performItemClick(null, 1, 1);
        assertEquals("环境保护", text(activity, R.id.tv_apply_type));

        long tomorrow = System.currentTimeMillis() + DAY;
        pickTime(activity, R.id.tv_apply_start_time, at(tomorrow));
        // The end is two hours after a start one day ahead, so both times pass the checks.
        pickTime(activity, R.id.tv_apply_end_time, at(tomorrow + 2 * 60 * 60 * 1000L));
        type(activity, R.id.et_apply_num, "12");
        click(activity, R.id.tv_apply_commit);

        waitForStart(ApplyScActivity.class);
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        assertTrue(call("getFindPublicGoodList", data).toString().contains("北京市示例区示例大厦"));
    }

    @Test
    public void refusesPastTimesAndIncompleteInput() throws Exception {
        logIn("示例公司0002", "13800000002");
        final ApplyActivity activity = launch(ApplyActivity.class, new Intent());
        List<ActPeriod> periods = field(activity, "periods");

        // A start one day in the past is refused and period 0 keeps an empty start.
        pickTime(activity, R.id.tv_apply_start_time, at(System.currentTimeMillis() - DAY));
        assertEquals("开始时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", periods.get(0).getStart());

        long start = System.currentTimeMillis() + 2 * DAY;
        pickTime(activity, R.id.tv_apply_start_time, at(start));
        // An end one hour before the start is refused and period 0 keeps an empty end.
        pickTime(activity, R.id.tv_apply_end_time, at(start - 60 * 60 * 1000L));
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", periods.get(0).getEnd());

        click(activity, R.id.tv_apply_commit);
        assertEquals("请选择需要举办的公益类型", ShadowToast.getTextOfLatestToast());
        ((android.widget.TextView) activity.findViewById(R.id.tv_apply_type)).setText("环境保护");
        click(activity, R.id.tv_apply_commit);
        assertEquals("请输入征集的人数", ShadowToast.getTextOfLatestToast());
    }
}
