/*
 * Installs, once per process, an activity lifecycle callback. When any activity is destroyed, the
 * callback uses reflection to null the InputMethodManager fields that still point at a view of
 * that activity. The static flag, checked under the class lock, keeps repeated calls from
 * registering a second callback. Only the destroy callback does work; the other overrides are
 * empty because the interface requires them.
 */
package com.welletix.jkysbase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * InputMethodManager keeps the last focused view, and with it its activity, after the activity is
 * destroyed. Once installed, every destroyed activity's views are cleared from it.
 */
public class LeakFIx {
    /**
     * Set before the callback is registered, so any later call returns at once.
     */
    private static boolean installed;

    public static synchronized void fixFocusedViewLeak(Application application) {
        if (installed) {
            return;
        }
        installed = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Each of the three hidden field names is tried on its own, so a field missing on
                // one Android version doesn't stop the others from being cleared.
                for (String name : new String[]{"mServedView", "mNextServedView", "mCurRootView"}) {
                    try {
                        Field field = InputMethodManager.class.getDeclaredField(name);
                        field.setAccessible(true);
                        Object view = field.get(imm);
                        // Only a view whose context is the destroyed activity is cleared; a view
                        // that belongs to another, live activity is left in place.
                        if (view instanceof View && ((View) view).getContext() == activity) {
                            field.set(imm, null);
                        }
                    } catch (Exception ignored) {
                        // The field is not there on this Android version.
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
