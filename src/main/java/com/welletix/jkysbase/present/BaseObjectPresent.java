package com.welletix.jkysbase.present;

import java.lang.ref.WeakReference;

/**
 * Holds its view only weakly; getRefObj returns null once the view is gone.
 */
public class BaseObjectPresent<T> {
    private final WeakReference<T> refObj;

    public BaseObjectPresent(T view) {
        refObj = new WeakReference<>(view);
    }

    public T getRefObj() {
        return refObj.get();
    }
}
