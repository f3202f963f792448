/*
 * Drives the discovery screen: a city label, a banner carousel and three swipeable tabs whose
 * pages are CollectionFrag, ExecutionFrag and OverFrag. initView binds the views, builds the
 * pager, asks for location permission and requests banners; a granted permission starts a single
 * AMap location fix. A city from that fix or from CityListActivity is kept in the static
 * locationName and announced with a StringHolder event on the default EventBus. BaseDisFragment
 * subclasses such as CollectionFrag turn that event into a reload. CollectionFrag also reads
 * locationName and discoveryUrlPrefix directly, and onResponse handles only the banner reply,
 * marked by bannerRequestCode.
 */
package com.pelnemex.company.components.discovery;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.pelnemex.company.R;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseFragment;
import com.pelnemex.company.common.holder.StringHolder;
import com.pelnemex.company.components.WebDetailActivity;
import com.pelnemex.company.components.compose.ApplyActivity;
import com.pelnemex.company.components.compose.city.CityListActivity;
import com.pelnemex.company.servermodel.AppBanner;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.discovery.DiscoveryData;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.helper.glide.GlideImageLoader;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.CommandParams;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener {

    /**
     * Built on every call from the current web address and login state, e.g. web address +
     * "/volunteer-activity-detail/-1/android/" + item id.
     */
    public static String discoveryUrlPrefix() {
        return ServerConfig.getInstance().getWebAddress()
            + "/volunteer-activity-detail/"+ (MyApplication.getInstance().isLoggedIn() ?
            MyApplication.getInstance().getAccount() : "-1") + "/android/";
    }
    private OverFrag overFrag;

    /**
     * Only the banner reply is acted on. A null body is ignored silently, and any non-success
     * reply, whatever its request code, shows the server message.
     */
    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        BasicBean basicBean = response.get();
        if (basicBean != null) {
            if (basicBean.isSuccess()) {
                if (what == bannerRequestCode) {
                    DiscoveryData discoveryData = basicBean.parseData(DiscoveryData.class);
                    // A data part that parses to null leaves the current banners as they are.
                    if (discoveryData == null) {
                        return;
                    }

                    showBanners(discoveryData.getBannerses());
                }

            } else {
                ToastUtils.showShort(basicBean.getMsg());
            }
        }
    }

    @Override
    public void initView(View view) {
        bindViews();
        setupPager();
        // Location and banners are requested independently; the city arrives later through
        // onLocationChanged.
        requestLocationPermission();
        loadBanners();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 marks a successful fix. Any other code, or a null result, only logs
        // and shows a toast, leaving the label and locationName unchanged.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            Logger.i("Current user postion is lat : " + aMapLocation.getLatitude() + " and lon : " + aMapLocation.getLongitude());
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            locationName = aMapLocation.getCity();
            locationView.setText("" + aMapLocation.getCity());

            if (!TextUtils.isEmpty(locationName)) {
                // Only a non-empty city is announced. CollectionFrag receives the event through
                // BaseDisFragment and reloads its first page.
                EventBus.getDefault().post(new StringHolder(app.getString(R.string.discovery_location_sc)));
            }

        } else {
            Logger.e("Amap location Error");
            ToastUtils.showShort("定位失败");
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    private TextView locationView;
    private TextView volunteerView;
    private Banner banner;
    private LinearLayout firstTab, secondTab, thirdTab;
    private TextView tabOneText, tabTwoText, tabThreeText;
    private View lineOne, lineTwo, lineThree;
    private ViewPager pager;
    private CollectionFrag collectionFrag;
    private ExecutionFrag executionFrag;
    /**
     * Reused across banner replies and cleared before each refill.
     */
    private List<String> bannerUrls = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private Request request;
    private AMapLocationClient locationClient;
    private double latitude;
    private double longitude;
    /**
     * Shared across fragments. It stays empty until a fix or a picked city sets it, and
     * CollectionFrag reads it each time it sends a request.
     */
    public static String locationName = "";
    /**
     * Marks the banner request so onResponse can tell its reply apart.
     */
    private int bannerRequestCode = 33;

    /**
     * The arguments are color resource ids, resolved against the activity before use.
     */
    private void setTabColors(int one, int two, int three) {
        tabOneText.setTextColor(ContextCompat.getColor(activity, one));
        tabTwoText.setTextColor(ContextCompat.getColor(activity, two));
        tabThreeText.setTextColor(ContextCompat.getColor(activity, three));
    }

    private void showBanners(List<AppBanner> banners) {

        // An empty list returns before clearing, so the banners already shown stay.
        if (banners.isEmpty()) return;

        bannerUrls.clear();

        for (AppBanner b : banners) {
            bannerUrls.add(b.getPicUrl());
        }

        // With several images the carousel autoplays with its own style and indicator gravity. A
        // single image disables swiping and autoplay.
        if (bannerUrls.size() > 1) {
            banner.setBannerStyle(1);
            banner.setIndicatorGravity(6);
            banner.isAutoPlay(true);
        } else {
            banner.setIndicatorGravity(0);
            banner.setViewPagerIsScroll(false);
            banner.isAutoPlay(false);
        }

        // Images load through GlideImageLoader, and start() shows the new list.
        banner.setImages(bannerUrls)
                .setImageLoader(new GlideImageLoader())
                .start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes the same list that bannerUrls was built from, in the same
                // order, so it picks the clicked image's banner.
                AppBanner clickedBanner = banners.get(position);
                // Only a banner whose active state equals the "one" string opens its active URL;
                // clicks on other banners do nothing.
                if (TextUtils.equals(clickedBanner.getActiveState(), app.getString(R.string.one))) {
                    WebDetailActivity.start(activity, getString(R.string.app_banner), clickedBanner.getActiveUrl());
                }
            }
        });
    }

    private void setLineVisibility(int one, int two, int three) {
        lineOne.setVisibility(one);
        lineTwo.setVisibility(two);
        lineThree.setVisibility(three);
    }

    private void bindViews() {
        locationView = findView(R.id.tv_dis_location);
        volunteerView = findView(R.id.tv_dis_volunteer);
        banner = findView(R.id.dis_banner);
        firstTab = findView(R.id.ll_dis_one);
        secondTab = findView(R.id.ll_dis_two);
        thirdTab = findView(R.id.ll_dis_three);
        tabOneText = findView(R.id.tv_dis_one);
        tabTwoText = findView(R.id.tv_dis_two);
        tabThreeText = findView(R.id.tv_dis_three);
        lineOne = findView(R.id.v_one_line);
        lineTwo = findView(R.id.v_two_line);
        lineThree = findView(R.id.v_three_line);
        pager = findView(R.id.vp_dis);

        locationView.setOnClickListener(this);
        volunteerView.setOnClickListener(this);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
    }

    /**
     * All three tab pages get the same dis_flag string. Their order in fragments fixes the tab
     * indexes 0 to 2 used by onClick and onPageSelected.
     */
    private void setupPager() {
        collectionFrag = new CollectionFrag(app.getString(R.string.dis_flag));
        executionFrag = new ExecutionFrag(app.getString(R.string.dis_flag));
        overFrag = new OverFrag(app.getString(R.string.dis_flag));

        fragments.add(collectionFrag);
        fragments.add(executionFrag);
        fragments.add(overFrag);

        pager.setCurrentItem(0, false);
        pager.setAdapter(new TabPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The city label is shown only on tab 0, the CollectionFrag page whose requests
                // carry the city.
                switch (position) {
                    case 0:
                        setTabColors(R.color.colorThirdPrimary, R.color.black_x, R.color.black_x);
                        setLineVisibility(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                        locationView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        setTabColors(R.color.black_x, R.color.colorThirdPrimary, R.color.black_x);
                        setLineVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                        locationView.setVisibility(View.GONE);
                        break;
                    case 2:
                        setTabColors(R.color.black_x, R.color.black_x, R.color.colorThirdPrimary);
                        setLineVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                        locationView.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Uses the child fragment manager because the pages live inside this fragment. getItem hands
     * back the instances built in setupPager rather than creating new ones.
     */
    private class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public TabPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    private void requestLocationPermission() {
        // Both callbacks check request code 100 before acting. The rationale listener shows the
        // library's dialog when a rationale is due.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(permissionCallback)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(activity, rationale).show();
                    }
                })
                .start();
    }

    PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // Location starts only after a grant, so no fix is attempted without permission.
            if (requestCode == 100)
                startLocation();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 100)
                ToastUtils.showShort("请开启你的定位权限");

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                // The settings dialog uses code 404. Its return lands in onActivityResult, which
                // only shows a toast and does not ask for permission again.
                AndPermission.defaultSettingDialog(DiscoveryFragment.this, 404)
                        .show();
            }
        }
    };

    /**
     * The type sent is the "two" string. When offline, only a toast is shown and nothing retries
     * the load.
     */
    public void loadBanners() {
        if (NetworkUtils.isConnected(activity)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            CommandParams params = new CommandParams();
            params.setCommand(activity.getString(R.string.command_getBanners));
            params.setUserId(MyApplication.getInstance().getAccount());
            params.setType(activity.getString(R.string.two));
            request.add(activity.getString(R.string.command), params.getCommand());
            request.add(activity.getString(R.string.platform), params.getPlatform());
            request.add(activity.getString(R.string.data), new Gson().toJson(params));
            request.setCancelSign(this.toString());
            RequestHelper.getInstance().send(activity, request, this, bannerRequestCode, true, true, true);
        } else {
            ToastUtils.showShort(activity.getString(R.string.network_error));
        }
    }

    //start ammp
    protected void startLocation() {

        // This placeholder stays until a successful fix replaces it with the city; a failed fix
        // leaves it in place.
        locationView.setText("定位中...");
        //初始化定位
        locationClient = new AMapLocationClient(activity.getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //初始化定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(5000);
        //设置是否单次定位
        locationOption.setOnceLocation(true);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 102 comes from the CityListActivity launch in onClick. Its picked_city extra
        // replaces locationName and is announced like a located city, and an empty or missing city
        // changes nothing.
        switch (requestCode) {
            case 102:
                if (data != null) {
                    String city = data.getStringExtra("picked_city");
                    if (!TextUtils.isEmpty(city)) {
                        locationName = city;
                        locationView.setText(city);
                        if (!TextUtils.isEmpty(locationName)) {
                            EventBus.getDefault().post(new StringHolder(app.getString(R.string.discovery_location_sc)));
                        }
                    }
                }
                break;
            case 404:
                ToastUtils.showShort("开启定位权限回来");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Tab taps jump without animation; the page change listener then recolors the tabs and
        // moves the underline.
        switch (view.getId()) {
            case R.id.ll_dis_one:
                pager.setCurrentItem(0, false);
                break;
            case R.id.ll_dis_two:
                pager.setCurrentItem(1, false);
                break;
            case R.id.ll_dis_three:
                pager.setCurrentItem(2, false);
                break;
            case R.id.tv_dis_location:
                CityListActivity.start(this, 102);
                break;
            case R.id.tv_dis_volunteer:
                ApplyActivity.start(activity);

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client exists only after a permission grant, hence the null checks here and in
        // onPause and onStop.
        if (null != locationClient) {
            locationClient.onDestroy();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != locationClient) {
            // Location is stopped here and again in onStop, and nothing in this class restarts it
            // on resume.
            locationClient.stopLocation();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

}
