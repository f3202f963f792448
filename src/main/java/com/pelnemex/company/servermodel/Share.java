/*
 * Content for one share action, parsed by Gson: title, address, describe text, shareId, appName
 * and picUrl, each a string from the JSON key of the same name. The class only stores these values
 * and does no formatting or validation.
 */
package com.pelnemex.company.servermodel;

import com.google.gson.annotations.SerializedName;

/**
 * 分享信息的展示
 */
public class Share {
    /**
     * 标题
     */

    @SerializedName("title")
    private String title;

    /**
     * Stored as received; this class does not check that the address is a well-formed link.
     */
    @SerializedName("address")
    private String address;

    @SerializedName("describe")
    private String describe;

    /**
     * shareId is plain text, and nothing here checks that it is unique.
     */
    @SerializedName("shareId")
    private String shareId;

    @SerializedName("appName")
    private String appName;

    /**
     * Picture URL kept as given; null when the reply leaves out picUrl.
     */
    @SerializedName("picUrl")
    private String picUrl;

    public String getAddress() {
        return address;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getShareId() {
        return shareId;
    }

    public String getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    /**
     * Any title is accepted, including null or empty, and replaces the stored one.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
