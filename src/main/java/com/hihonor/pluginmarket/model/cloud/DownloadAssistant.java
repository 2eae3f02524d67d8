/*
 * Downloads a file over HTTP into a given path and checks it against an expected SHA-256 before
 * reporting success. A single shared instance holds one OkHttpClient, which init must build from
 * the context before any download; without it, a download fails. downloadThenCheckFile wraps the
 * blocking request, the byte copy in doDownload and the checksum check in a Single. The work
 * therefore starts only on subscription and runs on the subscribing thread. Any I/O failure or
 * checksum mismatch deletes the partial file and ends the Single with a PluginUpdateException.
 */
package com.hihonor.pluginmarket.model.cloud;

import android.content.Context;

import com.hihonor.camera.utils.Logger;
import com.hihonor.pluginmarket.model.cloud.utils.PluginFileUtil;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

import com.hihonor.camera2.arvector.vectordownload.VectorGrsInterceptor;

import security.SecureSslSocketFactory;
import serverroute.ArResourceLoader;
import security.SecureX509TrustManager;

/**
 * Downloads plugin files and verifies their SHA-256 checksum.
 *
 */
class DownloadAssistant {
    private static final String TAG = "PluginMarket_DownloadAssistant";

    /**
     * Copy buffer of 16384 bytes, so a 40000-byte body needs at least three reads, for example
     * 16384, 16384 and 7232 bytes.
     */
    private static final int BUFFER_SIZE = 16384;

    /**
     * Used as the task id of the error emitted here, as no task id is passed in.
     */
    private static final int INVALID_CNT = -1;

    /**
     * Both timeouts are in seconds and are applied to the client in init.
     */
    private static final long CONNECT_TIME_OUT = 10;

    private static final long READ_TIME_OUT = 10;

    /**
     * Stays null until init succeeds, and a failed init leaves it unchanged; each download checks
     * it when it runs, not when the Single is built.
     */
    private OkHttpClient okHttpClient;

    @SuppressWarnings("FinalClass")
    private static class DownloadAssistantHolder {
        /**
         * JVM class initialization creates this once, on the first getInstance call, without
         * explicit locking.
         */
        private static final DownloadAssistant HOLDER = new DownloadAssistant();
    }

    private DownloadAssistant() {
    }

    static DownloadAssistant getInstance() {
        return DownloadAssistantHolder.HOLDER;
    }

    Single<String> downloadThenCheckFile(final String url, String sha256, final String filePath) {
        // The lambda runs once per subscription, so subscribing twice downloads twice into the
        // same path.
        SingleOnSubscribe<String> downloadObservable = emitter -> {
            Logger.debug(TAG, "Begin to download {}", url);
            File zipFile = new File(filePath);
            Request request = new Request.Builder().url(url)
                    .addHeader("Connection", "keep-alive").build();
            Response response = null;
            RandomAccessFile randomAccessFile = null;
            try {
                if (okHttpClient == null) {
                    throw new IOException("okhttp client null");
                }
                // execute blocks the current thread until the response arrives or a timeout set in
                // init expires.
                response = ((RealCall) okHttpClient.newCall(request)).execute();
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    // In mode rwd, each write to the file content goes to storage synchronously.
                    // setLength(0) then truncates any older file at this path, so stale trailing
                    // bytes cannot survive and fail the checksum.
                    randomAccessFile = new RandomAccessFile(zipFile, "rwd");
                    randomAccessFile.setLength(0);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    doDownload(body.byteStream(), randomAccessFile, buffer);
                    Logger.debug(TAG, "download finished.");
                } else {
                    Logger.info(TAG, "download with response code {}", response.code());
                    if (body == null) {
                        Logger.e(TAG, "download response body null");
                    }
                    // A non-success status or missing body is turned into an IOException, so it
                    // takes the same delete-and-error path as a failed read.
                    throw new IOException("response error");
                }
                // The hash is checked only after the whole body is written and before success is
                // emitted, so subscribers never receive a path whose file failed the check.
                boolean shaEquals = PluginFileUtil.checkFileSha256(zipFile, sha256);
                if (!shaEquals) {
                    throw new IOException("check failed.");
                }
                // If the subscriber has already disposed, nothing will use the file, so it is
                // deleted instead of being left on disk.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(filePath);
                } else {
                    Logger.i(TAG, "observable is disposed, will delete zip file");
                    PluginFileUtil.deleteFile(zipFile);
                }
            } catch (IOException ex) {
                Logger.e(TAG, "download failed with " + ex.getMessage() + ", will delete download file.");
                PluginFileUtil.deleteFile(zipFile);
                // Every IOException maps to the same status -11, so a network error and a checksum
                // mismatch cannot be told apart by status alone.
                emitter.onError(new PluginUpdateException(INVALID_CNT,
                        -11, "download file io exception."));
            } finally {
                // Runs on every path; either resource may still be null when the failure came
                // before it was opened.
                PluginFileUtil.close(response);
                PluginFileUtil.close(randomAccessFile);
            }
        };
        return new SingleCreate<String>(downloadObservable);
    }

    private void doDownload(InputStream inputStream, RandomAccessFile randomAccessFile, byte[] buffer)
            throws IOException {
        int count;
        // read may return fewer bytes than the buffer holds, so only count bytes are written each
        // time; -1 marks the end of the stream.
        while ((count = inputStream.read(buffer)) != -1) {
            randomAccessFile.write(buffer, 0, count);
        }
    }

    void init(Context context) {
        try {
            SecureSslSocketFactory sslFactory = SecureSslSocketFactory.getInstance(context);
            SecureX509TrustManager x509TrustManager = new SecureX509TrustManager(context);
            OkHttpClient originalClient = new OkHttpClient();
            OkHttpClient.Builder builder = new OkHttpClient.
                    Builder(originalClient);
            // The interceptor routes the downloads to the server that the route loader names.
            ArResourceLoader.getInstance().init(context);
            builder.addInterceptor(new VectorGrsInterceptor());
            // TLS uses the context-based socket factory and trust manager built above.
            builder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS).sslSocketFactory(sslFactory, x509TrustManager);
            this.okHttpClient = new OkHttpClient(builder);
        } catch (IOException | NoSuchAlgorithmException | CertificateException
                 | KeyStoreException | IllegalAccessException | KeyManagementException e) {
            // The client is not replaced here, so if no earlier init succeeded, later downloads
            // fail with the "okhttp client null" error.
            Logger.w(TAG, "Failed to init security ssl factory and okhttp client is null.");
        }
    }
}
