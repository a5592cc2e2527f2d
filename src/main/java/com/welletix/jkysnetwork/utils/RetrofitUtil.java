/*
 * Creates OkHttp clients and Retrofit instances for the gateway API and for arbitrary base URLs,
 * and opens WebSocket connections. The timeouts are static, so the instance setters change them
 * for every instance, and only clients built afterwards use the new values. httpsProcess picks the
 * scheme from BaseCommonUtil.buildType. The gateway client also rewrites Content-Type and attaches
 * a TOKEN header on every request.
 */
package com.welletix.jkysnetwork.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.JkysLog;
import com.welletix.network.proxy.GwAppProxy;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
  /**
   * Header lines in name:value form that set Content-Type-temp. Only the gateway client's network
   * interceptor turns that header into the real Content-Type and removes it.
   */
  public static final String CONTENTTYPE_NOT_CHARSET = "Content-Type-temp:application/json";
  public static final String CONTENTTYPE_UTF8 = "Content-Type-temp:application/json;charset=utf-8";
  //设置默认超时时间
  private static final long DEFAULT_TIMEOUT = 60 * 1000;

  private static long connectTimeout = 60 * 1000;
  private static long readTimeOut = 60 * 1000;
  private static long writeTimeout = 60 * 1000;
  private String gwVersion = "1.0.0";
  private String baseUrl;

  private Context context;

  public static String buildType;
  /**
   * Raw resource id of the certificate read by httpsSSLProcess, which needs a valid id whenever an
   * https path reaches it.
   */
  public static int cerRaw;

  public RetrofitUtil(Context context) {
    this.context = context;
    baseUrl = GwAppProxy.getiGwProxy().getGwApiBaseUrl();
  }

  private static void httpsSSLProcess(Context context, OkHttpClient.Builder builder) {
    try {
      final HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(
          new InputStream[] { context.getResources().openRawResource(cerRaw) }, null, null);
      // The custom socket factory is installed only below Android Q (API 29). Any failure, such as
      // a missing resource, is printed and ignored, and the builder keeps its default SSL setup.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

        builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private String httpsProcess(OkHttpClient.Builder builder, String baseUrl) {
    if (BaseCommonUtil.buildType == null || !BaseCommonUtil.buildType.startsWith("qa")) {
      if ("pre".equals(BaseCommonUtil.buildType)) {//pre 改用 https 并加入证书
        if (baseUrl.startsWith("http://")) {
          baseUrl = baseUrl.replaceFirst("http://", "https://");
        }
        httpsSSLProcess(context, builder);
      } else { //默认走https
        if (baseUrl.startsWith("http://")) {
          baseUrl = baseUrl.replaceFirst("http://", "https://");
        }
      }
    }
    return baseUrl;
  }

  public static WebSocket startSocketConnect(Context context, String appId, String appInfo,
      WebSocketListener mWebSocketListener) {
    OkHttpClient.Builder builder = new OkHttpClient.Builder().followRedirects(false)
        .followSslRedirects(false)
        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
        .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
        .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
    if(appId.startsWith("https://")) {
      httpsSSLProcess(context, builder);
    }
    OkHttpClient client = builder.build();

    Request.Builder req = new Request.Builder().url(appId);
    req.addHeader("appinfo", appInfo);
    WebSocket webSocket = client.newWebSocket(req.build(), mWebSocketListener);
    // Shutting down the dispatcher's executor lets its threads end after the handshake that
    // newWebSocket already enqueued. After this, the client cannot dispatch further calls.
    client.dispatcher().executorService().shutdown();
    return webSocket;
  }

  public Retrofit getGWRetrofit() {
    String buildType = BaseCommonUtil.buildType;
    boolean showLog = true;
    if (!TextUtils.isEmpty(buildType) && buildType.equals("mcpRelease")) {
      showLog = false;
    }

    HttpLoggingInterceptor.Level logLevel =
        showLog ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;

    OkHttpClient.Builder builder = new OkHttpClient.Builder().followRedirects(false)
        .followSslRedirects(false)
        .addNetworkInterceptor(new Interceptor() {
          @Override
          public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request.Builder builder = originalRequest.newBuilder();
            // A Content-Type-temp value wins; otherwise application/json is forced. For example, a
            // request declaring CONTENTTYPE_UTF8 goes out with application/json;charset=utf-8, and
            // GET requests then lose Content-Type entirely.
            if (originalRequest.header("Content-Type-temp") != null) {
              builder.header("Content-Type", originalRequest.header("Content-Type-temp"));
              builder.removeHeader("Content-Type-temp");
            } else {
              builder.removeHeader("Content-Type");
              builder.addHeader("Content-Type", "application/json");
            }
            if(originalRequest.method().equals("GET")){
                builder.removeHeader("Content-Type");
            }
            builder.addHeader("TOKEN", BaseCommonUtil.getToken());
            Request build = builder.build();
            JkysLog.d("rx_request", build.toString());
            return chain.proceed(build);
          }
        })
        .addInterceptor(new HttpLoggingInterceptor().setLevel(logLevel))
        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
        .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
        .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
    baseUrl = httpsProcess(builder, baseUrl);

    OkHttpClient client = builder.build();

    Retrofit retrofit = new Retrofit.Builder().client(client)
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                .serializeNulls()
            .create()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build();
    return retrofit;
  }

  /**
   * Builds a plain client with no token, no logging and no header rewrite. isJson2UTF8 appends a
   * UTF-8 JSON Content-Type with addHeader, and isHttpsProcess applies the gateway's scheme rules.
   */
  public Retrofit getRetrofit(String baseUrl, boolean isJson2UTF8, boolean isHttpsProcess) {
    OkHttpClient.Builder builder = new OkHttpClient.Builder().followRedirects(false)
        .followSslRedirects(false)
        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
        .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
        .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);

    if (isJson2UTF8) {
      builder.addNetworkInterceptor(new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
          Request originalRequest = chain.request();
          Request build = originalRequest.newBuilder()
              .addHeader("Content-Type", "application/json; charset=UTF-8")
              .build();
          return chain.proceed(build);
        }
      });
    }

    if (isHttpsProcess) {
      baseUrl = httpsProcess(builder, baseUrl);
    }
    OkHttpClient client = builder.build();
    Retrofit retrofit = new Retrofit.Builder().client(client)
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build();
    return retrofit;
  }

  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public void setGwVersion(String gwVersion) {
    this.gwVersion = gwVersion;
  }

  /**
   * Writes the shared static, which affects every instance and startSocketConnect on their next
   * build.
   */
  public void setConnectTimeout(long connectTimeout) {
    RetrofitUtil.connectTimeout = connectTimeout;
  }

  public void setReadTimeOut(long readTimeOut) {
    RetrofitUtil.readTimeOut = readTimeOut;
  }

  public void setWriteTimeout(long writeTimeout) {
    RetrofitUtil.writeTimeout = writeTimeout;
  }
}
