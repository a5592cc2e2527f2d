/*
 * Sends HTTP GET, PUT, POST and multipart upload requests to URLs resolved against one base URL
 * and returns RxJava Disposables. The constructor builds a Retrofit client and a proxy for the
 * private request interface. Each public method turns the caller's header and parameter maps into
 * an Observable from that proxy and may attach a RetryWithDelay policy. It then hands the
 * Observable to the NetworkController singleton, which adds a connectivity check and chooses the
 * thread that calls the observer. Paths through apiCall or noGwApiCallGenic deliver on the Android
 * main thread; paths through apiCallExecIO or noGwApiCallGenicIO deliver on an I/O thread.
 */
package com.welletix.jkysnetwork;

import android.content.Context;
import android.text.TextUtils;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysnetwork.utils.RetrofitUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 服务入口
 */
public class HospitalService {

  private final ICommonActionService          iCommonActionService;
  private final Context          context;

  public HospitalService(Context context, String baseUrl) {
    this.context = context;
    // The proxy created from this Retrofit instance is the class's only route to the network, so
    // every request shares this one Retrofit configuration.
    Retrofit retrofit = new RetrofitUtil(context).getRetrofit(baseUrl, false, false);
    iCommonActionService = retrofit.create(ICommonActionService.class);

  }

  public <T> Disposable getJsonRequest(Class<T> tClass, Observer<T> subscriber, String url, Map<String, String> header,
                                       Map<String, String> params) {
    if (header == null) {
      header = new HashMap<>();
    }
    // The caller's map is modified in place, overwriting any Accept value it already had. A null
    // map is replaced first so this put cannot fail.
    header.put("Accept", "application/json");

    // The body is parsed into tClass on an I/O thread and the observer is called on the main
    // thread; this path has no retry.
    return NetworkController.getInstance(context).noGwApiCallGenic(tClass, subscriber, iCommonActionService.getRequest(url, params, header));
  }

  public <T> Disposable getJsonRequestIO(Class<T> tClass, Observer<T> subscriber, String url, Map<String, String> header,
                                       Map<String, String> params) {
    if (header == null) {
      header = new HashMap<>();
    }
    header.put("Accept", "application/json");

    // retryWhen sits inside the connectivity check, so only the HTTP call is repeated. With 3 and
    // 2000, a failure is retried after 2 s up to three times, four attempts in all, and the fourth
    // error reaches the observer.
    return NetworkController.getInstance(context).noGwApiCallGenicIO(tClass, subscriber, iCommonActionService
            .getRequest(url, params, header).retryWhen(new RetryWithDelay(3, 2000)));
  }

  public Disposable getRequest(Observer<ResponseBody> subscriber, String url, Map<String, String> header, Map<String
          , String> params) {
    if (header == null) {
      header = new HashMap<>();
    }
    header.put("Accept", "application/json");
    // The raw ResponseBody goes to the observer on the main thread, and reading it is left to that
    // observer.
    return NetworkController.getInstance(context).apiCall(subscriber, iCommonActionService.getRequest(url, params,
            header));
  }

  public Disposable getRequestIO(Observer<ResponseBody> subscriber, String url, Map<String, String> header, Map<String,
          String> params) {
    if (header == null) {
      header = new HashMap<>();
    }
    header.put("Accept", "application/json");
    return NetworkController.getInstance(context).apiCallExecIO(subscriber, iCommonActionService.getRequest(url,
            params, header));
  }

  public Disposable putRequest(Observer<ResponseBody> subscriber, String url, Map<String, String> header, Map<String
          , Object> body) {
    if (header == null) {
      header = new HashMap<>();
    }
    header.put("Accept", "application/json");
    // Unlike the POST variants, PUT failures are not retried and go straight to onError on an I/O
    // thread.
    return NetworkController.getInstance(context).apiCallExecIO(subscriber, iCommonActionService.putRquest(url, header, body));
  }

  public Disposable postRequestIO(Observer<ResponseBody> subscriber, String url, Map<String, String> header, Map<String
          , Object> body) {
    if (header == null) {
      header = new HashMap<>();
    }
    header.put("Accept", "application/json");
    // This uses the Map overload of postJsonRquest, so the body is serialized by the Retrofit
    // instance's converter rather than sent as a prebuilt RequestBody.
    return NetworkController.getInstance(context).apiCallExecIO(subscriber, iCommonActionService.postJsonRquest(url,
            header, body).retryWhen(new RetryWithDelay(3, 2000)));
  }

