/*
 * Stand-in for the YouZan shop SDK's com.youzan.androidsdk.model.goods.GoodsShareModel: the link,
 * title, description and image of the goods being shared.
 */
package com.youzan.androidsdk.model.goods;

public class GoodsShareModel {
    private String link;
    private String title;
    private String desc;
    private String imgUrl;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
