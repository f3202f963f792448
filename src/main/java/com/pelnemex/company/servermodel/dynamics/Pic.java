/*
 * Holds one picture's metadata and URLs, filled by Gson from JSON or built in code with just image
 * addresses through its constructors. It is Serializable with a fixed serialVersionUID, so
 * Java-serialized copies stay readable while the fields remain compatible, and Gson skips that
 * static field. With no no-argument constructor present, Gson by default allocates instances
 * without running either constructor.
 */
package com.pelnemex.company.servermodel.dynamics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 时光动态图片
 *
 */
public class Pic implements Serializable{

    /**
     * 序列号
     */
    private static final long serialVersionUID = -4243357488988840130L;

    /**
     * 创建时间
     */
    @SerializedName(value = "createAt")
    private String createAt;
    /**
     * 图片id
     */
    @SerializedName(value = "id", alternate = "picId")
    private String id;
    /**
     * 备注
     */
    @SerializedName(value = "remark")
    private String remark;
    /**
     * 删除标志
     */
    @SerializedName(value = "removeState")
    private String removeState;
    /**
     * 专题id
     */
    @SerializedName(value = "topicId")
    private String topicId;
    /**
     * 修改时间
     */
    @SerializedName(value = "updateAt")
    private String updateAt;

    /**
     * Thumbnail URL: read from thumbPicUrl or smallImgUrl, but written back only as thumbPicUrl.
     */
    @SerializedName(value = "thumbPicUrl", alternate = "smallImgUrl")
    private String thumbPicAddr;

    /**
     * 图片地址
     */
    @SerializedName(value = "picUrl")
    private String picAddr;


    /**
     * Sets only the thumbnail, leaving picAddr and every metadata field null, so getPicAddr
     * returns null for such a Pic.
     */
    public Pic(String thumbPicAddr){
        this.thumbPicAddr = thumbPicAddr;
    }

    /**
     * Sets both addresses and nothing else; id, topicId and the timestamps stay null until set.
     */
    public Pic(String thumbPicAddr, String picAddr) {
        this.thumbPicAddr = thumbPicAddr;
        this.picAddr = picAddr;
    }

    /**
     * Returns the static serialization constant, which never appears in Gson's JSON output.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getId() {
        return id;
    }

    public String getPicAddr() {
        return picAddr;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemoveState() {
        return removeState;
    }

    public String getThumbPicAddr() {
        return thumbPicAddr;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicAddr(String picAddr) {
        this.picAddr = picAddr;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemoveState(String removeState) {
        this.removeState = removeState;
    }

    public void setThumbPicAddr(String thumbPicAddr) {
        this.thumbPicAddr = thumbPicAddr;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }
}
