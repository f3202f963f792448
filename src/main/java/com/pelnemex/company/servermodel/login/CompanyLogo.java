/*
 * Holds a license image URL and a logo URL. The @SerializedName annotations bind each field to its
 * JSON key, so a Java rename keeps the same key.
 */
package com.pelnemex.company.servermodel.login;

import com.google.gson.annotations.SerializedName;

public class CompanyLogo {

    @SerializedName("licenseUrl")
    private String licenseUrl;
    @SerializedName("logoUrl")
    private String logoUrl;

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
