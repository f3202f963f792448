/*
 * Turns a stored DynamicsModel into the values a feed item shows. It copies the ids, name, avatar,
 * text, counts, location and share link, derives an isLike flag and a showTime to the minute, and
 * holds the pictures as PicModel objects. The first constructor builds the picture list from the
 * model's own Pic list and keeps dashes in the date. The second takes a ready PicModel list and
 * writes the date with slashes. createTime stays raw for compareTo, which sorts entries newest
 * first, while showTime is only for display.
 */
package com.pelnemex.company.viewmodel;

import android.text.TextUtils;

import com.pelnemex.company.R;
import com.pelnemex.company.app.MyApplication;
import com.pelnemex.company.db.model.DynamicsModel;
import com.pelnemex.company.db.model.PicModel;
import com.pelnemex.company.servermodel.dynamics.Pic;

import java.util.ArrayList;
import java.util.List;

public class DynamicsViewModel implements Comparable<DynamicsViewModel>{

    private String commentNum;
    private String content;
    private String createTime;

    private String dynamicsId;
    private String userId;
    private String showName;
    private String shareUrl;
    private String likeNum;
    private String location;
    private boolean isLike;
    private String userHead;
    private String showTime;
    private List<PicModel> pics;


    /**
     * Leaves every field null and isLike false; pics stays null until setPics is called.
     */
    public DynamicsViewModel() {
    }

    public DynamicsViewModel(MyApplication myApplication, DynamicsModel dModel) {
        this.dynamicsId = dModel.getDynamicsId();
        this.userId = dModel.getUserId();
        this.showName = dModel.getUserName();
        this.userHead = dModel.getLogoUrl();
        this.content = dModel.getContent();
        this.commentNum = dModel.getCommentNum();
        this.likeNum = dModel.getLikeNum();
        this.location = dModel.getLocation();
        // isLike is true only when likeState equals the text of the R.string.zero resource; any
        // other value, including null, gives false.
        if (TextUtils.equals(myApplication.getString(R.string.zero), dModel.getLikeState())) {
            this.isLike = true;
        }else {
            this.isLike = false;
        }
        this.shareUrl = dModel.getShareUrl();
        this.createTime = dModel.getCreateAt();

        // A 19-character "yyyy-MM-dd HH:mm:ss" value splits on the space into "yyyy-MM-dd" and
        // "HH:mm:ss", and substring(0, 5) keeps "HH:mm", giving "yyyy-MM-dd HH:mm". The value must
        // contain a space followed by at least five characters, or split[1] or substring throws.
        // Shorter or empty values are shown unchanged.
        if (!TextUtils.isEmpty(createTime) && createTime.length() >= 19) {
            String[] split = createTime.split(" ");
            String hoursAndMinutes = split[1].substring(0, 5);
            this.showTime = split[0] + " " + hoursAndMinutes;
        }else {
            this.showTime = dModel.getCreateAt();
        }
        // Both branches make a new list, so this constructor never leaves pics null. Each Pic is
        // wrapped in its own PicModel, in the model's order.
        if (dModel.getPicList() == null) {
            pics = new ArrayList<>();
        }else {
            pics = new ArrayList<>();
            for (Pic pic : dModel.getPicList()) {
                pics.add(new PicModel(pic));
            }
        }
    }

    public DynamicsViewModel(MyApplication myApplication, DynamicsModel dModel, List<PicModel> pics) {
        this.dynamicsId = dModel.getDynamicsId();
        this.userId = dModel.getUserId();
        this.showName = dModel.getUserName();
        this.userHead = dModel.getLogoUrl();
        this.content = dModel.getContent();
        this.commentNum = dModel.getCommentNum();
        this.likeNum = dModel.getLikeNum();
        this.location = dModel.getLocation();
        if (TextUtils.equals(myApplication.getString(R.string.zero), dModel.getLikeState())) {
            this.isLike = true;
        }else {
            this.isLike = false;
        }
        this.shareUrl = dModel.getShareUrl();
        this.createTime = dModel.getCreateAt();
        if (!TextUtils.isEmpty(createTime) && createTime.length() >= 19) {
            String[] split = createTime.split(" ");
            String hoursAndMinutes = split[1].substring(0, 5);
            // Same cut as in the other constructor, with dashes turned into slashes, so
            // "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd HH:mm".
            this.showTime = split[0].replace("-", "/") + " " + hoursAndMinutes;
        }else {
            this.showTime = dModel.getCreateAt();
        }
        // A non-null list is kept by reference, not copied, so later changes by the caller show up
        // here; null becomes an empty list.
        if (pics == null) {
            this.pics = new ArrayList<>();
        }else {
            this.pics = pics;
        }


    }

    @Override
    public int compareTo(DynamicsViewModel o) {
        // String comparison follows time order only because the timestamp fields have fixed width.
        // Comparing o against this makes the order descending. An entry without a time sorts after
        // one with a time, and two without are equal.
        if (!TextUtils.isEmpty(createTime) && !TextUtils.isEmpty(o.getCreateTime())) {
            return o.getCreateTime().compareTo(this.createTime);
        }
        // Worked case: this has a time and o does not, so Boolean.compare(false, true) returns -1
        // and this sorts first.
        return Boolean.compare(TextUtils.isEmpty(createTime), TextUtils.isEmpty(o.getCreateTime()));
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDynamicsId() {
        return dynamicsId;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getLocation() {
        return location;
    }

    public List<PicModel> getPics() {
        return pics;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShowName() {
        return showName;
    }


    public String getShowTime() {
        return showTime;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDynamicsId(String dynamicsId) {
        this.dynamicsId = dynamicsId;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPics(List<PicModel> pics) {
        this.pics = pics;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }


    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
