/*
 * Stand-in for MagicProgressWidget's com.liulishuo.magicprogresswidget.MagicProgressBar: a
 * rounded bar filled to its percent (0..1) over a grey track; setSmoothPercent animates to it.
 */
package com.liulishuo.magicprogresswidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MagicProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percent;
    private ValueAnimator animator;

    public MagicProgressBar(Context context) {
        this(context, null);
    }

    public MagicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The track and fill colours are fixed, and attrs goes only to View and is never read for
        // the bar's own settings, unlike the library's bar, which takes its colours from its XML
        // attributes.
        trackPaint.setColor(0xFFE0E0E0);
        fillPaint.setColor(0xFF26A69A);
    }

    public void setSmoothPercent(float target, long durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(percent, Math.max(0f, Math.min(1f, target)));
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (percent > 0) {
            rect.right = getWidth() * percent;
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
    }
}
