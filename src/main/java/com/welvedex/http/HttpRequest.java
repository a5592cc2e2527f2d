/*
 * Builds and sends one ZyHttp call. The add and set methods collect the request's own params,
 * headers, files and an optional body. build() merges them with HttpConfig's global values into an
 * okhttp Request, and request() sends that on the config's shared client. request() then hands one
 * outcome to the ApiCallback on the main thread: onSuccess with the body as text or Gson-parsed,
 * or onFail with ERROR_NETWORK, ERROR_PARSE or the HTTP status code.
 */
package com.welvedex.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.welvedex.http.callback.ApiCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request of {@link ZyHttp}. Global and own params go in the query of a GET, and of a POST
 * that carries a JSON or given body; a plain POST sends them as a form, an UPLOAD as multipart
 * parts beside its files. A param whose value is null is left out.
 */
public final class HttpRequest {
    public enum Method { GET, POST, UPLOAD }

    /** onFail code when no answer came. */
    public static final int ERROR_NETWORK = -1;
    /** onFail code when the answer could not be read as the callback's type. */
    public static final int ERROR_PARSE = -2;

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.get("application/octet-stream");
    private static final Gson GSON = new Gson();

    private final HttpConfig config;
    private final Method method;
    private final String url;
    /**
     * LinkedHashMaps keep insertion order, so query and form fields follow the add calls. Putting
     * the same key again replaces its value in place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private RequestBody body;

    HttpRequest(HttpConfig config, Method method, String url) {
        this.config = config;
        this.method = method;
        this.url = url;
    }

    public HttpRequest addParam(String key, String value) {
        // A null value is skipped, so any earlier value for that key survives.
        if (value != null) params.put(key, value);
        return this;
    }

    public HttpRequest addParams(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) addParam(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        if (value != null) headers.put(key, value);
        return this;
    }

    public HttpRequest addHeaders(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) addHeader(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public HttpRequest setJson(String json) {
        // Setting a body replaces any earlier one and moves the request's own params into the
        // query string.
        body = RequestBody.create(json, JSON);
        return this;
    }

    public HttpRequest setRequestBody(RequestBody requestBody) {
        body = requestBody;
        return this;
    }

    public HttpRequest addFile(String key, File file) {
        // Files are only sent in a multipart body, which is never built for a GET or when a body
        // is set.
        files.put(key, file);
        return this;
    }

    Request build() {
        HttpUrl base = HttpUrl.parse(url);
        if (base == null) {
            HttpUrl root = HttpUrl.parse(config.getBaseUrl());
            base = root == null ? null : root.resolve(url);
        }
        // request() catches this exception and reports it as ERROR_NETWORK.
        if (base == null) throw new IllegalArgumentException("Bad URL: " + url + " (base " + config.getBaseUrl() + ")");
        HttpUrl.Builder query = base.newBuilder();
        // Global params always go into the query string, even for a form or multipart POST.
        for (Map.Entry<String, String> entry : config.getGlobalParams().entrySet()) {
            if (entry.getValue() != null) query.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : config.getGlobalHeaders().entrySet()) {
            // header() replaces, and the request's own headers are applied after the global ones,
            // so an own header wins over a global header of the same name.
            if (entry.getKey() != null && entry.getValue() != null) builder.header(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) builder.header(entry.getKey(), entry.getValue());
        // For a GET, or whenever a body is set, the own params go into the query; otherwise they
        // go into the form or multipart body below.
        if (method == Method.GET || body != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) query.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // The branches are checked in order: GET ignores any body and files, a set body beats
        // files, files or UPLOAD give multipart, and anything else is a form.
        if (method == Method.GET) {
            builder.get();
        } else if (body != null) {
            builder.post(body);
        } else if (method == Method.UPLOAD || !files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) multipart.addFormDataPart(entry.getKey(), entry.getValue());
            for (Map.Entry<String, File> entry : files.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue().getName(), RequestBody.create(entry.getValue(), STREAM));
            }
            builder.post(multipart.build());
        } else {
            // With no own params this posts an empty form.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) form.add(entry.getKey(), entry.getValue());
            builder.post(form.build());
        }
        return builder.url(query.build()).build();
    }

    /** Sends the request; the callback is called on the main thread. */
    public <T> void request(final ApiCallback<T> callback) {
        // Created here so that callbacks coming from okhttp's worker threads run on the main
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request;
        try {
            request = build();
        } catch (IllegalArgumentException e) {
            main.post(() -> callback.onFail(ERROR_NETWORK, e.getMessage()));
            return;
        }
        // enqueue is asynchronous, so request() returns before any callback runs.
        config.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFail(ERROR_NETWORK, e.getMessage()));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String text;
                try {
                    // The whole body is read into memory as text, and finally closes the response
                    // on every path.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    main.post(() -> callback.onFail(ERROR_NETWORK, e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    // For example, a 404 with an empty body is reported as onFail(404, the status
                    // message).
                    main.post(() -> callback.onFail(code, text.isEmpty() ? response.message() : text));
                    return;
                }
                final T data;
                try {
                    // A String type gets the raw text. Other types are parsed with Gson, and an
                    // empty body parses to null, so onSuccess receives null.
                    data = callback.getType() == String.class ? (T) text : (T) GSON.fromJson(text, callback.getType());
                } catch (RuntimeException e) {
                    // Gson's syntax errors are RuntimeExceptions, so malformed JSON ends here as
                    // ERROR_PARSE.
                    main.post(() -> callback.onFail(ERROR_PARSE, e.getMessage()));
                    return;
                }
                main.post(() -> callback.onSuccess(data));
            }
        });
    }
}
