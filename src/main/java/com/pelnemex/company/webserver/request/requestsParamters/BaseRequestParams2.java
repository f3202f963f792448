/*
 * Base of the request parameter classes: every subclass inherits the command and platform keys, so
 * each request carries its operation and the client platform.
 */
package com.pelnemex.company.webserver.request.requestsParamters;

import com.google.gson.annotations.SerializedName;
import com.pelnemex.company.R;
import com.pelnemex.company.app.MyApplication;

public class BaseRequestParams2 {
    /**
     * 操作类型
     */
    @SerializedName("command")
    private String command;
    /**
     * 平台
     */
    @SerializedName("platform")
    private String platform = MyApplication.getInstance().getString(R.string.platform_android);

    public String getCommand() {
        return command;
    }

    public String getPlatform() {
        return platform;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
