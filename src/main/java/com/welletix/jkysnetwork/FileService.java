/*
 * Sends multipart form uploads through a Retrofit interface built for one base URL. Both upload
 * paths build the same parts list: text fields from extraParams, then file parts. They add a TOKEN
 * header from the current session and pass the Observable to NetworkController.gwApiCallGenic,
 * which turns the answer into the given class and delivers it to the observer. The Disposable
 * returned can cancel the call. Only uploadSingleFile lets the caller choose PUT and add headers.
 */
package com.welletix.jkysnetwork;

import android.content.Context;

import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysnetwork.model.HttpMethodType;
import com.welletix.jkysnetwork.utils.RetrofitUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Multipart uploads to the gateway: text parameters and files in one form, sent with the session's
 * TOKEN; the gateway's answer is parsed into the result class.
 */
public class FileService {
    private final Context context;
    private final IFileService service;

    public FileService(Context context, String baseUrl) {
        this.context = context;
        // The Retrofit instance is built once per FileService. Each call's @Url may be relative to
        // baseUrl or a full URL.
        service = new RetrofitUtil(context).getRetrofit(baseUrl, false, false).create(IFileService.class);
    }

    public <T> Disposable postPTUploadMultiFile(Class<T> tClass, Observer<T> observer, String url,
                                                Map<String, String> extraParams, Map<String, File> fileMap) {
        // Text parts come before file parts. Within each group, order follows the map's iteration
        // order.
        List<MultipartBody.Part> parts = textParts(extraParams);
        if (fileMap != null) {
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                parts.add(filePart(entry.getKey(), entry.getValue()));
            }
        }
        // A multi-file upload always uses POST and sends only the TOKEN header. A null fileMap
        // sends just the text fields.
        return NetworkController.getInstance(context).gwApiCallGenic(tClass, observer, service.post(url, headers(null), parts));
    }

    public <T> Disposable pTUploadSingleFile(HttpMethodType methodType, Class<T> tClass, Observer<T> observer, String url,
                                             Map<String, String> extraParams, String fileKey, File file) {
        // Same as uploadSingleFile with no caller headers.
        return uploadSingleFile(methodType, tClass, observer, url, null, extraParams, fileKey, file);
    }

    public <T> Disposable uploadSingleFile(HttpMethodType methodType, Class<T> tClass, Observer<T> observer, String url,
                                           Map<String, String> header, Map<String, String> extraParams, String fileKey, File file) {
        List<MultipartBody.Part> parts = textParts(extraParams);
        parts.add(filePart(fileKey, file));
        // Any method type other than PUT, including null, is sent as POST.
        Observable<ResponseBody> call = methodType == HttpMethodType.PUT
                ? service.put(url, headers(header), parts) : service.post(url, headers(header), parts);
        return NetworkController.getInstance(context).gwApiCallGenic(tClass, observer, call);
    }

    private static Map<String, String> headers(Map<String, String> header) {
        // The caller's map is copied, not changed. TOKEN is put last, so it replaces any TOKEN
        // entry the caller passed, while other entries are kept.
        Map<String, String> headers = header == null ? new HashMap<>() : new HashMap<>(header);
        headers.put("TOKEN", BaseCommonUtil.getToken());
        return headers;
    }

    private static List<MultipartBody.Part> textParts(Map<String, String> extraParams) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                parts.add(MultipartBody.Part.createFormData(entry.getKey(), entry.getValue()));
            }
        }
        return parts;
    }

    private static MultipartBody.Part filePart(String key, File file) {
        // Each file is sent as application/octet-stream under its own file name. OkHttp reads the
        // file when the request is written, so the file must still exist at that point.
        return MultipartBody.Part.createFormData(key, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    private interface IFileService {
        @Multipart
        @POST
        Observable<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Part List<MultipartBody.Part> parts);

        @Multipart
        @PUT
        Observable<ResponseBody> put(@Url String url, @HeaderMap Map<String, String> headers, @Part List<MultipartBody.Part> parts);
    }
}
