/*
 * Runs the home task screen: it binds the header, banner, clock-in and recent-activity views, asks
 * for location permission, takes a one-shot location fix, and has TaskDataLoader fetch three
 * datasets. Every loader reply reaches one listener, which uses the request code to merge the
 * reply into the shared taskData field and then calls the matching update method: 1 is user info,
 * 2 is banners, 3 is the clock-in and recent lists. Two Timers post a message each second to a
 * Handler that holds the fragment weakly; on the main thread it counts down the time left today
 * and counts up today's service time. Clock-in buttons go back through the loader, whose replies
 * come back with codes 4 and 5, or through the map screen, whose result arrives with code 11.
 * onDestroy cancels the timers, empties the handler queue and destroys the location client.
 */
package com.pelnemex.company.components.task;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseFragment;
import com.pelnemex.company.base.BaseRecyclerAdapter;
import com.pelnemex.company.common.holder.StringHolder;
import com.pelnemex.company.components.WebDetailActivity;
import com.pelnemex.company.components.compose.TimeMapActivity;
import com.pelnemex.company.components.discovery.DiscoveryFragment;
import com.pelnemex.company.components.popup.WelcomeBackPopup;
import com.pelnemex.company.servermodel.AppBanner;
import com.pelnemex.company.servermodel.task.ClockOn;
import com.pelnemex.company.servermodel.task.TaskData;
import com.pelnemex.company.servermodel.task.TaskData.ClockInArray;
import com.pelnemex.company.util.TimeUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.views.WrapHeightRecyclerView;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Relies on the activity, app and userViewModel members inherited from BaseFragment. It is also
 * the click listener for the header shortcuts and the AMap listener that receives location fixes.
 */
public class TaskFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener {
    private LinearLayout rootLayout;

    private ImageView messageIcon;
    private TextView timeLevView;
    private TextView vipLevView;
    private ImageView vipLayerView;

    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView coinView;
    private TextView nowTimeView;
    private TextView serviceTimeView;

    private TextView timeMarkerView;
    private TextView userManagerView;
    private TextView serviceRankingView;
    private TextView clockRecordView;
    private TextView honorView;

    private WrapHeightRecyclerView bannerList;

    private LinearLayout clockInLayout;
    private LinearLayout volunteerLayout;
    private WrapHeightRecyclerView clockInList;
    private WrapHeightRecyclerView volunteerList;
    private TextView lookMoreView;

    private BannerAdapter bannerAdapter;
    private RecentAdapter volunteerAdapter;
    private ClockAdapter clockInAdapter;

    /**
     * Holds the merged state of all loader replies. It is created empty in initView before any
     * request goes out, so each reply overwrites only its own fields and leaves the rest as they
     * were. Codes 1 and 3 both set nowTime, so whichever of those replies arrives last decides it.
     */
    private TaskData taskData;

    private AMapLocationClient locationClient;
    /**
     * Stays null until the first successful fix. Starting a clock-in activity needs it, and
     * without it the user only sees a toast.
     */
    private AMapLocation currentLocation;

    private ArrayList<String> permissionList = new ArrayList<>();