  public Disposable postRequestIORetry(Observer<ResponseBody> subscriber, String url, Map<String, String> header, Map<String
          , Object> body, int retryCount) {
    if (header == null) {
      header = new HashMap<>();
    }
    header.put("Accept", "application/json");
    // retryCount is the number of extra attempts. A value of 0 or less fails on the first error,
    // and 2 gives up to three attempts spaced 2 s apart.
    return NetworkController.getInstance(context).apiCallExecIO(subscriber, iCommonActionService.postJsonRquest(url,
            header, body).retryWhen(new RetryWithDelay(retryCount, 2000)));
  }

  /**
   * 上传文件，fileName 为空时使用 file.getName()
   */
  public Disposable uploadHosipatalFile(Observer<ResponseBody> subscriber, String url, Map<String,
          String> headers, File file, Map<String, String> bodyPart, String fileName) {

    // FORM makes the built body multipart/form-data.
    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    if (headers == null) {
      // Only a null map is replaced; unlike the other requests, no Accept header is added on this
      // path.
      headers = new HashMap<>();
    }

    if (file != null) {
      RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
      // The file is sent as part "file" with a generic binary type. When fileName is null or empty
      // the name on disk is used, so a File at .../scan.jpg with fileName "" is sent as scan.jpg.
      multipartBuilder.addFormDataPart("file", TextUtils.isEmpty(fileName) ? file.getName() : fileName, requestBody);
    }

    if (bodyPart != null) {
      for (Map.Entry<String, String> item : bodyPart.entrySet()) {
        multipartBuilder.addFormDataPart(item.getKey(), item.getValue());
      }
    }

    // OkHttp's build() throws IllegalStateException when no part was added, so a null file
    // together with a null or empty bodyPart fails here, before any request exists.
    MultipartBody multipartBody = multipartBuilder.build();
    Observable<ResponseBody> call = iCommonActionService.postUploadMultiFile(url, headers, multipartBody);
    // The upload result is delivered on the main thread, and uploads are not retried.
    return NetworkController.getInstance(context).apiCall(subscriber, call);
  }

  /**
   * Retry policy for retryWhen. Each upstream error becomes either a timer, whose tick makes
   * retryWhen resubscribe to the request, or the same error, which ends the stream.
   */
  public class RetryWithDelay implements
          Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    /**
     * This counts every error the instance sees and is never reset, so each request needs its own
     * instance, as the methods above create.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
      this.maxRetries = maxRetries;
      this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) throws Exception {
      return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
        @Override
        public Observable<?> apply(Throwable throwable) {
          // The pre-increment makes the first error count 1. With maxRetries 3, errors 1 to 3
          // schedule a retry and error 4 is passed on.
          if (++retryCount <= maxRetries) {
            JkysLog.e("retry", "get error, it will try after " + retryDelayMillis
                    + " millisecond, retry count " + retryCount);
            return Observable.timer(retryDelayMillis,
                                    TimeUnit.MILLISECONDS);
          }
          return Observable.error(throwable);
        }
      });
    }
  }

  private interface ICommonActionService {

    @GET
    Observable<ResponseBody> getRequest(@Url String url, @QueryMap Map<String, String> params, @HeaderMap Map<String,
            String> headers);

    @POST
    Observable<ResponseBody> postJsonRquest(@Url String url, @HeaderMap Map<String, String> headers, @Body Map<String,
            Object> body);

    @PUT
    Observable<ResponseBody> putRquest(@Url String url, @HeaderMap Map<String, String> headers, @Body Map<String,
            Object> body);

    /**
     * This overload takes a prebuilt RequestBody; Java chooses between it and the Map version by
     * the body argument's static type.
     */
    @POST
    Observable<ResponseBody> postJsonRquest(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody
            body);

    @POST
    Observable<ResponseBody> postUploadMultiFile(@Url String url, @HeaderMap Map<String, String> headers, @Body
            RequestBody file);
  }
}
