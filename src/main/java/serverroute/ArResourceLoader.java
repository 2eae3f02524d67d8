package serverroute;

import android.content.Context;
import android.provider.Settings;

import java.net.UnknownHostException;

/**
 * The server addresses of the AR material and vector downloads. They come from the device's
 * server-route service; on a device without it no route is known, so the addresses are empty and
 * the update server is unknown. The route of the downloads' server (GRS) is the device setting
 * hn_camera_grs_url, read through the context given to init.
 */
public final class ArResourceLoader {
    private static final ArResourceLoader INSTANCE = new ArResourceLoader();

    private static final String GRS_URL_SETTING = "hn_camera_grs_url";

    private Context context;

    private String baseUrl = "";

    private String grsUrl = "";

    private String serverUrl = "";

    private ArResourceLoader() {
    }

    public static ArResourceLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    public synchronized String getGrsUrl() {
        String settingUrl = context == null ? null
                : Settings.System.getString(context.getContentResolver(), GRS_URL_SETTING);
        return settingUrl == null ? grsUrl : settingUrl;
    }

    /**
     * The update server of the AR materials.
     *
     * @throws UnknownHostException when no route to it is known
     */
    public synchronized String getServerUrl() throws UnknownHostException {
        if (serverUrl.isEmpty()) {
            throw new UnknownHostException("no route to the AR material server");
        }
        return serverUrl;
    }
}
