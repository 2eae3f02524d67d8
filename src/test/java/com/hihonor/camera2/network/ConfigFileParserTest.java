/*
 * Exercises the config-file request path against a real loopback HTTP server from the JDK's
 * com.sun.net.httpserver package. The server logs each request's URI with its App-ID and Device-ID
 * headers, answers /config with a one-element JSON list and anything else with a bodiless 404.
 * Result turns the parser's listener callbacks into a latch so the test thread can wait for
 * whichever one arrives from another thread. The unreachable cases take a port by binding a
 * ServerSocket and closing it again, so nothing listens there.
 */
package com.hihonor.camera2.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigFileParserTest {
    /**
     * The server's handler thread writes here while the test thread reads, hence a concurrent
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String baseUrl;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 0 asks for the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each entry reads "<uri> app=<App-ID> device=<Device-ID>", with "null" for a missing
            // header.
            requests.add(exchange.getRequestURI() + " app=" + exchange.getRequestHeaders().getFirst("App-ID")
                    + " device=" + exchange.getRequestHeaders().getFirst("Device-ID"));
            boolean known = exchange.getRequestURI().getPath().equals("/config");
            byte[] body = (known ? "[{\"ver\":\"3\",\"downloadUrl\":\"http://x/a.zip\",\"fileId\":\"a\"}]" : "")
                    .getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpExchange there is no body; the 200 answer gives the exact
            // byte count.
            exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The base URL ends in a slash, as Retrofit requires of base URLs.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * A one-shot latch that either callback releases; the fields are read only after await
     * returns, and the latch makes the writes from the callback thread visible to the test thread.
     */
    private static final class Result implements ParserListener {
        final CountDownLatch done = new CountDownLatch(1);
        List<FileConfig> configs;
        int failCode;
        String failKey;

        @Override
        public void parseFinished(List<FileConfig> configList) {
            configs = configList;
            done.countDown();
        }

        @Override
        public void parseFail(int networkCode, String key) {
            failCode = networkCode;
            failKey = key;
            done.countDown();
        }
    }

    @Test
    public void theConfigListComesBackWithTheQueryAndTheAppHeaders() throws Exception {
        // LinkedHashMap keeps insertion order, so the query is expected as id=ar&v=2 in that
        // order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", "ar");
        params.put("v", "2");
        Result result = new Result();
        new ConfigFileParser(RuntimeEnvironment.getApplication()).parseConfigId(baseUrl, "config", params, result);
        // await returns false if no callback arrives within 10 seconds, failing the test instead
        // of hanging.
        assertTrue(result.done.await(10, TimeUnit.SECONDS));

        assertEquals(1, result.configs.size());
        assertEquals("3", result.configs.get(0).getVer());
        assertEquals("http://x/a.zip", result.configs.get(0).getDownloadUrl());
        assertEquals("a", result.configs.get(0).getFileId());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Both headers are expected to carry the application's package name.
        assertEquals("/config?id=ar&v=2 app=" + pkg + " device=" + pkg, requests.get(0));
    }

    @Test
    public void aCodeOtherThan200FailsWithThePathAsked() throws Exception {
        Result result = new Result();
        new ConfigFileParser(RuntimeEnvironment.getApplication()).parseConfigId(baseUrl, "missing",
                new LinkedHashMap<>(), result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));

        // The failure carries the HTTP status and the path as asked, not the full URL.
        assertEquals(404, result.failCode);
        assertEquals("missing", result.failKey);
    }

    @Test
    public void aRequestThatCannotConnectFailsWithAnIoError() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a port with no listener, so connecting to
        // it is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        NetworkClient client = new NetworkClient(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port + "/");
        // Reads the client's private retrofit field by name, so renaming that field breaks this
        // test.
        Retrofit retrofit = ReflectionHelpers.getField(client, "retrofit");

        // execute runs the call synchronously, and a refused connection surfaces as an
        // IOException.
        assertThrows(IOException.class, () -> retrofit.create(GetConfigAPI.class).getConfig("config").execute());
    }

    @Test
    public void aRequestThatCannotConnectIsReportedAsFailed() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Result result = new Result();
        new ConfigFileParser(RuntimeEnvironment.getApplication()).parseConfigId("http://127.0.0.1:" + port + "/",
                "config", new LinkedHashMap<>(), result);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));

        // Only the key is checked here; a connection failure has no HTTP status to compare.
        assertEquals("config", result.failKey);
    }

    @Test
    public void aFileThatCannotBeReadIsReportedOnceAsFailed() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        new GetFileStringByUrl(baseUrl + "missing", new AsyncTaskListener() {
            // Tags each callback with whether it ran on the main looper's thread.
            private String thread() {
                return Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main";
            }

            @Override
            public void onCancel() {
                calls.add("cancel" + thread());
            }

            @Override
            public void onDownloadFinished(String content) {
                calls.add("finished [" + content + "]" + thread());
            }

            @Override
            public void onDwonloadProgress(int progress) {
            }

            @Override
            public void readContentFailed() {
                calls.add("failed" + thread());
            }
        }).excute();
        // Polls for up to 500 × 10 ms = 5 s, idling the main looper each time so callbacks posted
        // to it get to run.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further wait and idle give any second callback the chance to arrive, so the singleton
        // check proves the failure is reported exactly once and on the main thread.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("failed on main"), calls);
    }
}
