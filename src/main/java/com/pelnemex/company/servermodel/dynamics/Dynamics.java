/*
 * Gson model of one topic in the topic list; each field is filled from the JSON key in its
 * @SerializedName and exposed only through a getter. Gson creates the object through the no-arg
 * constructor. A reply that omits "location" or "userInfo" therefore leaves the initial "" and an
 * empty UserInfoBean in place, while fields without an initializer stay null.
 */
package com.pelnemex.company.servermodel.dynamics;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 时光动态: one topic of getTopicList. likeState "0" means liked; createAt is
 * yyyy-MM-dd HH:mm:ss. userInfo and location are never null.
 */
public class Dynamics {

    /**
     * 专题id, the topicId of its pictures
     */
    @SerializedName("id")
    private String id;
    @SerializedName("userId")
    private String userId;
    @SerializedName("createAt")
    private String createAt;
    @SerializedName("content")
    private String content;
    @SerializedName("likeNum")
    private String likeNum;
    @SerializedName("likeState")
    private String likeState;
    @SerializedName("latitude")
    private String latitude;
    /**
     * The server key is spelled "longtitude" while the field is longitude; the field can be
     * renamed freely, but the annotation value must match what the server sends.
     */
    @SerializedName("longtitude")
    private String longitude;
    @SerializedName("location")
    private String location = "";
    @SerializedName("commentNum")
    private String commentNum;
    @SerializedName("shareUrl")
    private String shareUrl;
    @SerializedName("userInfo")
    private UserInfoBean userInfo = new UserInfoBean();
    /**
     * This field has no initializer, so picList is null when the reply lacks the key, and a caller
     * must null-check it before iterating.
     */
    @SerializedName("picList")
    private List<Pic> picList;

    /**
     * Gson builds instances through this constructor, which is what lets the field initializers
     * above take effect; without a no-arg constructor Gson would skip them.
     */
    public Dynamics() {
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getContent() {
        return content;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getLikeState() {
        return likeState;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocation() {
        return location;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public List<Pic> getPicList() {
        return picList;
    }

    /**
     * 发布者
     */
    public static class UserInfoBean {
        /**
         * Neither field has a default, so both may be null, including in the empty UserInfoBean a
         * topic gets when the reply has no "userInfo".
         */
        @SerializedName("logoUrl")
        private String logoUrl;
        @SerializedName("name")
        private String name;

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getName() {
            return name;
        }
    }
}
