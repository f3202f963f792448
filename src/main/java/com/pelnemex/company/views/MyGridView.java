package com.pelnemex.company.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Full-height grid like WrapHeightGridView. isMeasuring is true while onMeasure runs, so adapters
 * can skip binding during a measuring pass.
 */
public class MyGridView extends GridView {

    public boolean isMeasuring;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isMeasuring = true;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        isMeasuring = false;
    }
}
