/*
 * Keeps the end compound drawable in step with focus and text. A focus listener, a TextWatcher and
 * the constructor each call updateClearButton, which swaps only the right-hand slot. onTouchEvent
 * treats an ACTION_UP inside the rightmost strip, as wide as the icon, as a clear tap.
 */
package com.welletix.jkyswidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText with a clear button at its end, shown while it has focus and text; a tap on it empties
 * the field.
 */
public class ClearEditTextview extends AppCompatEditText {
    /**
     * Sized once to the text size; its bounds width is also the hit width for the clear tap.
     */
    private final Drawable clearDrawable;

    public ClearEditTextview(Context context) {
        this(context, null);
    }

    public ClearEditTextview(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, context.getTheme());
        int size = (int) getTextSize();
        // setCompoundDrawables uses these explicit bounds, so they must be set before first use;
        // for example, 42px text gives a 42x42 icon.
        clearDrawable.setBounds(0, 0, size, size);
        // Replaces any focus listener set earlier. A later outside call to
        // setOnFocusChangeListener would stop the button from updating on focus.
        setOnFocusChangeListener((v, hasFocus) -> updateClearButton());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        // Left, top and bottom drawables are passed back unchanged, so only the end slot changes.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null slot 2 means the button is showing. The x test measures in from the right
        // padding: width 500, padding 20 and icon 42 accept x from 438.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            // Consuming the event keeps the base class from also handling this up event.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
