/*
 * Keeps one frame rectangle, sized from the view and the mask type. It is recomputed on every size
 * change and type change, and getFrameRect computes it on demand if it is still empty. Drawing
 * dims the area around the frame, outlines the frame and adds a hint shape for the two ID-card
 * types.
 */
package com.peldebex.mobile.ocr.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims all but the frame an ID card is to be held in. Types: 0 none (the frame is the whole view),
 * 1 ID card front (portrait hint on the right), 2 ID card back (emblem hint at the top left),
 * 11 a wide frame.
 */
public class MaskView extends View {
    public static final int MASK_TYPE_NONE = 0;
    public static final int MASK_TYPE_ID_CARD_FRONT = 1;
    public static final int MASK_TYPE_ID_CARD_BACK = 2;
    public static final int MASK_TYPE_WIDE = 11;

    /** An ID card is 85.6 mm by 54 mm. */
    private static final float ID_CARD_RATIO = 54f / 85.6f;

    private int maskType = MASK_TYPE_NONE;
    private final Rect frameRect = new Rect();
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
    }

    public int getMaskType() {
        return maskType;
    }

    public void setMaskType(int maskType) {
        this.maskType = maskType;
        // Before layout the size is 0, which leaves an empty frame until onSizeChanged or
        // getFrameRect fills it in.
        updateFrame(getWidth(), getHeight());
        invalidate();
    }

    /** The frame, in this view's coordinates. */
    public Rect getFrameRect() {
        if (frameRect.isEmpty()) updateFrame(getWidth(), getHeight());
        // Returns a copy, so callers cannot move the frame.
        return new Rect(frameRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrame(w, h);
    }

    private void updateFrame(int w, int h) {
        if (maskType == MASK_TYPE_NONE) {
            frameRect.set(0, 0, w, h);
            return;
        }
        // The width is capped by 1.4 times the height. For example, a 1080x1920 view gives 972
        // wide and 613 tall for an ID card (388 for wide), centred at left 54, while a 1920x1080
        // view is capped at 1512, giving 1360 wide.
        int width = (int) (Math.min(w, h * 1.4f) * 0.9f);
        int height = (int) (width * (maskType == MASK_TYPE_WIDE ? 0.4f : ID_CARD_RATIO));
        int left = (w - width) / 2;
        int top = (h - height) / 2;
        frameRect.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskType == MASK_TYPE_NONE) return;
        Rect f = frameRect;
        // Top and bottom bands cover the full width, and the side bands only the frame's height,
        // so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), f.top, dimPaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, dimPaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, dimPaint);
        canvas.drawRect(f, linePaint);
        if (maskType == MASK_TYPE_ID_CARD_FRONT) {
            // The portrait hint is half the frame's height tall and four fifths of that wide,
            // inset by a twelfth of the frame's width from the right.
            int size = f.height() / 2;
            canvas.drawRect(f.right - size * 4 / 5 - f.width() / 12, f.top + f.height() / 5,
                    f.right - f.width() / 12, f.top + f.height() / 5 + size, linePaint);
        } else if (maskType == MASK_TYPE_ID_CARD_BACK) {
            int size = f.height() / 4;
            canvas.drawCircle(f.left + f.width() / 12 + size, f.top + f.height() / 8 + size, size, linePaint);
        }
    }
}
