/*
 * Collects result codes as int and String constants. Among the ints, 0 means success and 1 to 17
 * report query, download, network, update, cancel and feature states. The values -1 to -8 report
 * errors such as a dropped service connection, bad parameters or missing network permission. The
 * String codes are compared as text: "0" means success for both HTTP and upload, "3" means upload
 * failure, and the E-prefixed values are server error codes.
 */
package com.hihonor.mediamaterial;

/**
 * Specifies return codes.
 */
public final class ReturnCodes {
    /**
     * 返回成功
     */
    public static final int RESULT_OK = 0;

    /**
     * 请求查询素材列表结果为NULL
     */
    public static final int QUERY_MATERIAL_LIST_RESULT_NULL = 1;

    /**
     * 请求查询素材列表传递的素材分类参数错误
     */
    public static final int QUERY_MATERIAL_TYPE_UNKNOW = 2;

    /**
     * 下载文件失败
     */
    public static final int DOWNLOAD_FILE_FAIL = 3;

    /**
     * 素材分类列表结果为NULL
     */
    public static final int QUERY_CATEGORY_LIST_RESULT_NULL = 4;

    /**
     * 下载文件成功
     */
    public static final int DOWNLOAD_FILE_SUCCESS = 5;

    /**
     * Wifi 移动漫游全权限未开启
     */
    public static final int WIFI_MOBILE_ROAMING_ALL_NOT_ENABLED = 6;

    /**
     * 应用移动网络受限
     */
    public static final int APP_MOBILE_RESTRICTED = 7;

    /**
     * 应用漫游受限
     */
    public static final int APP_ROAMING_RESTRICTED = 8;

    /**
     * 查询素材分类返回成功
     */
    public static final int QUERY_CATEGORY_LIST_SUCCESS = 9;

    /**
     * 网络可以正常使用
     */
    public static final int NETWORK_NORMAL = 10;

    /**
     * 应用移动网络及漫游均受限
     */
    public static final int APP_MOBILE_ROAMING_ALL_RESTRICTED = 11;

    /**
     * client强升
     */
    public static final int FORCE_UPDATE = 12;

    /**
     * 取消下载成功
     */
    public static final int CANCEL_DOWNLOAD_SUCCESS = 13;

    /**
     * 取消下载失败
     */
    public static final int CANCEL_DOWNLOAD_FAIL = 14;

    /**
     * 不支持AIGC
     */
    public static final int AIGC_UNSUPPORTED = 15;

    /**
     * 不支持个人素材
     */
    public static final int PERSONAL_MATERIAL_UNSUPPORTED = 16;

    /**
     * HTTPS异常
     */
    public static final int HTTPS_EXCEPTION = 17;

    /**
     * 查询返回结果值为空或者NULL
     */
    public static final int MATERIALS_RESULT_STRING_EMPTY = -5;

    /**
     * Client 未申请联网权限
     */
    public static final int CLIENT_INTERNET_PERMISSION_DENIED = -3;

    /**
     * Server 端未申请联网权益
     */
    public static final int SERVER_INTERNET_PERMISSION_DENIED = -4;

    /**
     * 素材App未安装
     */
    public static final int HNMEDIAMATERIAL_NOT_INSTALLED = -6;

    /**
     * 參數異常錯誤
     */
    public static final int PARAM_ERROR = -2;

    /**
     * Same value as DOWNLOAD_FILE_FAIL, so a received 3 matches both names and the number alone
     * cannot tell them apart.
     */
    public static final int DOWNLOAD_MATERIAL_SOURCE_FILE_FAIL = 3;
    /**
     * Same value as DOWNLOAD_FILE_SUCCESS, so comparing a result against either constant gives the
     * same outcome for 5.
     */
    public static final int DOWNLOAD_MATERIAL_SOURCE_FILE_SUCCESS = 5;
    /**
     * Together with the constants below, each negative code from -1 through -8 is used exactly
     * once, so every negative value maps back to a single name.
     */
    public static final int EXPORT_CONTROL = -8;
    public static final int DOWNLOAD_FILE_TO_HNMEDIAMATERIAL_URI_FAIL = -7;
    public static final int SERVICE_DISCONNECTED = -1;

    /**
     * HTTP返回成功
     */
    public static final String HTTP_SUCCESS = "0";
    /**
     * 上传文件成功
     */
    public static final String UPLOAD_FILE_SUCCESS = "0";
    /**
     * 上传文件失败
     */
    public static final String UPLOAD_FILE_FAIL = String.valueOf(3);
    /**
     * 非法参数
     */
    public static final String HTTP_INVALID_PARAM = "E000012";
    /**
     * 请求过快出现这个值
     */
    public static final String TOO_MANY_AUTH_REQUESTS = "E000429";
    /**
     * AT校验错误
     */
    public static final String AT_CHECK_ERROR = "E000013";
    /**
     * 最大上传文件大小超出限制
     */
    public static final String MAX_UPLOAD_SIZE_EXCEEDED = "E000015";
    /**
     * 未知异常
     */
    public static final String UNKNOWN_EXCEPTION = "E000001";
    /**
     * 主题已经达到上传数量
     */
    public static final String DIGITAL_LIMIT = "E000030";
    /**
     * 主题不唯一
     */
    public static final String DIGITAL_NOT_UNIQUE = "E000031";
    /**
     * 未上传预览图
     */
    public static final String DIGITAL_PREVIEW_NOT_FOUND = "E000032";
    /**
     * 未上传正确的主题类型
     */
    public static final String ILLEGAL_DIGITAL_TYPE = "E000033";
    /**
     * 未上传正确大小的主题预览图
     */
    public static final String DIGITAL_PREVIEW_SIZE_LIMIT = "E000034";
    /**
     * 未上传正确格式的主题预览图
     */
    public static final String ILLEGAL_DIGITAL_PREVIEW_TYPE = "E000035";
    /**
     * 预览图上传失败
     */
    public static final String UPLOAD_DIGITAL_PREVIEW_ERROR = "E000036";
    /**
     * 未上传正确的主题图片
     */
    public static final String ILLEGAL_DIGITAL_IMAGE = "E000037";
    /**
     * 主题删除失败
     */
    public static final String DELETE_DIGITAL_IMAGE_ERROR = "E000038";
    /**
     * 预览图已经达到限制
     */
    public static final String DIGITAL_IMAGE_PREVIEW_UPLOAD_LIMIT = "E000039";
    /**
     * 操作过于频繁
     */
    public static final String DIGITAL_IMAGE_OPTION_FREQUENT = "E000040";
    /**
     * 自定义数量已经达到限制
     */
    public static final String DIGITAL_IMAGE_CUSTOM_LIMIT = "E000041";
}
