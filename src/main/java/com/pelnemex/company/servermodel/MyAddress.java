/*
 * Gson model for a set of addresses and settings sent by the server: front-end root addresses for
 * the company and person apps, the service address, a start-page value, four protocol addresses
 * and customer-service telephone numbers. Each field maps to the JSON key of the same name and is
 * stored as a plain string with no checks.
 */
package com.pelnemex.company.servermodel;

import com.google.gson.annotations.SerializedName;

/**
 * 相关信息地址
 */
public class MyAddress {

    /**
     * Root address for the company app front end, stored exactly as received.
     */
    @SerializedName("companyAppFrontEndRootAddress")
    private String companyAppFrontEndRootAddress;

    /**
     * Counterpart address for the person app; this class treats both the same way and never
     * combines them.
     */
    @SerializedName("personAppFrontEndRootAddress")
    private String personAppFrontEndRootAddress;

    /**
     * The server address the app sends its requests to.
     */
    @SerializedName("serviceAddress")
    private String serviceAddress;

    /** 时间币启动页*/
    @SerializedName("companyStartPage")
    private String companyStartPage;

    /**
     * The four protocol-address fields are independent strings; a missing key leaves just that
     * field null.
     */
    @SerializedName("userRegisterProtocolAddress")
    private String userRegisterProtocolAddress;

    @SerializedName("companyRegisterProtocolAddress")
    private String companyRegisterProtocolAddress;

    /**
     * userTimeScaleProtocolAddress and companyTimeScaleProtocolAddress are kept apart, one per
     * kind of account named in the key.
     */
    @SerializedName("userTimeScaleProtocolAddress")
    private String userTimeScaleProtocolAddress;

    @SerializedName("companyTimeScaleProtocolAddress")
    private String companyTimeScaleProtocolAddress;

    /**
     * Held as one string even though the key names several numbers; nothing here splits or
     * validates it.
     */
    @SerializedName("customerServiceTelephoneNumbers")
    private String customerServiceTelephoneNumbers;


    /**
     * Returns null if the reply had no serviceAddress key; callers relying on it need to handle
     * that.
     */
    public String getServiceAddress() {
        return serviceAddress;
    }

    public String getCompanyAppFrontEndRootAddress() {
        return companyAppFrontEndRootAddress;
    }

    public String getCompanyRegisterProtocolAddress() {
        return companyRegisterProtocolAddress;
    }

    /**
     * Returns the raw start-page value with no URL check.
     */
    public String getCompanyStartPage() {
        return companyStartPage;
    }

    public String getCompanyTimeScaleProtocolAddress() {
        return companyTimeScaleProtocolAddress;
    }

    public String getCustomerServiceTelephoneNumbers() {
        return customerServiceTelephoneNumbers;
    }

    public String getPersonAppFrontEndRootAddress() {
        return personAppFrontEndRootAddress;
    }

    public String getUserRegisterProtocolAddress() {
        return userRegisterProtocolAddress;
    }

    public String getUserTimeScaleProtocolAddress() {
        return userTimeScaleProtocolAddress;
    }

    /**
     * Accepts any string, including null, which replaces the stored address without validation.
     */
    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public void setCompanyAppFrontEndRootAddress(String companyAppFrontEndRootAddress) {
        this.companyAppFrontEndRootAddress = companyAppFrontEndRootAddress;
    }

    public void setCompanyRegisterProtocolAddress(String companyRegisterProtocolAddress) {
        this.companyRegisterProtocolAddress = companyRegisterProtocolAddress;
    }

    public void setCompanyStartPage(String companyStartPage) {
        this.companyStartPage = companyStartPage;
    }

    public void setCompanyTimeScaleProtocolAddress(String companyTimeScaleProtocolAddress) {
        this.companyTimeScaleProtocolAddress = companyTimeScaleProtocolAddress;
    }

    public void setCustomerServiceTelephoneNumbers(String customerServiceTelephoneNumbers) {
        this.customerServiceTelephoneNumbers = customerServiceTelephoneNumbers;
    }

    public void setPersonAppFrontEndRootAddress(String personAppFrontEndRootAddress) {
        this.personAppFrontEndRootAddress = personAppFrontEndRootAddress;
    }

    public void setUserRegisterProtocolAddress(String userRegisterProtocolAddress) {
        this.userRegisterProtocolAddress = userRegisterProtocolAddress;
    }

    public void setUserTimeScaleProtocolAddress(String userTimeScaleProtocolAddress) {
        this.userTimeScaleProtocolAddress = userTimeScaleProtocolAddress;
    }
}
