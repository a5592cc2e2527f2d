package com.ixrelor.widget.wheel;

/**
 * The items of a WheelView.
 */
public interface WheelAdapter {
    /** The text of item index, or null outside the items. */
    String getItem(int index);

    int getItemsCount();

    /** The length of the longest item, in characters (-1 when unknown). */
    int getMaximumLength();
}
