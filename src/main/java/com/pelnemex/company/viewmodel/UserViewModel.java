/*
 * Display copy of a user's fields taken from a UserModel: id, account, shown name, avatar URL,
 * telephone, the two level values, unread message count, clock-on task count and time coin. Every
 * value, counts included, is kept as a String, so callers parse numbers themselves. The values are
 * copied once in the constructor. Later changes to the UserModel are not reflected unless the
 * setters are called.
 */
package com.pelnemex.company.viewmodel;

import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.db.model.UserModel;

public class UserViewModel {

    private String userId;
    private String account;
    private String showName;
    private String headImg;

    private String telephone;

    private String vipLev;

    private String timeLev;

    private String unReadMsgNum;//用户未读消息数

    private String userActNum;//打卡任务数

    private String timeCoin;

    /**
     * Leaves every field null, for callers that fill it through the setters.
     */
    public UserViewModel() {
    }

    /**
     * myApplication is not read here. Several names differ from the source getters: account comes
     * from getAccountName, showName from getName and headImg from getLogoUrl.
     */
    public UserViewModel(MyApplication myApplication, UserModel userModel) {
        this.userId = userModel.getUserId();
        this.account = userModel.getAccountName();
        this.showName = userModel.getName();
        this.headImg = userModel.getLogoUrl();
        this.telephone = userModel.getTelephone();
        this.vipLev = userModel.getVipLev();
        this.timeLev = userModel.getTimeLev();
        this.unReadMsgNum = userModel.getUnReadMsgNum();
        this.userActNum = userModel.getUserActNum();
        this.timeCoin = userModel.getTimeCoin();


    }

    public String getAccount() {
        return account;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getShowName() {
        return showName;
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

    public String getUserActNum() {
        return userActNum;
    }

    public String getUserId() {
        return userId;
    }

    public String getVipLev() {
        return vipLev;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setShowName(String showName) {
        this.showName = showName;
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

    public void setUserActNum(String userActNum) {
        this.userActNum = userActNum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVipLev(String vipLev) {
        this.vipLev = vipLev;
    }
}
