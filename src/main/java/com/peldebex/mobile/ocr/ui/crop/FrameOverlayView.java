/*
 * Holds one frame rectangle that is reset, centred, on every size change and whenever setTypeWide
 * is called. Touch events move or resize it. Each move is tried on a copy and kept only if the
 * frame stays inside the view and is at least MIN_SIZE on each side. Drawing dims everything
 * outside the frame and outlines it.
 */
package com.peldebex.mobile.ocr.ui.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop frame over the picture: a corner dragged resizes it, the inside dragged moves it.
 */
public class FrameOverlayView extends View {
    /**
     * A touch counts as a corner grab when it is within this many pixels of the corner on both
     * axes.
     */
    private static final int CORNER_TOUCH = 60;
    private static final int MIN_SIZE = 120;

    private final Rect frameRect = new Rect();
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean wide;
    private int dragCorner = -1; // 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, 4 move
    private float lastX;
    private float lastY;

    public FrameOverlayView(Context context) {
        this(context, null);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(140, 0, 0, 0));
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
    }

    /** The frame, in this view's coordinates. */
    public Rect getFrameRect() {
        // Before the first layout the frame is still empty.
        if (frameRect.isEmpty()) resetFrame(getWidth(), getHeight());
        return new Rect(frameRect);
    }

    /** A frame for a wide document: the full width and a third of it in height. */
    public void setTypeWide() {
        wide = true;
        resetFrame(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any resize discards the user's adjustments.
        resetFrame(w, h);
    }

    private void resetFrame(int w, int h) {
        // For example, a 1080x1920 view gives (54, 384, 1026, 1536); in wide mode the height is
        // 972 / 3 = 324.
        int width = (int) (w * 0.9f);
        int height = wide ? width / 3 : (int) (h * 0.6f);
        frameRect.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = cornerAt(x, y);
                lastX = x;
                lastY = y;
                // On a miss, false is returned, so this gesture's later moves are not delivered to
                // this view.
                return dragCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner < 0) return false;
                int dx = (int) (x - lastX);
                int dy = (int) (y - lastY);
                // Works on a copy, so a rejected step leaves the frame unchanged.
                Rect r = new Rect(frameRect);
                if (dragCorner == 4) {
                    r.offset(dx, dy);
                } else {
                    // For example, corner 0 (top-left) moves the left and top edges, while the
                    // opposite edges stay put.
                    if (dragCorner == 0 || dragCorner == 3) r.left += dx;
                    if (dragCorner == 1 || dragCorner == 2) r.right += dx;
                    if (dragCorner == 0 || dragCorner == 1) r.top += dy;
                    if (dragCorner == 2 || dragCorner == 3) r.bottom += dy;
                }
                // A step is applied whole or not at all, so a drag past an edge or below the
                // minimum size freezes the frame.
                if (r.width() >= MIN_SIZE && r.height() >= MIN_SIZE && r.left >= 0 && r.top >= 0
                        && r.right <= getWidth() && r.bottom <= getHeight()) {
                    frameRect.set(r);
                    invalidate();
                }
                // The last position advances even for a rejected step, so the finger has to come
                // back before the frame follows again.
                lastX = x;
                lastY = y;
                return true;
            default:
                // Up, cancel and any other action end the drag.
                dragCorner = -1;
                return true;
        }
    }

    private int cornerAt(float x, float y) {
        // The order matches the dragCorner codes 0 to 3.
        int[][] corners = {{frameRect.left, frameRect.top}, {frameRect.right, frameRect.top},
                {frameRect.right, frameRect.bottom}, {frameRect.left, frameRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // Corners are tested before the inside, so a touch near a corner resizes rather than
            // moves; when corners overlap on a small frame, the first match wins.
            if (Math.abs(x - corners[i][0]) < CORNER_TOUCH && Math.abs(y - corners[i][1]) < CORNER_TOUCH) return i;
        }
        return frameRect.contains((int) x, (int) y) ? 4 : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect f = frameRect;
        canvas.drawRect(0, 0, getWidth(), f.top, dimPaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, dimPaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, dimPaint);
        canvas.drawRect(f, linePaint);
    }
}
