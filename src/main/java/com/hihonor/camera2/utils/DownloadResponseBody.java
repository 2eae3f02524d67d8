/*
 * Wraps an OkHttp response body so that each read from its source reports the running byte total
 * and the wrapped body's declared length to the listener. The first call to source builds one
 * buffered, counting source over the wrapped source and keeps it. Content type and length pass
 * straight through.
 */
package com.hihonor.camera2.utils;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.service.DownloadProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * A response body that tells the listener how many of its bytes have been read, as they are read.
 */
class DownloadResponseBody extends ResponseBody {
    private final ResponseBody responseBody;

    private final DownloadProgressListener progressListener;

    private BufferedSource bufferedSource;

    DownloadResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return this.responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return this.responseBody.contentLength();
    }

    @NonNull
    @Override
    public BufferedSource source() {
        // Built once and then reused: a second wrapper would start its own count at zero while
        // reading the same underlying source.
        if (this.bufferedSource == null) {
            this.bufferedSource = Okio.buffer(counting(this.responseBody.source()));
        }
        return this.bufferedSource;
    }

    private Source counting(Source source) {
        return new ForwardingSource(source) {
            private long totalBytesRead = 0L;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // -1 marks the end of the body; the count stays at what was read.
                this.totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    // The listener is called after every read, including the final one that
                    // returns -1, so it sees the last total twice; the length is -1 where OkHttp
                    // does not know it.
                    progressListener.update(this.totalBytesRead, contentLength());
                }
                return bytesRead;
            }
        };
    }
}
