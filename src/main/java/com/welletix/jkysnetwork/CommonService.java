/*
 * Wraps a Retrofit interface bound to one base URL with GET, PUT, POST, multipart-upload and
 * streaming-download helpers. Most helpers pass the resulting Observable to the NetworkController
 * singleton, which subscribes the caller's Observer and returns the Disposable. The constructor
 * creates the Retrofit proxy once, and every helper then reuses it. Before each call a helper
 * replaces null maps where Retrofit needs them, often adds an Accept: application/json header, and
 * may wrap the call in RetryWithDelay. It then picks a NetworkController entry point by two
 * choices: a typed result via Class<T> or a raw ResponseBody, and the isAsyncCall flag.
 */
package com.welletix.jkysnetwork;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Instances are independent: each one builds its own Retrofit proxy for its own base URL, so two
 * services with different base URLs do not share state here.
 */
public class CommonService {
	/**
	 * Created once in the constructor and shared by every request method; the methods differ only
	 * in which interface method they call and how they wrap the result.
	 */
	private ICommonActionService iCommonActionService;
	/**
	 * Kept only to look up the NetworkController singleton on each call.
	 */
	private Context context;
	private final String baseUrl;
    public CommonService(Context context,String baseUrl){
        this.context=context;
        this.baseUrl=baseUrl;
        Retrofit retrofit=new RetrofitUtil(context).getRetrofit(baseUrl,false,false);
        iCommonActionService = retrofit.create(ICommonActionService.class);
    }
	/**
	 * Returns the URL given to the constructor, which is the base the proxy was built with.
	 */
	public String getBaseUrl() {
    	return this.baseUrl;
    }
	
    /**
     * get 请求
     * @param url 话单url
     * @param responseObserver 回调函数
     * @return 订阅对象（可用于解注册）
     */
    public Disposable getRequest(String url, Observer<ResponseBody> responseObserver){
        // Passing null for both maps relies on the overload below to replace them with empty maps.
        return getRequest(url, null, null, responseObserver);
    }

    /**
     * get 请求
     * @param url url
     * @param headers 头数据
     * @param queryParams get 参数
     * @param responseObserver 回调函数
     * @return 订阅对象（可用于解注册）
     */
    public Disposable getRequest(String url, Map<String,String> headers, Map<String,String> queryParams,
                                 Observer<ResponseBody> responseObserver){
        // Both maps go straight to the Retrofit interface's @HeaderMap and @QueryMap parameters,
        // so null is turned into an empty map first; no Accept header is added on this path,
        // unlike the typed helpers.
        if(headers==null) headers=new HashMap<>();
        if(queryParams==null) queryParams=new HashMap<>();
        return NetworkController.getInstance(context).apiCall(responseObserver,iCommonActionService.getRequest(url,queryParams,headers));
    }
    /**
     * get 请求 异步转同步
     * @param url 话单url
     * @param responseObserver 回调函数
     * @return 订阅对象（可用于解注册）
     */
    public Disposable getRequestAsync(String url, Observer<ResponseBody> responseObserver){
        return getRequestAsync(url, null, null, responseObserver);
    }

