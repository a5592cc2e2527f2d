/*
 * Bundles the inputs of a single call whose raw okhttp ResponseBody is handed to an RxJava
 * Observer rather than parsed into a model. No field is checked, and each stays null or false
 * until it is set.
 */
package com.welletix.jkysnetwork.model;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

import java.util.Map;

/**
 * A plain GET to a base URL and path; the body goes to the observer.
 */
public class RequestModel {
    private String baseUrl;
    private String path;
    private Map<String, String> headMap;
    private Map<String, String> queryMap;
    /**
     * Receives the ResponseBody undecoded; the model itself never subscribes to or calls the
     * observer.
     */
    private Observer<ResponseBody> observer;
    /**
     * Defaults to false; the model only stores this flag for whatever handles the body.
     */
    private boolean respProcessAsync;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, String> getHeadMap() {
        return headMap;
    }

    public void setHeadMap(Map<String, String> headMap) {
        this.headMap = headMap;
    }

    public Map<String, String> getQueryMap() {
        return queryMap;
    }

    public void setQueryMap(Map<String, String> queryMap) {
        this.queryMap = queryMap;
    }

    public Observer<ResponseBody> getObserver() {
        return observer;
    }

    public void setObserver(Observer<ResponseBody> observer) {
        this.observer = observer;
    }

    public boolean isRespProcessAsync() {
        return respProcessAsync;
    }

    public void setRespProcessAsync(boolean respProcessAsync) {
        this.respProcessAsync = respProcessAsync;
    }
}
