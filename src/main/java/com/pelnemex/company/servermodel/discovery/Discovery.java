/*
 * Describes one activity entry as Gson reads it from a list response: place, coordinates, dates,
 * counts and text, all held as Strings. Java field names do not always match the keys;
 * finish_times, total_time and peopleNum bind to finishTimes, totalTime and popleNum, so the
 * annotations, not the field names, must match what the server sends. Keys absent from the JSON
 * leave their fields null.
 */
package com.pelnemex.company.servermodel.discovery;

import com.google.gson.annotations.SerializedName;

public class Discovery {

    /**
     * 城市
     */
    @SerializedName("city")
    private String city;
    /**
     * 活动封面图片
     */
    @SerializedName("coverPicUrl")
    private String coverPicUrl;
    /**
     * 活动结束日期
     */
    @SerializedName("endDate")
    private String endDate;
    /**
     * 活动执行周期
     */
    @SerializedName("executionCycle")
    private String executionCycle;
    /**
     * 已过期的活动
     */
    @SerializedName("finishTimes")
    private String  finish_times;
    /**
     * 活动编号
     */
    @SerializedName("id")
    private String  id;
    /**
     * 活动内容
     */
    @SerializedName("introduction")
    private String introduction;
    /**
     * 纬度
     */
    @SerializedName("latitude")
    private String latitude;
    /**
     * 报名人员
     */
    @SerializedName("leaveNum")
    private String  leaveNum;
    /**
     * 活动地点
     */
    @SerializedName("location")
    private String location;
    /**
     * 经度
     */
    @SerializedName("longitude")
    private String longitude;
    /**
     * 活动人数/份额
     */
    @SerializedName("popleNum")
    private String  peopleNum;
    @SerializedName("province")
    private String province;
    @SerializedName("remark")
    private String remark;
    /**
     * startDate and startTime arrive as two separate strings and endDate as a third; no combined
     * timestamp is built here, so comparing them with DiscoveryList's nowTime needs the caller to
     * parse all of them.
     */
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("title")
    private String title;
    /**
     * The key is totalTime, but the field and its accessors keep the name total_time, so callers
     * read it through getTotal_time.
     */
    @SerializedName("totalTime")
    private String  total_time;
    @SerializedName("type")
    private String  type;


    public String getCity() {
        return city;
    }


    public String getCoverPicUrl() {
        return coverPicUrl;
    }


    public String getEndDate() {
        return endDate;
    }


    public String getExecutionCycle() {
        return executionCycle;
    }


    public String getFinish_times() {
        return finish_times;
    }


    public String getId() {
        return id;
    }


    public String getIntroduction() {
        return introduction;
    }


    /**
     * latitude and longitude are text; turning them into a position needs parsing to double, and a
     * missing key leaves null, which Double.parseDouble rejects with an exception.
     */
    public String getLatitude() {
        return latitude;
    }


    /**
     * leaveNum and peopleNum come from separate keys; nothing here derives one from the other.
     */
    public String getLeaveNum() {
        return leaveNum;
    }


    public String getLocation() {
        return location;
    }


    public String getLongitude() {
        return longitude;
    }


    /**
     * peopleNum reads the key popleNum exactly as it is spelled in the annotation; changing that
     * annotation to peopleNum would leave this field null against a response that sends popleNum.
     */
    public String getPeopleNum() {
        return peopleNum;
    }


    public String getProvince() {
        return province;
    }


    public String getRemark() {
        return remark;
    }


    public String getStartDate() {
        return startDate;
    }


    public String getStartTime() {
        return startTime;
    }


    public String getSubTitle() {
        return subTitle;
    }


    public String getTitle() {
        return title;
    }


    public String getTotal_time() {
        return total_time;
    }


    public String getType() {
        return type;
    }


    /**
     * Setters assign without checks; a value set here is written under its annotated key, such as
     * popleNum for peopleNum, when serialized with Gson.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setCoverPicUrl(String coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExecutionCycle(String executionCycle) {
        this.executionCycle = executionCycle;
    }

    public void setFinish_times(String finish_times) {
        this.finish_times = finish_times;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLeaveNum(String leaveNum) {
        this.leaveNum = leaveNum;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
