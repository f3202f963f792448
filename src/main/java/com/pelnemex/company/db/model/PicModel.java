/*
 * LitePal entity for one picture of a dynamics post, copied from the server Pic; it is also
 * Serializable with a fixed serialVersionUID.
 */
package com.pelnemex.company.db.model;

import com.pelnemex.company.servermodel.dynamics.Pic;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PicModel extends DataSupport implements Serializable {
    private static final long serialVersionUID = -4243357488988840130L;
    private String picAddr;

    private String picId;

    private String thumbPicAddr;

    /**
     * Id of the dynamics the picture belongs to; PicDao finds pictures by it, and together with
     * picId it forms the pair that each save replaces.
     */
    private String topicId;

    public PicModel() {

    }

    /**
     * Copies the four fields from Pic, with Pic.getId becoming picId.
     */
    public PicModel(Pic pic){
        this.topicId = pic.getTopicId();
        this.picId = pic.getId();
        this.picAddr = pic.getPicAddr();
        this.thumbPicAddr = pic.getThumbPicAddr();
    }

    public String getPicAddr() {
        return picAddr;
    }

    public void setPicAddr(String picAddr) {
        this.picAddr = picAddr;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getThumbPicAddr() {
        return thumbPicAddr;
    }

    public void setThumbPicAddr(String thumbPicAddr) {
        this.thumbPicAddr = thumbPicAddr;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
