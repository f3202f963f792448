/*
 * Company-profile response model for Gson: the outer object holds one nested UserCompanyInfo under
 * the userCompanyInfo key. The nested class keeps each company attribute as a string mapped from
 * the JSON key of the same name. It holds several values UserModel lacks, such as userNum,
 * registrationNumber and registeredAssets, and names its identifier id rather than userId.
 */
package com.pelnemex.company.servermodel;

import com.google.gson.annotations.SerializedName;

/**
 * 企业信息管理
 */
public class CompanyInfo {

    /**
     * Null when the reply has no userCompanyInfo key, so callers must check it before reading the
     * nested fields.
     */
    @SerializedName("userCompanyInfo")
    private UserCompanyInfo userCompanyInfo;

    public UserCompanyInfo getUserCompanyInfo() {
        return userCompanyInfo;
    }

    public void setUserCompanyInfo(UserCompanyInfo userCompanyInfo) {
        this.userCompanyInfo = userCompanyInfo;
    }

    /**
     * Static nested class, so Gson can create it without an outer CompanyInfo instance.
     */
    public static class UserCompanyInfo {
        /**
         * Mapped from the JSON key id; UserModel's matching field is called userId, so a copy
         * between them has to map it by hand.
         */
        @SerializedName("id")
        private String id;
        /**
         * Carried like any other string field; this class does no masking or handling of its own.
         */
        @SerializedName("password")
        private String password;
        @SerializedName("name")
        private String name;
        @SerializedName("mainBusiness")
        private String mainBusiness;
        @SerializedName("accountName")
        private String accountName;
        @SerializedName("contactName")
        private String contactName;
        @SerializedName("contactTelephone")
        private String contactTelephone;
        @SerializedName("telephone")
        private String telephone;
        @SerializedName("contactEmail")
        private String contactEmail;
        @SerializedName("address")
        private String address;
        /**
         * companyNature and scale are free-form strings here; no allowed values are checked.
         */
        @SerializedName("companyNature")
        private String companyNature;
        @SerializedName("creditCode")
        private String creditCode;
        /**
         * licenseUrl and logoUrl are stored as given; this class does not check that they are
         * well-formed URLs.
         */
        @SerializedName("licenseUrl")
        private String licenseUrl;
        @SerializedName("logoUrl")
        private String logoUrl;
        /**
         * userNum stays a string even though it names a count, so arithmetic needs explicit
         * parsing by the caller.
         */
        @SerializedName("userNum")
        private String userNum;
        @SerializedName("introduction")
        private String introduction;
        /**
         * registrationNumber and registeredAssets have no counterpart in UserModel, so a
         * conversion from this class to UserModel drops them.
         */
        @SerializedName("registrationNumber")
        private String registrationNumber;
        /**
         * registeredAssets is text, not a number; any amount parsing is left to the caller.
         */
        @SerializedName("registeredAssets")
        private String registeredAssets;
        @SerializedName("scale")
        private String scale;
        /**
         * createAt and updateAt are raw strings with no date parsing here.
         */
        @SerializedName("createAt")
        private String createAt;
        @SerializedName("updateAt")
        private String updateAt;
        @SerializedName("remark")
        private String remark;
        /**
         * removeState is passed through unchanged and never interpreted in this class.
         */
        @SerializedName("removeState")
        private String removeState;

        public String getAccountName() {
            return accountName;
        }

        public String getAddress() {
            return address;
        }

        public String getCompanyNature() {
            return companyNature;
        }

        public String getContactEmail() {
            return contactEmail;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactTelephone() {
            return contactTelephone;
        }

        public String getCreateAt() {
            return createAt;
        }

        public String getCreditCode() {
            return creditCode;
        }

        /**
         * Returns the id from the JSON key id, null when that key is absent.
         */
        public String getId() {
            return id;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getLicenseUrl() {
            return licenseUrl;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getMainBusiness() {
            return mainBusiness;
        }

        public String getName() {
            return name;
        }

        public String getPassword() {
            return password;
        }

        /**
         * Getters return exactly what Gson set, or null for keys missing from the reply.
         */
        public String getRegisteredAssets() {
            return registeredAssets;
        }

        public String getRegistrationNumber() {
            return registrationNumber;
        }

        public String getRemark() {
            return remark;
        }

        public String getRemoveState() {
            return removeState;
        }

        public String getScale() {
            return scale;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getUpdateAt() {
            return updateAt;
        }

        public String getUserNum() {
            return userNum;
        }

        /**
         * Setters store any value, including null, with no validation.
         */
        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCompanyNature(String companyNature) {
            this.companyNature = companyNature;
        }

        public void setContactEmail(String contactEmail) {
            this.contactEmail = contactEmail;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public void setContactTelephone(String contactTelephone) {
            this.contactTelephone = contactTelephone;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }

        public void setCreditCode(String creditCode) {
            this.creditCode = creditCode;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setLicenseUrl(String licenseUrl) {
            this.licenseUrl = licenseUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setMainBusiness(String mainBusiness) {
            this.mainBusiness = mainBusiness;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setRegisteredAssets(String registeredAssets) {
            this.registeredAssets = registeredAssets;
        }

        public void setRegistrationNumber(String registrationNumber) {
            this.registrationNumber = registrationNumber;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRemoveState(String removeState) {
            this.removeState = removeState;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setUpdateAt(String updateAt) {
            this.updateAt = updateAt;
        }

        /**
         * Sets the count-like userNum as text, so non-numeric input is accepted.
         */
        public void setUserNum(String userNum) {
            this.userNum = userNum;
        }
    }
}
