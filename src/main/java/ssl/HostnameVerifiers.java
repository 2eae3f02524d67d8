package ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * Host name checks of the secure connections.
 */
public final class HostnameVerifiers {
    /**
     * The platform's own check: the host must match the name in the server's certificate.
     */
    public static final HostnameVerifier DEFAULT = HttpsURLConnection.getDefaultHostnameVerifier();

    private HostnameVerifiers() {
    }
}
