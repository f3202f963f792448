/*
 * Lets the user fill in and submit an application to host a public-welfare activity: a service
 * type, a number of people to recruit, a location and one or more start/end time periods. On
 * creation it asks for location permission, and a granted request starts a one-shot AMap fix that
 * fills in the location. It also fetches the user's time coins and total service time (request 30)
 * and the list of service types (request 31), and builds the period rows from the count text in
 * the layout. Every server reply arrives in onResponse, told apart by its what code, and a
 * successful submission (32) opens ApplyScActivity and closes this screen. The periods list is
 * shared by the count buttons, the adapter, the time picker and the submit step, and each popup
 * dims the window through the shared layoutParams until it is dismissed.
 */
package com.pelnemex.company.components.compose;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.base.BaseListAdapter;
import com.pelnemex.company.base.ItemPopupWindow;
import com.pelnemex.company.components.popup.ChoosePopup;
import com.pelnemex.company.components.popup.ConfirmPopup;
import com.pelnemex.company.components.popup.TimePickerPopup;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.compose.ActPeriod;
import com.pelnemex.company.servermodel.compose.ApplyInfo;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.TimeUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.views.WrapHeightListView;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.RequestParams;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for the form controls and as the AMap location listener, and passes
 * itself to RequestHelper.send so that server replies come back through onResponse.
 */
