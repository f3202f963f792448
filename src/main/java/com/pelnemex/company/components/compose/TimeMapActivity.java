/*
 * Lets the user pick a location on a map and return it to the caller as an activity result. On
 * creation it inflates the views, wires listeners, styles the map's own-location marker and
 * requests a single device fix, which fills the city label, the coordinates and, unless a title
 * was passed in, the location text. Typing a keyword turns the right-hand button into a search
 * that runs an asynchronous POI query; results are drawn as map markers and listed through
 * PoiResultAdapter, and tapping a row moves the coordinates and location text to that place. The
 * confirm button returns the latest latitude, longitude, location text and city, and the city
 * label can be replaced from a city-list screen.
 */
package com.pelnemex.company.components.compose;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelnemex.company.R;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.base.BaseFragment;
import com.pelnemex.company.components.dialog.LoadingDialog;
import com.pelnemex.company.components.compose.city.CityListActivity;
import com.pelnemex.company.util.ToastUtils;
import com.yanzhenjie.nohttp.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图页面
 */
public class TimeMapActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
        AMap.OnMyLocationChangeListener, PoiSearch.OnPoiSearchListener {

    /**
     * Latest page of search results, handed to the adapter by showPoiResults.
     */
    private List<PoiItem> poiItems;// poi数据
    /**
     * Query of the most recent search; onPoiSearched ignores answers whose query does not equal
     * it.
     */
    private PoiSearch.Query query;// 查询条件
    private PoiSearch poiSearch;// poi查询
    private PoiResult result;//查询结果
    /**
     * Coordinates returned on confirm, written both by the location fix and by a tapped result, so
     * whichever arrives later wins.
     */
    private double latitude;
    private double longitude;
    private ImageView clearBtn;
    private EditText searchKey;
    /**
     * Starts false so the right-hand button cancels until text is entered.
     */
    private boolean canSearch = false;
    private TextView cityView;
    private MapView mapView;
    private TextView searchOrCancelButton;
    private PoiResultAdapter adapter;
    private ListView resultLv;
    private AMap aMap;
    /**
     * Non-null only while a search dialog is showing; showLoading and hideLoading use null as the
     * no-dialog marker.
     */
    private LoadingDialog loadingDlg;
    private TextView locationText;
    private String mapTitle;
    private MyLocationStyle myLocationStyle;
    /**
     * Reset to 0 before each search, so only the first page is requested.
     */
    private int currentPage = 0;
    private AMapLocationClient aMapLocationClient;

    /**
     * Both launchers put the same two extras: the enter flag controls city filtering and address
     * formatting, and a non-empty title fixes the location text.
     */
    public static void startFromActivity(Activity from, int requestCode, String enterFlag, String mapTitle) {
        Intent intent = new Intent(from, TimeMapActivity.class);
        intent.putExtra("extra_enter_flag", enterFlag);
        intent.putExtra("extra_map_title", mapTitle);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as startFromActivity, but the request is issued through the fragment rather than
     * an activity.
     */
    public static void startFromFragment(BaseFragment fragment, int requestCode, String enterFlag, String mapTitle) {
        Intent intent = new Intent(fragment.activity, TimeMapActivity.class);
        intent.putExtra("extra_enter_flag", enterFlag);
        intent.putExtra("extra_map_title", mapTitle);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_map);

        // Read before initViews, because hasMapTitle depends on it there and later in
        // startLocation.
        mapTitle = getIntent().getStringExtra("extra_map_title");
        // initViews must run before setListeners and setupMap, since both use the views and the
        // AMap instance it looks up.
        initViews(savedInstanceState);
        setListeners();
        setupMap();

        // Location starts last, once the views it writes to exist.
        startLocation();
    }

    private void initViews(Bundle savedInstanceState) {
        cityView = findView(R.id.tv_current_location);
        // The city label is shown only when the enter flag equals the apply flag string; in that
        // mode its text also limits the search area.
        cityView.setVisibility(isApplyFlag() ? View.VISIBLE : View.GONE);

        searchKey = findView(R.id.et_search_key);
        clearBtn = findView(R.id.iv_clear);// 一键删除按钮
        searchOrCancelButton = findView(R.id.tv_right);// 返回

        resultLv = findView(R.id.lv_poi_result);
        locationText = findView(R.id.tv_time_map_location);
        if (hasMapTitle()) {
            // Reads the extra again rather than mapTitle; both hold the same value at this point.
            locationText.setText(getIntent().getStringExtra("extra_map_title"));
        }

        mapView = findView(R.id.time_map);
        // MapView gets its own onCreate with the saved state before getMap is called; the
        // lifecycle overrides at the end forward the rest of its lifecycle.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    private void showRecommendedCities(List<SuggestionCity> cities) {
        StringBuilder citiesStrBuilder = new StringBuilder();
        citiesStrBuilder.append("推荐城市\n");
        // One line per suggested city with its name, city code and ad code, all shown together in
        // a single long toast.
        for (int i = 0; i < cities.size(); i++) {
            citiesStrBuilder.append("城市名称:").append(cities.get(i).getCityName()).append("城市区号:").append(cities.get(i).getCityCode())
                    .append("城市编码:").append(cities.get(i).getAdCode()).append("\n");
        }
        ToastUtils.showLong(citiesStrBuilder.toString());
    }

    private boolean isApplyFlag() {
        // TextUtils.equals treats a missing extra as unequal, so a caller that omits the flag gets
        // the non-apply behavior.
        return TextUtils.equals(getString(R.string.map_flag_apply),
                getIntent().getStringExtra("extra_enter_flag"));
    }

    private boolean hasMapTitle() {
        return !TextUtils.isEmpty(mapTitle);
    }

    private void setListeners() {
        cityView.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        searchOrCancelButton.setOnClickListener(this);
        findView(R.id.btn_poi_confirm).setOnClickListener(this);

        // Runs on every edit, including the setText("") from the clear button, keeping the clear
        // button and the search/cancel label in step with the text.
        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // canSearch decides whether the right-hand button searches or cancels; onClick reads
                // it.
                if (searchKey.getText().length() == 0) {
                    clearBtn.setVisibility(View.INVISIBLE);// 文本框为空时，清除按钮不出现
                    canSearch = false;
                } else {
                    clearBtn.setVisibility(View.VISIBLE);// 文本框有字时，清除按钮出现
                    canSearch = true;
                }
                searchOrCancelButton.setText(canSearch ? getString(R.string.btn_search) : getString(R.string.btn_cancel));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        searchKey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus recomputes canSearch from the current text, by the same rule the
                // text watcher applies.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(searchKey.getText())) {
                        clearBtn.setVisibility(View.VISIBLE);
                        canSearch = true;
                    } else {
                        clearBtn.setVisibility(View.INVISIBLE);// 文本框为空时，清除按钮不出现
                        canSearch = false;
                    }
                } else {
                    // Losing focus hides the clear button but keeps canSearch, so the button still
                    // searches while text remains.
                    clearBtn.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    private void setupMap() {
        // 设置自定义定位蓝点
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(0);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.iv_map_location_me));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置不显示定位按钮
        // The map's own location layer only draws the marker; the coordinates used here come from
        // the separate client in startLocation, and onMyLocationChange ignores the map's updates.
        aMap.setMyLocationEnabled(true);// 设置是否可触发定位并显示定位层
        aMap.setOnMyLocationChangeListener(this);
    }

    private void startPoiSearch() {
        showLoading();
        // Each search restarts at page 0 and replaces query, so a late answer to an older search
        // fails the equality check in onPoiSearched.
        currentPage = 0;
        // The area is the city label's text only in apply mode; otherwise it is empty.
        query = new PoiSearch.Query(searchKey.getText().toString().trim(), "", isApplyFlag() ? cityView.getText().toString() : "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiItem
        query.setPageNum(currentPage);// 设置查第一页

        // A new PoiSearch is built per search, and its answer comes back through onPoiSearched on
        // this activity.
        poiSearch = new PoiSearch(TimeMapActivity.this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    private void showPoiResults() {
        resultLv.setVisibility(View.VISIBLE);
        // The adapter and click listener are created for the first result set only; later searches
        // just swap the list through setItems.
        if (adapter == null) {
            adapter = new PoiResultAdapter(this, poiItems);
            resultLv.setAdapter(adapter);
            resultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads through the adapter, so the tapped row maps to the list currently
                    // displayed.
                    PoiItem poiItem = (PoiItem) adapter.getItem(position);
                    if (poiItem != null) {
                        List<PoiItem> poisToShow = new ArrayList<>();
                        poisToShow.add(poiItem);
                        latitude = poiItem.getLatLonPoint().getLatitude();
                        longitude = poiItem.getLatLonPoint().getLongitude();
                        if (isApplyFlag()) {
                            // In apply mode the text is province, city, district and title joined
                            // with no separators into one address string; otherwise it is just the
                            // title.
                            locationText.setText(poiItem.getProvinceName() + "" + poiItem.getCityName() + "" + poiItem.getAdName() + "" + poiItem.getTitle());
                        } else {
                            locationText.setText(poiItem.getTitle());
                        }
                        // A one-item overlay replaces the result markers so only the chosen place
                        // shows, and the camera fits to it before the list is hidden.
                        aMap.clear();// 清理之前的图标
                        PoiOverlay poiOverlay = new PoiOverlay(aMap, poisToShow);
                        poiOverlay.removeFromMap();// 去掉Dy搜索图标
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();// 移动镜头到当前的视角。
                        resultLv.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            adapter.setItems(poiItems);
        }
    }

    private void showLoading() {
        // The guard keeps overlapping searches from stacking dialogs; the text holds the keyword
        // at the time the dialog first appears.
        if (loadingDlg == null) {
            loadingDlg = new LoadingDialog(this, "正在搜索:\n" + searchKey.getText().toString().trim());
            loadingDlg.setCancelable(false);// 不可以用“返回键”取消
            loadingDlg.show();
        }
    }

    private void hideLoading() {
        if (loadingDlg != null) {
            loadingDlg.dismiss();
            // Clearing the field lets the next search create a new dialog with its own keyword.
            loadingDlg = null;
        }
    }

    private boolean validateKeyword() {
        boolean pass = true;
        // Whitespace-only input counts as empty, matching the trim used when the query is built.
        if (TextUtils.isEmpty(searchKey.getText().toString().trim())) {
            ToastUtils.showShort("请输入搜索关键字");
            pass = false;
        }
        return pass;
    }

    /**************************
     * 开始定位
     ***************************/
    protected void startLocation() {
        // A passed-in title stays in place; the placeholder, and later the POI name, only go in
        // when there is none.
        if (!hasMapTitle()) {
            locationText.setText("定位中...");
        }
        aMapLocationClient = new AMapLocationClient(getApplicationContext());
        aMapLocationClient.setLocationListener(this);
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Address data is requested so the callback can read the city and POI name.
        aMapLocationClientOption.setNeedAddress(true);
        aMapLocationClientOption.setInterval(5000L);
        // Once-location mode requests a single fix.
        aMapLocationClientOption.setOnceLocation(true);
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        aMapLocationClient.startLocation();
    }

    /**************************
     * 以下是地图各种回调监听
     **************************/
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 marks success; a null location or any other code only shows a failure
        // toast and keeps the earlier coordinates and texts.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            Logger.i("Current user postion is lat : " + aMapLocation.getLatitude() + " and lon : " + aMapLocation.getLongitude());
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            // The detected city overwrites any city picked earlier from the list if the fix
            // arrives after the pick.
            cityView.setText(aMapLocation.getCity() + "");
            if (!hasMapTitle()) {
                locationText.setText(aMapLocation.getPoiName());
            }
        } else {
            ToastUtils.showShort("定位失败");
        }

    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The dialog is dismissed for every answer, including stale ones that are then ignored.
        hideLoading();
        if (result != null && result.getQuery() != null) {
            // Answers to an earlier query are dropped with no message.
            if (result.getQuery().equals(query)) {// 是否是同一条
                this.result = result;
                List<PoiItem> poiItems = this.result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                List<SuggestionCity> suggestionCities = this.result.getSearchSuggestionCitys(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                // Three outcomes: results are drawn and listed; with no results but suggested
                // cities, the cities appear in a toast; otherwise a no-data toast shows.
                if (poiItems != null && poiItems.size() > 0) {
                    aMap.clear();// 清理之前的图标
                    PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
                    poiOverlay.removeFromMap();// 去掉DY搜索图标
                    poiOverlay.addToMap();
                    poiOverlay.zoomToSpan();// 移动镜头到当前的视角。
                    // Stored before showPoiResults, which reads this field to fill the adapter.
                    this.poiItems = poiItems;
                    showPoiResults();
                } else if (suggestionCities != null && suggestionCities.size() > 0) {
                    showRecommendedCities(suggestionCities);
                } else {
                    ToastUtils.showShort("对不起，没有搜索到相关数据！");
                }
            }
        } else {
            ToastUtils.showShort("对不起，没有搜索到相关数据！");
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
    }

    /**************************
     * 以下是各种点击监听
     **************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                searchKey.setText("");// 清空搜索历史
                break;
            case R.id.tv_right:
                // canSearch, kept by the two watchers, picks search versus cancel; cancel finishes
                // without setting a result.
                if (canSearch) {// 点击“搜索”按钮后
                    if (validateKeyword()) {
                        startPoiSearch();
                    }
                } else {// 点击“取消”按钮后
                    finish();
                }
                break;
            case R.id.tv_current_location:
                // 102 is the request code that onActivityResult matches to take the picked city.
                CityListActivity.start(this, 102);
                break;
            case R.id.btn_poi_confirm:
                // Returns the current values as they stand; if neither a fix nor a tapped result
                // has set them, latitude and longitude are still 0.0.
                Intent intent = new Intent();
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("location", locationText.getText().toString());
                intent.putExtra("city", cityView.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 102:
                // Only a non-empty picked_city replaces the label; otherwise the old city stays.
                if (data != null) {
                    String pickedCity = data.getStringExtra("picked_city");
                    if (!TextUtils.isEmpty(pickedCity)) {
                        cityView.setText(pickedCity);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**************************
     * 以下是地图生命周期方法
     **************************/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        // Releases the location client created in startLocation along with the map.
        aMapLocationClient.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);// 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState
        // (outState)，实现地图生命周期管理
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();// 在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();// 在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
    }

}
