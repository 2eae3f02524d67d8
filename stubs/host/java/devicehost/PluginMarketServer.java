/*
 * Stand-in for the plugin market's server, for runs on this machine: it serves the files of one folder
 * (the plugin list and the plugin files) on the loopback address, and points the device's server-route
 * setting at itself, as the device's route service would point the app at the market's server.
 */
package devicehost;

import android.content.Context;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class PluginMarketServer {
    /**
     * The device setting that names the server of the app's downloads (read by serverroute.ArResourceLoader
     * and by the device's plugin service).
     */
    public static final String SERVER_SETTING = "hn_camera_grs_url";

    private final HttpServer server;

    private PluginMarketServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Serves the folder's files by their relative path and points the setting at this server.
     */
    public static PluginMarketServer start(Context context, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            boolean inFolder = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
            if (!inFolder || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream body = exchange.getResponseBody()) {
                Files.copy(file.toPath(), body);
            }
        });
        server.start();
        PluginMarketServer marketServer = new PluginMarketServer(server);
        Settings.System.putString(context.getContentResolver(), SERVER_SETTING, marketServer.url());
        return marketServer;
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
