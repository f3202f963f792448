/*
 * Holds a feedback id and its attached pictures, each picture being a nested PicsListBean with one
 * annexTempUrl string. The list is kept by reference and stays null until set.
 */
package com.pelnemex.company.servermodel.profile;

import java.util.List;

public class Feedback {

    private String feedbackId;
    private List<PicsListBean> picsList;

    public String getFeedbackId() {
        return feedbackId;
    }

    public List<PicsListBean> getPicsList() {
        return picsList;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public void setPicsList(List<PicsListBean> picsList) {
        this.picsList = picsList;
    }

    /**
     * Static nested class, so an instance does not need an enclosing Feedback.
     */
    public static class PicsListBean {

        private String annexTempUrl;

        public String getAnnexTempUrl() {
            return annexTempUrl;
        }

        public void setAnnexTempUrl(String annexTempUrl) {
            this.annexTempUrl = annexTempUrl;
        }
    }
}
