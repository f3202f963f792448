/*
 * Holds the fields of account and company-profile requests on top of the command and platform
 * inherited from BaseRequestParams2. Every field here is a String with only a setter, so values
 * are read back only when the object is serialized, under their @SerializedName keys. Gson also
 * writes superclass fields, so the JSON carries command and platform alongside these.
 */
package com.pelnemex.company.webserver.request.requestsParamters;

import com.google.gson.annotations.SerializedName;

public class BaseRequestParams extends BaseRequestParams2 {
    /**
     * 密码
     */
    @SerializedName("password")
    private String password;

    /**
     * Setters store the value as given with no checks; an empty string is still sent as "", while
     * a field left null is dropped under Gson's default settings.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 推送id
     */
    @SerializedName("pushId")
    private String pushId;

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /**
     * 验证码
     */
    @SerializedName("code")
    private String code;

    /**
     * Like the other fields, code is kept apart from codeType; setting one does not set the other,
     * so a request needing both calls both setters.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 用户名id
     */
    @SerializedName("userId")
    private String userId;

    /**
     * The key userId matches the one used in CommandParams, RequestParams, RequestParams2 and
     * TopicRequestParams.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 类型
     */
    @SerializedName("type")
    private String type;

    /**
     * type and userType are strings, so numeric codes must be passed as text, e.g.
     * String.valueOf(1) gives "1".
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 用户类型
     */
    @SerializedName("userType")
    private String userType;

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * 电话
     */
    @SerializedName("telephone")
    private String telephone;

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * 名字
     */
    @SerializedName("name")
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 统一社会信用代码
     */
    @SerializedName("creditCode")
    private String creditCode;

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    /**
     * 简称
     */
    @SerializedName("keyWord")
    private String keyWord;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * 账号名
     */
    @SerializedName("accountName")
    private String accountName;

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * logo图片
     */
    @SerializedName("logoUrl")
    private String logoUrl;

    /**
     * The image fields take URL text, not image data.
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * 营业执照
     */
    @SerializedName("licenseUrl")
    private String licenseUrl;

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    /**
     * 所属行业
     */
    @SerializedName("mainBusiness")
    private String mainBusiness;

    public void setMainBusiness(String mainBusiness) {
        this.mainBusiness = mainBusiness;
    }

    /**
     * 企业性质
     */
    @SerializedName("companyNature")
    private String companyNature;

    public void setCompanyNature(String companyNature) {
        this.companyNature = companyNature;
    }

    /**
     * 公司规模
     */
    @SerializedName("scale")
    private String scale;

    /**
     * scale is text as well, so a size range or number is sent exactly as the caller formats it.
     */
    public void setScale(String scale) {
        this.scale = scale;
    }

    /**
     * 详细地址
     */
    @SerializedName("address")
    private String address;

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 联系人姓名
     */
    @SerializedName("contactName")
    private String contactName;

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * 联系人电话
     */
    @SerializedName("contactTelephone")
    private String contactTelephone;

    public void setContactTelephone(String contactTelephone) {
        this.contactTelephone = contactTelephone;
    }

    /**
     * 邮箱
     */
    @SerializedName("contactEmail")
    private String contactEmail;

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    /**
     * 简介
     */
    @SerializedName("introduction")
    private String introduction;

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    @SerializedName("num")
    private String num;

    /**
     * A number must be converted before it is set, e.g. Integer.toString(5) gives "5".
     */
    public void setNum(String num) {
        this.num = num;
    }

    /**
     * 设备id
     */
    @SerializedName("deviceId")
    private String deviceId;

    /**
     * deviceId and pushId are separate keys; setting one leaves the other null.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 注册方式
     */
    @SerializedName("registerMode")
    private String registerMode;

    public void setRegisterMode(String registerMode) {
        this.registerMode = registerMode;
    }

    /**
     * 验证码序号
     */
    @SerializedName("codeType")
    private String codeType;

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

}
