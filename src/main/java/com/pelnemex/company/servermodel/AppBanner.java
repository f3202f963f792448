/*
 * Startup-page banner parsed by Gson: a picture URL, a linked URL and a state string, each taken
 * from the JSON key of the same name.
 */
package com.pelnemex.company.servermodel;

import com.google.gson.annotations.SerializedName;

/**
 * app启动页
 */
public class AppBanner {

    @SerializedName("picUrl")
    private String picUrl;

    @SerializedName("activeUrl")
    private String activeUrl;

    /**
     * Kept as a raw string; this class never interprets the state value.
     */
    @SerializedName("activeState")
    private String activeState;

    public String getActiveState() {
        return activeState;
    }

    public String getActiveUrl() {
        return activeUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setActiveState(String activeState) {
        this.activeState = activeState;
    }

    public void setActiveUrl(String activeUrl) {
        this.activeUrl = activeUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

}
