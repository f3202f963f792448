/*
 * Parameters for command-style requests: user, state, type, city and a paging cursor, each sent as
 * text under its @SerializedName key beside the inherited command and platform.
 */
package com.pelnemex.company.webserver.request.requestsParamters;

import com.google.gson.annotations.SerializedName;

public class CommandParams extends BaseRequestParams2 {
    /**
     * 账号
     */
    @SerializedName("userId")
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 状态
     */
    @SerializedName("state")
    private String state;

    public void setState(String state) {
        this.state = state;
    }

    @SerializedName("actId")
    private String actId;

    public void setActId(String actId) {
        this.actId = actId;
    }

    /**
     * 类型
     */
    @SerializedName("type")
    private String type;

    public void setType(String type) {
        this.type = type;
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
     * 上一页最后一条的id, "0" 为第一页
     */
    @SerializedName("lastId")
    private String lastId;

    /**
     * Pass the id of the last item already loaded, e.g. "57", for the next page; there is no
     * page-number field here.
     */
    public void setLastId(String lastId) {
        this.lastId = lastId;
    }


}
