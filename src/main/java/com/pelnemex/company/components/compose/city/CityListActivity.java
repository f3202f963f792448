/*
 * Lets the user pick a city and hands the chosen name back to the caller in the "picked_city"
 * extra with RESULT_OK. onCreate binds the views and, if the network is up, sends a city-list
 * command. onResponse stores the returned cities, builds the grouped CityListAdapter and an empty
 * SearchResultAdapter, and only then starts a one-shot AMap location whose callback writes the
 * located city into the adapter's first row. Search text is matched against the stored cities and
 * shown in a separate result list, and the side letter bar scrolls the grouped list to a letter's
 * first city. A search hit, a grouped row and the located city all end in returnResult, which
 * finishes the activity.
 */
package com.pelnemex.company.components.compose.city;

import android.app.Activity;
import android.content.Intent;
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
import com.google.gson.Gson;
import com.pelnemex.company.R;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.base.BaseActivity;
import com.pelnemex.company.base.BaseFragment;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.compose.CityList;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.RequestParams;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity implements View.OnClickListener {

    private ListView cityListView;
    private SideLetterBar sideLetterBar;
    private EditText searchEditText;
    private ListView searchResultListView;
    private ImageView clearButton;
    private TextView cancelButton;
    private CityListAdapter cityAdapter;
    private SearchResultAdapter searchResultAdapter;
    private AMapLocationClient locationClient;
    /**
     * Holds the city-list request, which is tagged with this activity's toString() as its cancel
     * sign.
     */
    private Request request;

    /**
     * Set only by a successful response with a non-null list; until then it is null, and
     * filterCities returns an empty list.
     */
    private List<CityList.City> cities;

    //过滤城市集合，筛选城市
    private List<CityList.City> filterCities(String keyword) {
        List<CityList.City> filtered = new ArrayList<>();
        PinyinUtils pinyinUtils = new PinyinUtils();

        // An empty keyword or a not-yet-loaded list skips the loop, so the caller gets an empty,
        // non-null list. Matching ignores case: keyword "an" matches the name "Xian" because
        // "XIAN" contains "AN".
        if (!TextUtils.isEmpty(keyword) && cities != null) {
            filtered.clear();
            for (CityList.City city : cities) {
                String name = city.getCity();

                // 先判断名称是否包含关键词，再判断拼音是否以关键词开头
                if (name.toUpperCase().indexOf(keyword.toUpperCase()) != -1 || pinyinUtils.getPinyin(name).toUpperCase().startsWith(keyword.toUpperCase())) {
                    filtered.add(city);
                } else {
                    continue;
                }
            }
        }
        // A new list is built on every call, so the list passed to the search adapter is never one
        // of the adapter's own earlier lists.
        return filtered;
    }

    /**
     * The caller's onActivityResult gets the picked city under requestCode, or no extra if the
     * user cancels.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CityListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The Intent is built from the fragment's activity, but the request goes through the fragment
     * itself.
     */
    public static void start(BaseFragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.activity, CityListActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * setResult must come before finish() so the result is attached when the activity closes.
     */
    private void returnResult(String city) {
        Intent intent = new Intent();
        intent.putExtra("picked_city", city);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Views are looked up in the order they are wired. The watcher refers to clearButton and
     * searchResultListView, which are assigned below it, but it only runs once text changes, after
     * initViews has returned.
     */
    private void initViews() {
        cityListView = findView(R.id.lv_all_city);
        TextView overlayTv = findView(R.id.tv_letter_overlay);
        sideLetterBar = findView(R.id.side_letter_bar);
        sideLetterBar.setOverlay(overlayTv);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                if (cityAdapter != null) {
                    // getPosition returns -1 when no city starts with the touched letter.
                    // cityAdapter is null until the list has loaded, so touches before then are
                    // ignored.
                    int position = cityAdapter.getPosition(letter);
                    cityListView.setSelection(position);
                }
            }
        });
        //添加输入框监听
        searchEditText = findView(R.id.et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box hides both the clear button and the result list. Any text with a
                // match shows the result list again.
                String keywords = s.toString();
                if (TextUtils.isEmpty(keywords)) {
                    clearButton.setVisibility(View.GONE);
                    searchResultListView.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.VISIBLE);

                    List<CityList.City> result = filterCities(keywords);
                    // The result adapter is updated only when at least one city matched; otherwise
                    // the list is hidden, so no earlier matches stay on show.
                    if (result != null && result.size() != 0) {
                        ToastUtils.showShort("Size " + result.size());
                        // updateCities replaces the adapter's contents and redraws the result
                        // list.
                        searchResultAdapter.updateCities(result);
                    } else {
                        searchResultListView.setVisibility(View.GONE);
                        ToastUtils.showShort("当前没有符合搜索的地点");
                    }
                }
            }
        });
        searchResultListView = findView(R.id.lv_search_result);
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the search adapter's current list, which is the last non-empty
                // filter result.
                CityList.City city = searchResultAdapter.getCity(position);

                returnResult(city.getCity());
            }
        });
        // Both buttons share this activity's onClick, which tells them apart by view id.
        clearButton = findView(R.id.iv_search_clear);
        cancelButton = findView(R.id.tv_search_cancel);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Without a connection, only a toast is shown and the list stays empty; nothing retries
     * automatically.
     */
    private void requestCityList() {
        if (NetworkUtils.isConnected(app)) {
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            RequestParams requestParams = new RequestParams();
            // The command, the platform and the whole params object serialized as JSON are sent as
            // three separate request fields, with each field name read from string resources.
            requestParams.setCommand(app.getString(R.string.command_getCityList));
            requestParams.setToken(app.getUserToken());
            request.add(app.getString(R.string.command), requestParams.getCommand());
            request.add(app.getString(R.string.platform), requestParams.getPlatform());
            request.add(app.getString(R.string.data), new Gson().toJson(requestParams));
            request.setCancelSign(toString());
            // 99 is the what code passed back to onResponse, which does not check it.
            RequestHelper.getInstance().send(this, request, this, 99, true, true, true);
        } else {
            ToastUtils.showShort(app.getString(R.string.network_error));
        }
    }

    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        // A null body, a failed result or a null city list leaves the screen with no adapter set.
        // Only a failed result shows the server's message.
        BasicBean basicBean = response.get();
        if (basicBean != null) {
            if (basicBean.isSuccess()) {
                CityList cityList = basicBean.parseData(CityList.class);
                if (cityList != null) {
                    List<CityList.City> data = cityList.getCities();
                    if (data != null) {
                        cities = data;
                        // The adapter reads from this same list object, so it and filterCities see
                        // the same data.
                        cityAdapter = new CityListAdapter(this, cities);
                        cityAdapter.setOnCityPickListener(new CityListAdapter.OnCityPickListener() {
                            @Override
                            public void onLocateRetry() {
                                // Puts the row back to the initial state 111 with a "locating"
                                // text before starting the client again.
                                cityAdapter.setLocateState(111, "定位中...");
                                locationClient.startLocation();
                            }

                            @Override
                            public void onCityPicked(String city) {
                                returnResult(city);
                            }
                        });
                        cityListView.setAdapter(cityAdapter);

                        // The result adapter starts with a null list; its first updateCities call
                        // takes the filtered list as its own.
                        searchResultAdapter = new SearchResultAdapter(this, null);
                        searchResultListView.setAdapter(searchResultAdapter);

                        // Location starts only after cityAdapter exists, because the location
                        // callback and onLocateRetry both write to it.
                        startLocation();
                    }
                }
            } else {
                ToastUtils.showShort(basicBean.getMsg());
            }
        }
    }

    /**
     * 初始化高德定位并开始定位
     */
    protected void startLocation() {
        // The application context is passed to the client. onLocateRetry restarts this same
        // client.
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // An error code of 0 shows the city as the located city with state 888. Anything
                // else, including a null location, sets state 666, which turns the row into a
                // retry button.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    Logger.i("Current user postion is lat : " + aMapLocation.getLatitude() + " and lon : " + aMapLocation.getLongitude());
                    cityAdapter.setLocateState(888, aMapLocation.getCity());
                } else {
                    //定位失败
                    ToastUtils.showShort("定位失败");
                    cityAdapter.setLocateState(666, "定位失败");
                }
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Address lookup is what fills getCity() on the returned location, which is what the
        // locate row shows.
        option.setNeedAddress(true);
        option.setInterval(5000L);
        // A one-shot request delivers a single result per startLocation call, so a retry from the
        // locate row has to call startLocation again.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.startLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                // Setting empty text also runs the watcher's empty branch, which hides the same
                // two views.
                searchEditText.setText("");
                clearButton.setVisibility(View.GONE);
                searchResultListView.setVisibility(View.GONE);
                break;
            case R.id.tv_search_cancel:
                // Finishing without setResult gives the caller RESULT_CANCELED and no
                // "picked_city" extra.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);

        // Views must be bound before the request is sent, because onResponse sets adapters on
        // cityListView and searchResultListView.
        initViews();
        requestCityList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationClient is null if the city list never loaded, since it is only created after a
        // successful response.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }
}
