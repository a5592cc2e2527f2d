/*
 * Runs RxJava request Observables for the networking layer. It checks connectivity before
 * subscribing, can turn the HTTP body into objects with Gson, and subscribes on an I/O thread.
 * Results are delivered either on the Android main thread (toSubscribe) or on an I/O thread
 * (toSubscribeExecIO). A single instance is shared through getInstance and keeps the application
 * context. The public entry points differ in body handling: passed through raw, parsed straight
 * into a class, or parsed into a ResponseResult or ListResponseResult envelope whose error or
 * missing result becomes a GWApiException.
 */
package com.welletix.jkysnetwork;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysnetwork.model.ListResponseResult;
import com.welletix.jkysnetwork.model.ResponseError;
import com.welletix.jkysnetwork.model.ResponseResult;
import com.welletix.network.exec.ApiException;
import com.welletix.network.exec.GWApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 *
 * 网络返回处理控制类
 *
 */
public class NetworkController {

  public static final String TAG = NetworkController.class.getSimpleName();
  private        Context ctx;
  private static NetworkController                        mInstance;

  /**
   * Creation is lazy and synchronized; the Context of the first caller is used and later arguments
   * are ignored.
   */
  public static synchronized NetworkController getInstance(Context context) {
    if (mInstance == null) {
      mInstance = new NetworkController(context);
    }
    return mInstance;
  }

  private List<String>                 userVisibleCode = new ArrayList<>();

  private NetworkController(Context context) {
    // Keeping the application context stops the singleton from holding on to an Activity passed in
    // by a caller.
    ctx = context.getApplicationContext();

    userVisibleCode.add("NOT_FOUND");
  }

  /**
   * Adds the connectivity check and main-thread delivery, and leaves the body untouched.
   */
  public <T> Disposable apiCall(Observer<T> subscriber, Observable<T> observable) {
    return toSubscribe(observeNetStatus(observable), subscriber);
  }

  /**
   * Same as apiCall, but onNext, onError and onComplete run on an I/O thread, so observers must
   * not touch views directly.
   */
  public <T> Disposable apiCallExecIO(Observer<T> subscriber, Observable<T> observable) {
    return toSubscribeExecIO(observeNetStatus(observable), subscriber);
  }

  public <T> Disposable noGwApiCallGenic(final Class<T> tClass, Observer<T> subscriber, Observable<ResponseBody>
          observable) {
    // observeOn(io) keeps the blocking read of the body below off the main thread, whatever thread
    // the request emits on.
    return toSubscribe(observeNetStatus(observable.observeOn(Schedulers.io())
                               .map(new Function<ResponseBody, T>() {
                                 @Override
                                 public T apply(ResponseBody responseBody) throws Exception {
                                   try {
                                     String stringBody = responseBody.string();
                                     if (TextUtils.isEmpty(stringBody)) {
                                       // Gson returns null for empty input, and map cannot emit
                                       // null. Using "{}" instead yields a tClass object with
                                       // default field values.
                                       stringBody = "{}";
                                     }
                                     return GsonUtil.getCommonGson().fromJson(stringBody, tClass);
                                   } catch (IOException e) {
                                     // Only an IOException from reading the body is caught, and it
                                     // becomes a RuntimeException with no message or cause. Gson
                                     // parse errors reach onError unchanged.
                                     throw new RuntimeException();
                                   }
                                 }
                               })), subscriber);
  }

  /**
   * Like noGwApiCallGenic, an empty body is parsed as "{}". Exceptions propagate
   * unchanged to onError.
   */
  public <T> Disposable noGwApiCallGenicIO(final Class<T> tClass, Observer<T> subscriber, Observable<ResponseBody>
          observable) {
    // Differs from noGwApiCallGenic only in delivering on an I/O thread and in rethrowing read
    // errors unchanged.
    return toSubscribeExecIO(observeNetStatus(observable.observeOn(Schedulers.io())
                               .map(new Function<ResponseBody, T>() {
                                 @Override
                                 public T apply(ResponseBody responseBody) throws Exception {
                                   try {
                                     String stringBody = responseBody.string();
                                     if (TextUtils.isEmpty(stringBody)) {
                                       stringBody = "{}";
                                     }
                                     return GsonUtil.getCommonGson().fromJson(stringBody, tClass);
                                   } catch (Exception e) {
                                     throw e;
                                   }
                                 }
                               })), subscriber);
  }

