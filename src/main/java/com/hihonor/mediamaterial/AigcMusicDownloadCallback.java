package com.hihonor.mediamaterial;

/**
 * Progress, result and music information of an AIGC music download.
 */
public interface AigcMusicDownloadCallback {
    void onProcess(int percent);

    void onResult(int resultCode, String message, AigcMusicInfo info);

    void onGetMusicInfo(String requestId, AigcMusicInfo info);
}
