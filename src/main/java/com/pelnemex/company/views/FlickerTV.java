package com.pelnemex.company.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Text view whose text blinks. The timer flips flickerOn every second after a one-second delay,
 * starting as soon as the view is constructed; it is cancelled when the view leaves its window and
 * started again when the view is attached once more.
 */
@SuppressLint("AppCompatCustomView")
public class FlickerTV extends TextView {

    private boolean flickerOn = false;

    private Timer timer;

    public FlickerTV(Context context) {
        this(context, null);
    }

    public FlickerTV(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FlickerTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        flickerOn = false;
        startFlicker();
    }

    private void startFlicker() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                FlickerTV.this.flickerOn = !FlickerTV.this.flickerOn;
                // The task runs on the Timer's own thread, so it uses postInvalidate rather than
                // invalidate.
                FlickerTV.this.postInvalidate();
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) startFlicker();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
        timer = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Alpha 0x00 hides the text while keeping its space; the other branch draws it fully
        // opaque.
        if (flickerOn) {
            FlickerTV.this.setTextColor(0x00000000);
        } else {
            FlickerTV.this.setTextColor(0xff102e65);
        }
    }
}
