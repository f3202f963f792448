/*
 * Result of a clock-on request, carrying the act child id, the time coin and today's user count
 * for that act, all as strings. @SerializedName ties each field to its JSON key. The fixed
 * serialVersionUID keeps Java-serialized copies readable when fields are added.
 */
package com.pelnemex.company.servermodel.task;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClockOn implements Serializable{

    /**
     * 上班打卡真正返回服务器实体类
     */

    private static final long serialVersionUID = -4243357488988840130L;
    @SerializedName("actChildId")
    private String actChildId;
    @SerializedName("timeCoin")
    private String timeCoin;
    @SerializedName("todayClockOnThisActUserNum")
    private String todayClockOnThisActUserNum;

    public String getActChildId() {
        return actChildId;
    }
    public String getTimeCoin() {
        return timeCoin;
    }

    public String getTodayClockOnThisActUserNum() {
        return todayClockOnThisActUserNum;
    }


    public void setActChildId(String actChildId) {
        this.actChildId = actChildId;
    }
    public void setTimeCoin(String timeCoin) {
        this.timeCoin = timeCoin;
    }
    public void setTodayClockOnThisActUserNum(String todayClockOnThisActUserNum) {
        this.todayClockOnThisActUserNum = todayClockOnThisActUserNum;
    }

}
