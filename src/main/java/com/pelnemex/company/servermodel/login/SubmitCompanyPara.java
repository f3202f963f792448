/*
 * Mutable holder, all strings, for the company details a form submits: name, nature, scale, credit
 * code, contact name and telephone, address, introduction, main business, and the license and logo
 * URLs. It has no logic, and each setter stores its argument as given, so null or empty values
 * pass through unchecked. It implements Serializable without declaring a serialVersionUID, so Java
 * computes one from the class shape. Adding, removing or renaming a field therefore makes copies
 * serialized earlier unreadable.
 */
package com.pelnemex.company.servermodel.login;

import java.io.Serializable;

public class SubmitCompanyPara implements Serializable{

    private String address;
    private String companyName;
    private String companyNature;
    private String contactName;
    private String contactTelephone;
    private String creditCode;
    private String introduction;
    /**
     * licenseUrl and logoUrl have the same names as the two fields of CompanyLogo, so values read
     * from one class map one-to-one onto the other.
     */
    private String licenseUrl;
    private String logoUrl;
    private String mainBusiness;
    private String scale;

    public String getAddress() {
        return address;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNature() {
        return companyNature;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactTelephone() {
        return contactTelephone;
    }

    public String getCreditCode() {
        return creditCode;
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

    public String getScale() {
        return scale;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyNature(String companyNature) {
        this.companyNature = companyNature;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactTelephone(String contactTelephone) {
        this.contactTelephone = contactTelephone;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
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

    public void setScale(String scale) {
        this.scale = scale;
    }
}
