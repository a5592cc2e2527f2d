package com.welletix.jkyscommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welletix.jkysbase.JkysLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * app右上角角标数字工具，用于im消息数以及本地的业务消息数
 */
public class AppMsgCountUtil {

    public static final String LAST_CLICK_SERVICEUNREADTIME = "last_CLICK_SERVICEUNREADTIME";
    public static final String LAST_SERVICEUNREADTIME = "last_SERVICEUNREADTIME";
    public static final String VALIDATION_APPVER = "validation-appver";

    public static int lastIMUnread = 0;
    public static int lastServiceUnread = 0;
    public static boolean isWorked = true;

    Context applicationContext;

    private AppMsgCountUtil() {
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static AppMsgCountUtil getInstance() {
        return ClassHolder.sholder;
    }

    /**
     * im未读信息设置
     * @param unreadNum
     */
    public void setImUnreadCount(int unreadNum) {
        JkysLog.e("msgcount10", "setImUnreadCount =" + unreadNum + " otherMessageCount=" + otherMessageCount);
        // Stores only the IM share by subtracting the service unread count, e.g. unreadNum 7 with
        // lastServiceUnread 2 gives lastIMUnread 5.
        lastIMUnread = unreadNum - lastServiceUnread;
        caculateRealShowNum();

    }

    /**
     * 信息重置
     */
    public void appcountRestNum() {
        lastServiceUnread = 0;
        lastIMUnread = 0;
        otherMessageCount = 0;
        caculateRealShowNum();

    }

    /**
     * With service unread present, the total is rebuilt from the Strategy on an io thread and
     * applied on the main thread. Otherwise it is lastIMUnread plus otherMessageCount, applied at
     * once.
     */
    public void caculateRealShowNum() {
        if (lastServiceUnread > 0) {
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    // The service adds one badge item only when its last unread time is later than
                    // its last click. For example, IM 3, other 2 and a newer unread give 6.
                    if (wrStrategy.getlastImServiceUnreadTime() > wrStrategy.getlastImServiceClickTime()) {
                        e.onNext(wrStrategy.getImUnreadNum() + 1 + otherMessageCount);
                    } else {
                        e.onNext(wrStrategy.getImUnreadNum() + otherMessageCount);
                    }
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer aBoolean) throws Exception {
                            setCount(aBoolean);
                        }
                    });
        } else {
            setCount(lastIMUnread + otherMessageCount);
        }
    }


    /**
     * 查询key对应的value是否为空，空为0，不为空为1
     * @param selectKey
     * @param queryUnreadListener
     */
    public void queryRedPointUnread(String selectKey, QueryUnreadListener queryUnreadListener) {
        // The read runs on an io thread. The listener is called on the main thread with 0 for a
        // null or empty value, including when no Strategy is bound, and 1 otherwise.
        Observable.just(selectKey).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                if(wrStrategy==null){
                    return null;
                }else{
                    return wrStrategy.readRedPointCash(s);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (TextUtils.isEmpty(s)) {
                    queryUnreadListener.onQueryed(0);
                } else {
                    queryUnreadListener.onQueryed(1);
                }
            }
        });
    }

    /**
     * key与对应的key-value写入到缓存中
     * @param keyStr
     * @param valuesStr
     */
    public void modifyKeyValue(String keyStr, String valuesStr) {
        Observable.just(keyStr).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // An empty key skips the write entirely.
                if (TextUtils.isEmpty(s))
                    return;
                // Requires setWrStrategy to have been called first.
                wrStrategy.saveRedPointCash(keyStr, valuesStr);
            }
        });
    }

    public interface QueryUnreadListener {
        //status  0表示无 1表示有
        void onQueryed(int status);
    }

    /**
     * 绑定保存角标数字的Strategy，并读取已保存的其他消息数
     * @param strategy
     */
    public void setWrStrategy(Strategy strategy) {
        // The strategy must be non-null, because read() is called on it right away to seed
        // otherMessageCount.
        this.wrStrategy = strategy;
        otherMessageCount = strategy.read();
    }


    /**
     * Throttle window in milliseconds for badge updates.
     */
    private long cdTime = 300;
    private long lasttime = 0;

    /**
     * Runs on the main looper. When isWorked is false the badge is left alone, but countNum still
     * holds the latest value.
     */
    Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            JkysLog.e("msgcount10", "countNum =" + countNum);
            if(isWorked)
                ShortcutBadger.applyCount(applicationContext, countNum);
        }
    };

    private int countNum;
    public synchronized int getCountNum() {
        return countNum;
    }
    private int otherMessageCount = 0;

    public interface Strategy {

        /**
         * 获取im信息未读数
         * @return
         */
        int getImUnreadNum();

        /**
         * 获取本地业务未读数
         * @return
         */
        int read();

        /**
         * 保存本地业务消息个数
         * @param count
         */
        void saveNum(int count);

        long getlastImServiceClickTime();

        long getlastImServiceUnreadTime();

        /**
         * 存储红点状态
         * @param key
         * @param value
         */
        void saveRedPointCash(String key, String value);
        /**
         * 根据key读取对应的红点状态
         * @param key
         * @return
         */
        String readRedPointCash(String key);


    }

    /**
     * 其他通知角标更新，角标数加i
     * @param i
     * @return
     */
    public synchronized int otherCountChange(int i) {
        // Adds the delta to both the stored other count and the shown count without recomputing
        // from IM, e.g. countNum 4 with i = 2 gives 6. A negative i lowers both.
        otherMessageCount = otherMessageCount + i;

        countNum = countNum + i;
        setCount(countNum);
        return countNum;
    }

    /**
     * 从Strategy重新读取其他消息数
     */
    public synchronized void resetNum() {
        // Only reloads the count; the badge is not refreshed here.
        otherMessageCount = wrStrategy.read();
    }

    public void setOtherMessageCount(int count){
        otherMessageCount = count;
        caculateRealShowNum();
    }

    public synchronized void notifychage() {
        long currenttime = System.currentTimeMillis();
        // Same throttle as setCount, but nothing is persisted and countNum is unchanged.
        if (currenttime - lasttime < cdTime) {
            mHandler.removeCallbacks(mRunable);
            mHandler.postDelayed(mRunable, cdTime);
        } else {
            lasttime = currenttime;
            mHandler.removeCallbacks(mRunable);
            mHandler.post(mRunable);
        }
    }


    /**
     * 通过mRunable设置角标
     * @param appShowCount
     */
    public synchronized void setCount(int appShowCount) {
        this.countNum = appShowCount;
        // Persists otherMessageCount on every update, so a later read() returns it.
        wrStrategy.saveNum(otherMessageCount);
        long currenttime = System.currentTimeMillis();
        // lasttime moves only on an immediate post. A burst inside 300 ms collapses into one
        // delayed update carrying the latest countNum.
        if (currenttime - lasttime < cdTime) {//cdTime内重复设置时延迟执行
            mHandler.removeCallbacks(mRunable);
            mHandler.postDelayed(mRunable, cdTime);
        } else {
            lasttime = currenttime;
            mHandler.removeCallbacks(mRunable);
            mHandler.post(mRunable);
        }


    }

    /**
     * Bound to the main looper, so the badge is applied on the main thread whatever thread calls
     * setCount.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private Strategy wrStrategy;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that thread-safe.
     */
    private static class ClassHolder {
        private static AppMsgCountUtil sholder = new AppMsgCountUtil();
    }
}
