package com.pelnemex.company.webserver.helper;

import android.content.Context;

import com.pelnemex.company.app.ServerConfig;

/**
 * URL of the address lookup: the base URL setting, whose fallback is
 * R.string.web_service_base_url_init. A POST there with no command answers with MyAddress.
 */
public class ApiUrlBuilder {

    private static volatile ApiUrlBuilder instance;

    private ApiUrlBuilder() {
    }

    public static ApiUrlBuilder getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiUrlBuilder.class) {
                if (instance == null) {
                    instance = new ApiUrlBuilder();
                }
            }
        }
        return instance;
    }

    public String getUrl() {
        return ServerConfig.getInstance().getBaseUrl();
    }
}
