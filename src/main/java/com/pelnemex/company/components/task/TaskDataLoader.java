/*
 * Builds the task screen's server requests and turns each reply into a callback on one
 * ItemActionListener. The requests cover home data, banners, the home data list, starting an
 * activity and ending a company clock-on. Each send method first checks connectivity and fills a
 * RequestParams2 with a command string and the account id. It then adds the command and platform
 * as separate fields, plus the whole parameter object as JSON, and hands the request to
 * RequestHelper with this object as the callback. The request code comes back as what in
 * onResponse, which chooses TaskData or ClockOn parsing from it, and setListener must run before a
 * reply arrives or the result is dropped.
 */
package com.pelnemex.company.components.task;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.pelnemex.company.R;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.app.ServerConfig;
import com.pelnemex.company.servermodel.BasicBean;
import com.pelnemex.company.servermodel.task.ClockOn;
import com.pelnemex.company.servermodel.task.TaskData;
import com.pelnemex.company.util.NetworkUtils;
import com.pelnemex.company.util.ToastUtils;
import com.pelnemex.company.webserver.callback.ResponseCallback;
import com.pelnemex.company.webserver.helper.RequestHelper;
import com.pelnemex.company.webserver.request.ServerRequest;
import com.pelnemex.company.webserver.request.requestsParamters.RequestParams2;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Sends task-screen requests and routes every answer to one listener. The request code given to
 * send tells onResponse what to parse: 1 home data, 2 banners, 3 home data list, 4 start
 * activity, 5 clock-on end.
 */
public class TaskDataLoader implements ResponseCallback<BasicBean> {

    /**
     * Holds only the most recently built request; each send method replaces it, so it does not
     * refer to earlier requests that may still be in flight.
     */
    private Request request;
    private Context context;
    private ItemActionListener listener;
    /**
     * Id given to the last startActivity or clockOnCompanyEnd call; onResponse stamps it on every
     * parsed ClockOn, so if both calls are pending at once, both replies carry the id of the later
     * call.
     */
    private String actChildId;

    public TaskDataLoader(Context context){
        this.context = context;
    }

    /**
     * Sends the home data command with code 1; only the command and the account id are set on the
     * parameters before they are turned into JSON.
     */
    public void loadHomeData(){
        if(NetworkUtils.isConnected(context)){
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            RequestParams2 requestParams = new RequestParams2();
            requestParams.setCommand(context.getString(R.string.command_getHomeData));
            requestParams.setUserId(MyApplication.getInstance().getAccount());
            request.add(context.getString(R.string.command), requestParams.getCommand());
            request.add(context.getString(R.string.platform), requestParams.getPlatform());
            Gson gson = new Gson();
            // The full parameter object is sent again as JSON under the data key, alongside the
            // separate command and platform fields added above.
            String data = gson.toJson(requestParams);
            request.add(context.getString(R.string.data), data);
            // Every request from one loader gets the same cancel sign, this object's toString, so
            // they share one sign rather than one per request.
            request.setCancelSign(this.toString());
            // Code 1 is handed back as what in onResponse or onFailure; the three boolean flags
            // are passed the same way for every request in this class.
            RequestHelper.getInstance().send(context, request, this, 1, true, true, true);
        } else {
            // Without a connection nothing is sent and no callback fires; the user only sees the
            // network error toast.
            ToastUtils.showShort(context.getString(R.string.network_error));
        }
    }

    @Override
    public void onResponse(int what, Response<BasicBean> response) {
        BasicBean basicBean = response.get();
        if(basicBean != null){
            if(basicBean.isSuccess()){
                // 1: home data, 2: banners, 3: home data list; the other request codes return clock-on results
                switch (what){
                    case 1:
                    case 2:
                    case 3:
                        // Codes 1 to 3 all parse to TaskData, so the listener has to tell them
                        // apart by the what value it is given.
                        final TaskData taskData = basicBean.parseData(TaskData.class);
                        if(taskData != null && listener != null){
                            listener.onAction(what, basicBean.getStatusCode(), taskData);
                        }
                        break;
                    // Covers code 4 from startActivity, code 5 from clockOnCompanyEnd, and any
                    // other code.
                    default:
                        ClockOn clockOn = basicBean.parseData(ClockOn.class);
                        if(clockOn != null && listener != null){
                            // The id stored by the send method is put on the parsed ClockOn before
                            // it is passed on, so the listener can match it to its activity child.
                            clockOn.setActChildId(actChildId);
                            listener.onAction(what, basicBean.getStatusCode(), clockOn);
                        }
                        break;
                }
            } else {
                ToastUtils.showShort(basicBean.getMsg());
            }
        }
    }

