/*
 * Holds ZyHttp's global settings and lazily builds one shared OkHttpClient from them in client().
 * Setters that feed the client (timeout, interceptors, TLS, certificate subjects) null the cached
 * client, so the next client() call rebuilds it. baseUrl, headers and params are instead read by
 * HttpRequest.build on every request and never reset the client. The setters and client() are
 * synchronized on this config; the getters are not.
 */
package com.welvedex.http;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Handshake;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Global settings of {@link ZyHttp}. Each setter returns this, for chaining. The client is built
 * again after any change.
 */
public final class HttpConfig {
    private String baseUrl = "";
    private Map<String, String> globalHeaders = new HashMap<>();
    private Map<String, String> globalParams = new HashMap<>();
    /**
     * A single value serves as the connect, read and write timeout; the default is 10 s.
     */
    private long connectTimeoutMillis = 10_000;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private SSLSocketFactory sslSocketFactory;
    private X509TrustManager trustManager;
    private final List<String> certificateSubjects = new ArrayList<>();
    private OkHttpClient client;

    public String getBaseUrl() {
        return baseUrl;
    }

    public synchronized HttpConfig baseUrl(String baseUrl) {
        // null is stored as "", which HttpUrl cannot parse, so a relative request URL then fails
        // to build.
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        return this;
    }

    /** The live map: a put on it reaches the next request. */
    public Map<String, String> getGlobalHeaders() {
        return globalHeaders;
    }

    /** Replaces the global headers with this map. */
    public synchronized HttpConfig globalHeaders(Map<String, String> headers) {
        // The caller's map itself is stored, so the caller's later changes to it also reach
        // requests.
        globalHeaders = headers;
        return this;
    }

    /** The live map: a put on it reaches the next request. */
    public Map<String, String> getGlobalParams() {
        return globalParams;
    }

    /** Replaces the global params with this map. */
    public synchronized HttpConfig globalParams(Map<String, String> params) {
        globalParams = params;
        return this;
    }

    public synchronized HttpConfig connectTimeout(long timeout, TimeUnit unit) {
        // For example, 30 SECONDS becomes 30000 ms, and that value is applied to all three
        // timeouts.
        connectTimeoutMillis = unit.toMillis(timeout);
        client = null;
        return this;
    }

    public synchronized HttpConfig interceptor(Interceptor interceptor) {
        // Interceptors accumulate in call order, and none is ever removed; adding the same one
        // twice makes it run twice.
        interceptors.add(interceptor);
        client = null;
        return this;
    }

    public synchronized HttpConfig SSLSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
        client = null;
        return this;
    }

    public synchronized HttpConfig x509TrustManager(X509TrustManager manager) {
        trustManager = manager;
        client = null;
        return this;
    }

    /** HTTPS answers are accepted only from a certificate chain one of whose issuers names one of these. */
    public synchronized HttpConfig addCertificateSubjects(List<String> subjects) {
        certificateSubjects.addAll(subjects);
        client = null;
        return this;
    }

    synchronized OkHttpClient client() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                    .readTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS)
                    .writeTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS);
            for (Interceptor interceptor : interceptors) builder.addInterceptor(interceptor);
            // A custom TLS setup is only used when both the factory and the trust manager are set;
            // either one alone is ignored.
            if (sslSocketFactory != null && trustManager != null) builder.sslSocketFactory(sslSocketFactory, trustManager);
            if (!certificateSubjects.isEmpty()) {
                // A snapshot of the subjects is taken, so later additions only take effect through
                // the rebuild their setter triggers.
                final List<String> subjects = new ArrayList<>(certificateSubjects);
                // A network interceptor runs once a connection exists; a plain HTTP connection has
                // no handshake and passes unchecked.
                builder.addNetworkInterceptor(chain -> {
                    Handshake handshake = chain.connection() == null ? null : chain.connection().handshake();
                    // SSLPeerUnverifiedException is an IOException, so the call fails and
                    // HttpRequest reports ERROR_NETWORK.
                    if (handshake != null && !issuedBy(handshake.peerCertificates(), subjects)) {
                        throw new SSLPeerUnverifiedException("Certificate not issued by " + subjects);
                    }
                    return chain.proceed(chain.request());
                });
            }
            client = builder.build();
        }
        return client;
    }

    private static boolean issuedBy(List<Certificate> chain, List<String> subjects) {
        for (Certificate certificate : chain) {
            if (!(certificate instanceof X509Certificate)) continue;
            // The issuer is an RFC 2253 name such as "CN=Example Root,O=Example Org". The match is
            // a substring test, so the subject "Example" matches, and any certificate in the chain
            // can satisfy it.
            String issuer = ((X509Certificate) certificate).getIssuerX500Principal().getName();
            for (String subject : subjects) {
                if (issuer.contains(subject)) return true;
            }
        }
        // A chain with no X.509 certificates, or with no matching issuer, is rejected.
        return false;
    }
}
