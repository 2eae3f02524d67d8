/*
 * Collects fixed names for request parameters, the NSP status header and its status codes, and a
 * few fixed values. It also keeps six mutable static strings for the application name and title
 * and four content-list and zip-url interfaces. These are shared by the whole process and stay
 * null until their setters run. The setters do no synchronization or validation, so whoever calls
 * them must do so before any getter is used.
 */
package com.hihonor.camera2.arvector.bean;

public class VectorDownloadConst
{
    public static final String APPLICATION_NAME = "HwCamera";

    /**
     * Name of the status header. The NSP_STATUS_ERROR_CODE values below are strings, so they must
     * be compared with equals rather than as numbers.
     */
    public static final String NSP_STATUS_HEADER_STRING = "nsp_status";

    public static final String ACCESS_TOKEN_STRING = "access_token";

    public static final String CERT_STRING = "certificate";

    public static final String NSP_SVC_STRING = "nsp_svc";

    public static final String SCENE_CONTENT_ID_STRING = "sceneContentId";

    public static final String CONTENT_ID_STRING = "contentId";

    public static final String PAGE_COUNT_STRING = "pageCount";

    public static final String APP_ID_STRING = "appId";

    public static final String SCENE_TYPE_STRING = "sceneType";

    /**
     * Integer value for the sceneType parameter; it pairs with FILE_TYPE_VALUE_RSDZ for the
     * fileType parameter.
     */
    public static final int SCENE_TYPE_VALUE_RSDZ = 2;

    public static final String GROUP_ID_STRING = "groupId";

    public static final String FILE_TYPE_STRING = "fileType";

    public static final String FILE_TYPE_VALUE_RSDZ = "rsdz";

    public static final String REQ_STRING = "req";

    public static final String MAX_REQ_COUNT_STRING = "maxReqCount";

    /**
     * Value sent under the GROUP_ID_STRING key.
     */
    public static final String GROUP_ID = "arcosplay";

    public static final String NSP_STATUS_ERROR_CODE_INVALID_SESSION = "102";

    public static final String NSP_STATUS_ERROR_CODE_SERVICE_BUSY = "111";

    public static final String NSP_STATUS_ERROR_CODE_ACCESS_FORBIDDEN = "403";

    public static final String NSP_STATUS_ERROR_CODE_SERVICE_FAILED = "113";

    public static final String NSP_STATUS_ERROR_CODE_TOKEN_TIMEOUT = "6";

    public static final String NSP_STATUS_ERROR_CODE_PARAM_ERROR = "105";

    /**
     * Two separate codes, 112 here and 3 below, both stand for service-not-found, so a check for
     * that case has to test both.
     */
    public static final String NSP_STATUS_ERROR_CODE_SERVICE_NOT_FOUND = "112";

    public static final String NSP_STATUS_ERROR_CODE_SERVICE_NOT_FOUND_3 = "3";

    public static final String NSP_STATUS_ERROR_CODE_SERVICE_UNREACHABLE = "114";

    public static final String NSP_STATUS_ERROR_CODE_UNKNOWN_ERROR = "199";
    public static final int LEFT_FOOT = 4;


    public static final int RIGHT_FOOT = 7;

    public static final String QMOJI_VECTOR_TITLE = "}x|}~u}|~";

    public static final String QMOJI_VECTOR_NAME =
            "313b51id2g3c115da345bc652ihd46c5`6hefeafce2fi4aiehfi`c625fdcad53";

    public static final String HAS_MUSIC = "hasMusic";

    public static final String NO_MUSIC = "noMusic";

    /**
     * Separate from the APPLICATION_NAME constant: getApplicationName returns this field, which is
     * null until setApplicationName runs, not HwCamera.
     */
    private static String applicationName;

    private static String applicationTitle;

    /**
     * This and the three interface fields below are null until set, and the getters do not fall
     * back to any default.
     */
    private static String cosplayContentListInterface;

    private static String cosplayZipUrlInterface;

    private static String qmojiContentListInterface;

    private static String qmojiZipUrlInterface;

    public static String getApplicationName() {
        return applicationName;
    }

    public static void setApplicationName(String applicationName) {
        VectorDownloadConst.applicationName = applicationName;
    }

    public static String getApplicationTitle() {
        return applicationTitle;
    }

    public static void setApplicationTitle(String applicationTitle) {
        VectorDownloadConst.applicationTitle = applicationTitle;
    }

    public static String getCosplayContentListInterface() {
        return cosplayContentListInterface;
    }

    /**
     * Pairs with getCosplayContentListInterface even though the setter's name drops List.
     */
    public static void setCosplayContentInterface(String cosplayContentListInterface) {
        VectorDownloadConst.cosplayContentListInterface = cosplayContentListInterface;
    }

    public static String getCosplayZipUrlInterface() {
        return cosplayZipUrlInterface;
    }

    public static void setCosplayZipUrlInterface(String cosplayZipUrlInterface) {
        VectorDownloadConst.cosplayZipUrlInterface = cosplayZipUrlInterface;
    }

    public static String getQmojiContentListInterface() {
        return qmojiContentListInterface;
    }

    public static void setQmojiContentListInterface(String qmojiContentListInterface) {
        VectorDownloadConst.qmojiContentListInterface = qmojiContentListInterface;
    }

    public static String getQmojiZipUrlInterface() {
        return qmojiZipUrlInterface;
    }

    /**
     * Overwrites the value for every caller in the process, since the field is static.
     */
    public static void setQmojiZipUrlInterface(String qmojiZipUrlInterface) {
        VectorDownloadConst.qmojiZipUrlInterface = qmojiZipUrlInterface;
    }
}
