/*
 * Login reply parsed by Gson, holding a token, a weixinId, the userId, a telephone and a
 * loginFlag, each a string mapped from the JSON key of the same name.
 */
package com.pelnemex.company.servermodel;

import com.google.gson.annotations.SerializedName;

/**
 * 返回的登录数据
 */
public class MyLoginInfo {

    /**
     * Stored and returned as received; this class neither checks nor refreshes the token.
     */
    @SerializedName("token")
    private String token;

    @SerializedName("weixinId")
    private String weixinId;

    @SerializedName("userId")
    private String userId;

    @SerializedName("telephone")
    private String telephone;

    /**
     * loginFlag is kept as an uninterpreted string; any meaning of its values is left to callers.
     */
    @SerializedName("loginFlag")
    private String loginFlag;

    public String getLoginFlag() {
        return loginFlag;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setLoginFlag(String loginFlag) {
        this.loginFlag = loginFlag;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }

}
