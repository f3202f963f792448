/*
 * Parameters for location and content requests, plus time periods sent as a JSON array. Unlike the
 * sibling classes some fields have getters, so userId, content, location and the coordinates can
 * be read back before sending.
 */
package com.pelnemex.company.webserver.request.requestsParamters;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestParams extends BaseRequestParams2 {
    /**
     * 账号名称
     */
    @SerializedName("userId")
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 时间段
     */
    @SerializedName("periodArrays")
    private List<ServicePeriodParam> periodArrays;

    /**
     * The list is stored by reference, so items added to it after this call still appear when
     * serialized; two periods become [{"startTime":…,"endTime":…},{…}], and an empty list gives
     * [].
     */
    public void setPeriodArrays(List<ServicePeriodParam> periodArrays) {
        this.periodArrays = periodArrays;
    }

    /**
     * 内容
     */
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 地址
     */
    @SerializedName("location")
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * 经度
     */
    @SerializedName("longitude")
    private String longitude;

    /**
     * Coordinates are text; a caller with a double must format it, e.g. String.valueOf(116.39)
     * gives "116.39", which is sent unchanged.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * 纬度
     */
    @SerializedName("latitude")
    private String latitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * 城市
     */
    @SerializedName("city")
    private String city;

    public void setCity(String city) {
        this.city = city;
    }


    /**
     * 类型
     */
    @SerializedName("type")
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    @SerializedName("collectNum")
    private String collectNum;

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    @SerializedName("token")
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Static so periods can be built without a RequestParams instance; the no-argument constructor
     * lets callers and Gson create one empty and fill it through the setters.
     */
    public static class ServicePeriodParam {
        /**
         * 开始时间
         */
        @SerializedName("startTime")
        private String startTime;
        /**
         * 结束时间
         */
        @SerializedName("endTime")
        private String endTime;

        public ServicePeriodParam() {
        }

        /**
         * Times are plain strings with no format check, so the caller decides how start and end
         * are written.
         */
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
