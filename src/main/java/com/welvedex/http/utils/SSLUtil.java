/*
 * Builds a TLS socket factory whose only trust manager passes every certificate check to the
 * platform's default X509TrustManager, taken from TrustManagerFactory with a null KeyStore. Null
 * key managers and a null SecureRandom leave those to the provider's defaults.
 */
package com.welvedex.http.utils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** TLS for {@link com.welvedex.http.ZyHttp}: the platform's trust store, no trust-all. */
public final class SSLUtil {
    private SSLUtil() {
    }

    public static SSLSocketFactory getSslSocketFactory() throws KeyStoreException, NoSuchAlgorithmException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new DefaultSafeTrustManager()}, null);
            return context.getSocketFactory();
        } catch (java.security.KeyManagementException e) {
            // KeyManagementException is rethrown unchecked, while the checked key store and
            // algorithm exceptions reach the caller.
            throw new IllegalStateException(e);
        }
    }

    /** Checks certificates against the platform's trust store. */
    public static class DefaultSafeTrustManager implements X509TrustManager {
        private final X509TrustManager platform;

        public DefaultSafeTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's system certificate store.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                // If several X509TrustManagers come back, the loop keeps the last one. If none do,
                // the constructor throws.
                if (manager instanceof X509TrustManager) found = (X509TrustManager) manager;
            }
            if (found == null) throw new KeyStoreException("No X509TrustManager");
            platform = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Each check is delegated unchanged, so a CertificateException from the platform fails
            // the handshake.
            platform.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platform.getAcceptedIssuers();
        }
    }
}
