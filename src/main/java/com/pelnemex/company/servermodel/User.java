/*
 * Holds one user or company account record as Gson maps it to and from JSON, each field bound to
 * the key named in its @SerializedName annotation. Every value, including counts, balances and
 * timestamps, is kept as a String, so callers parse numbers and dates themselves, and a key absent
 * from the JSON leaves its field null. Gson reads and writes the fields directly, so the getters
 * and setters serve only app code and no check placed in them runs while parsing. The user id
 * accepts a second key on input, described at its getter.
 */
package com.pelnemex.company.servermodel;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 */

public class User {

    /**
     * 账户
     */
    @SerializedName("accountName")
    private String accountName;
    /**
     * 地址
     */
    @SerializedName("address")
    private String address;
    /**
     * 企业性质
     */
    @SerializedName("companyNature")
    private String companyNature;
    /**
     * 联系邮箱
     */
    @SerializedName("contactEmail")
    private String contactEmail;
    /**
     * 联系人姓名
     */
    @SerializedName("contactName")
    private String contactName;
    /**
     * 联系人电话
     */
    @SerializedName("contactTelephone")
    private String contactTelephone;
    /**
     * 创建时间
     */
    @SerializedName("createAt")
    private String createAt;
    /**
     * 信用代码
     */
    @SerializedName("creditCode")
    private String creditCode;
    /**
     * 公司简介
     */
    @SerializedName("introduction")
    private String introduction;
    /**
     * 认证url
     */
    @SerializedName("licenseUrl")
    private String licenseUrl;
    /**
     * 头像地址
     */
    @SerializedName("logoUrl")
    private String logoUrl;
    /**
     * 主营业务
     */
    @SerializedName("mainBusiness")
    private String mainBusiness;
    /**
     * 昵称
     */
    @SerializedName("name")
    private String name;
    /**
     * 密码
     */
    @SerializedName("password")
    private String password;
    /**
     * 备注
     */
    @SerializedName("remark")
    private String remark;
    /**
     * 删除标识
     */
    @SerializedName("removeState")
    private String removeState;
    /**
     * 公司规模
     */
    @SerializedName("scale")
    private String scale;
    /**
     * 手机号
     */
    @SerializedName("telephone")
    private String telephone;
    /**
     * 时间币余额
     */
    @SerializedName("timeCoin")
    private String timeCoin;
    /**
     * 时间等级
     */
    @SerializedName("timeLev")
    private String timeLev;
    /**
     * 未读消息数量
     */
    @SerializedName("unReadMsgNum")
    private String unReadMsgNum;
    /**
     * 修改时间
     */
    @SerializedName("updateAt")
    private String updateAt;
    /**
     * 活动数量
     */
    @SerializedName("userActNum")
    private String userActNum;
    /**
     * 用户id
     */
    @SerializedName(value = "id", alternate = "userId")
    private String userId;
    /**
     * vip等级
     */
    @SerializedName("vipLev")
    private String vipLev;



    /**
     * Each getter returns the field exactly as parsed, with no default applied, so a key missing
     * from the response yields null here.
     */
    public String getAccountName() {
        return accountName;
    }

    public String getAddress() {
        return address;
    }

    public String getCompanyNature() {
        return companyNature;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactTelephone() {
        return contactTelephone;
    }

    /**
     * createAt and updateAt hold the server's text as received; no date parsing or time-zone
     * handling happens here, so ordering or comparing them needs parsing by the caller.
     */
    public String getCreateAt() {
        return createAt;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getMainBusiness() {
        return mainBusiness;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemoveState() {
        return removeState;
    }

    public String getScale() {
        return scale;
    }

    public String getTelephone() {
        return telephone;
    }

    /**
     * Gson's String handling keeps a JSON number under timeCoin as its text, so a balance sent as
     * 12.5 comes back as the string "12.5" and must be parsed before any arithmetic.
     */
    public String getTimeCoin() {
        return timeCoin;
    }

    public String getTimeLev() {
        return timeLev;
    }

    /**
     * The unread count is text as well; a missing key gives null, and Integer.parseInt(null)
     * throws, so a null check must come before converting it.
     */
    public String getUnReadMsgNum() {
        return unReadMsgNum;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public String getUserActNum() {
        return userActNum;
    }

    /**
     * userId binds from the key id, or from userId when parsing; if both keys appear in one object
     * the value read last is kept, and serializing always writes it under id.
     */
    public String getUserId() {
        return userId;
    }

    public String getVipLev() {
        return vipLev;
    }

    /**
     * Setters only change this object; a set value is written under its annotated key when the
     * object is serialized with Gson, and a null field is left out under Gson's default settings.
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompanyNature(String companyNature) {
        this.companyNature = companyNature;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactTelephone(String contactTelephone) {
        this.contactTelephone = contactTelephone;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setMainBusiness(String mainBusiness) {
        this.mainBusiness = mainBusiness;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemoveState(String removeState) {
        this.removeState = removeState;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTimeCoin(String timeCoin) {
        this.timeCoin = timeCoin;
    }

    public void setTimeLev(String timeLev) {
        this.timeLev = timeLev;
    }

    public void setUnReadMsgNum(String unReadMsgNum) {
        this.unReadMsgNum = unReadMsgNum;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public void setUserActNum(String userActNum) {
        this.userActNum = userActNum;
    }

    /**
     * After setUserId, serialization emits the key id and never userId, because the alternate name
     * applies only when reading.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVipLev(String vipLev) {
        this.vipLev = vipLev;
    }
}
