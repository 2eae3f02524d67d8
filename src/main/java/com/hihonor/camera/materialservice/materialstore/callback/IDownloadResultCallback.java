package com.hihonor.camera.materialservice.materialstore.callback;

/**
 * material download result callback
 *
 */
public interface IDownloadResultCallback {
    /**
     * callback download successfully
     *
     * @param materialId material id
     * @param localFilePath local file path
     * @param fileType file type
     */
    void onMaterialFileDownloadSuccessful(String materialId, String localFilePath, int fileType);

    /**
     * callback download failed
     *
     * @param materialId material id
     * @param downloadErrorCode download error code
     * @param downloadErrorMsg download error message
     * @param fileType file type
     */
    void onMaterialFileDownloadFailed(String materialId, int downloadErrorCode,
            String downloadErrorMsg, int fileType);

    /**
     * callback download progress
     *
     * @param materialId material id
     * @param downloadedSize downloaded size
     * @param totalSize total size
     */
    void onMaterialFileDownloadProgress(String materialId, int downloadedSize, int totalSize);
}
