/*
 * Carries one page of activities under activitiesArray together with the server's nowTime string;
 * because the field is declared ArrayList, Gson builds an ArrayList, and a missing array leaves it
 * null.
 */
package com.pelnemex.company.servermodel.discovery;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DiscoveryList {

    @SerializedName("nowTime")
    private String nowTime;
    @SerializedName("activitiesArray")
    private ArrayList<Discovery> discoveries;

    public ArrayList<Discovery> getDiscoveries() {
        return discoveries;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setDiscoveries(ArrayList<Discovery> discoveries) {
        this.discoveries = discoveries;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }
}
