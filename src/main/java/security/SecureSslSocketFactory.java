/*
 * Wraps the platform TLS socket factory and passes each socket it creates through secure, which
 * narrows the enabled protocols to TLS 1.3 and TLS 1.2 where the socket supports them. Cipher
 * suite queries go straight to the delegate. The single instance is created lazily under
 * double-checked locking. If creation throws, the exception reaches the caller and the field stays
 * null, so the next call tries again.
 */
package security;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The secure socket factory of the app's downloads: TLS sockets (TLS 1.2 and newer only) that
 * trust the certificate authorities of the device's trust store. One instance is made and shared.
 */
public final class SecureSslSocketFactory extends SSLSocketFactory {
    private static final String[] SECURE_PROTOCOLS = {"TLSv1.3", "TLSv1.2"};

    /**
     * Volatile so that a thread passing the unlocked check sees a fully built instance.
     */
    private static volatile SecureSslSocketFactory instance;

    private final SSLSocketFactory delegate;

    private SecureSslSocketFactory() throws IOException, NoSuchAlgorithmException, CertificateException,
            KeyStoreException, KeyManagementException {
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the device's own trusted certificate authorities.
        trustManagerFactory.init((KeyStore) null);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers means no client certificate is offered; the trust managers come from the
        // device's authorities.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        delegate = sslContext.getSocketFactory();
    }

    /**
     * Returns the shared factory, making it on the first call. The trust comes from the device, not
     * from the context.
     */
    public static SecureSslSocketFactory getInstance(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        if (instance == null) {
            synchronized (SecureSslSocketFactory.class) {
                // The second check under the lock keeps two threads that both passed the first
                // check from building two factories.
                if (instance == null) {
                    instance = new SecureSslSocketFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Sockets that are not SSLSocket are returned unchanged.
     */
    private Socket secure(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> enabled = new ArrayList<>();
            // The outer loop runs over the socket's supported list, so the enabled order follows
            // that list. Example: supported TLSv1, TLSv1.1, TLSv1.2, TLSv1.3 gives enabled
            // TLSv1.2, TLSv1.3.
            for (String supported : sslSocket.getSupportedProtocols()) {
                for (String protocol : SECURE_PROTOCOLS) {
                    if (protocol.equals(supported)) {
                        enabled.add(protocol);
                    }
                }
            }
            // An empty list is never set, so a socket that supports neither protocol keeps the
            // protocols it was created with.
            if (!enabled.isEmpty()) {
                sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing connected socket; with autoClose set, closing the TLS socket
        // also closes the underlying one.
        return secure(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return secure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return secure(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return secure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return secure(delegate.createSocket(address, port, localAddress, localPort));
    }
}
