/*
 * Gathers the string keys and int codes shared by material requests, results and material records,
 * plus two helpers that build content URIs for material queries. Both helpers join
 * HnMaterialManager.CONTENT_URI_MATERIAL with path segments and parse the text, so their output
 * depends on that base value. Nested classes group the integer codes for the custom portrait
 * material type and for its edit operations.
 */
package com.hihonor.mediamaterial;

import android.net.Uri;

/**
 * media material constant for resource file.
 *
 */
public class Constant {

    /**
     * Basic status codes start at 0, while the file status codes below start at 1, so the same
     * number 1 means deleted for one and available for the other; the key the code is read under
     * decides which applies.
     */
    public static final int BASIC_STATUS_NORMAL = 0;
    public static final int BASIC_STATUS_DELETED = 1;
    public static final int FILE_STATUS_AVAILABLE = 1;
    public static final int FILE_STATUS_UNAVAILABLE = 2;
    public static final String EMPTY_STRING = "";
    public static final String MATERIAL_THUMB_TYPE = "square";
    /**
     * MATERIAL_SOURCE_TYPE and MATERIAL_MUSIC_SOURCE_TYPE hold the same text, so a value alone
     * can't tell which of the two was meant.
     */
    public static final String MATERIAL_SOURCE_TYPE = "source";
    public static final String MATERIAL_MUSIC_SOURCE_TYPE = "source";
    public static final String UPDATE_TIME = "updateTime";
    public static final String HAS_UPDATE = "hasUpdate";

    /**
     * REQUEST_KEY_CATEGORY_ID has the same text as MATERIAL_KEY_CATEGORY_ID, and
     * REQUEST_KEY_PAGE_SIZE the same as PAGE_SIZE further down.
     */
    public static final String REQUEST_KEY_CATEGORY_ID = "categoryId";
    public static final String REQUEST_KEY_PAGE_SIZE = "pageSize";
    public static final String REQUEST_KEY_CATEGORIES = "categoryIds";
    public static final String REQUEST_KEY_CURSOR_INDEX = "cursorIndex";
    public static final String REQUEST_KEY_TYPE = "type";

    /**
     * Keys under which a query result carries its material list, the remaining count and the
     * result code.
     */
    public static final String RESULT_KEY_MATERIALS = "materials";
    public static final String RESULT_KEY_REMAIN_SIZE = "remainSize";
    public static final String RESULT_KEY_RESULT_CODE = "resultCode";

    public static final String RESULT_KEY_RESULT_INFO = "resultInfo";
    public static final String MATERIAL_KEY_MATERIAL_NAME = "materialName";
    public static final String MATERIAL_KEY_FILE_STATUS = "fileStatus";
    public static final String MATERIAL_KEY_CATEGORY_ID = "categoryId";
    public static final String MATERIAL_KEY_TAG = "tag";
    public static final String MATERIAL_KEY_VENDOR = "vendor";
    public static final String MATERIAL_KEY_FILE_VERSION = "fileVersion";
    /**
     * Same text as UPDATE_TIME above.
     */
    public static final String MATERIAL_KEY_UPDATE_TIME = "updateTime";
    public static final String MATERIAL_KEY_EID = "eid";
    public static final String MATERIAL_KEY_FILE_REMOTE_URL = "remoteUrl";
    public static final String MATERIAL_KEY_FILE_RESOURCE_TYPE = "resourceType";
    public static final String MATERIAL_KEY_FILE_URI = "fileUri";
    public static final String MATERIAL_KEY_FILE_HASH = "fileHash";
    public static final String MATERIAL_KEY_FILE_SIZE = "fileSize";
    public static final String MATERIAL_KEY_STATUS = "status";
    public static final String MATERIAL_KEY_THUMB_BLOBS = "thumbBlobs";
    public static final String MATERIAL_KEY_THUMB_URLS = "thumbUrls";
    public static final String MATERIAL_KEY_FILES = "files";
    public static final String MATERIAL_KEY_TYPE = "type";
    public static final String MATERIAL_KEY_PAY_TYPE = "payType";
    public static final String MATERIAL_KEY_CAPABILITY_VERSION = "capabilityVer";
    public static final String MATERIAL_KEY_LANGUAGES = "languages";
    public static final String MATERIAL_KEY_IN_CATEGORY_ORDER = "inCategoryOrder";
    public static final String MATERIAL_KEY_ORDER = "order";
    public static final String MATERIAL_KEY_CATEGORY_RELATION = "materialCategoryRelation";
    public static final String MATERIAL_KEY_EXTEND_INFO = "extendInfo";
    public static final String MATERIAL_KEY_START_TIME = "startTime";
    public static final String MATERIAL_KEY_END_TIME = "endTime";
    public static final String MATERIAL_KEY_IS_SYNC = "isSync";
    public static final String MATERIAL_KEY_VERSION = "version";
    public static final String MATERIAL_KEY_MUSIC_AUTHOR = "author";
    public static final String MATERIAL_KEY_MUSIC_DURATION = "duration";
    public static final String MATERIAL_KEY_CREATE_TIME = "createTime";
    public static final String MATERIAL_KEY_SCENES = "scenes";

