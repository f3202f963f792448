/*
 * Wraps a single string, set when constructed and read back through getValue.
 */
package com.pelnemex.company.common.holder;

/**
 * 字符串文本类
 */
public class StringHolder {
    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
    
}
