/*
 * Gson model shared by three home-screen replies. Each reply sets only the keys it carries, and
 * the keys it lacks keep the values the field initializers gave through the no-arg constructor.
 * Unlike the other reply models, every top-level field has a setter, so callers can update one
 * instance in place. ClockInArray is also changed after parsing, when the client writes the device
 * address into it.
 */
package com.pelnemex.company.servermodel.task;

import com.google.gson.annotations.SerializedName;
import com.pelnemex.company.servermodel.AppBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Task tab data from getHomeData, getBanners and getHomeDataList; each reply fills only its own
 * keys. Durations are ms as long strings, times yyyy-MM-dd HH:mm:ss. The lists start empty and
 * endTime "0" means no end.
 */
public class TaskData {

    /**
     * 服务时长
     */
    @SerializedName("timeService")
    private String timeService;
    /**
     * 时间币
     */
    @SerializedName("timeCoin")
    private String timeCoin;
    /**
     * 今日活动总时长
     */
    @SerializedName("todayActTotalTime")
    private String todayActTotalTime;
    /**
     * 服务器当前时间
     */
    @SerializedName("nowTime")
    private String nowTime = "";
    /**
     * 登录奖励时间币
     */
    @SerializedName("loginAwardTimeCoins")
    private String loginAwardTimeCoins;
    /**
     * 结束时间
     */
    @SerializedName("endTime")
    private String endTime = "0";
    /**
     * 未读消息, "0" 为没有
     */
    @SerializedName("unReadMsgNotify")
    private String unReadMsgNotify;
    /**
     * Read from "bannerArray". It starts as an empty ArrayList, so a reply without banners still
     * yields a list that can be iterated.
     */
    @SerializedName("bannerArray")
    private List<AppBanner> banners = new ArrayList<>();
    /**
     * Read from "clockInArray", and empty by default for the same reason.
     */
    @SerializedName("clockInArray")
    private List<ClockInArray> clockInArrays = new ArrayList<>();
    /**
     * Read from "recentActArray"; it stays empty when the reply omits the key.
     */
    @SerializedName("recentActArray")
    private List<RecentActArray> recentActArrays = new ArrayList<>();

    /**
     * Gson creates the object through this constructor, so the initializers of nowTime, endTime
     * and the three lists are applied before the JSON is read.
     */
    public TaskData() {
    }

    public String getTimeService() {
        return timeService;
    }

    public void setTimeService(String timeService) {
        this.timeService = timeService;
    }

    public String getTimeCoin() {
        return timeCoin;
    }

    public void setTimeCoin(String timeCoin) {
        this.timeCoin = timeCoin;
    }

    public String getTodayActTotalTime() {
        return todayActTotalTime;
    }

    public void setTodayActTotalTime(String todayActTotalTime) {
        this.todayActTotalTime = todayActTotalTime;
    }

    /**
     * Returns "" rather than null when no reply carried "nowTime", so any parsing of it must allow
     * for the empty string.
     */
    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public String getLoginAwardTimeCoins() {
        return loginAwardTimeCoins;
    }

    public void setLoginAwardTimeCoins(String loginAwardTimeCoins) {
        this.loginAwardTimeCoins = loginAwardTimeCoins;
    }

    /**
     * Returns "0" until a reply or setEndTime supplies another value.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUnReadMsgNotify() {
        return unReadMsgNotify;
    }

    public void setUnReadMsgNotify(String unReadMsgNotify) {
        this.unReadMsgNotify = unReadMsgNotify;
    }

    public List<AppBanner> getBanners() {
        return banners;
    }

    /**
     * Replaces the list reference outright; passing null removes the empty-list default, and
     * getBanners then returns null. The other two list setters behave the same way.
     */
    public void setBanners(List<AppBanner> banners) {
        this.banners = banners;
    }

    public List<ClockInArray> getClockInArrays() {
        return clockInArrays;
    }

    public void setClockInArrays(List<ClockInArray> clockInArrays) {
        this.clockInArrays = clockInArrays;
    }

    public List<RecentActArray> getRecentActArrays() {
        return recentActArrays;
    }

    public void setRecentActArrays(List<RecentActArray> recentActArrays) {
        this.recentActArrays = recentActArrays;
    }

    /**
     * 打卡活动. state "1"/"2"/"3"; type unStartAct, canStartAct or canEndAct. location is the
     * device's address, set by the client.
     */
    public static class ClockInArray {
        @SerializedName("id")
        private String id;
        @SerializedName("actChildId")
        private String actChildId;
        @SerializedName("title")
        private String title;
        @SerializedName("state")
        private String state;
        @SerializedName("type")
        private String type;
        @SerializedName("startDate")
        private String startDate;
        @SerializedName("endDate")
        private String endDate;
        @SerializedName("startTime")
        private String startTime;
        /**
         * Filled from the "location" key when the reply has one; otherwise it stays null until
         * setLocation writes the address.
         */
        @SerializedName("location")
        private String location;

        public String getId() {
            return id;
        }

        public String getActChildId() {
            return actChildId;
        }

        public String getTitle() {
            return title;
        }

        public String getState() {
            return state;
        }

        public String getType() {
            return type;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getLocation() {
            return location;
        }

        /**
         * This is the only setter in ClockInArray; every other field keeps whatever Gson read.
         */
        public void setLocation(String location) {
            this.location = location;
        }
    }

    /**
     * 最近的公益活动
     */
    public static class RecentActArray {
        /**
         * RecentActArray is read-only after parsing: its five fields have getters only, and each
         * is null when its key is missing.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("coverPicUrl")
        private String coverPicUrl;
        @SerializedName("city")
        private String city;
        @SerializedName("title")
        private String title;
        @SerializedName("introduction")
        private String introduction;

        public String getId() {
            return id;
        }

        public String getCoverPicUrl() {
            return coverPicUrl;
        }

        public String getCity() {
            return city;
        }

        public String getTitle() {
            return title;
        }

        public String getIntroduction() {
            return introduction;
        }
    }
}
