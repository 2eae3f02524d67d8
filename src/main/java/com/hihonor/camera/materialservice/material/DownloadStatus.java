package com.hihonor.camera.materialservice.material;

/**
 * <p>Description: the DownloadStatus.
 */
public enum DownloadStatus {
    /**
     * Download status indicating that file exists in local, which is built-in.
     */
    LOCAL,

    /**
     * Download status indicating that file has be local-downloaded and parsed.
     */
    DOWNLOAD,

    /**
     * Download status indicating that file has be local-downloaded, but is not yet parsed.
     */
    DOWNLOAD_UNPARSED,

    /**
     * Download status indicating that file has be download from remote.
     */
    REMOTE_DOWNLOAD,

    /**
     * Download status indicating that file doesn't exist in local, and hasn't download it from remote.
     */
    UNDOWNLOAD,

    /**
     * Download status indicating that file is downloading, but havent download complete.
     */
    DOWNLOADING
}
