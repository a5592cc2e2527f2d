package com.welletix.jkysbase.present;

import java.lang.ref.WeakReference;

/**
 * A presenter holding its activity weakly; getActivity is null once the activity is gone.
 */
public class BaseActivityPresent<A> {
    private final WeakReference<A> activityRef;

    public BaseActivityPresent(A activity) {
        activityRef = new WeakReference<>(activity);
    }

    public A getActivity() {
        return activityRef.get();
    }
}