    /**
     * Handles only request code 100, the location request built in requestLocationPermission. A
     * grant starts a single fix and a denial shows a toast; any other code is ignored.
     */
    PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case 100: {
                    startLocating();
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 100: {
                    ToastUtils.showShort("请开启你的定位权限");
                    break;
                }
            }
            // After a permanent denial the system no longer shows the prompt, so the library's
            // default dialog, opened here with code 404, sends the user to the app settings
            // instead.
            if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(activity, 404)
                        .show();
            }
        }
    };

    /**
     * Created at the end of initView; every later call goes through this one instance, so they all
     * share its single listener.
     */
    private TaskDataLoader dataLoader;

    /**
     * super() without a Looper binds the handler to the looper of the thread that builds the
     * fragment. The timer tasks depend on that being the UI thread, because handleMessage updates
     * views.
     */
    private TaskHandler uiHandler = new TaskHandler(this);

    /**
     * Counts down the seconds left until 23:59:59 of the server's current day; it is scheduled in
     * updateUserInfo.
     */
    Timer dayTimer = new Timer();
    /**
     * Timer threads must not touch views, so each tick only posts what=1 to uiHandler.
     * handleMessage then subtracts 1000 ms from dayRemainingMillis, stopping at zero, and redraws.
     */
    TimerTask dayTimerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            uiHandler.sendMessage(message);
        }
    };

    /**
     * Each tick posts what=2, and handleMessage adds 1000 ms to todayServiceMillis. It is
     * scheduled only while the current activity's end time lies ahead of the server time.
     */
    Timer serviceTimer = new Timer();
    TimerTask serviceTimerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            uiHandler.sendMessage(message);
        }
    };

    /**
     * The address from the last successful fix, or null before one. Code-3 replies copy it into
     * every new clock-in item, so lists that load after the fix still show it.
     */
    private String address;

    /**
     * Index of the clock-in item whose location button opened the map. onActivityResult writes the
     * chosen address back to that index in the current list.
     */
    private int clickedPosition;
    /**
     * Kept in a field so the dismiss listener can restore full opacity on the same attributes
     * object it dimmed.
     */
    private WindowManager.LayoutParams windowParams;
    private WelcomeBackPopup awardPopup;

    // 注册奖励数额由启动页面的 Intent 传入
    private void showRegisterAward() {
        Intent intent = activity.getIntent();
        final String awardDesc = intent.getStringExtra("extra_register_award");
        // The extra must parse as a number, because a non-numeric value makes Float.parseFloat
        // throw. For example "5" shows the popup, while "0", an empty value or a missing extra
        // shows nothing.
        if (!TextUtils.isEmpty(awardDesc) && Float.parseFloat(awardDesc) > 0) {
            // Skipped while another award popup is visible, so two popups never sit on top of each
            // other.
            if (awardPopup == null || !awardPopup.isShowing()) {
                // Posted: during onCreateView the anchor has no window token yet.
                rootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        showDimPopup(awardDesc, true);
                    }
                });
            }
        }
    }

    /**
     * Dims the whole activity window to half opacity while the popup is up. newUser chooses the
     * popup's variant: true for the registration award, false for the login award. The dismiss
     * listener turns opacity back to 1 on the same window.
     */
    private void showDimPopup(String awardPrize, boolean newUser) {
        final Window window = activity.getWindow();

        windowParams = window.getAttributes();
        windowParams.alpha = 0.5f;
        window.setAttributes(windowParams);

        awardPopup = new WelcomeBackPopup(activity, rootLayout);
        awardPopup.setNewUser(newUser);
        awardPopup.showWelcome(awardPrize);
        awardPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        // The listener is attached after showAtLocation; that is fine, because it only fires when
        // the popup is dismissed later.
        awardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1.f;
                window.setAttributes(windowParams);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    public void initView(View rootView) {
        // Unregistered in onDestroy. The subscriber also receives the StringHolder that onClick
        // posts for "look more", and it ignores that one because the value is not the refresh
        // string.
        EventBus.getDefault().register(this);
        // Must exist before the loaders start, because the reply listener merges into it.
        taskData = new TaskData();
        bindViews();
        initRecyclerViews();
        requestLocationPermission();
        showRegisterAward();

        // Runs last so that views and recycler setup are in place before any reply can arrive and
        // update them.
        initDataLoader();
    }

    private void initDataLoader() {
        dataLoader = new TaskDataLoader(activity);
        // TaskData payloads carry codes 1 to 3. Every other payload is cast to ClockOn, so a
        // payload of any third type would throw ClassCastException here.
        dataLoader.setListener(new ItemActionListener<Object>() {
            @Override
            public void onAction(int requestCode, String code, Object data) {
                if (data instanceof TaskData) {
                    TaskData remoteData = (TaskData) data;
                    switch (requestCode) {
                        // Copies only the header fields; banners and the two lists keep their
                        // earlier values.
                        case 1: {
                            // 更新用户信息
                            taskData.setTimeService(remoteData.getTimeService());
                            taskData.setTimeCoin(remoteData.getTimeCoin());
                            taskData.setTodayActTotalTime(remoteData.getTodayActTotalTime());
                            taskData.setNowTime(remoteData.getNowTime());
                            taskData.setLoginAwardTimeCoins(remoteData.getLoginAwardTimeCoins());
                            taskData.setEndTime(remoteData.getEndTime());
                            taskData.setUnReadMsgNotify(remoteData.getUnReadMsgNotify());
                            updateUserInfo();
                            break;
                        }

                        case 2: {
                            taskData.setBanners(remoteData.getBanners());
                            updateBanners();
                            break;
                        }

                        case 3: {
                            // Refreshed here too, because updateClockIn passes nowTime to the
                            // clock adapter as its reference time.
                            taskData.setNowTime(remoteData.getNowTime());
                            taskData.setRecentActArrays(remoteData.getRecentActArrays());

                            List<ClockInArray> clockInArrays =
                                    remoteData.getClockInArrays();
                            // Puts the last known address on each new item. Before the first fix
                            // the address is null, so the items get null.
                            for (ClockInArray array : clockInArrays) {
                                array.setLocation(address);
                            }
                            taskData.setClockInArrays(remoteData.getClockInArrays());
                            updateClockIn();
                            updateVolunteerActs();
                            break;
                        }
                    }
                } else {
                    ClockOn clockOn = (ClockOn) data;
                    // Only result code "10001" triggers any action; every other code is dropped
                    // without a message. After a successful start (4) the lists are reloaded so
                    // that item's state changes. An end (5) opens ClockScActivity with the
                    // returned ClockOn.
                    if (TextUtils.equals(code, "10001")) {
                        switch (requestCode) {
                            case 4:
                                ToastUtils.showShort("开始活动成功");
                                dataLoader.loadHomeDataList();
                                break;

                            case 5:
                                ClockScActivity.start(activity, clockOn);
                                break;
                        }
                    }
                }
            }
        });
        // Three independent requests. Their replies may come back in any order, and each one
        // updates only its own part of the screen.
        dataLoader.loadHomeData();
        dataLoader.loadBanners();
        dataLoader.loadHomeDataList();
    }

    private void bindViews() {
        rootLayout = findView(R.id.ll_task_fragment_parent);

        messageIcon = findView(R.id.iv_task_message);
        timeLevView = findView(R.id.tv_task_time_lev);
        vipLevView = findView(R.id.tv_task_vip_lev);
        vipLayerView = findView(R.id.iv_task_vip_layer);
        hourView = findView(R.id.tv_task_time_total_hour);
        minuteView = findView(R.id.tv_task_time_total_minute);
        secondView = findView(R.id.tv_task_time_total_second);
        coinView = findView(R.id.tv_task_time_coin);
        nowTimeView = findView(R.id.tv_task_today_now_time);
        serviceTimeView = findView(R.id.tv_task_today_service_time);
        timeMarkerView = findView(R.id.tv_task_time_marker);
        userManagerView = findView(R.id.tv_task_user_manager);
        serviceRankingView = findView(R.id.tv_task_service_ranking);
        clockRecordView = findView(R.id.tv_task_clock_record);
        honorView = findView(R.id.tv_task_honor);

        bannerList = findView(R.id.rv_task_banner);

        clockInLayout = findView(R.id.ll_clock_in);
        volunteerLayout = findView(R.id.ll_volunteer_act);
        clockInList = findView(R.id.rv_clock_in);
        volunteerList = findView(R.id.rv_volunteer_act);
        lookMoreView = findView(R.id.tv_task_look_more);

        messageIcon.setOnClickListener(this);
        vipLevView.setOnClickListener(this);
        timeMarkerView.setOnClickListener(this);
        userManagerView.setOnClickListener(this);
        serviceRankingView.setOnClickListener(this);
        clockRecordView.setOnClickListener(this);
        honorView.setOnClickListener(this);
        lookMoreView.setOnClickListener(this);
    }

    /**
     * Gives all three lists vertical linear layouts. Only the banner list has nested scrolling
     * turned off; the other two keep the default.
     */
    private void initRecyclerViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bannerList.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bannerList.setNestedScrollingEnabled(false);
        bannerList.setLayoutManager(linearLayoutManager);
        bannerList.setHasFixedSize(true);

        final LinearLayoutManager clockLayoutManager = new LinearLayoutManager(activity);
        clockLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        clockInList.setItemAnimator(new DefaultItemAnimator());
        clockLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        clockInList.setLayoutManager(clockLayoutManager);
        clockInList.setHasFixedSize(true);

        final LinearLayoutManager volunteerLayoutManager = new LinearLayoutManager(activity);
        volunteerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        volunteerList.setItemAnimator(new DefaultItemAnimator());
        clockLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        volunteerList.setLayoutManager(volunteerLayoutManager);
        volunteerList.setHasFixedSize(true);
    }

    private void showNowTime() {
        // The countdown text is always produced from dayRemainingMillis, which handleMessage
        // lowers by one second per tick.
        nowTimeView.setText(TimeUtils.formatClock(dayRemainingMillis));
    }

    /**
     * Milliseconds from the server's current time to 23:59:59 of the same day. It is lowered each
     * second and never goes below zero.
     */
    private long dayRemainingMillis;

    /**
     * Seeded from todayActTotalTime, which must parse as a long, and then raised by 1000 every
     * second while serviceTimer runs.
     */
    private long todayServiceMillis;

    private void showServiceTime() {
        serviceTimeView.setText(TimeUtils.formatHms(todayServiceMillis));
    }

    private void updateUserInfo() {
        // Levels come from userViewModel, not from the loader reply.
        timeLevView.setText(new StringBuilder().append("LV.").append(userViewModel.getTimeLev()));
        vipLevView.setText(new StringBuilder().append("VIP").append(userViewModel.getVipLev()));

        // The unread count is compared as a string with R.string.zero. Any other value, including
        // null or empty, shows the "has messages" icon.
        if (TextUtils.equals(app.getString(R.string.zero), taskData.getUnReadMsgNotify())) {
            messageIcon.setImageResource(R.drawable.iv_message_normal);
        } else {
            messageIcon.setImageResource(R.drawable.iv_message_has);
        }

        // Only a VIP level equal to "0" hides the overlay; a null level is not equal to "0", so
        // the overlay shows.
        if (!TextUtils.equals("0", userViewModel.getVipLev())) {
            vipLayerView.setVisibility(View.VISIBLE);
        } else {
            vipLayerView.setVisibility(View.GONE);
        }

        // An empty or zero total service time shows 00 in all three fields. Otherwise the length
        // of the splitDuration result decides the layout: three or more parts fill hours, minutes
        // and seconds; two parts fill minutes and seconds with hours at 00; anything shorter shows
        // all zeros.
        if (!TextUtils.isEmpty(taskData.getTimeService()) && !TextUtils.equals(taskData.getTimeService(), app.getString(R.string.zero))) {
            int[] separateTime = TimeUtils.splitDuration(Long.parseLong(taskData.getTimeService()));
            if (separateTime.length > 2) {
                // A one-digit value gets a leading zero. For example, parts {1, 2, 35} show as 01,
                // 02, 35.
                if (String.valueOf(separateTime[0]).length() == 1) {
                    hourView.setText(new StringBuffer().append("0").append(separateTime[0]).append(""));
                } else {
                    hourView.setText(new StringBuffer().append(separateTime[0]).append(""));
                }

                if (String.valueOf(separateTime[1]).length() == 1) {
                    minuteView.setText(new StringBuffer().append("0").append(separateTime[1]).append(""));
                } else {
                    minuteView.setText(new StringBuffer().append(separateTime[1]).append(""));
                }

                if (String.valueOf(separateTime[2]).length() == 1) {
                    secondView.setText(new StringBuffer().append("0").append(separateTime[2]).append(""));
                } else {
                    secondView.setText(new StringBuffer().append(separateTime[2]).append(""));
                }

            } else if (separateTime.length > 1) {
                hourView.setText(getString(R.string.double_zero));
                if (String.valueOf(separateTime[0]).length() == 1) {
                    minuteView.setText(new StringBuffer().append("0").append(separateTime[0]).append(""));
                } else {
                    minuteView.setText(new StringBuffer().append(separateTime[0]).append(""));
                }

                if (String.valueOf(separateTime[1]).length() == 1) {
                    secondView.setText(new StringBuffer().append("0").append(separateTime[1]).append(""));
                } else {
                    secondView.setText(new StringBuffer().append(separateTime[1]).append(""));
                }

            } else {
                hourView.setText(getString(R.string.double_zero));
                minuteView.setText(getString(R.string.double_zero));
                secondView.setText(getString(R.string.double_zero));
            }
        } else {
            hourView.setText(getString(R.string.double_zero));
            minuteView.setText(getString(R.string.double_zero));
            secondView.setText(getString(R.string.double_zero));
        }
        // The coin balance is shown exactly as the server sent it.
        coinView.setText(taskData.getTimeCoin());

        // 有登录奖励且弹窗未显示时，弹出奖励窗口
        if (!TextUtils.isEmpty(taskData.getLoginAwardTimeCoins())
                && Float.parseFloat(taskData.getLoginAwardTimeCoins()) > 0) {
            if (awardPopup == null || !awardPopup.isShowing()) {
                showDimPopup(taskData.getLoginAwardTimeCoins(), false);
            }
        }

        String nowTime = taskData.getNowTime();
        // Longer than ten characters means a time follows the date. The part before the first
        // space gets " 23:59:59" appended, and the gap to that moment becomes the countdown. A
        // null nowTime throws here.
        if (nowTime.length() > 10) {
            String dateTime = nowTime.split(" ")[0] + " 23:59:59";
            dayRemainingMillis = TimeUtils.diffMillis(nowTime, dateTime);

            // 显示时间状态
            showNowTime();

            // The first tick fires one second after this call, and later ticks follow every
            // second.
            dayTimer.schedule(dayTimerTask, 1000, 1000);
        }

        // An end time of "0" means no activity is running. Otherwise the service counter starts
        // only if the server time is still before the end time, and it resumes from the total the
        // server reports.
        if (!TextUtils.equals(app.getString(R.string.zero), taskData.getEndTime())) {
            if (TimeUtils.isBefore(taskData.getNowTime(), taskData.getEndTime())) {
                todayServiceMillis = Long.parseLong(taskData.getTodayActTotalTime());
                showServiceTime();
                serviceTimer.schedule(serviceTimerTask, 1000, 1000);
            }
        }
    }

    private void updateBanners() {
        List<AppBanner> banners = taskData.getBanners();

        // An empty reply leaves the old banners on screen. The first non-empty list creates and
        // attaches the adapter, and later lists are handed to it through setData.
        if (!banners.isEmpty()) {
            if (bannerAdapter == null) {
                bannerAdapter = new BannerAdapter(activity, banners, 1);
                bannerAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, Object data) {
                        if (data instanceof AppBanner) {
                            AppBanner banner = (AppBanner) data;
                            // Only banners whose active state equals R.string.one open a web page;
                            // clicks on the others do nothing.
                            if (TextUtils.equals(banner.getActiveState(), app.getString(R.string.one))) {
                                String url = banner.getActiveUrl();
                                WebDetailActivity.start(activity, app.getString(R.string.app_banner), url);
                            }
                        }
                    }
                });
                bannerList.setAdapter(bannerAdapter);
            } else {
                bannerAdapter.setData(banners);
            }
        }
    }

    private void updateVolunteerActs() {
        // The section is hidden when the list is empty, but the adapter is still created or
        // updated so it is ready when items appear.
        if (taskData.getRecentActArrays().isEmpty()) {
            volunteerLayout.setVisibility(View.GONE);
        } else {
            volunteerLayout.setVisibility(View.VISIBLE);
        }

        if (volunteerAdapter == null) {
            volunteerAdapter = new RecentAdapter(activity, taskData.getRecentActArrays(), 1);
            volunteerAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object data) {
                    if (data instanceof TaskData.RecentActArray) {
                        TaskData.RecentActArray recentActArray = (TaskData.RecentActArray) data;
                        // The detail page URL is the discovery prefix followed by the activity id.
                        StringBuilder sb = new StringBuilder().append(DiscoveryFragment.discoveryUrlPrefix()).append(recentActArray.getId());
                        String url = sb.toString();
                        WebDetailActivity.start(activity, app.getString(R.string.volunteer_flag), url);
                    }
                }
            });
            volunteerList.setAdapter(volunteerAdapter);
        } else {
            volunteerAdapter.setData(taskData.getRecentActArrays());
        }
    }

    private void updateClockIn() {
        // Called for code-3 replies, after each location fix and after the map returns a place;
        // the section's visibility always follows whether the list is empty.
        if (taskData.getClockInArrays().isEmpty()) {
            clockInLayout.setVisibility(View.GONE);
        } else {
            clockInLayout.setVisibility(View.VISIBLE);
        }

        if (clockInAdapter == null) {
            clockInAdapter = new ClockAdapter(activity, taskData.getClockInArrays(), 1);
            clockInAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Object data) {
                    if (data instanceof ClockInArray) {
                        ClockInArray clockInArray = (ClockInArray) data;
                        // One listener serves three clickable areas of a row, told apart by view
                        // id. The location button opens the map with request code 11 from this
                        // fragment, so the result comes back to onActivityResult, and it passes
                        // the item's current location as the starting point.
                        switch (view.getId()) {
                            case R.id.tv_clock_down: {
                                clickedPosition = position;
                                TimeMapActivity.startFromFragment(TaskFragment.this,
                                        11, getString(R.string.map_flag_apply),
                                        clockInArray.getLocation());
                                break;
                            }

                            case R.id.tv_clock_button: {
                                // "canStartAct" needs a location fix first; "canEndAct" ends the
                                // activity; items of any other type ignore the button.
                                if (TextUtils.equals("canStartAct", clockInArray.getType())) {
                                    if (currentLocation != null) {
                                        dataLoader.startActivity(clockInArray.getActChildId(), currentLocation);
                                    } else {
                                        ToastUtils.showShort("获取位置信息失败");
                                    }
                                } else if (TextUtils.equals("canEndAct", clockInArray.getType())) {
                                    dataLoader.clockOnCompanyEnd(clockInArray.getActChildId());
                                }
                                break;
                            }

                            case R.id.ll_clock_item_parent: {
                                StringBuilder sb = new StringBuilder().append(DiscoveryFragment.discoveryUrlPrefix()).append(clockInArray.getId());
                                String url = sb.toString();
                                WebDetailActivity.start(activity, app.getString(R.string.volunteer_flag), url);
                                break;
                            }
                        }
                    }
                }
            });
            // Set before setAdapter so the very first bind already uses the server time.
            clockInAdapter.setReferenceTime(taskData.getNowTime());
            clockInList.setAdapter(clockInAdapter);
        } else {
            // The reference time follows every reply, so the countdown does not drift.
            clockInAdapter.setReferenceTime(taskData.getNowTime());
            clockInAdapter.setData(taskData.getClockInArrays());
        }
    }

    private void requestLocationPermission() {
        // Code 100 must match the cases in permissionCallback. If the user denied the permission
        // earlier, the rationale listener shows the library's dialog, which lets the user resume
        // or cancel the request.
        AndPermission.with(this)
                .requestCode(100) // int : 请求权限码。
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .callback(permissionCallback) // PermissionListener : 监听回调接口。
                .rationale(new RationaleListener() { // RationaleListener : 拒绝权限的回调，让客户端再次申请权限。
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(activity, rationale).show();
                    }
                })
                .start();
    }

    /**
     * 高德定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is AMap's success value; a null result or any other code only shows a
        // toast.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // 定位成功回调信息，设置相关消息
            Logger.i("Current user postion is lat : " + aMapLocation.getLatitude()
                    + " and lon : " + aMapLocation.getLongitude());
            currentLocation = aMapLocation;

            // A successful fix overwrites the location of every clock-in item, including one
            // picked on the map screen.
            address = aMapLocation.getAddress();
            List<ClockInArray> clockInArrays =
                    taskData.getClockInArrays();
            for (ClockInArray array : clockInArrays) {
                array.setLocation(address);
            }
            updateClockIn();
        } else {
            ToastUtils.showShort("定位失败");
        }
    }

    /**
     * Called only once location permission is granted. The client runs in single-fix mode, so each
     * start gives one onLocationChanged result, and the address is requested so that the fix can
     * be stamped onto clock-in items. The client is released in onDestroy.
     */
    protected void startLocating() {
        // 初始化定位
        locationClient = new AMapLocationClient(activity.getApplicationContext());
        // 设置定位回调监听
        locationClient.setLocationListener(this);

        //声明AMapLocationClientOption对象
        AMapLocationClientOption locationOption;

        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(5 * 1000L);
        //设置是否单次定位
        locationOption.setOnceLocation(true);

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();

    }

    /**
     * Called by TaskHandler once dayRemainingMillis has been lowered, so it only redraws.
     */
    void onCountdownTick() {
        showNowTime();
    }

    private void onServiceTick() {
        showServiceTime();
    }

    /**
     * Static and holding the fragment weakly, so queued tick messages do not keep the fragment
     * reachable. A message that arrives after the fragment has been collected is dropped.
     */
    private static class TaskHandler extends Handler {
        private final WeakReference<TaskFragment> fragmentRef;

        private TaskHandler(TaskFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final TaskFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Floored at zero: 500 ms left gives max(0, -500) = 0, so the display stops at
                    // zero even if the timer keeps firing.
                    fragment.dayRemainingMillis = Math.max(0, fragment.dayRemainingMillis - 1000);
                    fragment.onCountdownTick();
                    break;

                case 2:
                    // No upper limit; it grows by one second per tick for as long as serviceTimer
                    // runs.
                    fragment.todayServiceMillis += 1000;
                    fragment.onServiceTick();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11, the map screen opened from a clock-in row, is handled. A missing
        // intent or an empty "location" extra changes nothing.
        switch (requestCode) {
            case 11: {
                if (data != null) {
                    // This local variable shadows the address field. The picked place goes to the
                    // clicked item only and is not applied to lists that load later.
                    String address = data.getStringExtra("location");
                    if (!TextUtils.isEmpty(address)) {
                        ClockInArray array = taskData.getClockInArrays().get(clickedPosition);
                        array.setLocation(address);
                        updateClockIn();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Most shortcuts build a URL from the web address, a page path, the account (or "-1" when
        // logged out) and a platform suffix. For example, a logged-out message tap opens web
        // address + "/message-center/-1/android-back". Only the message centre and the VIP level
        // use the "-back" suffix.
        switch (v.getId()) {
            case R.id.iv_task_message: {
                StringBuilder urlBuilder = new StringBuilder();
                String url = urlBuilder.append(ServerConfig.getInstance().getWebAddress())
                        .append("/message-center/")
                        .append(app.isLoggedIn() ? app.getAccount() : "-1")
                        .append("/android-back")
                        .toString();
                WebDetailActivity.start(activity, getString(R.string.task_msg_center), url);
                break;
            }
            case R.id.tv_task_vip_lev: {
                String url = new StringBuilder()
                        .append(ServerConfig.getInstance().getWebAddress())
                        .append("/member-level/")
                        .append(app.isLoggedIn() ? app.getAccount() : "-1")
                        .append("/android-back")
                        .toString();
                WebDetailActivity.start(activity, getString(R.string.task_vip_level), url);
                break;
            }
            case R.id.tv_task_time_marker: {
                // 跳转有赞商城
                startActivity(new Intent(activity, YouZanMarkerActivity.class));
                break;
            }
            case R.id.tv_task_user_manager: {
                String url = new StringBuilder()
                        .append(ServerConfig.getInstance().getWebAddress())
                        .append("/user-manage/")
                        .append(app.isLoggedIn() ? app.getAccount() : "-1")
                        .append("/android")
                        .toString();
                WebDetailActivity.start(activity, getString(R.string.task_time_marker), url);
                break;
            }
            case R.id.tv_task_service_ranking: {
                String url = new StringBuilder()
                        .append(ServerConfig.getInstance().getWebAddress())
                        .append("/public-welfare-ranking/")
                        .append(app.isLoggedIn() ? app.getAccount() : "-1")
                        .append("/android")
                        .toString();
                WebDetailActivity.start(activity, getString(R.string.task_service_ranking), url);
                break;
            }
            case R.id.tv_task_clock_record: {
                String url = new StringBuilder()
                        .append(ServerConfig.getInstance().getWebAddress())
                        .append("/punch-record/")
                        .append(app.isLoggedIn() ? app.getAccount() : "-1")
                        .append("/android")
                        .toString();
                WebDetailActivity.start(activity, getString(R.string.task_clock_record), url);
                break;
            }
            case R.id.tv_task_honor: {
                // This is the only URL that puts the account, or "-1", in two places: after the
                // path and again after the platform segment.
                String url = new StringBuilder()
                        .append(ServerConfig.getInstance().getWebAddress())
                        .append("/honor/")
                        .append(app.isLoggedIn() ? app.getAccount() : "-1")
                        .append("/android/")
                        .append(app.isLoggedIn() ? app.getAccount() : "-1")
                        .toString();
                WebDetailActivity.start(activity, getString(R.string.task_honor), url);
                break;
            }

            case R.id.tv_task_look_more: {
                // Posts the discovery tab title on the bus. This fragment's own subscriber ignores
                // it, because it only reacts to the refresh value.
                EventBus.getDefault().post(new StringHolder(app.getString(R.string.tab_discovery_title)));
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (awardPopup != null) {
            awardPopup.dismiss();
            awardPopup = null;
        }
        if (dayTimer != null) {
            dayTimer.cancel();
            dayTimer = null;
        }
        if (serviceTimer != null) {
            serviceTimer.cancel();
            serviceTimer = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @de.greenrobot.event.Subscribe
    public void onEventMainThread(StringHolder holder) {
        if (!TextUtils.isEmpty(holder.getValue())) {
            if (TextUtils.equals(holder.getValue(), getString(R.string.refresh_task_fragment_data))) {
                dataLoader.loadHomeDataList();
            }
        }
    }
}
