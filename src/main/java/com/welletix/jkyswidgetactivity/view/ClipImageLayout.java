/*
 * Stacks an ImageView drawn through one shared Matrix under a FrameView overlay. Touch input edits
 * that matrix (a one-finger drag translates it, a pinch scales it about the focus point), and each
 * change is pushed with setImageMatrix. frameRect recomputes the crop rectangle from the current
 * view size on every call, so the overlay, the first fit and clip all use the same frame.
 * setImageBitmap posts fitFrame so it runs once the view has a size. clip renders the ImageView at
 * view size and cuts out the frame rectangle.
 */
package com.welletix.jkyswidgetactivity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welletix.jkysbase.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * An image that is dragged and pinched under a fixed crop frame (width:height from setWHScale, 1:1 by
 * default, 20dp from the sides). clip saves what lies inside the frame as a JPEG and returns its path.
 */
public class ClipImageLayout extends FrameLayout {
    private final ImageView imageView;
    private final FrameView frameView;
    /**
     * Holds the whole pan and zoom; fitFrame resets it for each new bitmap.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * 20dp in pixels, for example 60 px at density 3.
     */
    private final int padding;
    private float whScale = 1f;
    /**
     * Last finger position, used to turn move events into drag deltas.
     */
    private float lastX;
    private float lastY;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = (int) (20 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameView = new FrameView(context);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers in place on
                // screen.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setWHScale(int width, int height) {
        // The float cast avoids integer division: 4 by 3 gives 1.333 rather than 1, so the frame
        // is three quarters as tall as it is wide.
        whScale = (float) width / height;
        frameView.invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        // Posted because before layout getWidth and getHeight are 0, which would give an empty
        // frame.
        post(() -> fitFrame(bitmap));
    }

    /** The image first covers the frame, centred on it. */
    private void fitFrame(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        RectF frame = new RectF(frameRect());
        // The larger of the two ratios makes the image cover the frame both ways. For a 1000x1000
        // frame and a 2000x1000 bitmap, max(0.5, 1.0) = 1.0, so the image overflows the sides.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Moves the scaled image's centre onto the frame's centre; in the example above the x
        // shift is centerX minus 1000.
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        imageView.setImageMatrix(matrix);
    }

    private Rect frameRect() {
        // On a 1080x1920 view with 60 px padding at 1:1, width = 960, height = 960 and top =
        // (1920-960)/2 = 480, which gives Rect(60, 480, 1020, 1440).
        int width = getWidth() - 2 * padding;
        int height = (int) (width / whScale);
        int top = (getHeight() - height) / 2;
        return new Rect(padding, top, padding + width, top + height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first so it can follow a pinch across all pointers.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // When one finger lifts, tracking moves to the other of the first two pointers, so the
            // next drag delta does not jump.
            int index = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            imageView.setImageMatrix(matrix);
            lastX = event.getX();
            lastY = event.getY();
        }
        // Consumes every event so the layout keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Saves the framed part under files/crop and returns its path, or null when it can't be written.
     * compressType 1 keeps a smaller file (quality 60), others quality 90.
     */
    public String clip(int compressType) {
        Rect frame = frameRect();
        // Only the ImageView is drawn, so the frame's shading and border are not in the saved
        // picture.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        imageView.draw(new Canvas(whole));
        // The frame must lie within the view; otherwise createBitmap throws
        // IllegalArgumentException, and that happens outside the try.
        Bitmap clipped = Bitmap.createBitmap(whole, frame.left, frame.top, frame.width(), frame.height());
        File dir = new File(FileUtil.getFilesDir(getContext()), "crop");
        dir.mkdirs();
        // Files are named by the current time in milliseconds.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compressType 1 gives JPEG quality 60; any other value gives 90.
            clipped.compress(Bitmap.CompressFormat.JPEG, compressType == 1 ? 60 : 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both bitmaps are recycled whether or not the write succeeded, because only the file
            // path leaves this method.
            whole.recycle();
            clipped.recycle();
        }
    }

    /** Darkens all but the frame and outlines it. */
    private class FrameView extends View {
        private final Paint shade = new Paint();
        private final Paint border = new Paint();

        FrameView(Context context) {
            super(context);
            // Translucent black for the area outside the frame.
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Rect frame = frameRect();
            // The top and bottom bands span the full width, while the left and right bands cover
            // only the frame's height, so no area is shaded twice.
            canvas.drawRect(0, 0, getWidth(), frame.top, shade);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
            canvas.drawRect(frame, border);
        }
    }
}
