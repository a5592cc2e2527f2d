/*
 * Runs a Room Flowable or Completable through RxJava and delivers its outcome to optional
 * callbacks. Each executeOperation call first puts a new CompositeDisposable in mDisposable and
 * then builds its consumers, and each consumer keeps the container that existed when it was built.
 * Any terminal event, whether an item, an error or completion, disposes that container, so one
 * call yields at most one outcome. Most overloads subscribe on an io or given scheduler and
 * observe on the Android main thread. The Flowable-with-DBCallback overload sets no schedulers, so
 * its callbacks run on whatever thread the Flowable emits on.
 */
package com.welvedex.zytracker.data.db

import com.welvedex.zytracker.base.exception.DBException

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * DBExecutor 执行数据库回调，并且开始结束后的回调可以监听
 */
class DBExecutor<T> {
    /**
     * Each executeOperation call replaces this container. Every terminal callback disposes the
     * container of its own call, ending that subscription.
     */
    var mDisposable: CompositeDisposable? = null

    /**
     * The first item goes to onSuccess, or to onFailed with code -1 if it is null, and then the
     * container is disposed, so later items are not delivered.
     */
    private fun getResultSubscriber(callback: DBCallback<T>?): Consumer<T> {
        return object : Consumer<T> {
            /**
             * Read when the object is created, so mDisposable must already hold this call's
             * container; if it were null, dispose would throw.
             */
            private val disposable = mDisposable

            override fun accept(o: T) {
                if (o != null) {
                    callback?.onSuccess(o)
                } else {
                    callback?.onFailed(DBException(-1, "date is null"))
                }
                disposable!!.dispose()
            }

        }

    }

    /**
     * Wraps any stream error in a DBException with code -2, then disposes the container so no
     * completion follows.
     */
    private fun getErrorSubscriber(callback: FailedCallback?): Consumer<Throwable> {
        //当出现error的时候，我们执行观察者的onError回调，并且取消订阅，不会在调用onComplete
        return object : Consumer<Throwable> {
            private val disposable = mDisposable

            override fun accept(t: Throwable) {
                callback?.onFailed(DBException(-2, t))
                disposable!!.dispose()
            }
        }
    }

    private fun getCompleteAction(callback: CompleteCallback?): Action {
        return object : Action {
            private val disposable = mDisposable

            override fun run() {
                if (callback != null) {
                    callback.onComplete()
                }
                disposable!!.dispose()
            }
        }
    }

    /**
     * Both callbacks are null, so items and errors are dropped after the stream is disposed.
     */
    fun executeOperation(dbFlowable: Flowable<T>) {
        mDisposable = CompositeDisposable()
        mDisposable?.add(
            dbFlowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    getResultSubscriber(null),
                    getErrorSubscriber(null),
                    object : Action {
                        private val disposable = mDisposable

                        override fun run() {
                            disposable!!.dispose();
                        }
                    })
        )
    }

    /**
     * Has no subscribeOn or observeOn here, so the threading comes from dbFlowable itself.
     */
    fun executeOperation(dbFlowable: Flowable<T>, callback: DBCallback<T>) {
        mDisposable = CompositeDisposable()
        mDisposable?.add(
            dbFlowable
                .subscribe(
                    getResultSubscriber(callback),
                    getErrorSubscriber(callback),
                    object : Action {
                        private val disposable = mDisposable

                        override fun run() {
                            disposable!!.dispose();
                        }
                    })
        )
    }


    /**
     * A call with exactly a Completable and a CompleteCallback resolves to this overload rather
     * than the one with a defaulted scheduler.
     */
    fun executeOperation(complete: Completable, callback: CompleteCallback) {
        mDisposable = CompositeDisposable()
        mDisposable?.add(
            complete.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    getCompleteAction(callback),
                    getErrorSubscriber(callback)
                )
        )
    }

    /**
     * Same as the overload above, except the caller can choose the subscribe scheduler. The
     * doOnSubscribe step has an empty body.
     */
    fun executeOperation(
        complete: Completable,
        scheduler: Scheduler = Schedulers.io(),
        callback: CompleteCallback
    ) {
        mDisposable = CompositeDisposable()
        mDisposable?.add(
            complete.subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    //订阅时执行
                }.subscribe(
                    getCompleteAction(callback),
                    getErrorSubscriber(callback)
                )
        )
    }

    /**
     * Runs the Completable without reporting, since both the completion action and the error
     * handler get null callbacks.
     */
    fun executeOperation(complete: Completable, scheduler: Scheduler = Schedulers.io()) {
        mDisposable = CompositeDisposable()
        mDisposable?.add(
            complete.subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    getCompleteAction(null),
                    getErrorSubscriber(null)
                )
        )
    }
}
