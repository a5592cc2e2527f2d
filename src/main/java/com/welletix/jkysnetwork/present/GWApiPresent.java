/*
 * Turns many per-service request shortcuts into calls on three request builders, imCommonRequest,
 * commonRequest and commonRequestList. Each shortcut only fills in the HTTP method, a null or
 * given host, a default requestType of 0 and a null logTag. Each builder first checks
 * connectivity. When offline it shows a toast on the main thread, reports errorResult with code 2
 * and returns null. Otherwise it hands CommonGWService a GWApiSubscriber whose onNext and onError
 * forward to the listener from getRefObj(). Callers must null-check the returned Disposable before
 * disposing it.
 */
package com.welletix.jkysnetwork.present;

import com.google.gson.JsonObject;
import com.welletix.jkysbase.NetworkUtil;
import com.welletix.jkysbase.ZernToast;
import com.welletix.jkysbase.listener.GWResponseListener;
import com.welletix.jkysbase.present.BaseObjectPresent;
import com.welletix.jkysnetwork.CommonGWService;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.network.exec.GWApiException;
import com.welletix.network.proxy.GwAppProxy;
import com.welletix.network.subscribers.GWApiSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class GWApiPresent extends BaseObjectPresent<GWResponseListener> {

    public GWApiPresent(GWResponseListener view) {
        super(view);
    }

    /**
     * Passes no JsonObject, so imCommonRequest takes its map-based CommonGWService.imRequest
     * branch with bodyMap as the body.
     */
    public <T> Disposable imPost(Map<String, Object> bodyMap, Class<T> tClass, String uriApi, int requestType) {
        return this.imCommonRequest(HttpMethodType.POST, null, null, bodyMap, null, tClass, uriApi, requestType, null);

    }

    /**
     * A non-null jsonObject sends the request through the JSON overload of
     * CommonGWService.imRequest, and the header, param and body maps are not sent.
     */
    public <T> Disposable imBodyPost(JsonObject jsonObject, Class<T> tClass, String uriApi, int requestType) {
        return this.imCommonRequest(HttpMethodType.POST, null, null, null, jsonObject, tClass, uriApi, requestType, null);

    }

    /**
     * Callers give host before uriApi, but commonPut takes uriApi before host. The swapped order
     * in the call below is required, or the path and host would trade places.
     */
    public <T> Disposable dtPut(Map<String, Object> bodyMap, Class<T> tClass, String host, String uriApi) {
        return this.dtPut(bodyMap, tClass, host, uriApi, null);
    }

    public <T> Disposable dtPut(Map<String, Object> bodyMap, Class<T> tClass, String host, String uriApi, String logTag) {
        return this.commonPut(bodyMap, tClass, uriApi, host, logTag);
    }

    public <T> Disposable ptPut(Map<String, Object> bodyMap, Class<T> tClass, String host, String uriApi) {
        return this.ptPut(bodyMap, tClass, host, uriApi, null);
    }

    /**
     * Same path as dtPut; both reach commonPut with identical arguments.
     */
    public <T> Disposable ptPut(Map<String, Object> bodyMap, Class<T> tClass, String host, String uriApi, String logTag) {
        return this.commonPut(bodyMap, tClass, uriApi, host, logTag);
    }

    /**
     * Always sends requestType 0, so listeners cannot tell PUT callers apart by requestType.
     */
    public <T> Disposable commonPut(Map<String, Object> bodyMap, Class<T> tClass, String uriApi, String host, String logTag) {
        return this.commonRequest(HttpMethodType.PUT, null, null, bodyMap, tClass, uriApi, host, 0, logTag);
    }

    public <T> Disposable socialPost(Map<String, Object> bodyMap, Class<T> tClass, String uriApi) {
        return socialPost(bodyMap, tClass, uriApi, null);
    }

    public <T> Disposable socialPost(Map<String, Object> bodyMap, Class<T> tClass, String uriApi, String logTag) {
        return socialPost(bodyMap, tClass, uriApi, 0, logTag);
    }

    /**
     * Mutates the caller's map by adding the current epoch milliseconds under "timestamp",
     * overwriting any existing value. A null bodyMap skips this and is sent as null. Host is null
     * here.
     */
    public <T> Disposable socialPost(Map<String, Object> bodyMap, Class<T> tClass, String uriApi, int requestType, String logTag) {
        if (bodyMap != null) bodyMap.put("timestamp", System.currentTimeMillis());
        return commonPost(bodyMap, tClass, uriApi, null, requestType, logTag);
    }

    public <T> Disposable dtPost(Map<String, Object> bodyMap, Class<T> tClass, String host, String uriApi) {
        return this.dtPost(bodyMap, tClass, host, uriApi, null);
    }

    public <T> Disposable dtPost(Map<String, Object> bodyMap, Class<T> tClass, String host, String uriApi, String logTag) {
        return this.commonPost(bodyMap, tClass, uriApi, host, logTag);
    }

    public <T> Disposable ptPost(Map<String, Object> bodyMap, Class<T> tClass, String host, String uriApi) {
        return this.ptPost(bodyMap, tClass, host, uriApi, null);
    }

    public <T> Disposable ptPost(Map<String, Object> bodyMap, Class<T> tClass, String host, String uriApi, String logTag) {
        return this.commonPost(bodyMap, tClass, uriApi, host, logTag);
    }

    public <T> Disposable medicalPost(Map<String, Object> bodyMap, Class<T> tClass, String uriApi) {
        return medicalPost(bodyMap, tClass, uriApi, null);
    }

    /**
     * Passes a null host, the same as socialPost but without the added timestamp.
     */
    public <T> Disposable medicalPost(Map<String, Object> bodyMap, Class<T> tClass, String uriApi, String logTag) {
        return commonPost(bodyMap, tClass, uriApi, null, logTag);
    }

    /**
     * Uses the list builder, so the listener receives an ArrayList of tClass items rather than a
     * single object.
     */
    public <T> Disposable medicalPostList(Map<String, Object> bodyMap, Class<T> tClass, String uriApi, String logTag) {
        return commonPostList(bodyMap, tClass, uriApi, null, logTag);
    }

    public <T> Disposable commonPostList(Map<String, Object> bodyMap, Class<T> tClass, String uriApi, String host, String logTag) {
        return commonPostList(bodyMap, tClass, uriApi, host, 0, logTag);
    }

    public <T> Disposable commonPostList(Map<String, Object> bodyMap, Class<T> tClass, String uriApi,
                                         String host, int requestType, String logTag) {

        return this.commonRequestList(HttpMethodType.POST, null, null, bodyMap, tClass, uriApi, host, requestType, logTag);

    }

    public <T> Disposable commonPost(Map<String, Object> bodyMap, Class<T> tClass, String uriApi,
                                     String host, String logTag) {
        return this.commonPost(bodyMap, tClass, uriApi, host, 0, logTag);
    }

    /**
     * requestType is passed back unchanged in every listener callback, letting one listener tell
     * its requests apart.
     */
    public <T> Disposable commonPost(Map<String, Object> bodyMap, Class<T> tClass, String uriApi,
                                     String host, int requestType, String logTag) {

        return this.commonRequest(HttpMethodType.POST, null, null, bodyMap, tClass, uriApi, host, requestType, logTag);

    }

    public <T> Disposable socialGet(Map<String, String> paramsMap, Class<T> tClass, String uriApi) {
        return socialGet(paramsMap, tClass, uriApi, null);
    }

    public <T> Disposable socialGet(Map<String, String> paramsMap, Class<T> tClass, String uriApi, String logTag) {
        return socialGet(paramsMap, tClass, uriApi, 0, logTag);
    }

    /**
     * Host is null, as for the other social and medical shortcuts.
     */
    public <T> Disposable socialGet(Map<String, String> paramsMap, Class<T> tClass, String uriApi, int requestType, String logTag) {
        return commonGet(paramsMap, tClass, uriApi, null, requestType, logTag);
    }

    /**
     * The only GET shortcut that forwards custom headers; the others send null headersMap.
     */
    public <T> Disposable ptGet(Map<String, String> paramsMap, Map<String, String> headerMap, Class<T> tClass, String host, String uriApi) {
        return commonRequest(HttpMethodType.GET, headerMap, paramsMap, null, tClass, uriApi, host, 0, null);
    }

    public <T> Disposable ptGet(Map<String, String> paramsMap, Class<T> tClass, String host, String uriApi) {
        return ptGet(paramsMap, tClass, host, uriApi, null);
    }

    public <T> Disposable ptGet(Map<String, String> paramsMap, Class<T> tClass, String host, String uriApi, String logTag) {
        return commonGet(paramsMap, tClass, uriApi, host, logTag);
    }

    public <T> Disposable dtGet(Map<String, String> paramsMap, Class<T> tClass, String host, String uriApi) {
        return dtGet(paramsMap, tClass, host, uriApi, null);
    }

    public <T> Disposable dtGet(Map<String, String> paramsMap, Class<T> tClass, String host, String uriApi, String logTag) {
        return commonGet(paramsMap, tClass, uriApi, host, logTag);
    }

    public <T> Disposable medicalGet(Map<String, String> paramsMap, Class<T> tClass, String uriApi) {
        return medicalGet(paramsMap, tClass, uriApi, null);
    }

    public <T> Disposable medicalGet(Map<String, String> paramsMap, Class<T> tClass, String uriApi, String logTag) {
        return commonGet(paramsMap, tClass, uriApi, null, logTag);
    }

    public <T> Disposable commonGet(Map<String, String> paramsMap, Class<T> tClass, String uriApi,
                                    String host, String logTag) {
        return commonGet(paramsMap, tClass, uriApi, host, 0, logTag);
    }

    /**
     * Query parameters travel in paramsMap and the body is null for every GET here.
     */
    public <T> Disposable commonGet(Map<String, String> paramsMap, Class<T> tClass, String uriApi,
                                    String host, int requestType, String logTag) {
        return commonRequest(HttpMethodType.GET, null, paramsMap, null, tClass, uriApi, host, requestType, logTag);
    }

    /**
     * Builder for the im calls. Unlike commonRequest it drops the server's error message, passes
     * through only two error codes and accepts a prebuilt JsonObject body.
     */
    private <T> Disposable imCommonRequest(final HttpMethodType type, final Map<String, String> headersMap, final Map<String, String> paramsMap, final Map<String, Object> bodyMap, final JsonObject jsonObject, final Class<T> tClass, final String uriApi,
                                           final int requestType, String logTag) {
        // Offline check happens before any subscriber is built, so no request is sent when it
        // fails.
        if (!NetworkUtil.isNetworkAvailable()) {
            final GWResponseListener listener = getRefObj();
            if (listener != null) {
                // The toast is posted to the main thread asynchronously. errorResult below runs at
                // once on the calling thread, so the listener may be notified before the toast
                // appears. The Disposable of this one-shot Observable is not kept.
                Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                ZernToast.showToast(GwAppProxy.context, "网络不可用");
                            }
                        });
                // Code 2 marks the offline case; no message is passed. If getRefObj() returns
                // null, neither the toast nor the callback happens.
                listener.errorResult(null, uriApi, requestType, 2);
            }
            return null;
        }
        // super.onError and super.onNext run first in each override, before the listener is
        // notified.
        GWApiSubscriber<T> subscriber = new GWApiSubscriber<T>(logTag) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                GWResponseListener listener = getRefObj();
                if (listener != null) {
                    if (e instanceof GWApiException) {
                        try {
                            // Only error codes 4112 and 3107 reach the listener unchanged. Any
                            // other GWApiException, and any non-GWApiException, is reported as
                            // code 1.
                            if (((GWApiException) e).getErrorCode() == 4112 || ((GWApiException) e).getErrorCode() == 3107) {
                                listener.errorResult(null, uriApi, requestType, ((GWApiException) e).getErrorCode());
                                return;
                            }
                        } catch (Exception ex) {
                            // An exception inside the try, including one thrown by the listener's
                            // errorResult, is printed and falls through to the code-1 report. In
                            // the second case the listener is called twice.
                            ex.printStackTrace();
                        }
                    }
                    listener.errorResult(null, uriApi, requestType, 1);
                }
            }

            @Override
            public void onNext(T t) {
                super.onNext(t);

                GWResponseListener listener = getRefObj();
                if (listener != null) {
                    // The cast needs T to implement Serializable; otherwise a ClassCastException
                    // is thrown here, inside onNext.
                    listener.successResult((Serializable) t, uriApi, requestType, 0);
                }
            }
        };
        // The JSON body takes precedence; paramsMap and bodyMap are not sent when jsonObject is
        // set.
        if (jsonObject != null) {
            return CommonGWService.imRequest(type, subscriber, tClass, uriApi, headersMap, jsonObject);
        }
        return CommonGWService.imRequest(type, subscriber, tClass, uriApi, headersMap, paramsMap, bodyMap);
    }

    /**
     * General builder used by the GET, POST and PUT shortcuts. Its offline handling matches
     * imCommonRequest, but its error path forwards every server code and message.
     */
    public <T> Disposable commonRequest(final HttpMethodType type, final Map<String, String> headersMap, final Map<String, String> paramsMap, final Map<String, Object> bodyMap, final Class<T> tClass, final String uriApi, final String host,
                                        final int requestType, String logTag) {
        if (!NetworkUtil.isNetworkAvailable()) {
            final GWResponseListener listener = getRefObj();
            if (listener != null) {
                Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                ZernToast.showToast(GwAppProxy.context, "网络不可用");
                            }
                        });
                listener.errorResult(null, uriApi, requestType, 2);
            }
            return null;
        }

        Disposable disposable = CommonGWService.commonRequest(type, new GWApiSubscriber<T>(logTag) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);

                GWResponseListener listener = getRefObj();
                if (listener != null) {
                    // A GWApiException with code -1 counts as success: the listener gets
                    // successResult with a null payload and code 0. successResult must therefore
                    // accept null.
                    if (e instanceof GWApiException && ((GWApiException) e).getErrorCode() == -1) {
                        listener.successResult(null, uriApi, requestType, 0);
                    } else {
                        // Non-API failures default to code 1 with a null message. For example, a
                        // failure that is not a GWApiException yields errorResult(null, uriApi,
                        // requestType, 1). A GWApiException instead supplies its own code and
                        // message.
                        int errorCode = 1;
                        if (e instanceof GWApiException) {
                            errorCode = ((GWApiException) e).getErrorCode();
                        }
                        String errorMsg = null;
                        if (e instanceof GWApiException) {
                            errorMsg = ((GWApiException) e).getErrorMsg();
                        }
                        listener.errorResult(errorMsg, uriApi, requestType, errorCode);
                    }
                }
            }

            @Override
            public void onNext(T t) {
                super.onNext(t);
                GWResponseListener listener = getRefObj();
                if (listener != null) {
                    // Same Serializable requirement on T as in imCommonRequest.
                    listener.successResult((Serializable) t, uriApi, requestType, 0);
                }
            }
        }, tClass, uriApi, host, headersMap, paramsMap, bodyMap);

        return disposable;
    }


    /**
     * List variant of commonRequest. CommonGWService parses the response into an ArrayList of
     * tClass items, and the error handling is the same as in commonRequest.
     */
    public <T> Disposable commonRequestList(final HttpMethodType type, final Map<String, String> headersMap, final Map<String, String> paramsMap, final Map<String, Object> bodyMap, final Class<T> tClass, final String uriApi, final String host,
                                            final int requestType, String logTag) {
        if (!NetworkUtil.isNetworkAvailable()) {
            final GWResponseListener listener = getRefObj();
            if (listener != null) {
                Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                ZernToast.showToast(GwAppProxy.context, "网络不可用");
                            }
                        });
                listener.errorResult(null, uriApi, requestType, 2);
            }
            return null;
        }

        // The subscriber is typed on ArrayList<T> while tClass names the element type.
        Disposable disposable = CommonGWService.commonRequestList(type, new GWApiSubscriber<ArrayList<T>>(logTag) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);

                GWResponseListener listener = getRefObj();
                if (listener != null) {
                    if (e instanceof GWApiException && ((GWApiException) e).getErrorCode() == -1) {
                        listener.successResult(null, uriApi, requestType, 0);
                    } else {
                        int errorCode = 1;
                        if (e instanceof GWApiException) {
                            errorCode = ((GWApiException) e).getErrorCode();
                        }
                        String errorMsg = null;
                        if (e instanceof GWApiException) {
                            errorMsg = ((GWApiException) e).getErrorMsg();
                        }
                        listener.errorResult(errorMsg, uriApi, requestType, errorCode);
                    }
                }
            }

            @Override
            public void onNext(ArrayList<T> t) {
                super.onNext(t);
                GWResponseListener listener = getRefObj();
                if (listener != null) {
                    // ArrayList is Serializable, so the list is passed without a cast; its
                    // elements are not checked.
                    listener.successResult(t, uriApi, requestType, 0);
                }
            }
        }, tClass, uriApi, host, headersMap, paramsMap, bodyMap);

        return disposable;
    }
}
