/*
 * Reads and writes server-related addresses in the shared preferences file through SharedPrefs,
 * one key per value. Writes come from MyApplication.saveServerAddress. The getters fall back to a
 * string resource for the base URL and to an empty string for the rest. Every call resolves
 * SharedPrefs.getInstance(), so the class can only be used after MyApplication.onCreate has run.
 */
package com.pelnemex.company.app;

import com.pelnemex.company.R;

public class ServerConfig {

    private static volatile ServerConfig instance;

    public static ServerConfig getInstance() {
        if (instance == null) {
            synchronized (ServerConfig.class) {
                if (instance == null) {
                    instance = new ServerConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Appends "service" to whatever is passed, so "base/" is stored as "base/service". getBaseUrl
     * returns the stored value unchanged.
     */
    public void saveAddress(String address) {
        SharedPrefs.getInstance().putString("address", address + "service");
    }

    /**
     * 获取基地址，具体请求需要补充请求路径
     */
    public String getBaseUrl() {
        // The resource value is returned only until saveAddress has written the "address" key.
        String defaultUrl = MyApplication.getInstance().getString(R.string.web_service_base_url_init);
        return SharedPrefs.getInstance().getString("address", defaultUrl);
    }

    public void saveWebAddress(String webAddress) {
        SharedPrefs.getInstance().putString("web_address", webAddress);
    }

    public String getWebAddress() {
        return SharedPrefs.getInstance().getString("web_address", "");
    }

    public void saveLaunchPageAddress(String launchPageAddress) {
        SharedPrefs.getInstance().putString("launch_page_address", launchPageAddress);
    }

    public String getLaunchPageAddress() {
        return SharedPrefs.getInstance().getString("launch_page_address", "");
    }

    public void saveUserRegisterProtocolAddress(String userRegisterProtocolAddress) {
        SharedPrefs.getInstance().putString("user_register_protocol_address", userRegisterProtocolAddress);
    }

    public void saveCompanyRegisterProtocolAddress(String companyRegisterProtocolAddress) {
        SharedPrefs.getInstance().putString("company_register_protocol_address", companyRegisterProtocolAddress);
    }

    public void saveCustomerServiceTelephoneNumbers(String customerServiceTelephoneNumbers) {
        SharedPrefs.getInstance().putString("customer_service_telephone_numbers", customerServiceTelephoneNumbers);
    }

    public String getCustomerServiceTelephoneNumbers() {
        return SharedPrefs.getInstance().getString("customer_service_telephone_numbers", "");
    }

}