    @Override
    public void onFailure(int what, Object tag, Exception e, long spendTime) {
        if(e != null){
            ToastUtils.showShort(e.getMessage());
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * The id is stored before the connectivity check, so it changes even when nothing is sent; the
     * request goes out with code 5.
     */
    public void clockOnCompanyEnd(String actChildId) {
        this.actChildId = actChildId;
        if(NetworkUtils.isConnected(context)){
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            RequestParams2 requestParams = new RequestParams2();
            requestParams.setCommand(context.getString(R.string.command_clockOnCompanyEnd));
            requestParams.setUserId(MyApplication.getInstance().getAccount());
            requestParams.setActChildId(actChildId);
            request.add(context.getString(R.string.command), requestParams.getCommand());
            request.add(context.getString(R.string.platform), requestParams.getPlatform());
            Gson gson = new Gson();
            String data = gson.toJson(requestParams);
            request.add(context.getString(R.string.data), data);
            request.setCancelSign(this.toString());
            RequestHelper.getInstance().send(context, request, this, 5, true, true, true);
        } else {
            ToastUtils.showShort(context.getString(R.string.network_error));
        }
    }

    /**
     * lastLocation must be non-null because its coordinates and region names are read without a
     * check; longitude and latitude become strings by concatenation, so 116.4 is sent as "116.4".
     * The id is stored before the connectivity check, and the request goes out with code 4.
     */
    public void startActivity(String actChildId, AMapLocation lastLocation) {
        this.actChildId = actChildId;
        if(NetworkUtils.isConnected(context)){
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            RequestParams2 requestParams = new RequestParams2();
            requestParams.setCommand(context.getString(R.string.command_startActivities));
            requestParams.setUserId(MyApplication.getInstance().getAccount());
            requestParams.setActChildId(actChildId);
            requestParams.setLongitude(lastLocation.getLongitude() + "");
            requestParams.setLatitude(lastLocation.getLatitude() + "");
            requestParams.setProvince(lastLocation.getProvince());
            requestParams.setCity(lastLocation.getCity());
            requestParams.setDistrict(lastLocation.getDistrict());
            request.add(context.getString(R.string.command), requestParams.getCommand());
            request.add(context.getString(R.string.platform), requestParams.getPlatform());
            Gson gson = new Gson();
            String data = gson.toJson(requestParams);
            request.add(context.getString(R.string.data), data);
            request.setCancelSign(this.toString());
            RequestHelper.getInstance().send(context, request, this, 4, true, true, true);
        } else {
            ToastUtils.showShort(context.getString(R.string.network_error));
        }
    }

    /**
     * Sends the banners command with code 2, setting the page from the resource R.string.one.
     */
    public void loadBanners() {
        if(NetworkUtils.isConnected(context)){
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            RequestParams2 requestParams = new RequestParams2();
            requestParams.setCommand(context.getString(R.string.command_getBanners));
            requestParams.setUserId(MyApplication.getInstance().getAccount());
            requestParams.setPage(context.getString(R.string.one));
            request.add(context.getString(R.string.command), requestParams.getCommand());
            request.add(context.getString(R.string.platform), requestParams.getPlatform());
            Gson gson = new Gson();
            String data = gson.toJson(requestParams);
            request.add(context.getString(R.string.data), data);
            request.setCancelSign(this.toString());
            RequestHelper.getInstance().send(context, request, this, 2, true, true, true);
        } else {
            ToastUtils.showShort(context.getString(R.string.network_error));
        }
    }

    /**
     * Same as loadBanners except for the command and code 3, which onResponse also parses as
     * TaskData.
     */
    public void loadHomeDataList() {
        if(NetworkUtils.isConnected(context)){
            request = new ServerRequest(ServerConfig.getInstance().getBaseUrl());
            RequestParams2 requestParams = new RequestParams2();
            requestParams.setCommand(context.getString(R.string.command_getHomeDataList));
            requestParams.setUserId(MyApplication.getInstance().getAccount());
            requestParams.setPage(context.getString(R.string.one));
            request.add(context.getString(R.string.command), requestParams.getCommand());
            request.add(context.getString(R.string.platform), requestParams.getPlatform());
            Gson gson = new Gson();
            String data = gson.toJson(requestParams);
            request.add(context.getString(R.string.data), data);
            request.setCancelSign(this.toString());
            RequestHelper.getInstance().send(context, request, this, 3, true, true, true);
        } else {
            ToastUtils.showShort(context.getString(R.string.network_error));
        }
    }
}
