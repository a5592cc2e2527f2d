// Stand-in for androidx.room:room-rxjava2 (not served): the member that the Room processor's
// generated DAOs call for a query that returns a Flowable. The query runs when subscribed and again
// each time one of its tables changes; a null result is not emitted.
package androidx.room;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;
import java.util.Set;
import java.util.concurrent.Callable;

public final class RxRoom {
    private RxRoom() {
    }

    public static <T> Flowable<T> createFlowable(RoomDatabase database, boolean inTransaction, String[] tableNames,
            Callable<T> callable) {
        return Flowable.<T>create(source -> {
            FlowableEmitter<T> emitter = source.serialize();
            Runnable query = () -> {
                try {
                    T value = callable.call();
                    if (value != null && !emitter.isCancelled()) emitter.onNext(value);
                } catch (Exception e) {
                    emitter.tryOnError(e);
                }
            };
            InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(Set<String> tables) {
                    query.run();
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            emitter.setCancellable(() -> database.getInvalidationTracker().removeObserver(observer));
            query.run();
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.from(database.getQueryExecutor()));
    }
}