  public <T> Disposable gwApiCallGenic(final Class<T> tClass, Observer<T> subscriber, Observable<ResponseBody>
          observable) {
    // The body is parsed as a ResponseResult envelope and GWHttpResultFunc then unwraps it, so the
    // observer sees either the result or an error. Unlike the no-gateway methods, an empty body is
    // not replaced with "{}".
    return toSubscribe(observeNetStatus(observable.observeOn(Schedulers.io())
                               .map(new Function<ResponseBody, ResponseResult<T>>() {
                                 @Override
                                 public ResponseResult<T> apply(ResponseBody responseBody) throws Exception {
                                   try {
                                     String stringBody = responseBody.string();
                                     return GsonUtil
                                             .getCommonGson()
                                             .fromJson(stringBody, TypeToken.getParameterized(ResponseResult.class, tClass)
                                                     .getType());
                                   } catch (Exception e) {
                                     // Both read and parse failures become a bare
                                     // RuntimeException, so the observer cannot tell them apart.
                                     throw new RuntimeException();
                                   }
                                 }
                               }).map(new GWHttpResultFunc<>(tClass))), subscriber);
  }

  public <T> Disposable apiCallGenicList(final Class<T> tClass, Observer<ArrayList<T>> subscriber, Observable<ResponseBody>
          observable) {
    return toSubscribe(observeNetStatusList(ctx, observable.observeOn(Schedulers.io())
                               .map(new Function<ResponseBody, ListResponseResult<T>>() {
                                 @Override
                                 public ListResponseResult<T> apply(ResponseBody responseBody) throws Exception {
                                   try {
                                     String stringBody = responseBody.string();
                                     return GsonUtil
                                             .getCommonGson()
                                             .fromJson(stringBody, TypeToken.getParameterized(ListResponseResult.class, tClass)
                                                     .getType());
                                   } catch (Exception e) {
                                     throw new RuntimeException();
                                   }
                                 }
                               }).map(new GWHttpResultFuncList<T>())), subscriber);
  }

  /**
   * 请求数据
   */
  private <T> Disposable toSubscribe(Observable<T> o, Observer<T> s) {

    DisposableObserver<T> subcriber;

    // A caller's DisposableObserver is subscribed as it is and also returned, so disposing it
    // cancels the request. Any other Observer is wrapped.
    if (s instanceof DisposableObserver) {
      subcriber = (DisposableObserver<T>) s;
    } else {
      final Observer<T> downstream = s;
      // The wrapper forwards only onNext, onError and onComplete. The wrapped observer's
      // onSubscribe is never called, so cancelling must go through the returned Disposable.
      subcriber = new DisposableObserver<T>() {

        @Override
        public void onNext(T t) {
          downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
          downstream.onError(e);
        }

        @Override
        public void onComplete() {
          downstream.onComplete();
        }
      };

    }

    // subscribeOn(io) runs the connectivity check and the request on an I/O thread. The later
    // observeOn(main) makes every downstream callback run on the main thread.
    return
            o
                    .subscribeOn(Schedulers.io())
                    // 将结果切换到ui线程处理
                    .observeOn(AndroidSchedulers.mainThread())
                    // 取消订阅在io线程执行
                    .unsubscribeOn(Schedulers.io())
                    .subscribeWith(subcriber);

  }

  private <T> Disposable toSubscribeExecIO(Observable<T> o, Observer<T> s) {

    DisposableObserver<T> subcriber;

    if (s instanceof DisposableObserver) {
      subcriber = (DisposableObserver<T>) s;
    } else {
      final Observer<T> downstream = s;
      subcriber = new DisposableObserver<T>() {

        @Override
        public void onNext(T t) {
          downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
          downstream.onError(e);
        }

        @Override
        public void onComplete() {
          downstream.onComplete();
        }
      };

    }

    // observeOn(io) hands the callbacks to an I/O thread, which may differ from the thread that
    // ran the request.
    return
            o
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribeWith(subcriber);
  }