    /**
     * get 请求 异步转同步
     * @param url url
     * @param headers 头数据
     * @param queryParams get 参数
     * @param responseObserver 回调函数
     * @return 订阅对象（可用于解注册）
     */
    public Disposable getRequestAsync(String url, Map<String,String> headers, Map<String,String> queryParams,
                                 Observer<ResponseBody> responseObserver){
        // Same preparation as getRequest; the only difference is that the observable goes to
        // apiCallExecIO instead of apiCall.
        if(headers==null) headers=new HashMap<>();
        if(queryParams==null) queryParams=new HashMap<>();
        return NetworkController.getInstance(context).apiCallExecIO(responseObserver,iCommonActionService.getRequest(url,queryParams,headers));
    }
    /**
     * 文件下载
     **/
    public Call<ResponseBody> downloadFileWithFixedUrl(String fileUrl){
        // Returns an unexecuted Call; the caller must execute or enqueue it and read the body,
        // which @Streaming leaves unbuffered so large files are not held in memory at once.
        return iCommonActionService.downloadFileWithFixedUrl(fileUrl);
    }
    public int downloadFileWithFixedUrl(String fileUrl, final File toFile){
        return 0;
    }
    /**
     * json get 请求
     *@param url 话单url
     *@param genericClass 返回结果泛型
     *@param observer 回调函数
     *@param headers 自定义头
     *@param requestParams 请求参数
     *@param retryCount 重试次数
     *@return 订阅对象（可用于解注册）
     */
    public <T> Disposable getJsonRequest(Class<T> genericClass, Observer<T> observer, String url,Map<String,String> headers,Map<String,String> requestParams, int retryCount,boolean isAsyncCall){
        // Retrofit rejects a null @HeaderMap, so a missing header map becomes an empty one.
        // Retrofit also rejects a null @QueryMap, so missing requestParams become an empty map.
        if(headers==null) headers=new HashMap<>();
        // A non-null headers map supplied by the caller is modified in place by the next line, so
        // the caller's map will contain Accept afterwards.
        if(requestParams==null) requestParams=new HashMap<>();
        headers.put("Accept", "application/json");
        // With retryCount N > 0 the request runs at most N+1 times: for N = 2, failures one and
        // two each wait 2000 ms and resubscribe, and the third failure reaches the observer. The
        // IO variant is chosen when isAsyncCall is true.
        if(isAsyncCall){
            if(retryCount>0)
                return NetworkController.getInstance(context).noGwApiCallGenicIO(genericClass,observer,iCommonActionService.getRequest(url,requestParams,headers).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return  NetworkController.getInstance(context).noGwApiCallGenicIO(genericClass,observer,iCommonActionService.getRequest(url,requestParams,headers));
        }else{
            if(retryCount>0)
                return NetworkController.getInstance(context).noGwApiCallGenic(genericClass,observer,iCommonActionService.getRequest(url,requestParams,headers).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return  NetworkController.getInstance(context).noGwApiCallGenic(genericClass,observer,iCommonActionService.getRequest(url,requestParams,headers));
        }

    }

    /**
     * get请求
     *@param url 话单url
     *@param genericClass 返回结果泛型
     *@param observer 回调函数
     *@param headers 自定义头
     *@param requestParams 请求参数
     *@param retryCount 重试次数
     *@return 订阅对象（可用于解注册）
     */
    public <T> Disposable getRequest(Class<T> genericClass, Observer<T> observer, String url,Map<String,String> headers,Map<String,String> requestParams, int retryCount,boolean isAsyncCall){
        // Same steps as getJsonRequest, line for line; the two can be changed independently but
        // currently behave alike.
        if(headers==null) headers=new HashMap<>();
        if(requestParams==null) requestParams=new HashMap<>();
        headers.put("Accept", "application/json");
        // genericClass is handed to NetworkController along with the observable, so conversion of
        // the ResponseBody into T happens there, not here.
        if(isAsyncCall){
            if(retryCount>0)
                return NetworkController.getInstance(context).noGwApiCallGenicIO(genericClass,observer,iCommonActionService.getRequest(url,requestParams,headers).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return  NetworkController.getInstance(context).noGwApiCallGenicIO(genericClass,observer,iCommonActionService.getRequest(url,requestParams,headers));
        }else{
            if(retryCount>0)
                return NetworkController.getInstance(context).noGwApiCallGenic(genericClass,observer,iCommonActionService.getRequest(url,requestParams,headers).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return  NetworkController.getInstance(context).noGwApiCallGenic(genericClass,observer,iCommonActionService.getRequest(url,requestParams,headers));
        }

    }

    /**
     * get请求,返回type为ResponseBody
     *@param url 话单url
     *@param observer 回调函数
     *@param headers 自定义头
     *@param requestParams 请求参数
     *@param retryCount 重试次数
     *@return 订阅对象（可用于解注册）
     */
    public <T>  Disposable getResponseBodyRequest( Observer<ResponseBody> observer, String url,Map<String,String> headers,Map<String,String> requestParams, int retryCount,boolean isAsyncCall){
        // The type parameter T is declared but unused; the observer receives the raw ResponseBody.
        if(headers==null) headers=new HashMap<>();
        if(requestParams==null) requestParams=new HashMap<>();
        headers.put("Accept", "application/json");
        // Maps to the same NetworkController methods as the untyped getRequest and getRequestAsync
        // overloads: apiCallExecIO when isAsyncCall is true, apiCall otherwise.
        if(isAsyncCall){
            if(retryCount>0)
                return NetworkController.getInstance(context).apiCallExecIO(observer,iCommonActionService.getRequest(url,requestParams,headers).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return  NetworkController.getInstance(context).apiCallExecIO(observer,iCommonActionService.getRequest(url,requestParams,headers));
        }else{
            if(retryCount>0)
                return NetworkController.getInstance(context).apiCall(observer,iCommonActionService.getRequest(url,requestParams,headers).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return  NetworkController.getInstance(context).apiCall(observer,iCommonActionService.getRequest(url,requestParams,headers));
        }

    }
    /**
     * put请求
     *@param url 话单url
     *@param genericClass 返回结果泛型
     *@param observer 回调函数
     *@param headers 自定义头
     *@param requestParams 请求参数
     *@param retryCount 重试次数
     *@return 订阅对象（可用于解注册）
     */
    public <T> Disposable putRequest(Class<T> genericClass, Observer<T> observer, String url,Map<String,String> headers,Map<String,Object> requestParams, int retryCount,boolean isAsyncCall){
        // Only headers get a default; requestParams is passed unchanged as the @Body, and a null
        // body is not replaced here as the GET query map is.
        if(headers==null) headers=new HashMap<>();
        headers.put("Accept", "application/json");
        // Because requestParams is a Map<String,Object>, Retrofit serializes it as the request
        // body with the converter configured in RetrofitUtil.
        if(isAsyncCall){
            if(retryCount>0)
                return NetworkController.getInstance(context).noGwApiCallGenicIO(genericClass,observer,iCommonActionService.putRquest(url,headers,requestParams).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return  NetworkController.getInstance(context).noGwApiCallGenicIO(genericClass,observer,iCommonActionService.putRquest(url,headers,requestParams));
        }else{
            if(retryCount>0)
                return NetworkController.getInstance(context).noGwApiCallGenic(genericClass,observer,iCommonActionService.putRquest(url,headers,requestParams).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return  NetworkController.getInstance(context).noGwApiCallGenic(genericClass,observer,iCommonActionService.putRquest(url,headers,requestParams));
        }

    }
    /**
     * put请求 返回值为 ResponseBody
     *@param url 话单url
     *@param observer 回调函数
     *@param headers 自定义头
     *@param requestParams 请求参数
     *@param retryCount 重试次数
     *@return 订阅对象（可用于解注册）
     */
    public <T> Disposable putRequestResponseBody( Observer<ResponseBody> observer, String url,Map<String,String> headers,Map<String,Object> requestParams, int retryCount,boolean isAsyncCall){
        // Like putRequest but untyped: the observer gets the ResponseBody as returned.
        if(headers==null) headers=new HashMap<>();
        headers.put("Accept", "application/json");
        if(isAsyncCall){
            if(retryCount>0)
                return NetworkController.getInstance(context).apiCallExecIO(observer, iCommonActionService.putRquest(url, headers, requestParams).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return NetworkController.getInstance(context).apiCallExecIO(observer, iCommonActionService.putRquest(url, headers, requestParams));
        }else{
            if(retryCount>0)
                return NetworkController.getInstance(context).apiCall(observer,iCommonActionService.putRquest(url,headers,requestParams).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return  NetworkController.getInstance(context).apiCall(observer,iCommonActionService.putRquest(url,headers,requestParams));
        }

    }
    /**
     * post请求
     *@param url 话单url
     *@param genericClass 返回结果泛型
     *@param observer 回调函数
     *@param headers 自定义头
     *@param requestParams 请求参数
     *@param retryCount 重试次数
     *@return 订阅对象（可用于解注册）
     */
    public <T> Disposable postRequest(Class<T> genericClass, Observer<T> observer, String url,Map<String,String> headers,Map<String,Object> requestParams, int retryCount,boolean isAsyncCall){
        // requestParams is a Map<String,Object>, so the postJsonRquest overload with a Map body is
        // selected rather than the RequestBody one.
        if(headers==null) headers=new HashMap<>();
        headers.put("Accept", "application/json");
        if(isAsyncCall){
            // The retry wrapper is applied before NetworkController subscribes, so each
            // resubscription sends the POST again with the same body.
            if(retryCount>0)
                return NetworkController.getInstance(context).noGwApiCallGenicIO(genericClass,observer,iCommonActionService.postJsonRquest(url,headers,requestParams).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return NetworkController.getInstance(context).noGwApiCallGenicIO(genericClass,observer,iCommonActionService.postJsonRquest(url,headers,requestParams));
        }else{
            if(retryCount>0)
                return NetworkController.getInstance(context).noGwApiCallGenic(genericClass,observer,iCommonActionService.postJsonRquest(url,headers,requestParams).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return  NetworkController.getInstance(context).noGwApiCallGenic(genericClass,observer,iCommonActionService.postJsonRquest(url,headers,requestParams));
        }

    }
    /**
     * post请求 返回类型为 ResponseBody
     *@param url 话单url
     *@param observer 回调函数
     *@param headers 自定义头
     *@param requestParams 请求参数
     *@param retryCount 重试次数
     *@return 订阅对象（可用于解注册）
     */
    public <T> Disposable postResponseBodyRequest(Observer<ResponseBody> observer, String url,Map<String,String> headers,Map<String,Object> requestParams, int retryCount,boolean isAsyncCall){
        // Same routing as postRequest, but apiCallExecIO and apiCall are used because no result
        // class is given.
        if(headers==null) headers=new HashMap<>();
        headers.put("Accept", "application/json");
        if(isAsyncCall){
            if(retryCount>0)
                return NetworkController.getInstance(context).apiCallExecIO(observer,iCommonActionService.postJsonRquest(url,headers,requestParams).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return NetworkController.getInstance(context).apiCallExecIO(observer,iCommonActionService.postJsonRquest(url,headers,requestParams));
        }else{
            if(retryCount>0)
                return NetworkController.getInstance(context).apiCall(observer,iCommonActionService.postJsonRquest(url,headers,requestParams).retryWhen(new RetryWithDelay(retryCount,2000)));
            else
                return  NetworkController.getInstance(context).apiCall(observer,iCommonActionService.postJsonRquest(url,headers,requestParams));
        }

    }
    /**
     * 医疗文件上传.
     * @param callback 回调.
     */
    public Disposable uploadHosipatalFile(final Observer<ResponseBody> callback, String url, Map<String, String> headers,
                                                 String filePath, Map<String, String> formParams,String fileKey) {
        // The FORM type makes the body multipart/form-data, so the file and text fields travel as
        // separate parts.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (headers == null) {
            headers = new HashMap<>();
        }
        // filePath must name an existing file; it is checked before any part is built.
        final File file = new File(filePath);
        if (!file.exists()) {
            JkysLog.e("fileerror", "fileNotExist");
            // The exception is built only so Log.w can print the current call stack; it is never
            // thrown.
            RuntimeException e = new RuntimeException("here");
            e.fillInStackTrace();
            Log.w("warn", "CallStackTrace: " + this, e);
            // Returns null without calling the callback, so callers must check for a null
            // Disposable to detect a missing file.
            return null;
        }
        // The form field name is always "file"; fileKey, when non-empty, is used as the part's
        // filename, otherwise the file's own name is. The content is sent as
        // application/octet-stream.
        builder.addFormDataPart("file", TextUtils.isEmpty(fileKey) ? file.getName() : fileKey, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // Extra text fields are added after the file part, in the map's iteration order; null
        // formParams simply adds none.
        if (formParams != null) {
            for (Map.Entry<String, String> param : formParams.entrySet()) {
                builder.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        RequestBody requestBody = builder.build();

        // One retry after 3000 ms, so at most two upload attempts; the body is rebuilt from the
        // same file on resubscription by Retrofit.
        Observable apiObservable=iCommonActionService.postUploadMultiFile(url, headers, requestBody).retryWhen(new RetryWithDelay(1,3000));
        return NetworkController.getInstance(context).apiCall(callback,apiObservable);
    }

    private interface ICommonActionService {
        @GET
        Observable<ResponseBody> getRequest(@Url String url, @QueryMap Map<String,String> otherParams, @HeaderMap Map<String,String> headers);
        /**
         * Returns a Call rather than an Observable, so this method alone bypasses
         * NetworkController.
         */
        @GET
        @Streaming
        Call<ResponseBody> downloadFileWithFixedUrl(@Url String fileUrl);
        @POST
        Observable<ResponseBody> postUploadMultiFile(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
        /**
         * This RequestBody overload is not called in the code shown; the Map overload below is
         * used by the POST helpers.
         */
        @POST
        Observable<ResponseBody> postJsonRquest(@Url String url, @HeaderMap Map<String,String> header, @Body RequestBody requestBody);
        @POST
        Observable<ResponseBody> postJsonRquest(@Url String url, @HeaderMap Map<String,String> header, @Body Map<String,Object> requestBody);
        @PUT
        Observable<ResponseBody> putRquest(@Url String url, @HeaderMap Map<String,String> header, @Body Map<String,Object> requestBody);
    }

    /**
     * A non-static inner class, so it needs an enclosing CommonService instance; retryWhen passes
     * it the stream of errors from the wrapped request.
     */
    public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {
        private final int maxRetries;
        private final int retryDelayMillis;
        /**
         * Counts failures across resubscriptions and is never reset, so an instance serves a
         * single request; each helper creates a new one per call.
         */
        private int retryCount;

        public RetryWithDelay(int maxRetries, int retryDelayMillis) {
            this.maxRetries = maxRetries;
            this.retryDelayMillis = retryDelayMillis;
        }

        @Override
        public Observable<?> apply(Observable<? extends Throwable> observable) throws Exception {
            // Each error is mapped either to a timer, whose emission makes retryWhen resubscribe
            // to the request, or to an error that ends the stream.
            return observable
                    .flatMap(new Function<Throwable, ObservableSource<?>>() {
                        @Override
                        public Observable<?> apply(Throwable throwable) {
                            // Pre-increment means the first failure sees 1: with maxRetries 1,
                            // failure one retries and failure two gives 2 > 1, so the error is
                            // passed on.
                            if (++retryCount <= maxRetries) {
                                // When this Observable calls onNext, the original
                                // Observable will be retried (i.e. re-subscribed).
                                JkysLog.e("retry","get error, it will try after "
                                        + retryDelayMillis + " millisecond, retry count "
                                        + retryCount);
                                // The delay is fixed, not growing, so each retry waits
                                // retryDelayMillis, e.g. 2000 ms between every attempt of the JSON
                                // helpers.
                                return Observable.timer(retryDelayMillis,
                                        TimeUnit.MILLISECONDS);
                            }
                            // Max retries hit. Just pass the error along.
                            return Observable.error(throwable);
                        }
                    });
        }
    }

}
