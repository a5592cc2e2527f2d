/*
 * Marker interface that makes a presenter a LifecycleObserver, so Lifecycle.addObserver accepts
 * it.
 */
package com.norvora.prescription.mvp.base;

import androidx.lifecycle.LifecycleObserver;

public interface ScopedPresenter extends LifecycleObserver {

}
