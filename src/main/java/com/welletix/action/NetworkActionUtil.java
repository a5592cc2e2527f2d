/*
 * Static entry points that route the app's network work into the shared networking layer. They
 * cover gateway requests built from a GWRequestModel, plain requests and file uploads that each
 * build their own service per call, a blocking file download, WebSocket setup, and direct requests
 * that bypass the gateway. setProxy stores a gateway proxy and a context in GwAppProxy statics;
 * getGwBaseUrl reads the base URL from that proxy, and both upload methods build their FileService
 * from that stored context, so setProxy has to run first. The request and upload methods return an
 * RxJava Disposable for cancelling, or null when nothing was started. Only noGwRequest keeps state
 * between calls, through a cached CommonService in a static field.
 */
package com.welletix.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welletix.jkysbase.JkysLog;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.listener.ResponseListener;
import com.welletix.jkysnetwork.CommonService;
import com.welletix.jkysnetwork.FileService;
import com.welletix.jkysnetwork.model.GWRequestModel;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkysnetwork.model.InitNetworkModel;
import com.welletix.jkysnetwork.model.MaActionHospitalRequestModel;
import com.welletix.jkysnetwork.model.RequestModel;
import com.welletix.jkysnetwork.model.UploadMultiFileModel;
import com.welletix.jkysnetwork.model.UploadSingleFileModel;
import com.welletix.jkysnetwork.present.GWApiPresent;
import com.welletix.jkysnetwork.utils.ActionUtil;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.welletix.network.proxy.GwAppProxy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import retrofit2.Call;
import retrofit2.Response;

public class NetworkActionUtil {
    private final static String PROVIDER = "network";
    /**
     * Shared service used only by noGwRequest: the CHANGURL action replaces it and the request
     * actions create it on first use, both writes done while holding the CommonService class lock.
     */
    private static CommonService commonService;

    /**
     * The certificate resource id passes through an InitNetworkModel and lands in the static
     * RetrofitUtil.cerRaw, so it is global for every later reader of that field; the context
     * argument plays no part.
     */
    public static void initNetwork(Context context,int cerRow){
        InitNetworkModel initNetworkModel = new InitNetworkModel();
        initNetworkModel.setCerRaw(cerRow);
        RetrofitUtil.cerRaw = initNetworkModel.getCerRaw();
    }

    /**
     * 获取网关的URL前缀
     */
    public static String getGwBaseUrl(Context context){
        return GwAppProxy.getiGwProxy().getGwApiBaseUrl();
    }

