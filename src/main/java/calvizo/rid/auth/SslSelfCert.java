/*
 * Sets up an Apache HttpClient so that HTTPS connections use a socket factory whose trust manager
 * accepts any server certificate and any host name. It also attaches Basic credentials for one
 * host and port. allowSelfCert registers plain http on port 80 and the custom factory for https on
 * port 443 in the client's scheme registry. DebugSocketFactory creates its sockets from its own
 * TLS SSLContext, which is initialised with DebugX509TrustManager. That trust manager's checks
 * only log, and only in debug builds.
 */
package calvizo.rid.auth;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

import calvizo.core.util.ConfigUtil;

class SslSelfCert {

    private static final String SSL_CONTEXT = "TLS";
    private static final String HTTP_SCHEME = "http";
    private static final int HTTP_PORT = 80;
    private static final String HTTPS_SCHEME = "https";
    private static final int HTTPS_PORT = 443;
    
    static void allowSelfCert(final HttpClient httpClient) throws KeyStoreException,
            NoSuchAlgorithmException, CertificateException, IOException, KeyManagementException,
            UnrecoverableKeyException {
        
        if (ConfigUtil.isDebug()) {
            Log.d("r2core", "debug self cert create.");
        }

        // Loading with a null stream creates an empty key store. It only satisfies the superclass
        // constructor, because sockets come from sslContext instead.
        final KeyStore trustManager = KeyStore.getInstance(KeyStore.getDefaultType());
        trustManager.load(null, null);
        final SSLSocketFactory socketFactory = new DebugSocketFactory(trustManager);
        // Any host name is accepted for certificates presented on these connections.
        socketFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

        final SchemeRegistry registry = httpClient.getConnectionManager().getSchemeRegistry();
        // Registering a scheme name that already exists replaces the earlier entry, so these two
        // registrations take over http and https for this client.
        registry.register(new Scheme(HTTP_SCHEME, PlainSocketFactory.getSocketFactory(), HTTP_PORT));
        registry.register(new Scheme(HTTPS_SCHEME, socketFactory, HTTPS_PORT));
        if (ConfigUtil.isDebug()) {
            Log.d("r2core", "debug self cert created.");
        }
    }
    
    static void putBasicAuth(final DefaultHttpClient httpClient, final URI uri, final String user, final String password) {
        // If either value is null, no credentials are set, matching the builder's rule that both
        // are set or neither is.
        if (user == null || password == null) {
            return;
        }
        if(ConfigUtil.isDebug()) {
            // The password is masked in the log, and only the host, port and user are shown.
            Log.d("r2core", "BASIC Auth : " + uri.getHost() + ":" + uri.getPort() + "/" + user + "/****");
        }
        // The scope is limited to the URI's host and port. A URI without an explicit port gives
        // -1, which AuthScope treats as any port.
        httpClient.getCredentialsProvider()
                .setCredentials(
                        new AuthScope(uri.getHost(), uri.getPort()), 
                        new UsernamePasswordCredentials(user, password));
    }
    
    private static class DebugSocketFactory extends SSLSocketFactory {
        
        /**
         * This initializer runs before the constructor body, so sslContext exists when init is
         * called. getInstance can throw NoSuchAlgorithmException, which the constructor declares.
         */
        private final SSLContext sslContext = SSLContext.getInstance(SSL_CONTEXT);

        public DebugSocketFactory(final KeyStore trustStore) throws NoSuchAlgorithmException,
                KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(trustStore);

            // Null key managers mean no client certificate is sent. A null SecureRandom selects
            // the default source.
            sslContext.init(null, new TrustManager[] {
                new DebugX509TrustManager()
            }, null);
        }

        /**
         * Layers TLS over an already connected socket, using this factory's own context rather
         * than the superclass's trust store.
         */
        @Override
        public Socket createSocket(final Socket socket, final String host, final int port, 
                final boolean autoClose) throws IOException {
            if (ConfigUtil.isDebug()) {
                Log.d("r2core", "Socket is creating : " + socket + "/" + host + "/" + port + "/"
                        + Boolean.toString(autoClose));
            }
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        /**
         * Returns an unconnected TLS socket from the same context.
         */
        @Override
        public Socket createSocket() throws IOException {
            if (ConfigUtil.isDebug()) {
                Log.d("r2core", "Socket is creating");
            }
            return sslContext.getSocketFactory().createSocket();
        }
    }

    private static class DebugX509TrustManager implements X509TrustManager {

        /**
         * The method returns without throwing, so every client chain is accepted.
         */
        @Override
        public void checkClientTrusted(final X509Certificate[] certificates, final String authType)
                throws CertificateException {
            log(certificates, authType);
        }

        /**
         * The method returns without throwing, so every server certificate chain passes.
         */
        @Override
        public void checkServerTrusted(final X509Certificate[] certificates, final String authType)
                throws CertificateException {
            log(certificates, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            if (ConfigUtil.isDebug()) {
                Log.d("r2core", "getAcceptedIssuers");
            }
            // Returns null rather than an array of issuers.
            return null;
        }

        private void log(final X509Certificate[] cs, final String authType) {
            // The early return skips building the certificate text outside debug builds.
            if (!ConfigUtil.isDebug()) {
                return;
            }
            final StringBuilder builder = new StringBuilder();
            for (final X509Certificate certificate : cs) {
                builder.append(certificate.toString());
            }
            if (ConfigUtil.isDebug()) {
                Log.d("r2core", "checkTrusted : " + builder.toString() + "/" + authType);
            }
        }
    }

}
