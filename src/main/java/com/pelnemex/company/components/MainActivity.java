/*
 * Hosts the app's main screen: a five-tab bottom bar of fragments with a center compose button. It
 * also does a start-up storage-permission request that leads to a version check and an optional
 * APK download, and double-press-to-exit back handling. Each tab's id is its localized title, and
 * the compose tab's id is the empty string. So tab changes, event-bus messages and incoming
 * intents are all routed by comparing strings against the tab title resources. Index 2 of tabInfos
 * is the compose tab, which has no label and is skipped when icon states are updated. EventBus
 * registration is paired between onCreate and onDestroy.
 */
package com.pelnemex.company.components;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.app.SharedPrefs;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.base.ItemPopupWindow.OnItemSelectedListener;
import com.pelnemex.company.common.holder.StringHolder;
import com.pelnemex.company.components.compose.ApplyActivity;
import com.pelnemex.company.components.compose.ComposeFragment;
import com.pelnemex.company.components.compose.EditActivity;
import com.pelnemex.company.components.discovery.DiscoveryFragment;
import com.pelnemex.company.components.dynamics.DynamicsFragment;
import com.pelnemex.company.components.popup.ComposePopup;
import com.pelnemex.company.components.profile.ProfileFragment;
import com.pelnemex.company.components.task.TaskFragment;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.MyVersion;
import com.pelnemex.company.util.ApkDownloader;
import com.pelnemex.company.util.DeviceUtils;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.views.MyFragmentTabHost;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.BaseRequestParams;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener, WbShareCallback {

    /**
     * Created and registered in onCreate; onNewIntent passes share results through it back to this
     * activity's WbShareCallback methods.
     */
    public WbShareHandler wbShareHandler;// 微博分享
    /**
     * TabHost
     */
    private MyFragmentTabHost tabHost;
    /**
     * Tab标题列表
     */
    private List<MainActivity.TabInfo> tabInfos;
    /**
     * 当前Tab
     */
    private int currentTab = 0;

    /**
     * Rebuilt on every showPopup call and dismissed and cleared in onDestroy; a non-null value
     * that is still showing stops a second popup from opening.
     */
    private ComposePopup composePopup;
    /**
     * Shared by showPopup and its dismiss listener, which restores the alpha that showPopup
     * dimmed.
     */
    private WindowManager.LayoutParams windowParams;

    /**
     * 上次点击返回键的时间
     */
    private long lastBackPressTime = 0;


    /**
     * 权限
     **/
    PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Request code 100 is the storage request made in onCreate; the version check runs
            // only after storage access is granted, because initStoragePath comes first.
            if (requestCode == 100) {
                SharedPrefs.getInstance().initStoragePath();
                checkVersion();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The toast is tied to request 100, but the settings dialog below is checked for any
            // denied request.
            if (requestCode == 100) {
                ToastUtils.showShort(getString(R.string.permission_external_storage));
            }
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                // Opens the library's dialog that sends the user to system settings, under request
                // code 404.
                AndPermission.defaultSettingDialog(MainActivity.this, 404)
                        .show();
            }
        }
    };

    /**
     * Every request made here reports to permissionCallback, which branches on requestCode. A
     * rationale dialog is shown when the library asks for one.
     */
    private void requestPermissions(int requestCode, String[] deniedPermissions) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(deniedPermissions)
                .callback(permissionCallback)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // 显示申请权限的说明对话框
                        AndPermission.rationaleDialog(MainActivity.this, rationale).show();
                    }
                })
                .start();
    }

    /**
     * Uses the caller activity as the context, so the launch joins the caller's task.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);

    }


    /*************************************************************************************
     * Methods
     ************************************************************************************/

    /**
     * 更新Tab图标
     */
    private void updateTabIcons(boolean taskSelected, boolean discoverySelected, boolean dynamicsSelected, boolean profileSelected) {
        // Tab indexes match positions in tabInfos, so currentTab selects both the tab and its
        // TabInfo.
        tabHost.setCurrentTab(currentTab);

        tabInfos.get(0).setSelectedState(taskSelected);

        tabInfos.get(1).setSelectedState(discoverySelected);

        // Index 2, the compose tab, is skipped; its icon is never switched by tab selection.
        tabInfos.get(3).setSelectedState(dynamicsSelected);

        tabInfos.get(4).setSelectedState(profileSelected);
    }

    /**
     * 初始化主界面Tab数据
     */
    private void initTabInfos() {
        // Order matters: the position in this list becomes the tab index used by onTabChanged,
        // onNewIntent and onEventMainThread (task 0, discovery 1, compose 2, dynamics 3, profile
        // 4).
        tabInfos = new ArrayList<MainActivity.TabInfo>();
        tabInfos.add(new MainActivity.TabInfo((R.drawable.tabbar_task), (R.drawable.tabbar_task_select), R.string.tab_task_title, TaskFragment.class));
        tabInfos.add(new MainActivity.TabInfo((R.drawable.tabbar_dicovery), (R.drawable.tabbar_dicovery_select), R.string.tab_discovery_title, DiscoveryFragment.class));
        // A titleRes of 0 marks the compose tab. It gets an empty title, and so an empty tab id,
        // plus the label-less indicator layout.
        tabInfos.add(new MainActivity.TabInfo((R.drawable.tabbar_compose_button), (R.drawable.tabbar_compose_button_highlighted), 0, ComposeFragment.class));
        tabInfos.add(new MainActivity.TabInfo((R.drawable.tabbar_dynamics), (R.drawable.tabbar_dynamics_select), R.string.tab_dynamics_title, DynamicsFragment.class));
        tabInfos.add(new MainActivity.TabInfo((R.drawable.tabbar_profile), (R.drawable.tabbar_profile_select), R.string.tab_profile_title, ProfileFragment.class));
    }

    /**
     * 绑定Tab选项卡
     */
    private void setupTabHost() {
        tabHost = findView(android.R.id.tabhost); // 底部导航栏
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // Removes the dividers between the tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);

        int count = tabInfos.size();
        for (int i = 0; i < count; i++) {
            MainActivity.TabInfo tabInfo = tabInfos.get(i);

            // 创建选项卡
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabInfo.getTitle()).setIndicator(tabInfo.getIndicatorView());
            // getArguments also puts the tab title into the fragment's Bundle under "title".
            tabHost.addTab(tabSpec, tabInfo.getFragmentClass(), tabInfo.getArguments());

            //设置背景
            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(ContextCompat.getColor(this, R.color.white));

            // 绑定Tab监听
            tabHost.setOnTabChangedListener(this);

            /** 需要设置选项卡默认状态 */
            // 第一个Tab默认选中状态
            if (i == 0) {
                // This must follow getIndicatorView above, because setSelectedState only updates
                // views that have already been inflated.
                tabInfo.setSelectedState(true);
            }
        }
    }

    /**
     * 选项卡信息
     */
    class TabInfo {

        private Class<? extends Fragment> fragmentClass;
        private int normalIconRes; // 普通状态图标
        private int selectedIconRes; // 选中时图标
        private String title; // 选项卡标题
        private int titleRes; // 选项卡标题
        private View indicatorView; // 指示器View
        private ImageView iconView;
        private TextView labelView;
        private Bundle arguments;

        /**
         * Holds one tab's icons, title and fragment class. The indicator views and the title
         * string are created lazily and then reused.
         */
        public TabInfo(int normalIconRes, int selectedIconRes, int titleRes, Class<? extends Fragment> fragmentClass) {
            this.normalIconRes = normalIconRes;
            this.selectedIconRes = selectedIconRes;
            this.titleRes = titleRes;
            this.fragmentClass = fragmentClass;
        }

        public String getTitle() {
            // For titleRes 0 this returns "" and never touches resources. Otherwise it loads the
            // string once and caches it in title.
            return titleRes == 0 ? "" : TextUtils.isEmpty(title) ? (title = getString(titleRes)) : title;
        }

        public void setSelectedState(boolean isSelected) {
            // The null checks make calls before getIndicatorView harmless. The label check also
            // skips the compose tab, which never gets a labelView.
            if (iconView != null) {
                if (isSelected) {
                    iconView.setImageResource(selectedIconRes);
                } else {
                    iconView.setImageResource(normalIconRes);
                }
            }
            if (labelView != null && titleRes != 0) {
                if (isSelected) {
                    labelView.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.black_x));
                } else {
                    labelView.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_main_tab_indicator_title));
                }
            }
        }

        public Class<? extends Fragment> getFragmentClass() {
            return fragmentClass;
        }

        public Bundle getArguments() {
            // The same Bundle is reused across calls, and "title" is rewritten each time.
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putString("title", getTitle());
            return arguments;
        }

        public View getIndicatorView() {
            if (indicatorView == null) {
                // Inflated only once. Only the standard layout gets its label looked up, so
                // R.id.tab_tv is never searched in the publish layout.
                int viewResId = titleRes == 0 ? R.layout.main_tab_publish_indicator : R.layout.main_tab_indicator;
                indicatorView = getLayoutInflater().inflate(viewResId, null);
                iconView = indicatorView.findViewById(R.id.tab_img);
                iconView.setImageResource(normalIconRes);

                if (titleRes != 0) {
                    labelView = indicatorView.findViewById(R.id.tab_tv);
                    labelView.setText(getTitle());
                }
            }
            return indicatorView;
        }
    }

    private void showPopupIfHidden() {
        // Stops a second popup from stacking over one that is already open.
        if (composePopup == null || !composePopup.isShowing()) {
            showPopup();
        }
    }

    /**
     * 点击返回键时的处理
     */
    private void handleBackPress() {
        // lastBackPressTime starts at 0, so the first press always shows the toast. For example,
        // presses at 10000 and 11500 ms differ by 1500, so the second one exits. A press at 12500
        // differs by 2500, so it shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showShort(getString(R.string.double_exit_app));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Exits through the app object before finishing this activity and running the default
            // back handling.
            app.exitApp();
            finish();
            super.onBackPressed();
        }
    }

    private void showPopup() {
        Window window = getWindow();
        // Dims the whole activity window to half opacity while the popup is open; the dismiss
        // listener below undoes it.
        windowParams = window.getAttributes();
        windowParams.alpha = 0.5f;
        window.setAttributes(windowParams);

        composePopup = new ComposePopup(MainActivity.this, tabHost);
        composePopup.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int whichOne, Object newSelectedItem) {
                // The pw_compose_one item opens ApplyActivity; any other item opens EditActivity
                // with the "main" source argument.
                if (whichOne == resources.getInteger(R.integer.pw_compose_one)) {
                    ApplyActivity.start(MainActivity.this);
                } else {
                    EditActivity.start(MainActivity.this, "main");
                }
            }
        });
        /**
         * 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
         **/
        composePopup.showAtLocation(tabHost, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The listener closes over the same window and windowParams, so dismissing the popup puts
        // back the full opacity on the attributes that were dimmed.
        composePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0f;
                window.setAttributes(windowParams);
            }
        });
    }

    /**
     * @Description:检查版本
     */
    private void checkVersion() {
        // Without a connection, no request is sent and only a network-error toast appears.
        if (NetworkUtils.isConnected(this)) {
            Request<BasicBean> request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());// 请求工具类
            BaseRequestParams params = new BaseRequestParams();// 公共参数
            params.setCommand(getString(R.string.command_versionCompare));
            // An empty user id is sent when no account is stored.
            params.setUserId(!TextUtils.isEmpty(app.getAccount()) ? app.getAccount() : "");
            params.setUserType(getString(R.string.user_type_person));
            // Sends the installed version code as a string. onResponse compares it the same way
            // against the server's number.
            params.setNum(DeviceUtils.getVersionCode(this) + "");
            request.add(getString(R.string.command), params.getCommand());
            request.add(getString(R.string.platform), params.getPlatform());
            // Every field of params is serialized to JSON in the data parameter, next to the
            // separate command and platform fields.
            request.add(getString(R.string.data), new Gson().toJson(params));
            // Tags the request with this activity's identity so requests can be cancelled per
            // activity.
            request.setCancelSign(this.toString());

            // This activity is passed as the response listener, so the reply arrives in onResponse
            // with what = 1.
            RequestHelper.getInstance().send(this, request, this, 1, true, true, true);
        } else {
            ToastUtils.showShort(getString(R.string.network_error));
        }
    }

    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        // A null body is ignored without a message. A body that reports failure shows its server
        // message.
        BasicBean basicBean = response.get();
        if (basicBean != null) {
            if (basicBean.isSuccess()) {
                MyVersion myVersion = basicBean.parseData(MyVersion.class);
                // A download needs a non-empty server number greater than the installed version
                // code, and a Wi-Fi connection. For example, installed 12 against server "13" on
                // Wi-Fi downloads myVersion.getPath(); on mobile data, or with "12", nothing
                // happens.
                if (myVersion != null && !TextUtils.isEmpty(myVersion.getNum())
                        && DeviceUtils.getVersionCode(this) < Integer.parseInt(myVersion.getNum())
                        && NetworkUtils.isWifi(this)) {
                    ApkDownloader.getInstance().download(this, myVersion.getPath());
                }
            } else {
                ToastUtils.showShort(basicBean.getMsg());
            }
        }
    }

    /*************************************************************************************
     * Overrides
     ************************************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens the tabs start through this activity (the QQ share) go on to the tabs;
        // those a fragment started itself carry its index in the upper bits and reached it above.
        if ((requestCode >> 16) == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behavior; the activity only closes on the second press within
        // two seconds.
        handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registered before the tabs are built and unregistered in onDestroy, so onEventMainThread
        // receives StringHolder posts while the activity exists.
        EventBus.getDefault().register(this);
        initTabInfos();
        // This needs tabInfos from initTabInfos, because the tab host is built from that list.
        setupTabHost();

        // The center button opens the compose popup instead of relying on the compose tab.
        findView(R.id.iv_main_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupIfHidden();
            }
        });

        // Registered here so that onNewIntent can hand share results to the handler.
        wbShareHandler = new WbShareHandler(this);//获取微博实例
        wbShareHandler.registerApp();

        //申请读写权限
        requestPermissions(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);

        // Dismisses a popup that may still be showing, so it does not outlive the activity's
        // window.
        if (composePopup != null) {
            composePopup.dismiss();
            composePopup = null;
        }
    }

    @de.greenrobot.event.Subscribe
    public void onEventMainThread(StringHolder stringHolder) {
        // Only the discovery title changes anything; other values posted on the bus are ignored
        // here.
        if (!TextUtils.isEmpty(stringHolder.getValue())) {
            if (TextUtils.equals(stringHolder.getValue(), getString(R.string.tab_discovery_title))) {
                tabHost.setCurrentTab(1);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Share results come back through a new intent to this activity, and the handler reports
        // them to the WbShareCallback methods below.
        if (wbShareHandler != null) {
            wbShareHandler.doResultIntent(intent, this);//微博分享回调
        }

        // The tab_title extra picks a tab by its title. Any other non-empty value is ignored.
        if (!TextUtils.isEmpty(intent.getStringExtra(getString(R.string.tab_title)))) {
            String tabTitle = intent.getStringExtra(getString(R.string.tab_title));
            if (TextUtils.equals(tabTitle, getString(R.string.tab_task_title))) {
                tabHost.setCurrentTab(0);
            } else if (TextUtils.equals(tabTitle, getString(R.string.tab_discovery_title))) {
                tabHost.setCurrentTab(1);
            } else if (TextUtils.equals(tabTitle, getString(R.string.tab_dynamics_title))) {
                // The dynamics and profile tabs also get a refresh event. Subscribers match it by
                // its string value.
                tabHost.setCurrentTab(3);
                EventBus.getDefault().post(new StringHolder(app.getString(R.string.refresh_dynamics_fragment_data)));
            } else if (TextUtils.equals(tabTitle, getString(R.string.tab_profile_title))) {
                tabHost.setCurrentTab(4);
                EventBus.getDefault().post(new StringHolder(app.getString(R.string.refresh_profile_fragment_data)));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Push delivery is resumed each time the activity comes to the foreground.
        JPushInterface.resumePush(this);
        JPushInterface.onResume(this);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Only the compose tab has an empty id, so selecting it sets currentTab back to 2 and
        // re-applies that index. It does not call updateTabIcons.
        if (TextUtils.isEmpty(tabId)) {

            currentTab = 2;
            tabHost.setCurrentTab(currentTab);
        } else {
            // Tab ids are the localized titles given in setupTabHost, so these comparisons use the
            // same string resources.
            if (TextUtils.equals(tabId, getString(R.string.tab_task_title))) {

                currentTab = 0;
                updateTabIcons(true, false, false, false);
                // Only the task tab posts a refresh on every selection. The dynamics and profile
                // refreshes are posted only from onNewIntent.
                EventBus.getDefault().post(new StringHolder(getString(R.string.refresh_task_fragment_data)));
            } else if (TextUtils.equals(tabId, getString(R.string.tab_discovery_title))) {

                currentTab = 1;
                updateTabIcons(false, true, false, false);
            } else if (TextUtils.equals(tabId, getString(R.string.tab_dynamics_title))) {

                currentTab = 3;
                updateTabIcons(false, false, true, false);
            } else if (TextUtils.equals(tabId, getString(R.string.tab_profile_title))) {

                currentTab = 4;
                updateTabIcons(false, false, false, true);
            }
        }

    }

    /**
     * These three methods receive the outcome reported by wbShareHandler.doResultIntent in
     * onNewIntent.
     */
    @Override
    public void onWbShareSuccess() {
    }

    @Override
    public void onWbShareCancel() {
    }

    @Override
    public void onWbShareFail() {
    }

}
