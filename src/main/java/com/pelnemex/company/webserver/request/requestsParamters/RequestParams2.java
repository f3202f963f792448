/*
 * Parameters for activity and location requests: user, activity ids, third-party account, position
 * down to district, and a page number. All fields are text with setters only, so a set value is
 * read back only when the object is serialized together with the inherited command and platform.
 */
package com.pelnemex.company.webserver.request.requestsParamters;

import com.google.gson.annotations.SerializedName;

public class RequestParams2 extends BaseRequestParams2 {
    /**
     * 用户id
     */
    @SerializedName("userId")
    private String userId;
    /**
     * 类型
     */
    @SerializedName("type")
    private String type;
    /**
     * 子活动id
     */
    @SerializedName("actChildId")
    private String actChildId;
    /**
     * 第三方账号
     */
    @SerializedName("thirdParty")
    private String thirdParty;
    /**
     * 经度
     */
    @SerializedName("longitude")
    private String longitude;
    /**
     * 纬度
     */
    @SerializedName("latitude")
    private String latitude;
    /**
     * 城市
     */
    @SerializedName("city")
    private String city;
    /**
     * 省份
     */
    @SerializedName("province")
    private String province;
    /**
     * 位置
     */
    @SerializedName("location")
    private String location;
    /**
     * 光荣上墙的用户id
     */
    @SerializedName("honorUserId")
    private String honorUserId;
    /**
     * 活动id
     */
    @SerializedName("activitiesId")
    private String activitiesId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setActChildId(String actChildId) {
        this.actChildId = actChildId;
    }

    public void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }

    /**
     * Longitude and latitude are separate strings; set both, since nothing here keeps them in
     * step.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * city, province and district are independent keys with no consistency check, so a mismatched
     * set is sent as given.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * honorUserId is a separate key from userId, so both can be set on one request.
     */
    public void setHonorUserId(String honorUserId) {
        this.honorUserId = honorUserId;
    }

    public void setActivitiesId(String activitiesId) {
        this.activitiesId = activitiesId;
    }

    /**
     * 页码
     */
    @SerializedName("page")
    private String page;

    /**
     * page is a page number as text, e.g. "2", unlike the lastId cursor used by CommandParams.
     */
    public void setPage(String page) {
        this.page = page;
    }

    /**
     * 区县
     */
    @SerializedName("district")
    private String district;

    public void setDistrict(String district) {
        this.district = district;
    }

}