    /**
     * Blocking download: execute() runs the call on the calling thread, so Android forbids calling
     * this on the main thread. The return value is the length the response body reports, not a
     * count of written bytes, and OkHttp reports -1 when that length is unknown. An unsuccessful
     * response returns 0 and leaves the file untouched; any exception also returns 0.
     */
    public static long downloadFile(final Context context,final File file, final String url, final String baseUrr){

        InputStream is = null;
        FileOutputStream fos = null;
        Response<ResponseBody> initResult = null;
        long totalLength = 0 ;
        try {
            JkysLog.e("IMTAG","开始下载"+url);
            // A fresh CommonService is built for baseUrr on each call; the static commonService
            // field is shadowed here and never touched.
            CommonService commonService = new CommonService(context, baseUrr);
            Call<ResponseBody> repos =commonService.downloadFileWithFixedUrl(url);
            initResult = repos.execute();

            if (initResult != null && initResult.isSuccessful()) {
                totalLength =   initResult.body().contentLength();
                is = initResult.body().byteStream();
                fos = null;

                // Any existing file at this path is replaced; createNewFile throws if the parent
                // directory does not exist, which lands in the catch below and yields 0.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                fos = new FileOutputStream(file);
                // Copies in 1 KB chunks until read returns -1 at end of stream, then flushes
                // before the streams are closed in finally.
                byte[] data = new byte[1024];
                int len = -1;
                while ((len = is.read(data)) != -1) {
                    fos.write(data, 0, len);
                }
                fos.flush();
            }
        } catch (Exception e) {
            // Any failure, including one midway through the copy, resets the result to 0, while
            // the partly written file stays on disk.
            JkysLog.d("IMTAG","下载异常 0:" + e.toString() + " " + e.getMessage() + "url=" + url);
            totalLength = 0;
        }  finally {
            try {

                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return totalLength;
    }


    /**
     * Both values are static and read later by getGwBaseUrl and by the two upload methods, so this
     * must be called before them.
     */
    public static void setProxy(Context context , GwAppProxy.IGwProxy proxy){
        GwAppProxy.setiGwProxy(proxy);
        GwAppProxy.context = context;
    }

    /**
     * 构建请求Observer
     */
    public static Disposable gwRequest(Context context, GWRequestModel requestModel){
        // The context is not used; all work happens in request(GWRequestModel).
        return  request(requestModel);
    }

    public static WebSocket startSocketConnect(Context context,String urlPath,String baseUrl,WebSocketListener listener){
        return RetrofitUtil.startSocketConnect(context,urlPath,baseUrl,listener);
    }

    public static HashMap<String,String> getCommonQueryMap(Context context){
        return ActionUtil.getCommon_CHR_UID_QueryMap();
    }

    /**
     * Only POST with no header starts an upload, via postPTUploadMultiFile; a header, or any other
     * method type, returns null and sends nothing. The FileService gets GwAppProxy.context from
     * setProxy, not the context argument.
     */
    public static Disposable uploadMultiFile(Context context, UploadMultiFileModel multiFileModel){
        FileService fileService = new FileService(GwAppProxy.context,multiFileModel.getBaseUrl());
        Disposable disposable = null;
        HttpMethodType methodType = multiFileModel.getMethodType();
        switch (methodType){
            case POST:
                if(multiFileModel.getHeader() == null){
                    disposable = fileService.postPTUploadMultiFile(multiFileModel.gettClass(),multiFileModel.getObserver(),multiFileModel.getUrl(),multiFileModel.getExtraParams(),multiFileModel.getFileMap());
                }
                break;
            default:
                break;
        }
        return disposable;
    }

    public static Disposable uploadSingleFile(Context context, UploadSingleFileModel singleFileModel){
        FileService fileService = new FileService(GwAppProxy.context,singleFileModel.getBaseUrl());
        Disposable disposable = null;
        HttpMethodType methodType = singleFileModel.getMethodType();
        // With no header the pTUploadSingleFile variant is used, otherwise the header goes through
        // uploadSingleFile; both receive the method type, so any HttpMethodType is forwarded
        // unlike uploadMultiFile.
        if(singleFileModel.getHeader() == null){
            disposable = fileService.pTUploadSingleFile(methodType,singleFileModel.gettClass(),singleFileModel.getObserver(),singleFileModel.getUrl(),singleFileModel.getExtraParams(),singleFileModel.getFileKey(),singleFileModel.getFile());
        }else {
            disposable = fileService.uploadSingleFile(methodType,singleFileModel.gettClass(),singleFileModel.getObserver(),singleFileModel.getUrl(),singleFileModel.getHeader(),singleFileModel.getExtraParams(),singleFileModel.getFileKey(),singleFileModel.getFile());
        }
        return disposable;
    }

    /**
     * 构建请求Observer
     */
    public static Disposable request(Context context,RequestModel requestModel){
        Disposable object = null;
        // Each call builds its own CommonService for the model's base URL; isRespProcessAsync
        // picks getRequestAsync over getRequest, both given the same path, header map, query map
        // and observer.
        CommonService commonService = new CommonService(context,requestModel.getBaseUrl());
        if(requestModel.isRespProcessAsync()){
            object= commonService.getRequestAsync(requestModel.getPath(),requestModel.getHeadMap(),requestModel.getQueryMap(),requestModel.getObserver());
        }else {
            object= commonService.getRequest(requestModel.getPath(),requestModel.getHeadMap(),requestModel.getQueryMap(),requestModel.getObserver());
        }
        return object;
    }


    /**
     * 不经过网关，直接请求model中baseUrl对应的接口
     */
    public static Disposable noGwRequest(Context context, MaActionHospitalRequestModel model) {
        // When both checks report no network, the listener gets errorResult with a bare
        // RuntimeException and request code 0, not the model's request code, and null is returned
        // before any service is built.
        boolean isConnectedWifi = NetworkUtil.isNetworkAvailable();

        Disposable result = null;

        if (!isConnectedWifi && !NetworkUtil.isCellNetWorked()) {
            model.getListener().errorResult(new RuntimeException(), model.getApiurl(), 0);
            return null;
        }
        final ResponseListener listener = model.getListener();

        // Bridges RxJava to the ResponseListener: each onNext item becomes successResult and an
        // error becomes errorResult plus a log entry; onSubscribe and onComplete do nothing, so
        // the listener is never told of completion.
        Observer observer = new Observer() {

            @Override
            public void onError(Throwable e) {
                listener.errorResult(e, model.getApiurl(), model.getRequestCode());
                Log.e("networkerror", Log.getStackTraceString(e));
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object body) {
                listener.successResult(body, model.getApiurl(), model.getRequestCode());
            }
        };

        // A null or empty base URL returns null without calling the listener, unlike the
        // no-network case above.
        if (model == null || TextUtils.isEmpty(model.getBaseUrl())) {
            return null;
        }

        switch (model.getAction()) {
            // CHANGURL only rebuilds the shared service for the new base URL and sends no request,
            // so result stays null.
            case CHANGURL:
                synchronized (CommonService.class) {
                    commonService = new CommonService(context.getApplicationContext(), model.getBaseUrl());
                }
                break;
            case GET:
            case GETJSON:
            case PUT:
            case POST:
            case UPLOADFILE:
                // Double-checked creation: the first request action to arrive fixes the shared
                // service's base URL to its own.
                if (commonService == null) {
                    synchronized (CommonService.class) {
                        if (commonService == null) {
                            commonService = new CommonService(context.getApplicationContext(), model.getBaseUrl());
                        }
                    }
                }

                CommonService service = null;

                // Example: shared service built for base URL A, this model asks for B, so a
                // one-off service for B serves this call and is not cached; the shared one stays
                // on A until a CHANGURL call.
                if (model.getBaseUrl().equals(commonService.getBaseUrl())) {
                    service = commonService;
                } else {
                    service = new CommonService(context.getApplicationContext(), model.getBaseUrl());
                }

                // For GET, PUT and POST a null tclass selects the ResponseBody variant, otherwise
                // the response is parsed into that class; GETJSON always passes tclass. GET and
                // GETJSON send the query map, PUT and POST send the body map.
                if (model.getAction() == MaActionHospitalRequestModel.Action.GETJSON) {

                    result = service.getJsonRequest(model.getTclass(), observer, model.getApiurl(),
                            model.getHeadMap(), model.getQueryMap(), model.getRetryTime(), model.isIo());
                } else if (model.getAction() == MaActionHospitalRequestModel.Action.GET) {

                    result = model.getTclass() == null ? service.getResponseBodyRequest(observer, model.getApiurl(),
                            model.getHeadMap(), model.getQueryMap(), model.getRetryTime(), model.isIo()) :
                            service.getRequest(model.getTclass(), observer, model.getApiurl(),
                                    model.getHeadMap(), model.getQueryMap(), model.getRetryTime(), model.isIo());

                } else if (model.getAction() == MaActionHospitalRequestModel.Action.PUT) {
                    result = model.getTclass() == null ? service.putRequestResponseBody(observer, model.getApiurl(),
                            model.getHeadMap(), model.getBodyMap(), model.getRetryTime(), model.isIo()) :
                            service.putRequest(model.getTclass(), observer, model.getApiurl(),
                                    model.getHeadMap(), model.getBodyMap(), model.getRetryTime(), model.isIo());
                } else if (model.getAction() == MaActionHospitalRequestModel.Action.POST) {

                    result = model.getTclass() == null ? service.postResponseBodyRequest(observer, model.getApiurl(),
                            model.getHeadMap(), model.getBodyMap(), model.getRetryTime(), model.isIo()) :
                            service.postRequest(model.getTclass(), observer, model.getApiurl(),
                                    model.getHeadMap(), model.getBodyMap(), model.getRetryTime(), model.isIo());
                } else if (model.getAction() == MaActionHospitalRequestModel.Action.UPLOADFILE) {
                    // The two string arguments are passed as empty strings, and the body map,
                    // tclass, retry time and io flag are not forwarded for uploads.
                    result = service.uploadHosipatalFile(observer, model.getApiurl(), model.getHeadMap(), "",
                            model.getQueryMap(), "");
                }
                break;
        }
        // An action not matched by any case above leaves result null.
        return result;
    }

    /**
     * 构建请求Observer
     */
    public static  Disposable request(GWRequestModel requestModel){
        // Dispatches a gateway call through a GWApiPresent bound to the model's listener; returns
        // null if the presenter cannot be built or the method type is not POST, PUT or GET.
        HttpMethodType methodType = requestModel.getMethodType();
        Disposable objecrt = null;
        GWApiPresent gwApi = null;
        try {
            // If this constructor throws, the listener stays on the model and nothing is sent.
            gwApi = new GWApiPresent(requestModel.getResponseListener());
            // 监听器已交给GWApiPresent，模型中不再保留
            requestModel.setResponseListener(null);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        switch (methodType){
            case POST:
                // POST precedence: a non-null body wins and goes to imBodyPost without action or
                // cache key; otherwise isList chooses commonPostList over commonPost, both sending
                // the body map.
                objecrt = requestModel.getBody() != null ?
                        gwApi.imBodyPost(requestModel.getBody(), requestModel.gettClass(), requestModel.getApiPath(), requestModel.getRequestCode()) :
                        requestModel.isList() ? gwApi.commonPostList(requestModel.getBodyMap(), requestModel.gettClass(), requestModel.getApiPath(), requestModel.getAction(), requestModel.getRequestCode(), requestModel.getCacheKey()) :
                                gwApi.commonPost(requestModel.getBodyMap(), requestModel.gettClass(), requestModel.getApiPath(), requestModel.getAction(), requestModel.getRequestCode(), requestModel.getCacheKey());
                break;
            case PUT:
                // PUT ignores isList and does not forward the request code.
                objecrt = gwApi.commonPut(requestModel.getBodyMap(), requestModel.gettClass(), requestModel.getApiPath(), requestModel.getAction(), requestModel.getCacheKey());
                break;
            case GET:
                // GET fills the header and body positions of commonRequestList with null; isList
                // chooses that over commonGet, and both send the query map.
                objecrt = requestModel.isList() ? gwApi.commonRequestList(HttpMethodType.GET, null, requestModel.getQueryMap(), null, requestModel.gettClass(), requestModel.getApiPath(), requestModel.getAction(), requestModel.getRequestCode(), requestModel.getCacheKey()) :
                        gwApi.commonGet(requestModel.getQueryMap(), requestModel.gettClass(), requestModel.getApiPath(), requestModel.getAction(), requestModel.getRequestCode(), requestModel.getCacheKey());
                break;
        }
        return objecrt;
    }
}
