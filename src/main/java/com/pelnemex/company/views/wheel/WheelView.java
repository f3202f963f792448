/*
 * Draws a column of items from a NumericWheelAdapter around currentItem, with the selected row in
 * black between two grey lines and the other rows in grey. All movement comes from touch:
 * ACTION_MOVE adds to scrollOffset in pixels and turns each whole itemHeight into a change of
 * currentItem through setCurrentItem. The remainder is drawn as a partial shift, and ACTION_UP
 * settles on the nearest item. setCurrentItem wraps the index on a cyclic wheel and clamps it
 * otherwise.
 */
package com.pelnemex.company.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pelnemex.company.views.wheel.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of numbers. Dragging moves it item by item; on release it settles on the
 * nearest item and tells its listeners that scrolling has finished. A cyclic wheel wraps around.
 */
public class WheelView extends View {

    private NumericWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Number of rows shown at once; it sets the measured height and how many rows onDraw paints
     * around the centre.
     */
    private int visibleItems = 5;
    private List<OnWheelChangedListener> listeners = new ArrayList<>();

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();
    /**
     * Row height in pixels, 2.2 times the 16sp text size; for example, 48 px text gives 105 px
     * rows.
     */
    private int itemHeight;
    private float lastY;
    /**
     * Pixels the wheel has been dragged past currentItem, positive when dragged down; it is reset
     * to 0 on release.
     */
    private float scrollOffset;
    private boolean scrolling;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        itemHeight = (int) (textPaint.getTextSize() * 2.2f);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Cyclic example with 12 items: -1 becomes ((-1 % 12) + 12) % 12 = 11. A non-cyclic wheel
     * clamps instead, so -1 becomes 0 and 15 becomes 11. With no adapter, nothing changes.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) return;
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        currentItem = index;
        invalidate();
    }

    /**
     * A shorter adapter pulls the current item back onto its last item.
     */
    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // For example, currentItem 30 with a new adapter of 28 items moves to 27, and listeners
        // are not told.
        if (currentItem >= count) currentItem = Math.max(0, count - 1);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        // Calls requestLayout rather than invalidate, because the measured height is itemHeight *
        // visibleItems.
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits the text "0000日" plus one itemHeight of slack, unless the parent's spec
        // dictates otherwise.
        int width = resolveSize((int) (textPaint.measureText("0000日") + itemHeight), widthMeasureSpec);
        int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) return;
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Draws one row beyond each visible edge: 5 visible rows give half 3 and row offsets
        // -3..3, so rows that are partly scrolled in are filled.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // Each row is placed from the centre by its offset and shifted by scrollOffset;
            // subtracting half of descent plus ascent centres the text vertically on y.
            float y = centerY + i * itemHeight + scrollOffset;
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getItemText(index), centerX,
                    y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        // The two lines frame the centre row and lie one itemHeight apart.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Listeners hear onScrollingStarted once per gesture, on its first move.
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelChangedListener listener : listeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Whole items dragged past the centre move the current item; dragging down
                // shows earlier items.
                int steps = (int) (scrollOffset / itemHeight);
                if (steps != 0) {
                    int before = currentItem;
                    setCurrentItem(currentItem - steps);
                    // A cyclic wheel wraps, so it always steps the whole way.
                    scrollOffset -= (cyclic ? steps : before - currentItem) * itemHeight;
                    // At an end the item cannot move, so the leftover drag is dropped instead of
                    // piling up.
                    if (before == currentItem) scrollOffset = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a leftover of more than half a row moves one more item in the drag
                // direction; with 40 px rows, +25 steps back one item and +15 stays put.
                if (Math.abs(scrollOffset) > itemHeight / 2f) {
                    setCurrentItem(currentItem - (scrollOffset > 0 ? 1 : -1));
                }
                scrollOffset = 0;
                invalidate();
                scrolling = false;
                // Sent on every release or cancel, even after a tap with no move, when no start
                // was reported.
                for (OnWheelChangedListener listener : listeners) {
                    listener.onScrollingFinished(this);
                }
                break;
        }
        return true;
    }
}
