/*
 * Parameters for topic requests: the user, the topic id and a third-party account, each sent as
 * text beside the inherited command and platform.
 */
package com.pelnemex.company.webserver.request.requestsParamters;

import com.google.gson.annotations.SerializedName;

public class TopicRequestParams extends BaseRequestParams2 {
    /**
     * 账号名称
     */
    @SerializedName("userId")
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 主题Id
     */
    @SerializedName("topicId")
    private String topicId;

    /**
     * Without a setTopicId call the topicId key stays null.
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * 第三方合作账号
     */
    @SerializedName("thirdParty")
    private String thirdParty;

    public void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }
}