    /**
     * Private so the class can't be instantiated; every member is static.
     */
    private Constant() {
    }

    /**
     * 生成查询详情uri
     *
     * @param materialId 素材id
     * @return 素材详情的地址
     */
    public static Uri getQueryMaterialDetailsUri(int materialId) {
        // The int is written in decimal with no padding: materialId 42 gives the base followed by
        // "/42/details".
        return Uri.parse(HnMaterialManager.CONTENT_URI_MATERIAL +
                "/" + materialId + "/details");
    }

    /**
     * 按能力版本查询素材
     *
     * @param capabilityVer capability version
     * @param eids eids
     * @return material eid uri
     */
    public static Uri getQueryMaterialsBaseCapVerUri(int capabilityVer, String eids) {
        // eids is joined without any encoding: capabilityVer 3 with eids "a,b" gives the base
        // followed by "/3/capVer/a,b".
        return Uri.parse(HnMaterialManager.CONTENT_URI_MATERIAL +
                "/" + capabilityVer + "/capVer/" + eids);
    }

    // 自用素材相关常量定义
    // 上传素材类型
    public static final String PERSONAL_TYPE = "digitalType";
    // 定制人像类型
    public static class PersonalMaterialType {
        /**
         * Type code for custom portrait material.
         */
        public static final int DIGITAL = 100;
    }

    // 定制人像素材资源key
    public static final String PERSONAL_MATERIAL_FILE_KEY = "digitalPreview";
    // 定制人像预览格式
    public static final String PERSONAL_PREVIEW_FORMAT = "webp";
    // 上传预览文件相关key
    public static final String FILE_SIZE_KEY_FOR_UPLOAD_FILE = "digitalPreviewFileSize";
    /**
     * Keys naming the preview file's size, hash and type for an upload; UPLOAD_FILE_KEY names the
     * presigned upload URL.
     */
    public static final String FILE_HASH_KEY_FOR_UPLOAD_FILE = "digitalPreviewFileHash";
    public static final String FILE_TYPE_KEY_FOR_UPLOAD_FILE = "digitalPreviewFileType";
    public static final String UPLOAD_FILE_KEY = "uploadPreSignedUrl";
    public static final String PERSONAL_INFO = "digitalInfo";
    public static final String PERSONAL_ID = "digitalId";

    // 定制模型数据
    public static final String RESULT_LIST = "digitalList";

    // 云端响应完成
    public static final int CLOUD_RESPONSE_COMPLETE = -1;

    // 定制人像素材编辑操作类型
    public static class PersonalMaterialEditType
    {
        /**
         * Edit codes run from 100 to 104 in steps of one; CREATE shares the value 100 with
         * PersonalMaterialType.DIGITAL, so a code only has meaning next to the key it was read
         * from.
         */
        public static final int CREATE = 100;
        public static final int REMOVE = 101;
        public static final int QUERY = 102;
        public static final int MODIFY = 103;
        public static final int BATCH_REMOVE = 104;
    }
    public static final int OKHTTP_TIME_OUT_SECOND = 10;       // okhttp 连接超时时间[s]

    // 账户国家地区
    public static final String ACCOUNT_COUNTRY = "accountCountry";
    // 鉴权使用的key
    public static final String ACCESS_TOKEN = "accessToken";

    /**
     * okhttp 相关参数常量定义
     */
    // 列表游标
    public static final String CURSOR = "cursor";
    // 列表查询大小
    public static final String PAGE_SIZE = "pageSize";
    // 列表查询页数
    public static final String PAGE_NUM = "pageNum";
    // 素材更新最新时间
    public static final String TIMESTAMP = "timeStamp";
}
