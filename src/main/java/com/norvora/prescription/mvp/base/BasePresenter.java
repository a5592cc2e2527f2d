/*
 * Base presenter that observes an Android Lifecycle, holds its view weakly and collects RxJava
 * subscriptions. The constructor registers it as an observer, and ON_DESTROY marks it destroyed
 * and disposes the collected subscriptions. Subclasses reach the view through doIfViewNotNull or
 * doIfViewNotDestroy, so a garbage-collected or finished view is skipped.
 */
package com.norvora.prescription.mvp.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

public class BasePresenter<View extends BaseView> implements ScopedPresenter {

    private CompositeDisposable subscriptions = new CompositeDisposable();
    private final WeakReference<View> viewReference;
    private boolean isDestroy = false;

    public BasePresenter(View view, Lifecycle lifecycle) {
        this.viewReference = new WeakReference<View>(view);
        isDestroy = false;
        lifecycle.addObserver(this);
    }

    /**
     * A disposed container would dispose new items at once, so it is replaced. The clear() in
     * onDestroy leaves the container usable, so later adds go into the same one.
     */
    protected void addSubscription(final Disposable disposable) {
        if (subscriptions == null || subscriptions.isDisposed())
            subscriptions = new CompositeDisposable();
        subscriptions.add(disposable);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Never reset, so doIfViewNotDestroy stays a no-op from here on.
        isDestroy = true;
        subscriptions.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    protected void doIfViewNotNull(final Consumer<View> consumer) {
        final View view = getNullableView();
        if (view != null) {
            // Exceptions thrown by the consumer are printed and swallowed.
            try {
                consumer.accept(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void doIfViewNotDestroy(final Consumer<View> consumer) {
        if (isDestroy)
            return;
        else
            doIfViewNotNull(consumer);
    }

    protected View getNullableView() {
        return viewReference.get();
    }
}
