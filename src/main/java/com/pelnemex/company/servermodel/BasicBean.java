/*
 * Common envelope for server replies: a status code string, a message, and a raw JSON data object.
 * Callers test the code with isSuccess, isNothing or isChangeCodeType, then call parseData to turn
 * data into a typed model class.
 */
package com.pelnemex.company.servermodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 返回数据的基本类型
 */
public class BasicBean {


    /**
     * 10001
     */

    @SerializedName("statusCode")
    private String statusCode;
    /**
     * 错误的信息
     */

    @SerializedName("msg")
    private String msg;

    /**
     * The output includes the data object's full JSON text, which can be long.
     */
    @Override
    public String toString() {
        return "BasicBean{" +
                "statusCode='" + statusCode + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
    /**
     * 数据
     */

    @SerializedName("data")
    private JsonObject data;


    public BasicBean() {
    }

    public BasicBean(String statusCode, String msg, JsonObject data) {
        this.statusCode = statusCode;
        this.msg = msg;
        this.data = data;
    }

    public JsonObject getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatusCode() {
        return statusCode;
    }

    /**
     * 是否成功
     **/
    public boolean isSuccess() {
        // TextUtils.equals returns false when statusCode is null, so a reply with no code is not
        // treated as success.
        return TextUtils.equals(getStatusCode(), "10001");
    }

    /**
     * 返回值为空
     **/
    public boolean isNothing() {
        // Code 10005 is a distinct status, so a caller checking only isSuccess would treat this
        // reply as not successful.
        return TextUtils.equals(getStatusCode(), "10005");
    }

    /**
     * 是否需要更换密码
     **/
    public boolean isChangeCodeType() {
        // Each check is an exact string match; a code such as " 10021" with extra spaces matches
        // none of them.
        return TextUtils.equals(getStatusCode(), "10021");
    }

    /**
     * 根据json字符串返回对象
     */
    public <T> T parseData(Class<T> cls) {
        T t = null;
        try {
            // If data is null, toString throws and the catch block runs. Gson errors on malformed
            // or mismatched JSON take the same path.
            t = new Gson().fromJson(getData().toString() , cls);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The fallback is an empty instance, which works for classes with an accessible
                // no-arg constructor; otherwise t stays null.
                t = cls.newInstance();
            } catch (Exception e1) {
            }
        }
        // The result can be fully filled, empty, or null, and callers cannot tell a parsed empty
        // object from the fallback.
        return t;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
