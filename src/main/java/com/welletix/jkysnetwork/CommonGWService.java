/*
 * Sends gateway HTTP requests through one Retrofit interface taking a per-call URL, headers, query
 * map and body, and hands the resulting ResponseBody observable to NetworkController, which parses
 * it into the caller's type and returns a Disposable. The commonRequest family adds an optional
 * ACTION header, the configured headers and client fields from ActionUtil, and can deliver either
 * a single object or a list. The imRequest family adds the configured headers and, for POST form
 * bodies, app and device fields, or sends a prepared JSON body unchanged. Unhandled method types
 * yield null.
 */
package com.welletix.jkysnetwork;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkysnetwork.utils.ActionUtil;
import com.welletix.jkysnetwork.utils.RetrofitUtil;
import com.welletix.network.HttpConfig;
import com.welletix.network.proxy.GwAppProxy;
import com.welletix.network.subscribers.GWApiSubscriber;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class CommonGWService {
    /**
     * Built once when the class is first loaded, using whatever GwAppProxy.context holds at that
     * moment.
     */
    private static ICommonPTService commonPTService = new RetrofitUtil(GwAppProxy.context).getGWRetrofit().create(ICommonPTService.class);


    public static <T> Disposable commonRequest(HttpMethodType httpMethodType, GWApiSubscriber<T> subscriber, Class<T> tClass, String url, String action, Map<String, String> headerParams, Map<String, String> urlParams, Map<String, Object> bodyParams){
        // Passes null for the list subscriber, so the response is parsed as one object of tClass.
        return commonRequest(httpMethodType,subscriber,null,tClass,url,action,headerParams,urlParams,bodyParams);
    }

    public static <T> Disposable commonRequestList(HttpMethodType httpMethodType, GWApiSubscriber<ArrayList<T>> listSubscriber,Class<T> tClass, String url, String action, Map<String, String> headerParams, Map<String, String> urlParams, Map<String, Object> bodyParams){
        // Passes null for the single subscriber, which makes the full commonRequest take the list
        // parsing path.
        return commonRequest(httpMethodType,null,listSubscriber,tClass,url,action,headerParams,urlParams,bodyParams);
    }

    public static <T> Disposable imRequest(HttpMethodType type ,GWApiSubscriber<T> subscriber, Class<T> tClass, String url, Map<String,String> headerParams, JsonObject body){
        // JSON body overload: with POST the body is sent as is; with GET or PUT it is ignored and
        // empty maps are used instead.
        return imRequest(type, subscriber, tClass, url, headerParams, null, null, body);
    }

    public static <T> Disposable imRequest(HttpMethodType type ,GWApiSubscriber<T> subscriber, Class<T> tClass, String url, Map<String,String> headerParams, Map<String, String> urlParams, Map<String,Object> bodyParams){
        return imRequest(type, subscriber, tClass, url, headerParams, urlParams, bodyParams, null);
    }

    private static <T> Disposable imRequest(HttpMethodType type ,GWApiSubscriber<T> subscriber, Class<T> tClass, String url, Map<String,String> headerParams, Map<String, String> urlParams, Map<String,Object> bodyParams,JsonObject body){
        // The caller's header map is changed in place, and the configured headers are merged
        // afterwards, so they replace any caller value with the same key.
        if(headerParams == null){
            headerParams = new HashMap<>();
        }
        headerParams.putAll(HttpConfig.getHeaderConfig());
        switch (type){
            case POST:
                // A ready JSON body skips both the query map and the appended app and device
                // fields.
                if(body != null){
                    return NetworkController.getInstance(GwAppProxy.context).gwApiCallGenic(tClass,subscriber,commonPTService.postBodyRquest(url,headerParams,body));
                }else{
                    if(bodyParams == null){
                        bodyParams = new HashMap<>();
                    }
                    // These five keys overwrite any same-named values the caller put in
                    // bodyParams, and the caller's map itself is changed.
                    bodyParams.put("appVer", DeviceUtil.getAppVer(GwAppProxy.context));
                    bodyParams.put("appType", BaseCommonUtil.APP_TYPE);
                    bodyParams.put("os","Android");
                    bodyParams.put("osType",DeviceUtil.getDeviceName());
                    bodyParams.put("deviceUUID",DeviceUtil.getDeviceUUID(GwAppProxy.context));

                    if(urlParams == null){
                        urlParams = new HashMap<>();
                    }
                    return NetworkController.getInstance(GwAppProxy.context).gwApiCallGenic(tClass,subscriber,commonPTService.postPTRquest(url,headerParams,urlParams,bodyParams));
                }
            // GET on this path adds no app or device fields, only the configured headers.
            case GET:
                if(urlParams == null) {
                    urlParams = new HashMap<>();
                }
                return NetworkController.getInstance(GwAppProxy.context).gwApiCallGenic(tClass,subscriber,commonPTService.getPTRquest(url,headerParams,urlParams));
            // PUT sends the caller's body as given, without the extra fields added for POST.
            case PUT:
                if(bodyParams == null){
                    bodyParams = new HashMap<>();
                }
                if(urlParams == null) {
                    urlParams = new HashMap<>();
                }
                return NetworkController.getInstance(GwAppProxy.context).gwApiCallGenic(tClass,subscriber,commonPTService.putPTRquest(url,headerParams,urlParams,bodyParams));
        }
        // Reached only for a method type not handled above; the caller then gets no Disposable.
        return null;
    }
    public static <T> Disposable commonRequest(HttpMethodType httpMethodType, GWApiSubscriber<T> subscriber, GWApiSubscriber<ArrayList<T>> listSubscriber,Class<T> tClass, String url, String action, Map<String, String> headerParams, Map<String, String> urlParams, Map<String, Object> bodyParams) {
        if (headerParams == null) {
            headerParams = new HashMap<>();
        }
        // ACTION is set before the configured headers are merged, so a configured ACTION key would
        // replace it.
        if (!TextUtils.isEmpty(action)) {
            headerParams.put("ACTION", action);
        }
        headerParams.putAll(HttpConfig.getHeaderConfig());
        switch (httpMethodType) {
            case GET:
                if(urlParams == null){
                    urlParams = new HashMap<>();
                }
                // For GET the client fields go into the query string, while PUT and POST add them
                // to the body map.
                ActionUtil.addCLT_UID_clienttype(urlParams);
                // A non-null subscriber takes precedence; otherwise the response goes to
                // listSubscriber parsed as a list of tClass.
                if(subscriber != null) {
                    return NetworkController.getInstance(GwAppProxy.context).gwApiCallGenic(tClass, subscriber, commonPTService.getPTRquest(url, headerParams, urlParams));
                }else{
                    return NetworkController.getInstance(GwAppProxy.context).apiCallGenicList(tClass, listSubscriber, commonPTService.getPTRquest(url, headerParams, urlParams));
                }
            case PUT:
                if(bodyParams == null){
                    bodyParams = new HashMap<>();
                }
                ActionUtil.addCLT_UID_clienttype(bodyParams);
                if(urlParams == null){
                    urlParams = new HashMap<>();
                }
                if(subscriber != null) {
                    return NetworkController.getInstance(GwAppProxy.context).gwApiCallGenic(tClass, subscriber, commonPTService.putPTRquest(url,headerParams,urlParams,bodyParams));
                }else{
                    return NetworkController.getInstance(GwAppProxy.context).apiCallGenicList(tClass, listSubscriber, commonPTService.putPTRquest(url,headerParams,urlParams,bodyParams));
                }
            case POST:
                if(bodyParams == null){
                    bodyParams = new HashMap<>();
                }
                ActionUtil.addCLT_UID_clienttype(bodyParams);

                if(urlParams == null){
                    urlParams = new HashMap<>();
                }
                if(subscriber != null) {
                    return NetworkController.getInstance(GwAppProxy.context).gwApiCallGenic(tClass, subscriber, commonPTService.postPTRquest(url, headerParams, urlParams, bodyParams));
                }else{
                    return NetworkController.getInstance(GwAppProxy.context).apiCallGenicList(tClass, listSubscriber, commonPTService.postPTRquest(url, headerParams, urlParams, bodyParams));
                }
        }
        // As in imRequest, an unhandled method type returns null.
        return null;
    }


    private interface ICommonPTService {
        @GET
        Observable<ResponseBody> getPTRquest(@Url String subUrl, @HeaderMap Map<String, String> headerParams, @QueryMap Map<String, String> urlParams);

        @PUT
        Observable<ResponseBody> putPTRquest(@Url String subUrl, @HeaderMap Map<String, String> headerParams, @QueryMap Map<String, String> urlParams, @Body Map<String, Object> bodyParams);

        @POST
        Observable<ResponseBody> postPTRquest(@Url String subUrl, @HeaderMap Map<String, String> headerParams, @QueryMap Map<String, String> urlParams, @Body Map<String, Object> bodyParams);

        /**
         * The only method without a query map; it carries a prebuilt JSON object as its body.
         */
        @POST
        Observable<ResponseBody> postBodyRquest(@Url String subUrl, @HeaderMap Map<String, String> headerParams, @Body JsonObject body);
    }
}
