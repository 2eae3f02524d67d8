/*
 * Collects the error codes and messages that the store passes to callbacks and reports. The
 * library's own codes pass through unchanged. Store-side download and query errors are numbered
 * from fixed bases, so they can be told apart from the service's codes.
 */
package com.hihonor.camera.materialservice.materialstore;

public class ResultCode {

    /**
     * Used both when the manager is null and when the service answers that it is not connected;
     * callers skip reporting for this value.
     */
    public static final int UNINITIALIZED_CODE = -1;
    public static final String MSG_UNINITIALIZED = "hnMaterialManager is null";
    public static final String MSG_MATERIAL_DOWNLOAD_FAILED = "hnMaterial download failed";
    public static final String MSG_MATERIAL_DOWNLOAD_CALLED_FAILED = "hnMaterial download called failed";
    public static final String MSG_CATEGORY_QUERY_FAILED = "category query callback failed";
    public static final String MSG_CATEGORY_QUERY_CALLED_FAILED = "category query called failed";
    public static final String MSG_MATERIAL_QUERY_FAILED = "material query callback failed";
    public static final String MSG_MATERIAL_QUERY_CALLED_FAILED = "material query called failed";
    /**
     * Enum codes are base plus ordinal offset. For example, SERVICE_DISCONNECTED is 1300 + 4 =
     * 1304.
     */
    private static final int DOWNLOAD_ERROR_BASE = 1300;
    private static final int QUERY_MATERIAL_ERROR_BASE = 1200;

    public enum DownloadError {
        URI_IS_NULL(DOWNLOAD_ERROR_BASE + 1, "uri is null"),
        COPY_FILE_FAILED(DOWNLOAD_ERROR_BASE + 2, "copy file failed"),
        UNZIP_FAILED(DOWNLOAD_ERROR_BASE + 3, "unzip failed"),
        SERVICE_DISCONNECTED(DOWNLOAD_ERROR_BASE + 4, "service disconnected when download"),
        PARSE_FAILED(DOWNLOAD_ERROR_BASE + 5, "template parse failed");
        private int code;
        private String msg;

        DownloadError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * Package-private, since only the store in this package fails material queries with it.
     */
    enum QueryMaterialError {
        ID_LIST_NULL(QUERY_MATERIAL_ERROR_BASE + 1, "material ids is null");
        private int code;
        private String msg;

        QueryMaterialError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * Private constructor: the class only holds constants and nested enums, so it cannot be
     * instantiated.
     */
    private ResultCode() {
    }

}
