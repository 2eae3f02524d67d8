package com.hihonor.mediamaterial;

import android.net.Uri;

/**
 * Progress and result of a material download; the uri points at the downloaded file.
 */
public interface MaterialDownloadCallback {
    void onProcess(int percent);

    void onResult(int resultCode, String materialId, Uri uri);
}
