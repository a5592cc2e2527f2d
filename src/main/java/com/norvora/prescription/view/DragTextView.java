/*
 * A text view the user can drag inside its parent and that can draw its text turned 90 degrees.
 * onTouch handles the drag itself; a release close to the press point counts as a click. In
 * landscape mode, onMeasure swaps the width and height specs and onDraw rotates the canvas to
 * match. After every layout, locationAdjust moves the view back inside the parent's bounds.
 */
package com.norvora.prescription.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

public class DragTextView extends AppCompatTextView implements View.OnTouchListener {

    private static final int MARGIN_LEFT = 0;
    private static final int MARGIN_BOTTOM = 0;
    private static final float CLICK_DRAG_TOLERANCE = 10; // Movement below this distance still counts as a tap.
    /**
     * Raw screen position at ACTION_DOWN and the offset from that point to the view's top-left
     * corner.
     */
    private float downRawX;
    private float downRawY;
    private float dX;
    private float dY;

    public DragTextView(Context context) {
        this(context, null);
    }

    public DragTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setOnTouchListener(this);
    }

    /**
     * When false, every touch goes to the normal text view handling.
     */
    private boolean isCanDrag = true;

    public void setCanDrag(boolean canDrag){
        isCanDrag = canDrag;
    }

    public boolean isCanDrag(){
        return isCanDrag;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(isCanDrag){
            ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {

                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Keeps the finger on the same spot of the view: with the view at x=100 and a
                // press at raw x=150, dX is -50, so a move to raw x=200 places the view at x=150.
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                // Returning true on down is what makes the later move and up events arrive here.
                return true; // Consumed

            } else if (action == MotionEvent.ACTION_MOVE) {

                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                // New x is kept between MARGIN_LEFT and the parent width minus the view width and
                // its right margin.
                float newX = event.getRawX() + dX;
                newX = Math.max(
                        MARGIN_LEFT,
                        newX
                );
                newX = Math.min(
                        parentWidth - viewWidth  - lParams.rightMargin,
                        newX
                );

                // New y is kept between the top margin and the parent height minus the view
                // height.
                float newY = event.getRawY() + dY;
                newY = Math.min(
                        parentHeight - viewHeight + MARGIN_BOTTOM,
                        Math.max(
                                lParams.topMargin,
                                newY
                        )
                );

                // A zero-duration animation moves the view at once without changing its layout
                // params.
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();

                return true; // Consumed

            }
            else if(action== MotionEvent.ACTION_UP){
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();

                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;

                // Only the press and release points are compared; a drag that ends back within 10
                // px of where it began still counts as a click.
                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) { // A click
                    return performClick();
                } else { // A drag
                    return true; // Consumed
                }
            }else {
                // Other actions, such as cancel, get the normal text view handling.
                return super.onTouchEvent(event);
            }
        }else{
            return super.onTouchEvent(event);
        }

    }

    /**
     * Set through rotationView; turns on the swapped measure and rotated drawing.
     */
    private boolean isLand = false;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isLand) {
            // Measuring with swapped specs and then swapping the result gives a box sized for the
            // text lying sideways.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after every layout so a drag or resize never leaves the view outside its parent.
        locationAdjust();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isLand) {
            TextPaint textPaint = getPaint();
            textPaint.setColor(getCurrentTextColor());
            textPaint.drawableState = getDrawableState();
            canvas.save();
            // Shifting right by the width and then rotating 90 degrees clockwise keeps the turned
            // text inside the view, running top to bottom.
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);

            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * requestLayout remeasures with the new orientation, and the layout that follows redraws and
     * repositions the view.
     */
    public void rotationView(boolean isLd) {
        isLand = isLd;
        requestLayout();
    }

    /**
     * Moves the view back to x or y 0 if it is negative and to the parent size minus the view size
     * if past it; margins are not used here.
     */
    private void locationAdjust() {
        float cx = getX();
        float cy = getY();
        View viewParent = (View) getParent();
        int parentWidth = viewParent.getWidth();
        int parentHeight = viewParent.getHeight();
        float maxWidth = parentWidth - getWidth();
        float maxHeight = parentHeight - getHeight();
        if (cx < 0) {
            setX(0);
        } else if (cx > maxWidth) {
            setX(maxWidth);
        }
        if (cy < 0) {
            setY(0);
        } else if (cy > maxHeight) {
            setY(maxHeight);
        }
    }
}
