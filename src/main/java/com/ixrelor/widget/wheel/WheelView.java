/*
 * Draws a vertical picker of the adapter's items and turns it by touch. The position is kept as
 * currentItem plus a pixel scrollOffset: drags add to the offset, onDraw places each row by its
 * distance from currentItem minus the offset, and on release settle folds whole rows of offset
 * into currentItem and animates the leftover back to zero. The row height comes from the
 * current-item text size, so measuring, drawing and scrolling all share it. Listeners hear when a
 * drag starts and when a release settles.
 */
package com.ixrelor.widget.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items: five rows, the current one in the middle between two lines,
 * with the label drawn after it while labelAviale is true. Dragging turns the wheel; on release it
 * settles on the nearest item and the scrolling listeners are told. A cyclic wheel wraps round.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /**
     * A public flag read only in onDraw; clearing it hides the label even when one is set.
     */
    public boolean labelAviale = true;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private WheelAdapter adapter;
    private String label;
    private int currentItem;
    private boolean cyclic;
    /**
     * On by default, so long items are cut unless this is turned off.
     */
    private boolean shouldIgnoreLongStr = true;
    /**
     * Pixels the wheel has turned past currentItem; a finger moving up makes it positive and
     * brings later items toward the middle.
     */
    private float scrollOffset;
    private float lastY;
    /**
     * True from the first move of a drag until settle, so onScrollingStarted fires once per drag.
     */
    private boolean scrolling;
    /**
     * Kept so that a new touch can cancel a running settle or setCurrentItem animation.
     */
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp scaled by density: at density 2 the current item is 36 px and a row is
        // 79.2 px.
        float density = getResources().getDisplayMetrics().density;
        itemPaint.setTextSize(16 * density);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(18 * density);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Going back to item 0 keeps currentItem inside the new adapter's range.
        currentItem = 0;
        scrollOffset = 0;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** When true, items longer than the adapter's maximum length are cut and end in "...". */
    public void setShouldIgnoreLongStr(boolean shouldIgnoreLongStr) {
        this.shouldIgnoreLongStr = shouldIgnoreLongStr;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Outside the items, a cyclic wheel wraps and another ignores the index. */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps any integer into 0..count-1, negatives too: with 5 items, -1 becomes 4 and 7
            // becomes 2.
            index = ((index % count) + count) % count;
        }
        if (animated && index != currentItem) {
            // The offset is set so the old item still shows in the middle, then animateToItem runs
            // it down to zero; going from item 2 to item 4 with 79.2 px rows starts the offset at
            // -158.4.
            scrollOffset = (currentItem - index) * itemHeight();
            currentItem = index;
            animateToItem();
        } else {
            currentItem = index;
            scrollOffset = 0;
            invalidate();
        }
    }

    /** The text shown for item index. */
    public String getTextItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return null;
        }
        if (cyclic) {
            // Only a cyclic wheel wraps here; any other wheel passes the index to the adapter
            // unchanged and relies on its null for indexes outside the items.
            index = ((index % count) + count) % count;
        }
        String text = adapter.getItem(index);
        int max = adapter.getMaximumLength();
        // Cutting needs a positive maximum, so -1 (unknown) never cuts; with a maximum of 4,
        // "Monday" becomes "Mond...".
        if (text != null && shouldIgnoreLongStr && max > 0 && text.length() > max) {
            text = text.substring(0, max) + "...";
        }
        return text;
    }

    private float itemHeight() {
        // The row height is 2.2 times the current-item text size, so it follows the screen
        // density.
        return currentPaint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly five rows of height, which resolveSize may shrink to fit the parent's
        // limit; the width takes the default size.
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float center = getHeight() / 2f;
        float x = getWidth() / 2f;
        // Drawing starts one row above the top visible row, and the loop covers eight rows down to
        // one below the bottom, so rows scrolling in at either edge get painted. With currentItem
        // 10, offset 100 and 79.2 px rows, floor(1.26) is 1, first is 10+1-2-1 = 8, and rows 8 to
        // 15 are drawn.
        int first = currentItem + (int) Math.floor(scrollOffset / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        for (int index = first; index <= first + VISIBLE_ITEMS + 2; index++) {
            // A wheel that is not cyclic skips indexes past its ends, which leaves blank rows
            // there.
            if (!cyclic && (index < 0 || index >= count)) {
                continue;
            }
            String text = getTextItem(index);
            if (text == null) {
                continue;
            }
            float y = center + (index - currentItem) * itemHeight - scrollOffset;
            // A row counts as current while its centre is within half a row of the middle, so the
            // larger, darker paint passes from row to row during a drag.
            Paint paint = Math.abs(y - center) < itemHeight / 2 ? currentPaint : itemPaint;
            // Ascent is negative, so subtracting half of ascent plus descent centres the text
            // vertically on y.
            canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        // The two lines frame the middle row, half a row height above and below the centre.
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
        if (labelAviale && label != null) {
            // The label sits one text size in from the right edge, centred on the middle row, and
            // does not move with scrolling.
            canvas.drawText(label, getWidth() - currentPaint.getTextSize(), center - (currentPaint.ascent() + currentPaint.descent()) / 2, currentPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are still consumed but ignored, so settle never runs with a count
        // of zero, where its modulo would divide by zero.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    // A new touch stops the settle animation where it is, so the drag carries on
                    // from what is on screen.
                    animator.cancel();
                }
                lastY = event.getY();
                // Keeps parents such as scroll views from taking over the gesture while the wheel
                // is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // The offset grows as the finger moves up: a move from y 300 to y 260 adds 40 px.
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                clampOffset();
                invalidate();
                break;
            // Every other action, up and cancel included, settles the wheel; a tap with no move
            // therefore reports onScrollingFinished without a matching start.
            default:
                settle();
                break;
        }
        return true;
    }

    /** A wheel that is not cyclic stops at its first and last items. */
    private void clampOffset() {
        if (!cyclic) {
            float itemHeight = itemHeight();
            // These bounds keep currentItem plus the offset's rows within the items: with 10
            // items, at item 2 with 79.2 px rows, the offset stays between -158.4 and 554.4.
            float min = -currentItem * itemHeight;
            float max = (adapter.getItemsCount() - 1 - currentItem) * itemHeight;
            scrollOffset = Math.max(min, Math.min(max, scrollOffset));
        }
    }

    /** Moves to the nearest item, then tells the listeners that scrolling finished. */
    private void settle() {
        float itemHeight = itemHeight();
        // Rounds to the nearest row: an offset of 100 over 79.2 px rows is 1.26, so the wheel
        // moves one item and 20.8 px are left to animate away.
        int shift = Math.round(scrollOffset / itemHeight);
        int count = adapter.getItemsCount();
        int target = currentItem + shift;
        // A cyclic wheel wraps the target; any other wheel clamps it to its first and last items.
        currentItem = cyclic ? ((target % count) + count) % count : Math.max(0, Math.min(count - 1, target));
        // Removing the whole rows keeps the picture still while currentItem changes, so the
        // animation starts from what is on screen.
        scrollOffset -= shift * itemHeight;
        animateToItem();
        // Listeners are told at release, before the 150 ms animation ends, and getCurrentItem
        // already returns the new item.
        scrolling = false;
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    private void animateToItem() {
        // Runs the offset from its present value to zero in 150 ms and redraws each frame; the
        // field keeps the latest animator so that a touch can cancel it.
        animator = ValueAnimator.ofFloat(scrollOffset, 0);
        animator.setDuration(150);
        animator.addUpdateListener(a -> {
            scrollOffset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }
}
