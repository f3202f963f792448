/*
 * Maps wheel indexes onto the inclusive range minValue..maxValue, formatting each value with the
 * optional pattern and appending the label.
 */
package com.pelnemex.company.views.wheel.adapter;

import android.content.Context;

/**
 * The numbers min..max as wheel items, each formatted and followed by the label.
 */
public class NumericWheelAdapter {

    private int minValue;
    private int maxValue;
    private String format;
    private String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        // null becomes "", so getItemText never appends "null".
        this.label = label == null ? "" : label;
    }

    public int getItemsCount() {
        // The range is inclusive: 1..12 gives 12 items.
        return maxValue - minValue + 1;
    }

    /**
     * Index 0 is minValue. With min 1, format "%02d" and label "月", index 2 gives "03月". A null
     * format falls back to plain Integer.toString.
     */
    public String getItemText(int index) {
        int value = minValue + index;
        return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
    }
}
