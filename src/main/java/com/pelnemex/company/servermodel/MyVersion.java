/*
 * App version information parsed by Gson: a description, a path, a name, a num and a forced-update
 * state, all plain strings taken from the JSON keys of the same names.
 */
package com.pelnemex.company.servermodel;

import com.google.gson.annotations.SerializedName;

/**
 * 版本
 */
public class MyVersion {

    @SerializedName("describe")
    private String describe;

    @SerializedName("path")
    private String path;

    @SerializedName("name")
    private String name;

    /**
     * num is a string, so comparing versions needs explicit parsing; string order would put "10"
     * before "9".
     */
    @SerializedName("num")
    private String num;

    /**
     * Kept raw; this class does not turn the forced-update state into a boolean.
     */
    @SerializedName("forcedUpdateState")
    private String forcedUpdateState;

    public String getDescribe() {
        return describe;
    }

    public String getForcedUpdateState() {
        return forcedUpdateState;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getPath() {
        return path;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setForcedUpdateState(String forcedUpdateState) {
        this.forcedUpdateState = forcedUpdateState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
