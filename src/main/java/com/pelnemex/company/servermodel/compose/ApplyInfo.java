/*
 * Groups two parts of one JSON response: the object under timeAssert, read into ServiceTime, and
 * the array under serviceTypeList, read into ServiceType items.
 */
package com.pelnemex.company.servermodel.compose;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplyInfo {

    /**
     * Only the annotation decides the binding, so renaming serviceTime leaves parsing unchanged
     * while editing timeAssert does not.
     */
    @SerializedName("timeAssert")
    private ServiceTime serviceTime;

    @SerializedName("serviceTypeList")
    private List<ServiceType> serviceTypes;

    public ServiceTime getServiceTime() {
        return serviceTime;
    }

    public List<ServiceType> getServiceTypes() {
        return serviceTypes;
    }

    public void setServiceTime(ServiceTime serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setServiceTypes(List<ServiceType> serviceTypes) {
        this.serviceTypes = serviceTypes;
    }



    public static class ServiceTime {
        @SerializedName("timeCoinAsset")
        private String timeCoinAsset;
        /**
         * This annotation applies to timeServiceAsset despite the blank line; both asset values
         * are strings, so numbers arrive as text.
         */
        @SerializedName("timeServiceAsset")

        private String timeServiceAsset;

        public String getTimeCoinAsset() {
            return timeCoinAsset;
        }

        public String getTimeServiceAsset() {
            return timeServiceAsset;
        }

        public void setTimeCoinAsset(String timeCoinAsset) {
            this.timeCoinAsset = timeCoinAsset;
        }

        public void setTimeServiceAsset(String timeServiceAsset) {
            this.timeServiceAsset = timeServiceAsset;
        }
    }

    /**
     * Each array element must be an object with a serviceType key; a bare string element makes
     * Gson fail to parse.
     */
    public static class ServiceType {
        @SerializedName("serviceType")
        private String serviceType;

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }
    }
}
