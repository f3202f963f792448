package com.pelnemex.company.webserver.request.requestsParamters;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for sharing an activity page or an honor.
 */
public class ShareRequestParams extends BaseRequestParams2 {
    /**
     * 用户id
     */
    @SerializedName("userId")
    private String userId;
    /**
     * 活动id
     */
    @SerializedName("activitiesId")
    private String activityId;
    /**
     * 光荣上墙的用户id
     */
    @SerializedName("honorUserId")
    private String honorId;
    /**
     * 分享渠道
     */
    @SerializedName("thirdParty")
    private String channel;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setHonorId(String honorId) {
        this.honorId = honorId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
