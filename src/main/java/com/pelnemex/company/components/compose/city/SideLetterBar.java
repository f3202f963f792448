/*
 * Draws a vertical strip of 27 index entries and turns touches on it into letter-change callbacks.
 * Each touch's y position is scaled to an index in LETTERS. When the index changes and is in
 * range, the listener is notified, the entry is redrawn highlighted and the overlay TextView shows
 * it. Lifting the finger clears the highlight and hides the overlay. Nothing is reported unless a
 * listener has been set.
 */
package com.pelnemex.company.components.compose.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelnemex.company.R;

public class SideLetterBar extends View {
    /**
     * The strip height is divided evenly among these 27 entries, both for drawing and for mapping
     * touches.
     */
    private static final String[] LETTERS = {
            "当", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means nothing is highlighted; it is reset on ACTION_UP so the next press always fires,
     * even on the same letter.
     */
    private int selectedIndex = -1;
    private OnLetterChangedListener onLetterChangedListener;
    private TextView overlay;
    private Paint paint = new Paint();
    private boolean touching = false;

    public SideLetterBar(Context context) {
        super(context);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldSelectedIndex = selectedIndex;// 之前选中的索引值
        final OnLetterChangedListener listener = onLetterChangedListener;
        // The y position is scaled to an index: on a 540 px bar, y = 110 gives 110/540*27 = 5.5,
        // cast to 5, which is "E". A touch below the bar gives 27 or more and is ignored; the cast
        // truncates toward zero, so a point just above the top still maps to 0.
        final int currentLetterPosition = (int) (y / getHeight() * LETTERS.length);// 点击在字母上的位置

        switch (action) {
            case MotionEvent.ACTION_DOWN:// 按下
                touching = true;
                if (oldSelectedIndex != currentLetterPosition) {
                    // The selection is only updated together with the callback, so without a
                    // listener the bar never highlights.
                    if (listener != null && currentLetterPosition >= 0 && currentLetterPosition < LETTERS.length) {
                        listener.onLetterChanged(LETTERS[currentLetterPosition]);
                        selectedIndex = currentLetterPosition;
                        invalidate();
                        if (overlay != null) {
                            overlay.setVisibility(View.VISIBLE);
                            overlay.setText(LETTERS[currentLetterPosition]);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:// 抬起
                touching = false;
                selectedIndex = -1;
                invalidate();
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:// 移动
                // Moving within the same entry leaves the index unchanged, so the listener fires
                // once per entry crossed, not once per move event.
                if (oldSelectedIndex != currentLetterPosition) {
                    if (listener != null && currentLetterPosition >= 0 && currentLetterPosition < LETTERS.length) {
                        listener.onLetterChanged(LETTERS[currentLetterPosition]);
                        selectedIndex = currentLetterPosition;
                        invalidate();
                        if (overlay != null) {
                            overlay.setVisibility(View.VISIBLE);
                            overlay.setText(LETTERS[currentLetterPosition]);
                        }
                    }
                }
                break;
        }
        // Consuming every event keeps the following MOVE and UP events coming to this view after
        // the DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.TRANSPARENT);
        }
        int height = getHeight();// 获取画布高度
        int width = getWidth();// 获取画布宽度
        // Integer division: a 540 px bar gives 20 px per entry, and any remainder is left blank at
        // the bottom.
        int singleLetterHeight = height / LETTERS.length;// 每个字母的高度


        for (int index = 0; index < LETTERS.length; index++) {
            paint.setTextSize(getResources().getDimension(R.dimen.title_size_12sp));
            paint.setColor(getResources().getColor(R.color.colorThirdPrimary));
            paint.setAntiAlias(true);// 去除锯齿
            if (index == selectedIndex) {
                paint.setColor(getResources().getColor(R.color.colorPrimary));
            }

            float letterWidth = paint.measureText(LETTERS[index]);
            // Centers each entry horizontally using its measured width at the current text size.
            float x = width / 2 - letterWidth / 2;
            // The baseline sits at the bottom of each slot: with 20 px slots, entry 0 is drawn at
            // y = 20 and entry 26 at y = 540.
            float y = index * singleLetterHeight + singleLetterHeight;
            canvas.drawText(LETTERS[index], x, y, paint);
            // Because of the reset, the size, color and antialiasing are set again at the top of
            // each loop, so the highlight color cannot carry over to the next entry.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
