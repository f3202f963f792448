/*
 * Binds the topicList array to a list of Dynamics; the list is null, not empty, when topicList is
 * absent.
 */
package com.pelnemex.company.servermodel.dynamics;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DynamicsList {

    /**
     * 专题列表
     */
    @SerializedName(value = "topicList")
    private List<Dynamics> dynamicses;

    public List<Dynamics> getDynamicses() {
        return dynamicses;
    }

    public void setDynamicses(List<Dynamics> dynamicses) {
        this.dynamicses = dynamicses;
    }

}
