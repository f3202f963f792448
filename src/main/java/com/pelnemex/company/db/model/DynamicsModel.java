/*
 * LitePal entity holding one dynamics post, flattened from the server Dynamics object. The author
 * name and logo come from its nested user info, while counts, coordinates, the timestamp and the
 * like state are kept as plain strings. DynamicsViewModel is built from it.
 * DynamicsModel$$Parcelable writes and reads every field through the getters and setters in a
 * fixed order, so a field added here also needs matching read and write steps there.
 */
package com.pelnemex.company.db.model;

import com.pelnemex.company.servermodel.dynamics.Dynamics;
import com.pelnemex.company.servermodel.dynamics.Pic;

import java.util.List;

import org.litepal.crud.DataSupport;

public class DynamicsModel extends DataSupport {
    private String logoUrl;
    private String userName;
    private String userId;
    private String createAt;
    private String content;
    /**
     * The like and comment counts are strings copied unchanged from Dynamics, so any numeric use
     * needs parsing.
     */
    private String likeNum;
    private String commentNum;
    /**
     * Server id of the post, taken from Dynamics.getId; loadDynamicsList finds the post's pictures
     * by matching this value against their topicid.
     */
    private String dynamicsId;
    /**
     * Kept as server Pic objects; DynamicsDao.saveWithPics stores them as separate PicModel rows,
     * and loadDynamicsList reads pictures back from those rows rather than from this field.
     */
    private List<Pic> picList;
    private String location;
    private String longitude;
    private String latitude;
    private String shareUrl;
    /**
     * Copied unchanged from Dynamics; its values are not interpreted anywhere in this class.
     */
    private String likeState;

    /**
     * Needed by DynamicsModel$$Parcelable.read, which creates an empty model and then fills each
     * field through the setters.
     */
    public DynamicsModel(){

    }

    /**
     * dynamics.getUserInfo() must be non-null because its logo and name are read without a check;
     * the list returned by getPicList is stored as is, not copied here.
     */
    public DynamicsModel(Dynamics dynamics){
        Dynamics.UserInfoBean userInfoBean = dynamics.getUserInfo();
        this.logoUrl = userInfoBean.getLogoUrl();
        this.userName = userInfoBean.getName();
        this.userId = dynamics.getUserId();
        this.createAt = dynamics.getCreateAt();
        this.content = dynamics.getContent();
        this.dynamicsId = dynamics.getId();
        this.likeNum = dynamics.getLikeNum();
        this.likeState = dynamics.getLikeState();
        this.latitude = dynamics.getLatitude();
        this.longitude = dynamics.getLongitude();
        this.location = dynamics.getLocation();
        this.commentNum = dynamics.getCommentNum();
        this.shareUrl = dynamics.getShareUrl();
        this.picList = dynamics.getPicList();
    }

    public String getCommentNum() {
        return commentNum;
    }


    public String getContent() {
        return content;
    }


    public String getCreateAt() {
        return createAt;
    }

    public String getDynamicsId() {
        return dynamicsId;
    }


    public String getLatitude() {
        return latitude;
    }


    public String getLikeNum() {
        return likeNum;
    }

    public String getLikeState() {
        return likeState;
    }

    public String getLocation() {
        return location;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<Pic> getPicList() {
        return picList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }


    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }


    public void setContent(String content) {
        this.content = content;
    }


    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setDynamicsId(String dynamicsId) {
        this.dynamicsId = dynamicsId;
    }


    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }


    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setLikeState(String likeState) {
        this.likeState = likeState;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPicList(List<Pic> picList) {
        this.picList = picList;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }
}
