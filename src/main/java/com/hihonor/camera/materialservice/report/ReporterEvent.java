package com.hihonor.camera.materialservice.report;

/**
 * reporter event
 */
public class ReporterEvent {
    /**
     * query category list failed
     */
    public static final int EVENT_ID_CATEGORY_QUERY_FAIL = 907012201;

    /**
     * query material list failed
     */
    public static final int EVENT_ID_MATERIAL_QUERY_FAIL = 907012202;

    /**
     * query material detail failed
     */
    public static final int EVENT_ID_MATERIAL_DETAIL_QUERY_FAIL = 907012203;

    /**
     * download material failed
     */
    public static final int EVENT_ID_MATERIAL_DOWNLOAD_FAIL = 907012204;

    /**
     * copy file failed
     */
    public static final int EVENT_ID_COPY_FILE_FAIL = 907012205;

    /**
     * unzip file failed
     */
    public static final int EVENT_ID_UNZIP_FILE_FAIL = 907012206;

    /**
     * parse watermark file failed
     */
    public static final int EVENT_ID_PARSE_WM_FILE_FAIL = 907012207;

    /**
     * request permission failed
     */
    public static final int EVENT_ID_REQUEST_PERMISSION_FAIL = 907012208;

    /**
     * category list query event
     */
    public static final int UE_EVENT_ID_CATEGORY_QUERY = 990912100;

    /**
     * material list query event
     */
    public static final int UE_EVENT_ID_MATERIAL_LIST_QUERY = 990912101;

    /**
     * material detail query event
     */
    public static final int UE_EVENT_ID_MATERIAL_DETAIL_QUERY = 990912102;
}
