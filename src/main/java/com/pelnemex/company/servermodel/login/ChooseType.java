/*
 * Gson model of the registration choices: two lists whose elements each carry only a display name
 * read from "name". Either list is null when its key is absent from the reply.
 */
package com.pelnemex.company.servermodel.login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getRegisterChooseTypeList: the company natures and scales offered on registration.
 */
public class ChooseType {

    /**
     * 企业性质
     */
    @SerializedName("companyNatureList")
    private List<CompanyNatureListBean> companyNatureList;
    /**
     * 公司规模
     */
    @SerializedName("scaleList")
    private List<ScaleListBean> scaleList;

    public List<CompanyNatureListBean> getCompanyNatureList() {
        return companyNatureList;
    }

    public List<ScaleListBean> getScaleList() {
        return scaleList;
    }

    /**
     * It has the same single "name" field as ScaleListBean, but the two are distinct types, so the
     * two lists cannot be swapped.
     */
    public static class CompanyNatureListBean {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class ScaleListBean {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
