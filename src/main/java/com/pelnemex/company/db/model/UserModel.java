/*
 * User profile record that extends LitePal's DataSupport, so it can be persisted locally, and is
 * also carried between Android components through UserModel$$Parcelable. The User constructor
 * copies all 25 properties from a server-side User. The no-arg constructor leaves every field
 * null, and the Parcelable reader then fills it through the setters. All values are plain strings,
 * and the accessors only store or return them.
 */
package com.pelnemex.company.db.model;

import com.pelnemex.company.servermodel.User;

import org.litepal.crud.DataSupport;

/**
 * 用户信息
 */
public class UserModel extends DataSupport {

    /**
     * Every field is a String, including counters and levels such as unReadMsgNum and timeCoin, so
     * values stay exactly as the server sent them and are never parsed here.
     */
    private String userId;
    private String accountName; //账号名称
    private String address; //地址
    private String companyNature; //公司性质
    private String telephone;
    private String contactName;
    private String contactEmail;
    private String contactTelephone;
    /**
     * createAt and updateAt are kept as text; no date parsing or validation happens in this class.
     */
    private String createAt;
    private String creditCode;
    private String password;
    private String remark;
    /**
     * removeState is stored as received; nothing in this class interprets its value.
     */
    private String removeState;
    private String updateAt;
    private String vipLev;
    private String timeLev;
    private String timeCoin;
    private String unReadMsgNum;
    private String userActNum;
    private String introduction;
    private String licenseUrl;
    private String logoUrl;
    private String mainBusiness;
    private String name;
    private String scale;

    /**
     * Needed by UserModel$$Parcelable.read, which creates an empty instance and then fills it
     * field by field.
     */
    public UserModel() {
    }

    /**
     * user must be non-null, or the first getter call throws a NullPointerException. Each value is
     * copied by reference at construction, so later changes to user are not reflected here.
     */
    public UserModel(User user) {

        // The set of fields copied here is the same set the Parcelable writes. A new field needs
        // an entry here, a getter and setter, and a matching position in both
        // UserModel$$Parcelable.write and read.
        userId = user.getUserId();
        accountName = user.getAccountName();
        address = user.getAddress();
        companyNature = user.getCompanyNature();
        telephone = user.getTelephone();
        contactName = user.getContactName();
        contactEmail = user.getContactEmail();
        contactTelephone =  user.getContactTelephone();
        createAt = user.getCreateAt();
        creditCode = user.getCreditCode();
        password = user.getPassword();
        remark = user.getRemark();
        removeState = user.getRemoveState();
        updateAt = user.getUpdateAt();
        vipLev = user.getVipLev();
        timeLev = user.getTimeLev();
        timeCoin = user.getTimeCoin();
        unReadMsgNum = user.getUnReadMsgNum();
        userActNum = user.getUserActNum();
        introduction = user.getIntroduction();
        licenseUrl = user.getLicenseUrl();
        logoUrl = user.getLogoUrl();
        mainBusiness = user.getMainBusiness();
        name = user.getName();
        scale = user.getScale();
    }

    /**
     * Getters return the stored value as-is, which is null for any field neither the constructor
     * nor a setter filled.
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

    /**
     * Returns whatever the User constructor or setPassword stored; the Parcelable writer reads it
     * through this getter like any other field.
     */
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

    public String getTimeCoin() {
        return timeCoin;
    }

    public String getTimeLev() {
        return timeLev;
    }

    public String getUnReadMsgNum() {
        return unReadMsgNum;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public String getUserActNum() {
        return userActNum;
    }

    public String getUserId() {
        return userId;
    }

    public String getVipLev() {
        return vipLev;
    }

    /**
     * Setters take any value, including null or empty, without checks; the Parcelable reader calls
     * them in its fixed order.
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

    /**
     * userActNum is the first value written to and read from the parcel.
     */
    public void setUserActNum(String userActNum) {
        this.userActNum = userActNum;
    }

    /**
     * userId is one of the copied fields; nothing in this class enforces that it is unique or
     * non-null.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * vipLev is stored as text and is not checked here against any range.
     */
    public void setVipLev(String vipLev) {
        this.vipLev = vipLev;
    }
}
