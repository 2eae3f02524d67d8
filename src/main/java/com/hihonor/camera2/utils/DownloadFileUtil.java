/*
 * Downloads a url into storagePath/fileName and tells the listener how it ended.
 * startDownloadRequest checks its input, builds a Retrofit client from a base url that baseUrlOf
 * derives, and passes the listener to HttpClientHelper. It then queues the call. On a successful
 * response, save streams the body to disk. Every path ends in one onSuccess or one onFail call
 * when a listener is given.
 */
package com.hihonor.camera2.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.DownloadProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Downloads a file into a folder, telling the listener its progress and how it ended.
 */
public class DownloadFileUtil {
    private static final String TAG = "DownloadFileUtil";

    /**
     * Size of each chunk copied from the response stream to the file (8 KiB).
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Starts the download of the url into storagePath/fileName; it runs in the background.
     */
    public void startDownloadRequest(String url, String storagePath, String fileName,
            DownloadProgressListener listener) {
        // An empty url or a null path or name fails at once, with no network call. An empty
        // storagePath is not rejected here.
        if (TextUtils.isEmpty(url) || storagePath == null || fileName == null) {
            Logger.e(TAG, "startDownloadRequest: nothing to download");
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        DownloadAPI api;
        // Retrofit's baseUrl throws IllegalArgumentException for a url it cannot parse. Each
        // callback runs on a new thread named TAG, so the disk writes in save happen on that
        // thread.
        try {
            // The url is absolute (@Url), so the base url only has to be a valid one.
            api = new Retrofit.Builder().baseUrl(baseUrlOf(url))
                    .callbackExecutor(command -> new Thread(command, TAG).start())
                    .client(HttpClientHelper.addDownloadProgressListener(listener))
                    .build().create(DownloadAPI.class);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "startDownloadRequest: bad url, " + Logger.getExceptionMessage(e));
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        api.download(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // Short-circuiting means save runs only for a 2xx response with a body. Any false
                // result becomes onFail.
                boolean isSaved = response.isSuccessful() && body != null && save(body, storagePath, fileName);
                if (listener != null) {
                    if (isSaved) {
                        listener.onSuccess();
                    } else {
                        listener.onFail();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
                Logger.e(TAG, "download failed: " + Logger.getExceptionMessage(throwable));
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }

    private static String baseUrlOf(String url) {
        int schemeEnd = url.indexOf("://");
        int pathStart = schemeEnd < 0 ? -1 : url.indexOf('/', schemeEnd + 3);
        return pathStart < 0 ? url + "/" : url.substring(0, pathStart + 1);
    }

    private static boolean save(ResponseBody body, String storagePath, String fileName) {
        java.io.File folder = new java.io.File(storagePath);
        // mkdirs also creates any missing parent folders. If that fails, no file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            Logger.e(TAG, "save: cannot create the folder");
            return false;
        }
        java.io.File target = new java.io.File(storagePath, fileName);
        // Try-with-resources closes both streams, even when the copy throws. An existing file at
        // target is overwritten.
        try (InputStream input = body.byteStream(); OutputStream output = new java.io.FileOutputStream(target)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // Only the bytes actually read are written, because the last chunk is usually shorter
            // than the buffer.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "save: " + Logger.getExceptionMessage(e));
            return false;
        }
    }
}