public class ApplyActivity extends BaseActivity implements View.OnClickListener,
        AMapLocationListener {

    private TextView totalHourView;
    private TextView totalMinuteView;
    private TextView totalSecondView;
    private TextView coinView;//时间币的数量
    private TextView typeView;//选择公益类型
    private TextView locationView;//地点
    private EditText numInput;//征集人数
    private ImageView closeButton;
    private ImageView minButton;
    private ImageView addButton;
    private TextView periodCountView;
    private WrapHeightListView periodListView;

    /**
     * One ActPeriod per displayed period row. initPeriods and the add/minus buttons keep its size
     * equal to the number in periodCountView, and the adapter renders this same list object.
     */
    private List<ActPeriod> periods = new ArrayList<>();
    private PeriodAdapter periodAdapter;

    private TextView commitView;//提交按钮

    /**
     * Holds the most recently built server request; each of the three request methods replaces it
     * with a new one.
     */
    private Request request;

    /**
     * Window attributes shared by all three popups: alpha is set to 0.5 when a popup opens and
     * back to 1 in that popup's dismiss listener.
     */
    private WindowManager.LayoutParams layoutParams;
    private TimePickerPopup timePopup;
    private ChoosePopup serviceTypePopup;
    private ConfirmPopup confirmPopup;
    private RelativeLayout rootLayout;

    //定位相关
    private AMapLocationClient locationClient;
    /**
     * Filled either by the AMap fix or by the map screen's result, and sent as they are with the
     * submission. Latitude and longitude stay 0 until one of those two sources sets them.
     */
    private double latitude;
    private double longitude;
    private String city;
    private String address;

    //服务类型
    private List<String> serviceTypes = new ArrayList<>();
    //权限的回调
    private PermissionListener permissionCallback = new PermissionListener() {
        // Runs once the location permissions are granted. The client is built on the application
        // context, asked to resolve an address and to stop after one fix, and it delivers the
        // result to onLocationChanged.
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 定位权限已授予,开始定位
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(ApplyActivity.this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setNeedAddress(true);
            // A single fix is enough to prefill the location field; onDestroy still stops the
            // client in case the fix has not arrived.
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        }

        // The system settings dialog (request code 103) is offered only when a permission was
        // denied with "don't ask again". An ordinary denial leaves the location to be picked
        // through the map screen.
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(ApplyActivity.this, deniedPermissions)) {
                // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                AndPermission.defaultSettingDialog(ApplyActivity.this, 103)
                        .show();
            }
        }
    };

    /**
     * Launch helper; it passes no extras because all form data is collected on this screen.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ApplyActivity.class));
    }

    /**
     * 显示时间选择对话框
     */
    private void showTimePicker(int selectedPosition, int pickerType) {
        // Dims the window while the picker is up; the dismiss listener attached below restores
        // full opacity.
        final Window window = getWindow();
        layoutParams = window.getAttributes();
        layoutParams.alpha = 0.5f;
        window.setAttributes(layoutParams);

        Date date = new Date();
        // The picker is seeded with the current moment as a 14-digit string of year, month, day,
        // hour, minute and second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        timePopup = new TimePickerPopup(this, dateFormat.format(date), pickerType);
        timePopup.setListener(new ItemPopupWindow.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int pickerType, String time) {
                // selectedPosition is captured when the picker opens, so the chosen time goes to
                // the row that was tapped. Picker type 20 sets the start, and any other type (21
                // from the adapter) sets the end; refreshPeriods then redraws the rows.
                ActPeriod item = periods.get(selectedPosition);
                if (pickerType == 20) {
                    item.setStart(time);
                } else {
                    item.setEnd(time);
                }

                refreshPeriods();
            }
        });
        // The dismiss listener is attached right after showing, and its only job is to reset the
        // shared alpha to 1.
        timePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1f;
                window.setAttributes(layoutParams);
            }
        });
    }

    /**
     * 显示供选择的公益类型列表
     */
    private void showServiceTypePicker(int pickerType, List<String> serviceTypes, String selectTypeValue) {
        final Window window = getWindow();
        layoutParams = window.getAttributes();
        layoutParams.alpha = 0.5f;
        window.setAttributes(layoutParams);

        // ChoosePopup receives the current type text as its selected value. serviceTypes holds
        // whatever request 31 has added so far, so it is empty if that reply has not arrived yet.
        serviceTypePopup = new ChoosePopup(this, rootLayout, serviceTypes, pickerType, selectTypeValue);
        serviceTypePopup.setListener(new ItemPopupWindow.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int pickerType, String item) {
                // Only a selection from the service-type picker updates the type field; other
                // picker types are ignored here.
                if (pickerType == resources.getInteger(R.integer.pw_type_service_type)) {
                    typeView.setText(item);
                }
            }
        });
        serviceTypePopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        serviceTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1f;
                window.setAttributes(layoutParams);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        // Views must be looked up before listeners are bound and before initPeriods reads the
        // period count text.
        findViews();
        bindClickListeners();

        // The permission request and both network requests only start work here; their results
        // arrive later through the permission, location and response callbacks, in no fixed order.
        requestLocationPermission();

        requestTimeAsset();

        requestServiceTypes();

        initPeriods();
    }

    private void findViews() {
        rootLayout = findView(R.id.rl_apply_parent);
        totalHourView = findView(R.id.tv_apply_time_total_hour);
        totalMinuteView = findView(R.id.tv_apply_time_total_minute);
        totalSecondView = findView(R.id.tv_apply_time_total_second);
        coinView = findView(R.id.tv_apply_time_coin);
        typeView = findView(R.id.tv_apply_type);
        locationView = findView(R.id.tv_apply_location);
        commitView = findView(R.id.tv_apply_commit);

        numInput = findView(R.id.et_apply_num);
        closeButton = findView(R.id.iv_apply_close);
        minButton = findView(R.id.iv_apply_min);
        addButton = findView(R.id.iv_apply_add);
        periodCountView = findView(R.id.tv_apply_period);
        periodListView = findView(R.id.lv_apply_period);
    }

    private void bindClickListeners() {
        typeView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        commitView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        minButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * 初始化时间段的数量
     */
    private void initPeriods() {
        // The starting count is the text the layout puts in periodCountView; for example, "1"
        // gives one blank ActPeriod. Empty text leaves periods empty and no adapter is created,
        // and the add/minus buttons also do nothing while the text is empty.
        String countText = periodCountView.getText().toString().trim();
        if (!TextUtils.isEmpty(countText)) {
            int count = Integer.parseInt(countText);
            for (int i = 0; i < count; i++) {
                periods.add(new ActPeriod());
            }

            refreshPeriods();
        }
    }

    /**
     * 刷新时间段的显示,当时间段修改后，需要刷新显示
     */
    private void refreshPeriods() {
        // The adapter is created on the first refresh and wired so that flag 10 opens the start
        // picker (type 20) and flag 11 opens the end picker (type 21). Later calls hand the same
        // list back through setData.
        if (periodAdapter == null) {
            periodAdapter = new PeriodAdapter(this, periods);
            periodAdapter.setItemClickListener(new BaseListAdapter.ItemClickListener<ActPeriod>() {
                @Override
                public void onItemClick(View view, int position, ActPeriod item, int flag) {
                    if (flag == 10) {//开始时间
                        // No new picker opens while one is already showing, so repeated taps do
                        // not stack pickers.
                        if (timePopup == null || !timePopup.isShowing()) {
                            showTimePicker(position, 20);
                        }
                    } else if (flag == 11) {//结束时间
                        if (timePopup == null || !timePopup.isShowing()) {
                            showTimePicker(position, 21);
                        }
                    }
                }
            });
            periodListView.setAdapter(periodAdapter);
        } else {
            periodAdapter.setData(periods);
        }
    }

    /**
     * 获取时间银行币和总的时间
     */
    private void requestTimeAsset() {
        //检查网络
        if (NetworkUtils.isConnected(app)) {
            // The request carries the command and platform as separate fields, plus the whole
            // RequestParams serialized by Gson into the data field. The cancel sign ties the
            // request to this activity instance.
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            RequestParams params = new RequestParams();
            params.setCommand(app.getString(R.string.command_getTimeAssert));
            params.setUserId(app.getAccount());

            request.add(app.getString(R.string.command), params.getCommand());
            request.add(app.getString(R.string.platform), params.getPlatform());
            request.add(app.getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(this.toString());
            // what code 30 routes the reply to the time-asset branch of onResponse.
            RequestHelper.getInstance().send(this, request, this, 30, false, true, true);
        } else {
            ToastUtils.showShort(app.getString(R.string.network_error));
        }
    }

    /**
     * 获取服务类型列表
     */
    private void requestServiceTypes() {
        //检查网络
        if (NetworkUtils.isConnected(app)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            RequestParams params = new RequestParams();
            params.setCommand(app.getString(R.string.command_getServiceTypeList));
            params.setUserId(app.getAccount());

            request.add(app.getString(R.string.command), params.getCommand());
            request.add(app.getString(R.string.platform), params.getPlatform());
            request.add(app.getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(this.toString());
            // what code 31 routes the reply to the branch that appends names to serviceTypes.
            RequestHelper.getInstance().send(this, request, this, 31, true, true, true);
        } else {
            ToastUtils.showShort(app.getString(R.string.network_error));
        }
    }

    /**
     * 发布公益活动
     */
    private void submitApplication() {
        //检查网络
        if (NetworkUtils.isConnected(app)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            RequestParams params = new RequestParams();
            params.setCommand(app.getString(R.string.command_applyCompanyActivities));
            params.setUserId(app.getAccount());

            // Values are read straight from the form, but the location fields come from the last
            // AMap fix or map result, not from the locationView text. The doubles become strings
            // by concatenation, so coordinates that were never set are sent as "0.0".
            params.setType(typeView.getText().toString());
            params.setCollectNum(numInput.getText().toString().trim());
            params.setLocation(address);
            params.setLatitude(latitude + "");
            params.setLongitude(longitude + "");
            params.setCity(city);

            // Each ActPeriod becomes one ServicePeriodParam in list order, so period 1 on screen
            // is the first array element.
            List<RequestParams.ServicePeriodParam> activityPeriodParams = new ArrayList<>();
            RequestParams.ServicePeriodParam param;
            for (ActPeriod item : periods) {
                param = new RequestParams.ServicePeriodParam();
                param.setStartTime(item.getStart());
                param.setEndTime(item.getEnd());
                activityPeriodParams.add(param);
            }
            params.setPeriodArrays(activityPeriodParams);

            request.add(app.getString(R.string.command), params.getCommand());
            request.add(app.getString(R.string.platform), params.getPlatform());
            request.add(app.getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(this.toString());
            // what code 32 lets a successful reply open the confirmation screen.
            RequestHelper.getInstance().send(this, request, this, 32, true, true, true);
        } else {
            ToastUtils.showShort(app.getString(R.string.network_error));
        }
    }

    /**
     * Checks the fields in the order they appear on screen and stops at the first problem, showing
     * a single toast. The location check uses the visible text, which either the fix or the map
     * screen can fill. An empty periods list passes the loop.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(typeView.getText().toString())) {
            ToastUtils.showShort("请选择需要举办的公益类型");
            return false;
        }
        if (TextUtils.isEmpty(numInput.getText().toString())) {
            ToastUtils.showShort("请输入征集的人数");
            return false;
        }
        if (TextUtils.isEmpty(locationView.getText().toString())) {
            ToastUtils.showShort("请选择你的活动地点");
            return false;
        }
        for (ActPeriod item : periods) {
            if (TextUtils.isEmpty(item.getStart().toString())) {
                ToastUtils.showShort("请选择你的开始时间");
                return false;
            }
            if (TextUtils.isEmpty(item.getEnd().toString())) {
                ToastUtils.showShort("请选择你的结束时间");
                return false;
            }
        }
        return true;
    }

    /**
     * Both the back key and the close icon lead here. Any selection the confirm popup reports
     * finishes the activity, whatever its type, and the window stays dimmed until the popup is
     * dismissed.
     */
    private void showExitConfirm() {
        final Window window = getWindow();
        layoutParams = window.getAttributes();
        layoutParams.alpha = 0.5f;
        window.setAttributes(layoutParams);

        confirmPopup = new ConfirmPopup(this, rootLayout);
        confirmPopup.setTip("请问确定放弃此次输入吗？");
        confirmPopup.setLeftText(getString(R.string.btn_think_about));
        confirmPopup.setRightText(getString(R.string.btn_confirm));
        confirmPopup.setListener(new ItemPopupWindow.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int type, String text) {
                finish();
            }
        });
        confirmPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);

        confirmPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1f;
                window.setAttributes(layoutParams);
            }
        });
    }

    /**
     * 请求定位的权限
     */
    private void requestLocationPermission() {
        // Asks for coarse and fine location under request code 102. If the system calls for a
        // rationale, the library's rationale dialog is shown, and the outcome goes to
        // permissionCallback.
        AndPermission.with(this).requestCode(102)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(permissionCallback).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rule) {
                AndPermission.rationaleDialog(ApplyActivity.this, rule).show();
            }
        }).start();
    }

    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        // A null body changes nothing, and a non-success body only toasts the server message. A
        // success is handled by what code: 30 for the time asset, 31 for service types, 32 for the
        // submission.
        BasicBean basicEntity = response.get();
        if (basicEntity != null) {
            if (basicEntity.isSuccess()) {
                if (what == 30) {//显示时间资产
                    ApplyInfo applyInfo = basicEntity.parseData(ApplyInfo.class);
                    if (applyInfo != null) {
                        // The coin count is shown exactly as the server string.
                        coinView.setText(applyInfo.getServiceTime().getTimeCoinAsset());
                        String timeServiceAsset = applyInfo.getServiceTime().getTimeServiceAsset();
                        //如果时间总额是零,则显示00:00:00
                        if (TextUtils.isEmpty(timeServiceAsset) || TextUtils.equals(timeServiceAsset, app.getString(R.string.zero))) {
                            totalHourView.setText(getString(R.string.double_zero));
                            totalMinuteView.setText(getString(R.string.double_zero));
                            totalSecondView.setText(getString(R.string.double_zero));
                        } else {
                            // The result of splitDuration is read by its length. Three or more
                            // parts are hours, minutes and seconds; two parts are minutes and
                            // seconds with the hours shown as 00; fewer parts show all zeros. A
                            // single-digit part gets a leading zero, so {1, 5, 30} displays 01,
                            // 05, 30 and {12, 7} displays 00, 12, 07.
                            int[] clock = TimeUtils.splitDuration(Long.parseLong(timeServiceAsset));
                            if (clock.length > 2) {
                                if (String.valueOf(clock[0]).length() == 1) {
                                    totalHourView.setText(new StringBuffer("0").append(clock[0]).append(""));
                                } else {
                                    totalHourView.setText(new StringBuffer().append(clock[0]).append(""));
                                }
                                if (String.valueOf(clock[1]).length() == 1) {
                                    totalMinuteView.setText(new StringBuffer("0").append(clock[1]).append(""));
                                } else {
                                    totalMinuteView.setText(new StringBuffer().append(clock[1]).append(""));
                                }
                                if (String.valueOf(clock[2]).length() == 1) {
                                    totalSecondView.setText(new StringBuffer("0").append(clock[2]).append(""));
                                } else {
                                    totalSecondView.setText(new StringBuffer().append(clock[2]).append(""));
                                }
                            } else if (clock.length > 1) {
                                totalHourView.setText(getString(R.string.double_zero));
                                if (String.valueOf(clock[0]).length() == 1) {
                                    totalMinuteView.setText(new StringBuffer("0").append(clock[0]).append(""));
                                } else {
                                    totalMinuteView.setText(new StringBuffer().append(clock[0]).append(""));
                                }
                                if (String.valueOf(clock[1]).length() == 1) {
                                    totalSecondView.setText(new StringBuffer("0").append(clock[1]).append(""));
                                } else {
                                    totalSecondView.setText(new StringBuffer().append(clock[1]).append(""));
                                }
                            } else {
                                totalHourView.setText(getString(R.string.double_zero));
                                totalMinuteView.setText(getString(R.string.double_zero));
                                totalSecondView.setText(getString(R.string.double_zero));
                            }
                        }
                    }
                } else if (what == 31) {//服务类型列表
                    ApplyInfo applyInfo = basicEntity.parseData(ApplyInfo.class);
                    if (applyInfo != null) {
                        List<ApplyInfo.ServiceType> serviceTypeItems = applyInfo.getServiceTypes();
                        if (serviceTypeItems != null) {
                            // Each type name is appended to serviceTypes, the same list the type
                            // picker receives; this request is made once per onCreate.
                            for (ApplyInfo.ServiceType item : serviceTypeItems) {
                                serviceTypes.add(item.getServiceType());
                            }
                        }
                    }
                } else if (what == 32) {
                    // On success, opens the confirmation screen and finishes the form, so going
                    // back does not return to it.
                    ApplyScActivity.start(this);
                    finish();
                }
            } else {
                ToastUtils.showShort(basicEntity.getMsg());
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The code treats error code 0 as a valid fix and then overwrites the coordinates, city
        // and address, showing the address in the field. Any other result keeps the earlier values
        // and only toasts a failure.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            //可在其中解析amapLocation获取相应内容。
            Logger.i("Current user postion is lat : " + aMapLocation.getLatitude() + " and lon : " + aMapLocation.getLongitude());
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            city = aMapLocation.getCity();
            address = aMapLocation.getAddress();
            locationView.setText(aMapLocation.getAddress() + "");
        } else {
            Logger.e("Amap location Error");
            ToastUtils.showShort("定位失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 is the map screen started from the location field. When data is present,
        // the coordinates (default 0), city and address come from its extras. The visible text
        // changes only for a non-empty address, while the other fields are overwritten either way;
        // null data changes nothing.
        switch (requestCode) {
            case 11:
                if (data != null) {
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    city = data.getStringExtra("city");
                    address = data.getStringExtra("location");
                    if (!TextUtils.isEmpty(address)) {
                        locationView.setText(address);
                    }
                }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it goes through the same confirmation as the
        // close icon.
        showExitConfirm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply_type:
                //公益类型选择
                if (serviceTypePopup == null || !serviceTypePopup.isShowing()) {
                    showServiceTypePicker(resources.getInteger(R.integer.pw_type_service_type), serviceTypes, typeView.getText().toString());
                }
                break;
            case R.id.tv_apply_location:
                // Opens the map screen for result code 11 with the current location text; its
                // reply is handled in onActivityResult.
                TimeMapActivity.startFromActivity(this, 11, getString(R.string.map_flag_apply), locationView.getText().toString());
                break;
            case R.id.tv_apply_commit:
                // The application is submitted only after every validation check passes.
                if (validateInput()) {
                    submitApplication();
                }
                break;
            case R.id.iv_apply_close:
                showExitConfirm();
                break;
            case R.id.iv_apply_min:
                // Decrements the count text first and then corrects it: a result below 1 resets
                // the text to 1 and keeps the list, otherwise the last period is dropped. For
                // example, "2" becomes "1" and the last row is removed, while "1" becomes "0",
                // then "1" again, and nothing is removed.
                String minusCountText = periodCountView.getText().toString();
                if (!TextUtils.isEmpty(minusCountText)) {
                    int minusCount = Integer.parseInt(minusCountText) - 1;
                    periodCountView.setText(minusCount + "");
                    if (minusCount < 1) {
                        periodCountView.setText(1 + "");
                    } else {
                        periods.remove(periods.size() - 1);
                        refreshPeriods();
                    }
                }
                break;
            case R.id.iv_apply_add:
                // Increments the count and appends a blank period, keeping the list size equal to
                // the shown number; for example, "2" becomes "3" with a third empty row.
                String addCountText = periodCountView.getText().toString();
                if (!TextUtils.isEmpty(addCountText)) {
                    int addCount = Integer.parseInt(addCountText);
                    addCount = addCount + 1;
                    periodCountView.setText(addCount + "");
                    periods.add(new ActPeriod());
                    refreshPeriods();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and dismisses the confirm and type popups as the activity goes
        // away.
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        if (confirmPopup != null) {
            confirmPopup.dismiss();
            confirmPopup = null;
        }
        if (serviceTypePopup != null) {
            serviceTypePopup.dismiss();
            serviceTypePopup = null;
        }
    }

    /**
     * Renders one row per ActPeriod showing its number and its start and end text. Taps on those
     * texts go to the item click listener with flag 10 for start and 11 for end.
     */
    class PeriodAdapter extends BaseListAdapter<ActPeriod> {

        public PeriodAdapter(Context context, List<ActPeriod> data) {
            super(context, data);
        }

        public int getLayoutRes(int viewType) {
            return R.layout.item_apply_periods;
        }

        public View bindView(final int position, View itemView, ViewHolder holder, int viewType) {
            final ActPeriod period = getItem(position);
            TextView periodNumText = holder.getView(R.id.tv_apply_period_num);
            TextView startText = holder.getView(R.id.tv_apply_start_time);
            TextView endText = holder.getView(R.id.tv_apply_end_time);

            startText.setText(period.getStart());
            endText.setText(period.getEnd());
            // Rows are numbered from 1, so position 0 fills the format with "1".
            periodNumText.setText(String.format(context.getString(R.string.apply_period_num), (position + 1) + ""));

            // position and period are captured at each bind, so when a row view is recycled its
            // listeners are replaced and point at the row now shown.
            startText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position, period, 10);
                    }
                }
            });
            endText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position, period, 11);
                    }
                }
            });
            return itemView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView with its ViewHolder kept in the view's tag, inflating a new row
            // only when there is nothing to recycle; bindView then fills the row.
            int layoutType = getItemViewType(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ApplyActivity.this).inflate(getLayoutRes(layoutType), parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            return bindView(position, convertView, holder, layoutType);
        }
    }
}