  /**
   * 用于检测网络连接状态
   */
  private <T> Observable<T> observeNetStatus(final Observable<T> observable) {
    // Observable.create runs its body on each subscription, so connectivity is checked when the
    // request is actually subscribed, not when this method is called.
    return Observable.create(new ObservableOnSubscribe<String>() {

      @Override
      public void subscribe(ObservableEmitter<String> e) throws Exception {
        if (NetworkUtil.isNetworkAvailable()) {
          e.onNext("ok");
          e.onComplete();
        } else {
          // The offline error carries code 0, and the request Observable is never subscribed, so
          // no HTTP call is made.
          e.onError(new ApiException(0, "Wi-Fi和移动数据已断开"));
        }
      }
    }).flatMap(new Function<String, Observable<T>>() {
      @Override
      public Observable<T> apply(String o) throws Exception {
        // The single "ok" item only triggers the switch to the real request, whose items and
        // errors then pass through unchanged.
        return observable;
      }
    });
  }

  /**
   * 用于检测网络连接状态
   */
  public <T> Observable<ArrayList<T>> observeNetStatusList(Context ctx2, final Observable<ArrayList<T>> observable) {
    // Uses the same deferred check as observeNetStatus, typed for list results and public.
    return Observable.create(new ObservableOnSubscribe<String>() {

      @Override
      public void subscribe(ObservableEmitter<String> e) throws Exception {
        if (NetworkUtil.isNetworkAvailable()) {
          e.onNext("ok");
          e.onComplete();
        } else {
          e.onError(new ApiException(0, "Wi-Fi和移动数据已断开"));
        }
      }
    }).flatMap(new Function<String, Observable<ArrayList<T>>>() {
      @Override
      public Observable<ArrayList<T>> apply(String o) throws Exception {
        return observable;
      }
    });
  }

  /**
   * 用来统一处理Http的Result（GenicList）
   */
  private class GWHttpResultFuncList<T> implements Function<ListResponseResult<T>, ArrayList<T>> {
    @Override
    public ArrayList<T> apply(ListResponseResult<T> httpResultListResponseResult) throws Exception {

      // A response that is not ok becomes a GWApiException carrying the server's own
      // ResponseError, which then reaches onError.
      if (!httpResultListResponseResult.isOk()) {
        ResponseError error = httpResultListResponseResult.getError();
        throw new GWApiException(error);
      }
      ArrayList<T> result = httpResultListResponseResult.getResult();
      // An empty list passes through. Only a missing result is rejected, with code "-1", because
      // map cannot emit null.
      if (result == null) {
        ResponseError error = new ResponseError();
        error.setCode("-1");
        error.setMessage("result节点为null");
        throw new GWApiException(error);
      }
      return result;
    }
  }

  /**
   * 用来统一处理Http的Result（Genic）
   */
  private class GWHttpResultFunc<T> implements Function<ResponseResult<T>, T> {
    private Class<T> tClass;

    public GWHttpResultFunc() {
    }

    public GWHttpResultFunc(Class<T> tClass) {
      this.tClass = tClass;
    }

    @Override
    public T apply(ResponseResult<T> httpResult) throws Exception {

      // Follows the same rule as the list version: a failed envelope throws its ResponseError as a
      // GWApiException.
      if (!httpResult.isOk()) {
        ResponseError error = httpResult.getError();
        throw new GWApiException(error);
      }
      T result = httpResult.getResult();
      // A null result in an ok envelope gets code "-1". Since RxJava's map rejects null, this
      // turns that case into a GWApiException the observer can inspect.
      if (result == null) {
        ResponseError error = new ResponseError();
        error.setCode("-1");
        error.setMessage("result节点为null");
        throw new GWApiException(error);
      }
      return result;
    }
  }
}
