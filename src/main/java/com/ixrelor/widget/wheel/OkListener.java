package com.ixrelor.widget.wheel;

import android.widget.PopupWindow;

/**
 * Gets the value a picker popup confirmed (the popup may be null).
 */
public interface OkListener {
    void onOkClick(PopupWindow window, String value);
}
