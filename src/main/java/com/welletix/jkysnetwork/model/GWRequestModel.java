/*
 * A mutable bean for one gateway call: HTTP method, ACTION, path, query, body and header maps, the
 * class to parse the answer into, and the listener that receives it. Nothing here checks the
 * fields against each other. For example, bodyMap and body can both be set. The type parameter T
 * only ties tClass to the result type.
 */
package com.welletix.jkysnetwork.model;

import com.google.gson.JsonObject;
import com.welletix.jkysbase.listener.GWResponseListener;

import java.util.Map;

/**
 * One gateway request: method, ACTION, path, parameters, the result class and who gets the result.
 */
public class GWRequestModel<T> {
    /**
     * This listener is untyped, so nothing links it to T.
     */
    private GWResponseListener responseListener;
    private HttpMethodType methodType;
    private String action;
    private String apiPath;
    private Class<T> tClass;
    private Map<String, String> queryMap;
    /**
     * bodyMap and body are two separate ways to hold the request body. This class prefers neither.
     */
    private Map<String, Object> bodyMap;
    private Map<String, String> headerMap;
    private JsonObject body;
    /**
     * list, requestCode and cacheKey are stored as given. Until set they are false, 0 and null.
     */
    private boolean list;
    private int requestCode;
    /**
     * A null cacheKey is the default. Nothing here builds or checks a key.
     */
    private String cacheKey;

    public GWResponseListener getResponseListener() {
        return responseListener;
    }

    public void setResponseListener(GWResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public HttpMethodType getMethodType() {
        return methodType;
    }

    public void setMethodType(HttpMethodType methodType) {
        this.methodType = methodType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public Class<T> gettClass() {
        return tClass;
    }

    public void settClass(Class<T> tClass) {
        this.tClass = tClass;
    }

    public Map<String, String> getQueryMap() {
        return queryMap;
    }

    public void setQueryMap(Map<String, String> queryMap) {
        this.queryMap = queryMap;
    }

    public Map<String, Object> getBodyMap() {
        return bodyMap;
    }

    public void setBodyMap(Map<String, Object> bodyMap) {
        this.bodyMap = bodyMap;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public JsonObject getBody() {
        return body;
    }

    public void setBody(JsonObject body) {
        this.body = body;
    }

    public boolean isList() {
        return list;
    }

    public void setList(boolean list) {
        this.list = list;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
