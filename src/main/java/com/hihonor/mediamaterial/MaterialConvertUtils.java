/*
 * Turns media material query results into MaterialBasic objects and fills MaterialsQueryResult and
 * MultiCategoryInfo lists from either a JSON string or a database cursor. It also masks file names
 * and paths for logs. The JSON path runs setMaterialResultInfo, then convertMaterialBasic, then
 * setMaterialBasicInfo with its small per-field setters. The cursor path walks the rows in order
 * and merges consecutive rows that share an eid into one material. Type 306 selects
 * MaterialMusicV2 on both paths. Translations are picked with getLocalLangCode, which maps the
 * first default locale through a region table loaded once from an asset into static state behind a
 * lock and a volatile flag.
 */
package com.hihonor.mediamaterial;

import format.StringFormatter;

import com.google.gson.JsonParser;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.LocaleList;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import logging.DebugLogger;

/**
 * material convert utils
 */
public class MaterialConvertUtils {
    private static final String TAG = "MaterialConvertUtils";

    /**
     * File status that resetFileInfo writes when a material's stored file fails the existence
     * check. The cursor form of setFileInfo never overwrites an entry carrying this status, and
     * checkAndResetFileInfo skips rows that already carry it, so later rows cannot bring a blanked
     * file back.
     */
    private static final int FILE_INFO_STATUS_UNAVAILABLE = 2;

    /**
     * Bare language codes and script-qualified tags used by getLocalLangCode and its helpers,
     * either as prefixes tested against the locale's language tag or as the codes those helpers
     * return.
     */
    private static final String ZH = "zh";

    private static final String ZH_HANS = "zh-Hans";

    private static final String ZH_HANT_TW = "zh-Hant-TW";

    private static final String ZH_HANT = "zh-Hant";

    private static final String PT = "pt";

    private static final String ES = "es";

    private static final String MY = "my";

    private static final String MY_QAAG = "my-Qaag";

    private static final String JV = "jv";

    private static final String JV_LATN = "jv-Latn";

    private static final String SR = "sr";

    private static final String SR_LATN = "sr-Latn";

    /**
     * Fallback code. It is returned when the locale has no language, and it is the key tried when
     * a translation object has no entry for the local code.
     */
    private static final String DEFAULT_LANGUAGE_CODE = "en";

    /**
     * Longest tail kept from a masked base name: a base longer than this keeps exactly this many
     * trailing characters, wrapped in two asterisks on each side.
     */
    private static final int STRING_MAX_LENGTH = 8;

    /**
     * A base name of at most this length keeps only its last character. Longer names, up to
     * STRING_MAX_LENGTH, keep this many trailing characters.
     */
    private static final int STRING_MIN_LENGTH = 3;

    /**
     * Column names read from the category cursor in setMultiCategoryInfoList; a missing column
     * makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private static final String CATEGORY_CURSOR_COL_CATEGORYID = "categoryId";

    private static final String CATEGORY_CURSOR_COL_CATEGORYNAME = "categoryName";

    private static final String CATEGORY_CURSOR_COL_THUMBNAILURL = "thumbnailUrl";

    private static final String CATEGORY_CURSOR_COL_UPDATETIME = "updateTime";

    private static final String CATEGORY_CURSOR_COL_CATEGORYORDER = "categoryOrder";

    private static final String CATEGORY_CURSOR_COL_EXTEND = "extend";

    private static final String CATEGORY_CURSOR_COL_SCENE = "scene";

    private static final String CATEGORY_CURSOR_COL_RETURNCODE = "returnCode";

    private static final String CATEGORY_CURSOR_COL_LANGUAGE = "language";

    /**
     * Column names read from the material cursor. The return code column has the same text as the
     * category one, and the single-cell return-code cursor is read through this constant on both
     * cursor paths.
     */
    private static final String MATERIAL_CURSOR_COL_RETURNCODE = "returnCode";

    private static final String MATERIAL_CURSOR_COL_EID = "materialInfoId";

    private static final String MATERIAL_CURSOR_COL_CATEGORYID = "categoryId";

    private static final String MATERIAL_CURSOR_COL_MATERIALNAME = "materialName";

    private static final String MATERIAL_CURSOR_COL_LANGUAGE = "language";

    private static final String MATERIAL_CURSOR_COL_VENDOR = "vendor";

    private static final String MATERIAL_CURSOR_COL_FILESTATUS = "fileStatus";

    private static final String MATERIAL_CURSOR_COL_FILEPATH = "filePath";

    private static final String MATERIAL_CURSOR_COL_FILESIZE = "fileSize";

    private static final String MATERIAL_CURSOR_COL_SCENES = "scenes";

    private static final String MATERIAL_CURSOR_COL_EXTENDINFO = "extendInfo";

    private static final String MATERIAL_CURSOR_COL_BASICSTATUS = "basicStatus";

    private static final String MATERIAL_CURSOR_COL_CREATETIME = "createTime";

    private static final String MATERIAL_CURSOR_COL_UPDATETIME = "updateTime";

    private static final String MATERIAL_CURSOR_COL_VERSION = "version";

    private static final String MATERIAL_CURSOR_COL_ISSYNC = "isSync";

    private static final String MATERIAL_CURSOR_COL_PAYTYPE = "payType";

    private static final String MATERIAL_CURSOR_COL_TAG = "tag";

    private static final String MATERIAL_CURSOR_COL_MATERIALTYPE = "materialType";

    private static final String MATERIAL_CURSOR_COL_ORDER = "inCategoryOrder";

    private static final String MATERIAL_CURSOR_COL_STARTTIME = "startTime";

    private static final String MATERIAL_CURSOR_COL_ENDTIME = "endTime";

    private static final String MATERIAL_CURSOR_COL_RESOURCETYPE = "resourceType";

    private static final String MATERIAL_CURSOR_COL_THUMBTYPE = "thumbType";

    private static final String MATERIAL_CURSOR_COL_THUMBURL = "thumbUrl";

    private static final String MATERIAL_CURSOR_COL_FILEURI = "fileUri";

    /**
     * Optional column: setThumbBlobs looks it up with getColumnIndex, so a cursor without it
     * clears the blobs instead of throwing.
     */
    private static final String MATERIAL_CURSOR_COL_THUMB_BLOB = "thumbBlob";

    private static final String MATERIAL_CURSOR_COL_FILEREMOTEURL = "fileRemoteUrl";

    private static final String MATERIAL_CURSOR_COL_BASICREMOTEURL = "basicRemoteUrl";

    private static final String MATERIAL_CURSOR_COL_FILEHASH = "fileHash";

    private static final String MATERIAL_CURSOR_COL_FILEVERSION = "fileVersion";

    /**
     * Initial capacity of the builder that holds the leading directories kept readable in
     * garbleFilePath.
     */
    private static final int DEFAULT_SIZE = 16;

    /**
     * Number of leading path segments kept readable in garbleFilePath, and the distance from the
     * end of the segment array to the parent directory.
     */
    private static final int LAST_TWO_LENGTH = 2;

    private static final int LAST_THREE_LENGTH = 3;

    /**
     * Set once the region table has been loaded, or once its asset was found empty. It is volatile
     * so getLangCode can test it without taking the lock.
     */
    private static volatile boolean hasRegionLanguagesLoaded = false;

    /**
     * Serializes loadRegionLanguageConfig, so that two first callers do not both parse the asset
     * into the shared map.
     */
    private static final Object REGION_LANGUAGE_LOCK = new Object();

    /**
     * Maps a full locale tag to the language code used as a key in translation objects. It is
     * filled under REGION_LANGUAGE_LOCK and read by getLangCode without the lock.
     */
    private static Map<String, String> regionLanguagesMap = new HashMap<>();

    private MaterialConvertUtils() {}

    /**
     * Masks a file name for logs: a tail of the base name is kept, the extension is kept whole,
     * and the result is wrapped in asterisks. "holiday.jpg" has a base of length 7, keeps its last
     * 3 characters and becomes "***day.jpg***". "verylongname.mp4" has a base of length 12, keeps
     * its last 8 characters and becomes "**longname.mp4**". Null or empty input is returned
     * unchanged.
     */
    public static String garbleFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        if (fileName.startsWith("Screenshot_")
                || fileName.startsWith("IMG_")
                || fileName.startsWith("VID_")
                || fileName.startsWith("SVID_")) {
            // 截屏的文件名无需脱敏处理
            return fileName;
        }

        String suffix = "";
        // 存在至少1个字符作为拓展名
        int suffixIndex = fileName.lastIndexOf(".");
        // A dot at index 0 is not split off, so ".bashrc" keeps its whole text as the base and
        // becomes "***hrc***". The suffix begins at the last dot, so "a.tar.gz" keeps only ".gz"
        // as its extension.
        if (suffixIndex > 0) {
            suffix = fileName.substring(suffixIndex);
            fileName = fileName.substring(0, suffixIndex);
        }

        int fileNameLength = fileName.length();
        String garbleFileName;
        // The base cannot be empty here: empty input returned earlier and a leading dot stays in
        // the base, so substring(fileNameLength - 1) always has a character to keep. For example,
        // "abc.txt" becomes "***c.txt***".
        if (fileNameLength <= STRING_MIN_LENGTH) {
            // 总文件名称长度不超过最小脱敏长度，只保留最后一个字符
            garbleFileName = "***"
                    + fileName.substring(fileNameLength - 1) + suffix + "***";
        } else if (fileNameLength <= STRING_MAX_LENGTH) {
            // 总文件名称长度不超过最大脱敏长度，只保留后3个字符
            garbleFileName = "***"
                    + fileName.substring(fileNameLength - STRING_MIN_LENGTH) + suffix
                    + "***";
        } else {
            // 总文件名称长度超过最大脱敏长度，只保留后8个字符
            garbleFileName = "**"
                    + fileName.substring(fileNameLength - STRING_MAX_LENGTH) + suffix
                    + "**";
        }
        return garbleFileName;
    }

    public static String garbleFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        // 去掉开始的 file seperate
        if (filePath.startsWith("/")) {
            filePath = filePath.substring(1);
        }

        // String.split drops trailing empty strings, so a trailing slash adds no segment. Input
        // made only of slashes yields zero segments and is returned as it stands once its first
        // slash is removed.
        String[] album = filePath.split("/");
        int albumSize = album.length;
        if (albumSize < 1) {
            return filePath; // 文件名都无，直接返回
        }

        String garbleFileName = garbleFileName(album[albumSize - 1]);

        String garbleFilePath;
        // The guard i < albumSize - 2 stops the lead before it reaches the parent directory. Three
        // segments therefore lead with one directory, and four or more lead with two.
        if (albumSize > LAST_TWO_LENGTH) {
            StringBuilder allowFileNameList = new StringBuilder(DEFAULT_SIZE);
            for (int i = 0; i < LAST_TWO_LENGTH; i++) {
                // 保留文件路径前两个，父目录加文件名字
                if (i < albumSize - LAST_TWO_LENGTH) {
                    allowFileNameList.append(File.separator + album[i]);
                }
            }

            // 存在子目录，拼接脱敏父目录 + 子目录 + 文件名
            if (albumSize > LAST_TWO_LENGTH + 2) {
                garbleFilePath = allowFileNameList + File.separator + "***"
                        + File.separator + album[albumSize - LAST_TWO_LENGTH] + File.separator
                        + garbleFileName;
            } else {
                garbleFilePath = allowFileNameList + File.separator +  "***"
                        + File.separator + garbleFileName;
            }
        } else {
            garbleFilePath = File.separator + album[0]
                    + File.separator + garbleFileName;
        }
        return garbleFilePath;
    }

    /**
     * Reads author and duration from a MaterialMusic's extendInfo JSON, so extendInfo must be set
     * before this runs. Defaults are written before parsing: text that is not a JSON object, or
     * that has a syntax error, leaves author "" and duration "0" instead of earlier values. A
     * missing key gives "" through getStringValue, including for duration.
     */
    private static void parseAndSetMusicExtendInfo(MaterialBasic basic) {
        if (!(basic instanceof MaterialMusic) || TextUtils.isEmpty(basic.getExtendInfo())) {
            return;
        }

        MaterialMusic basicMusic = (MaterialMusic) basic;
        basicMusic.setAuthor("");
        basicMusic.setDuration("0");

        try {
            JsonElement element = JsonParser.parseString(basic.getExtendInfo());
            if (!(element instanceof JsonObject)) {
                return;
            }
            JsonObject obj =  element.getAsJsonObject();
            basicMusic.setAuthor(getStringValue(obj, "author"));
            basicMusic.setDuration(getStringValue(obj, "duration"));
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "extend info syntax error");
            return;
        }
    }

    /**
     * Shares one pattern with the other JSON int setters here. The key is read as text. The field
     * keeps its old value when that text is empty or missing, and also when Integer.parseInt
     * rejects it, which is logged. So "3" sets 3, while "3.5" or "x" changes nothing.
     */
    private static void setType(MaterialBasic basic, JsonObject jsonObject) {
        String type = getStringValue(jsonObject, "type");
        if (TextUtils.isEmpty(type)) {
            return;
        }

        try {
            basic.setType(Integer.parseInt(type));
        } catch (NumberFormatException e) {
            DebugLogger.logError("parse type error:", type, TAG);
            return;
        }
    }

    private static void setOrder(MaterialBasic basic, JsonObject jsonObject) {
        String order = getStringValue(jsonObject, "order");
        if (TextUtils.isEmpty(order)) {
            return;
        }

        try {
            basic.setOrder(Integer.parseInt(order));
        } catch (NumberFormatException e) {
            DebugLogger.logError("parse order error:", order, TAG);
            return;
        }
    }

    private static void setResultCode(MaterialsQueryResult materialsQueryResult,
            JsonObject jsonObject) {
        String resultCode = getStringValue(jsonObject, "resultCode");
        if (TextUtils.isEmpty(resultCode)) {
            return;
        }

        try {
            materialsQueryResult.setResultCode(Integer.parseInt(resultCode));
        } catch (NumberFormatException e) {
            DebugLogger.logError("parse result code error:", resultCode, TAG);
            return;
        }
    }

    private static void setIsSync(MaterialBasic basic, JsonObject jsonObject) {
        String isSync = getStringValue(jsonObject, "isSync");
        if (TextUtils.isEmpty(isSync)) {
            return;
        }

        try {
            basic.setIsSync(Integer.parseInt(isSync));
        } catch (NumberFormatException e) {
            DebugLogger.logError("parse is sync error:", isSync, TAG);
            return;
        }
    }

    private static void setPayType(MaterialBasic basic, JsonObject jsonObject) {
        String payType = getStringValue(jsonObject, "payType");
        if (TextUtils.isEmpty(payType)) {
            return;
        }

        try {
            basic.setPayType(Integer.parseInt(payType));
        } catch (NumberFormatException e) {
            DebugLogger.logError("parse payType error:", payType, TAG);
            return;
        }
    }

    private static void setVersion(MaterialBasic basic, JsonObject jsonObject) {
        String version = getStringValue(jsonObject, "version");
        if (TextUtils.isEmpty(version)) {
            return;
        }

        try {
            basic.setVersion(Integer.parseInt(version));
        } catch (NumberFormatException e) {
            DebugLogger.logError("parse version error:", version, TAG);
            return;
        }
    }

    private static void setStatus(MaterialBasic basic, JsonObject jsonObject) {
        String status = getStringValue(jsonObject, "status");
        if (TextUtils.isEmpty(status)) {
            return;
        }

        try {
            basic.setStatus(Integer.parseInt(status));
        } catch (NumberFormatException e) {
            DebugLogger.logError("parse status error:", status, TAG);
            return;
        }
    }

    private static void setFileSize(MaterialBasicV2.MaterialBasicFileInfo materialBasicFileInfo,
            JsonObject jsonObject) {
        // A size beyond the int range, such as "3000000000", fails parseInt and leaves the entry's
        // default size.
        String fileSize = getStringValue(jsonObject, "fileSize");
        if (TextUtils.isEmpty(fileSize)) {
            return;
        }
        try {
            materialBasicFileInfo.setFileSize(Integer.parseInt(fileSize));
        } catch (NumberFormatException e) {
            DebugLogger.logError("parse file size error:", fileSize, TAG);
            return;
        }
    }

    private static void setFileVersion(MaterialBasicV2.MaterialBasicFileInfo materialBasicFileInfo,
            JsonObject jsonObject) {
        String fileVersion = getStringValue(jsonObject, "fileVersion");
        if (TextUtils.isEmpty(fileVersion)) {
            return;
        }
        try {
            materialBasicFileInfo.setFileVersion(Integer.parseInt(fileVersion));
        } catch (NumberFormatException e) {
            DebugLogger.logError("parse error:", fileVersion, TAG);
            return;
        }
    }

    private static void setFileStatus(MaterialBasicV2.MaterialBasicFileInfo materialBasicFileInfo,
            JsonObject jsonObject) {
        String fileStatus = getStringValue(jsonObject, "fileStatus");
        if (TextUtils.isEmpty(fileStatus)) {
            return;
        }
        try {
            materialBasicFileInfo.setFileStatus(Integer.parseInt(fileStatus));
        } catch (NumberFormatException e) {
            DebugLogger.logError("parse error:", fileStatus, TAG);
            return;
        }
    }

    /**
     * Adds one row's resource type and file URI to the music material's existing URI map, in
     * place, so consecutive rows for one eid build up the map. A repeated resource type keeps the
     * later row's URI. Only a row whose type is "source" can set the remote URL, and an empty URL
     * keeps the previous one.
     */
    private static void setMusicFileInfo(MaterialBasic basic, Cursor cursor) {
        if (!(basic instanceof MaterialMusic)) {
            return;
        }

        HashMap<String, String> fileUris = basic.getFileUris();
        String resourceType = cursor
                .getString(cursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_RESOURCETYPE));
        fileUris.put(resourceType, cursor.getString(cursor
                .getColumnIndexOrThrow(MATERIAL_CURSOR_COL_FILEURI)));
        MaterialMusic basicMusic = (MaterialMusic) basic;
        if (!fileUris.isEmpty()) {
            basicMusic.setFileUris(fileUris);
        }

        if (!TextUtils.equals("source", resourceType)) {
            return;
        }
        String fileRemoteUrl = cursor.getString(cursor
                .getColumnIndexOrThrow(MATERIAL_CURSOR_COL_FILEREMOTEURL));
        if (!TextUtils.isEmpty(fileRemoteUrl)) {
            basicMusic.setRemoteUrl(fileRemoteUrl);
        }
    }

    /**
     * Builds a new URI map from the "files" array and replaces the material's map only if at least
     * one object item was seen; items that are not objects are skipped. An item without
     * resourceType is stored under the key "". With several "source" items the last one's
     * remoteUrl is used, and if that one is empty no remote URL is set, even when an earlier
     * source item had one.
     */
    private static void setMusicFileInfo(MaterialBasic basic, JsonObject jsonObject) {
        if (!(basic instanceof MaterialMusic)) {
            return;
        }

        try {
            JsonElement elementFile = jsonObject.get("files");
            if (elementFile == null
                    || !(elementFile instanceof JsonArray)) {
                Log.e(TAG, "get file array element error");
                return;
            }
            JsonArray arrayFileElement = elementFile.getAsJsonArray();
            if (arrayFileElement.isEmpty()) {
                Log.e(TAG, "file array is null");
                return;
            }
            String fileRemoteUrl = "";
            HashMap<String, String> fileUris = new HashMap<>();
            for (JsonElement eachFileElement : arrayFileElement) {
                if (!(eachFileElement instanceof JsonObject)) {
                    continue;
                }
                JsonObject item = eachFileElement.getAsJsonObject();
                String resourceType = getStringValue(item, "resourceType");
                fileUris.put(resourceType, getStringValue(item, "fileUri"));
                if (!TextUtils.equals("source", resourceType)) {
                    continue;
                }
                fileRemoteUrl = getStringValue(item, "remoteUrl");
            }
            MaterialMusic basicMusic = (MaterialMusic) basic;
            if (!TextUtils.isEmpty(fileRemoteUrl)) {
                basicMusic.setRemoteUrl(fileRemoteUrl);
            }
            if (!fileUris.isEmpty()) {
                basicMusic.setFileUris(fileUris);
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "get music file error");
        }
    }

    /**
     * A missing key writes "". A JSON null or object value is logged and leaves the start time as
     * it was.
     */
    private static void setStartTime(MaterialBasicV2 materialBasicV2,
            JsonObject jsonObject, String name) {
        try {
            JsonElement object = jsonObject.get(name);
            if (object == null) {
                materialBasicV2.setStartTime("");
                return;
            }
            materialBasicV2.setStartTime(object.getAsString());
        } catch (JsonSyntaxException | UnsupportedOperationException | IllegalStateException e) {
            DebugLogger.logError("get material String key error:", name, TAG);
            return;
        }
    }

    /**
     * Follows the same rules as setStartTime, for the end time.
     */
    private static void setEndTime(MaterialBasicV2 materialBasicV2,
            JsonObject jsonObject, String name) {
        try {
            JsonElement object = jsonObject.get(name);
            if (object == null) {
                materialBasicV2.setEndTime("");
                return;
            }
            materialBasicV2.setEndTime(object.getAsString());
        } catch (JsonSyntaxException | UnsupportedOperationException | IllegalStateException e) {
            DebugLogger.logError("get material String key error:", name, TAG);
            return;
        }
    }

    /**
     * Builds up one file info per resource type across rows; a later row with the same type
     * replaces the earlier entry, unless that entry was marked unavailable. A row with an empty
     * resource type is skipped entirely.
     */
    private static void setFileInfo(MaterialBasic basic, Cursor cursor) {
        if (!(basic instanceof MaterialBasicV2)) {
            return;
        }

        MaterialBasicV2 basicV2 = (MaterialBasicV2) basic;
        HashMap<String, MaterialBasicV2.MaterialBasicFileInfo> fileInfos;
        if (basicV2.getFileInfoMap() != null) {
            fileInfos = basicV2.getFileInfoMap();
        } else {
            fileInfos = new HashMap<>();
        }

        // The URI map is fetched and updated in place next to the file info map, so both stay
        // keyed by the same resource types across rows.
        HashMap<String, String> fileUris = basicV2.getFileUris();
        String resourceType = cursor
                .getString(cursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_RESOURCETYPE));
        // The unavailable check protects entries that resetFileInfo blanked: a later row of the
        // same type cannot restore the URI of a file that failed the existence check.
        if (TextUtils.isEmpty(resourceType) || (fileInfos.containsKey(resourceType)
                && fileInfos.get(resourceType).getFileStatus() == FILE_INFO_STATUS_UNAVAILABLE)) {
            return;
        }

        MaterialBasicV2.MaterialBasicFileInfo materialBasicFileInfo
                = new MaterialBasicV2.MaterialBasicFileInfo();

        materialBasicFileInfo.setFileResourceType(resourceType);

        String fileUri = cursor.getString(cursor
                .getColumnIndexOrThrow(MATERIAL_CURSOR_COL_FILEURI));
        materialBasicFileInfo.setFileUri(fileUri);

        materialBasicFileInfo.setFileRemoteUrl(cursor.getString(cursor
                .getColumnIndexOrThrow(MATERIAL_CURSOR_COL_FILEREMOTEURL)));

        materialBasicFileInfo.setFileHash(cursor.getString(cursor
                .getColumnIndexOrThrow(MATERIAL_CURSOR_COL_FILEHASH)));

        materialBasicFileInfo.setFileSize(cursor.getInt(cursor
                .getColumnIndexOrThrow(MATERIAL_CURSOR_COL_FILESIZE)));

        materialBasicFileInfo.setFileStatus(cursor.getInt(cursor
                .getColumnIndexOrThrow(MATERIAL_CURSOR_COL_FILESTATUS)));

        materialBasicFileInfo.setFileVersion(cursor.getInt(cursor
                .getColumnIndexOrThrow(MATERIAL_CURSOR_COL_FILEVERSION)));

        fileInfos.put(resourceType, materialBasicFileInfo);
        fileUris.put(resourceType, fileUri);

        basicV2.setFileInfoMap(fileInfos);
        basicV2.setFileUris(fileUris);
    }

    /**
     * Unlike the cursor form, builds new maps from the "files" array. A repeated resource type
     * keeps the last item, and maps from earlier calls are replaced rather than merged, but only
     * when the new maps are non-empty. Numeric fields go through the string setters, so a missing
     * or non-numeric fileSize leaves the new entry's default. Status 2 gets no special treatment
     * on this path.
     */
    private static void setFileInfo(MaterialBasic basic, JsonObject jsonObject) {
        if (!(basic instanceof MaterialBasicV2)) {
            return;
        }

        MaterialBasicV2 basicV2 = (MaterialBasicV2) basic;

        try {
            JsonElement elementFile = jsonObject.get("files");
            if (elementFile == null
                    || !(elementFile instanceof JsonArray)) {
                Log.e(TAG, "get file array element error");
                return;
            }
            JsonArray arrayFileElement = elementFile.getAsJsonArray();
            if (arrayFileElement.isEmpty()) {
                Log.e(TAG, "file array is null");
                return;
            }

            HashMap<String, MaterialBasicV2.MaterialBasicFileInfo> fileInfos = new HashMap<>();
            HashMap<String, String> fileUris = new HashMap<>();
            for (JsonElement eachFileElement : arrayFileElement) {
                if (!(eachFileElement instanceof JsonObject)) {
                    continue;
                }
                JsonObject item = eachFileElement.getAsJsonObject();
                String resourceType = getStringValue(item, "resourceType");
                if (TextUtils.isEmpty(resourceType)) {
                    continue;
                }

                MaterialBasicV2.MaterialBasicFileInfo materialBasicFileInfo
                        = new MaterialBasicV2.MaterialBasicFileInfo();

                materialBasicFileInfo.setFileResourceType(resourceType);

                String fileUri = getStringValue(item, "fileUri");
                materialBasicFileInfo.setFileUri(fileUri);

                materialBasicFileInfo.setFileRemoteUrl(getStringValue(item, "remoteUrl"));

                materialBasicFileInfo.setFileHash(getStringValue(item, "fileHash"));

                setFileSize(materialBasicFileInfo, item);

                setFileStatus(materialBasicFileInfo, item);

                setFileVersion(materialBasicFileInfo, item);

                fileInfos.put(resourceType, materialBasicFileInfo);
                fileUris.put(resourceType, fileUri);
            }

            if (!fileInfos.isEmpty()) {
                basicV2.setFileInfoMap(fileInfos);
            }
            if (!fileUris.isEmpty()) {
                basicV2.setFileUris(fileUris);
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "get file info error");
        }
    }

    /**
     * Copies the entries of the object at the named key into maps as strings, so a number 2 is
     * stored as "2". A null, object or multi-element array value makes getAsString throw. That
     * ends the loop, and the entries copied before it remain in maps.
     */
    private static void setMaps(JsonObject jsonObject,
            String name, Map<String, String> maps) {
        try {
            JsonElement language = jsonObject.get(name);
            if (language == null
                    || !(language instanceof JsonObject)) {
                Log.e(TAG, "get element error:" + name);
                return;
            }
            Set<Map.Entry<String, JsonElement>> languageSet = language.getAsJsonObject().entrySet();
            if (languageSet.isEmpty()) {
                Log.e(TAG, "entry set is null:" + name);
                return;
            }

            for (Map.Entry<String, JsonElement> lang : languageSet) {
                JsonElement value = lang.getValue();
                if (value == null) {
                    continue;
                }
                maps.put(lang.getKey(), value.getAsString());
            }
        } catch (JsonSyntaxException | UnsupportedOperationException | IllegalStateException e) {
            DebugLogger.logError("set material map error:", name, TAG);
            return;
        }
    }

    /**
     * The map is set even when empty, so a missing or malformed "languages" object replaces any
     * earlier translations with an empty map.
     */
    private static void setLanguages(MaterialBasic basic, JsonObject jsonObject) {
        HashMap<String, String> languages = new HashMap<>();
        setMaps(jsonObject, "languages", languages);
        if (languages.isEmpty()) {
            Log.e(TAG, "get language trans error");
        }
        basic.setLanguages(languages);
    }

    /**
     * Reads the "thumbUrls" object keyed by thumbnail type. The map is set even when empty, which
     * replaces any thumbnails set earlier.
     */
    private static void setThumbUrls(MaterialBasic basic, JsonObject jsonObject) {
        HashMap<String, String> languages = new HashMap<>();
        setMaps(jsonObject, "thumbUrls", languages);
        if (languages.isEmpty()) {
            Log.e(TAG, "get language trans error");
        }
        basic.setThumbUrls(languages);
    }

    /**
     * Each array item needs "categoryId" and "inCategoryOrder", and a repeated categoryId keeps
     * the last order. A missing or non-array field returns before anything is assigned. A syntax
     * error or a null value part-way through still assigns the entries read so far.
     */
    private static void setMaterialCategoryRelation(MaterialBasic basic,
            JsonObject jsonObject) {
        HashMap<String, Integer> maps = new HashMap<>();
        try {
            JsonElement relation = jsonObject.get("materialCategoryRelation");
            if (relation == null
                    || !(relation instanceof JsonArray)) {
                Log.e(TAG, "get element error:" + "materialCategoryRelation");
                return;
            }

            JsonArray relations = relation.getAsJsonArray();
            for (JsonElement each : relations) {
                JsonObject relationItem = each.getAsJsonObject();
                maps.put(relationItem.get("categoryId").getAsString(),
                        relationItem.get("inCategoryOrder").getAsInt());
            }
        } catch (JsonSyntaxException | UnsupportedOperationException | IllegalStateException e) {
            Log.e(TAG, "set material map error:" +  "materialCategoryRelation");
        }
        if (maps.isEmpty()) {
            Log.e(TAG, "get material category relation error");
        }

        // Both instanceof tests pass the same map, so a material matching either type gets the
        // relations, and one matching neither gets none of them.
        if (basic instanceof MaterialBasicV2) {
            MaterialBasicV2 materialBasicV2 = (MaterialBasicV2) basic;
            materialBasicV2.setMaterialCategoryRelations(maps);
        }

        if (basic instanceof MaterialMusicV2) {
            MaterialMusicV2 materialMusicV2 = (MaterialMusicV2) basic;
            materialMusicV2.setMaterialCategoryRelations(maps);
        }
    }

    /**
     * Adds this row's categoryId and inCategoryOrder to the relation map the material already
     * holds, in place. Consecutive rows for one eid therefore collect all of its categories, and a
     * repeated categoryId keeps the later order. When the material has no map, or is neither V2
     * type, the row's relation is not stored and only an error is logged.
     */
    private static void setMaterialCategoryRelation(MaterialBasic basic, Cursor cursor) {
        Map<String, Integer> materialCategoryRelation = null;

        if (basic instanceof MaterialBasicV2) {
            MaterialBasicV2 materialBasicV2 = (MaterialBasicV2) basic;
            materialCategoryRelation = materialBasicV2.getMaterialCategoryRelations();
        }

        if (basic instanceof MaterialMusicV2) {
            MaterialMusicV2 materialMusicV2 = (MaterialMusicV2) basic;
            materialCategoryRelation = materialMusicV2.getMaterialCategoryRelations();
        }

        String categoryId = cursor
                .getString(cursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_CATEGORYID));
        int inCategoryOrder = cursor.getInt(cursor
                .getColumnIndexOrThrow(MATERIAL_CURSOR_COL_ORDER));
        if (materialCategoryRelation != null) {
            materialCategoryRelation.put(categoryId, inCategoryOrder);
        }
        if (materialCategoryRelation == null || materialCategoryRelation.isEmpty()) {
            Log.e(TAG, "get material category relation error");
        }
    }

    /**
     * Uses getColumnIndex rather than getColumnIndexOrThrow, so a cursor without capabilityVer
     * sets "" instead of failing. The row converter calls it only on a material's first row.
     */
    private static void setCapabilityVer(MaterialBasic basic, Cursor cursor) {
        if (basic == null || cursor == null || !(basic instanceof MaterialBasicV2)) {
            return;
        }
        MaterialBasicV2 materialBasicV2 = (MaterialBasicV2) basic;
        String name = "capabilityVer";
        String capabilityVerTmp = "";
        int columnIndex = cursor.getColumnIndex(name);
        if (columnIndex == -1) {
            Log.e(TAG, "no column capabilityVer in db.");
        } else {
            capabilityVerTmp = cursor.getString(columnIndex);
        }
        materialBasicV2.setCapabilityVer(capabilityVerTmp);
    }

    private static void setStartAndEndTime(MaterialBasic basic, JsonObject jsonObject) {
        if (basic == null || jsonObject == null || !(basic instanceof MaterialBasicV2)) {
            return;
        }

        MaterialBasicV2 materialBasicV2 = (MaterialBasicV2) basic;
        setStartTime(materialBasicV2, jsonObject, "startTime");
        setEndTime(materialBasicV2, jsonObject, "endTime");
    }

    /**
     * Each call overwrites both times, so for a material spread over several rows the last row's
     * values remain.
     */
    private static void setStartAndEndTime(MaterialBasic basic, Cursor cursor) {
        if (basic == null || cursor == null || !(basic instanceof MaterialBasicV2)) {
            return;
        }

        MaterialBasicV2 materialBasicV2 = (MaterialBasicV2) basic;
        materialBasicV2.setStartTime(cursor.getString(cursor
                .getColumnIndexOrThrow(MATERIAL_CURSOR_COL_STARTTIME)));
        materialBasicV2.setEndTime(cursor.getString(cursor
                .getColumnIndexOrThrow(MATERIAL_CURSOR_COL_ENDTIME)));
    }

    /**
     * A missing key gives "". A syntax error, or a null or object value, is logged and also gives
     * "".
     */
    private static String getStringValue(JsonObject jsonObject, String str) {
        try {
            JsonElement object = jsonObject.get(str);
            if (object == null) {
                return "";
            }
            // A JSON number 3 comes back as "3". This lets the int setters accept both numeric and
            // quoted values.
            return object.getAsString();
        } catch (JsonSyntaxException | UnsupportedOperationException | IllegalStateException e) {
            DebugLogger.logError("get material String key error:", str, TAG);
            return "";
        }
    }

    /**
     * When the cursor has no thumbBlob column, the blobs are set to null, dropping any gathered
     * from earlier rows. Otherwise the row's blob is added under its thumbType, and a repeated
     * thumbType keeps the later blob.
     */
    private static void setThumbBlobs(MaterialBasic basic, Cursor cursor) {
        if (cursor == null || !(basic instanceof MaterialBasicV2)) {
            return;
        }

        MaterialBasicV2 materialBasicV2 = (MaterialBasicV2) basic;
        String thumbBlob = MATERIAL_CURSOR_COL_THUMB_BLOB;
        int thumbBlobColumnIndex = cursor.getColumnIndex(thumbBlob);
        if (thumbBlobColumnIndex == -1) {
            Log.e(TAG, "no column thumbBlobs in db.");
            materialBasicV2.setThumbBlobs(null);
            return;
        }

        HashMap<String, byte[]> thumbBlobs = materialBasicV2.getThumbBlobs();
        if (thumbBlobs == null) {
            thumbBlobs = new HashMap<>();
        }

        String thumbType = cursor
                .getString(cursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_THUMBTYPE));
        thumbBlobs.put(thumbType, cursor.getBlob(thumbBlobColumnIndex));
        materialBasicV2.setThumbBlobs(thumbBlobs);
    }

    /**
     * Adds this row's thumbnail URL under its thumbType to the material's existing map, in place.
     * Rows for one eid build up the map, and the later row wins on a repeated thumbType.
     */
    private static void setThumbUrls(MaterialBasic basic, Cursor cursor) {
        HashMap<String, String> thumbUrls = basic.getThumbUrls();
        String thumbType = cursor
                .getString(cursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_THUMBTYPE));

        thumbUrls.put(thumbType, cursor.getString(cursor
                .getColumnIndexOrThrow(MATERIAL_CURSOR_COL_THUMBURL)));

        basic.setThumbUrls(thumbUrls);
    }

    /**
     * Fills one material from a JSON item. Without a non-empty eid nothing else is set, and
     * convertMaterialBasic uses the empty eid to drop the item. extendInfo is stored before
     * parseAndSetMusicExtendInfo reads it. Both file setters read the same "files" array, and each
     * acts only on its own material type. Category relations are read only when isNeedSetCategory
     * is true.
     */
    public static void setMaterialBasicInfo(MaterialBasic basic, JsonObject jsonObject,
            boolean isNeedSetCategory) {
        if (basic == null || jsonObject == null) {
            return;
        }

        String eid = getStringValue(jsonObject, "eid");
        if (TextUtils.isEmpty(eid)) {
            return;
        }
        basic.setEid(eid);

        basic.setCategoryId(getStringValue(jsonObject, "categoryId"));

        basic.setMaterialName(getStringValue(jsonObject, "materialName"));

        basic.setVendor(getStringValue(jsonObject, "vendor"));

        basic.setScenes(getStringValue(jsonObject, "scenes"));

        setStatus(basic, jsonObject);

        basic.setCreateTime(getStringValue(jsonObject, "createTime"));

        basic.setUpdateTime(getStringValue(jsonObject, "updateTime"));

        setVersion(basic, jsonObject);

        setIsSync(basic, jsonObject);

        setPayType(basic, jsonObject);

        basic.setTag(getStringValue(jsonObject, "tag"));

        setType(basic, jsonObject);

        setOrder(basic, jsonObject);

        basic.setExtendInfo(getStringValue(jsonObject, "extendInfo"));

        setLanguages(basic, jsonObject);

        setThumbUrls(basic, jsonObject);

        parseAndSetMusicExtendInfo(basic);

        setMusicFileInfo(basic, jsonObject);

        setFileInfo(basic, jsonObject);

        if (isNeedSetCategory) {
            setMaterialCategoryRelation(basic, jsonObject);
        }

        setStartAndEndTime(basic, jsonObject);
    }

    /**
     * An absent or non-integer remainSize leaves the result's earlier remain size.
     */
    private static void setRemainSize(MaterialsQueryResult materialsQueryResult,
            JsonObject jsonObject) {
        String remainSize = getStringValue(jsonObject, "remainSize");
        if (TextUtils.isEmpty(remainSize)) {
            return;
        }

        try {
            materialsQueryResult.setRemainSize(Integer.parseInt(remainSize));
        } catch (NumberFormatException e) {
            DebugLogger.logError("parse remain size error:", remainSize, TAG);
            return;
        }
    }

    /**
     * Creates one material per element of the "materials" array and appends those that got an eid.
     * Each element is read as a JSON object. Without a "materials" array nothing is appended.
     * Unlike the cursor path, this path does not check status before appending.
     */
    private static void convertMaterialBasic(int type, List<MaterialBasic> materialBasicList,
            JsonObject jsonObject, boolean isNeedSetCategory) {
        JsonElement materials = jsonObject.get("materials");

        if (materials == null || !(materials instanceof JsonArray)) {
            Log.e(TAG, LogMessageBuilder.create("arrayElement error:")
                    .append(materials == null).toString());
            return;
        }

        JsonArray arrayElement = materials.getAsJsonArray();

        for (JsonElement each : arrayElement) {
            JsonObject eachItem = each.getAsJsonObject();

            MaterialBasic basic;
            // Type 306 selects the music variant; every other type uses MaterialBasicV2.
            if (type == 306) {
                basic = new MaterialMusicV2();
            } else {
                basic = new MaterialBasicV2();
            }

            setMaterialBasicInfo(basic, eachItem, isNeedSetCategory);

            if (TextUtils.isEmpty(basic.getEid())) {
                continue;
            }
            materialBasicList.add(basic);
        }
    }

    /**
     * Appends one MultiCategoryInfo per row to outCategoryInfoList and returns a code. A null
     * context or cursor gives -2. A cursor of one row and one column carries only a return code,
     * which is returned, or 4 if moveToNext fails. Otherwise the code returned is the one in the
     * last row read, or 9 when there are no rows. Rows are read from the cursor's current
     * position, so the caller must pass it unread.
     */
    public static int setMultiCategoryInfoList(Context context, int sourceType, Cursor cursor,
            List<MultiCategoryInfo> outCategoryInfoList) {
        if (context == null || cursor == null) {
            Log.w(TAG, "query category, cursor is null, get return code fail");
            return -2;
        }

        if (cursor.getCount() == 1 && cursor.getColumnCount() == 1) {
            if (!cursor.moveToNext()) {
                return 4;
            }
            return cursor.getInt(
                    cursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_RETURNCODE));
        }

        int returnCode = 9;
        while (cursor.moveToNext()) {
            returnCode =
                    cursor.getInt(
                            cursor.getColumnIndexOrThrow(CATEGORY_CURSOR_COL_RETURNCODE));
            MultiCategoryInfo info = new MultiCategoryInfo();

            info.setCategoryId(
                    cursor.getString(
                            cursor.getColumnIndexOrThrow(CATEGORY_CURSOR_COL_CATEGORYID)));
            info.setCategoryName(
                    cursor.getString(
                            cursor.getColumnIndexOrThrow(CATEGORY_CURSOR_COL_CATEGORYNAME)));

            // The language column holds a JSON object keyed by language code. When the column is
            // non-empty, the categoryName for the device language, or for "en" as a fallback,
            // replaces the plain name. An empty translation keeps the plain name.
            String language = cursor.getString(
                    cursor.getColumnIndexOrThrow(CATEGORY_CURSOR_COL_LANGUAGE));

            if (!TextUtils.isEmpty(language)) {
                String languageCode = getLocalLangCode(context);
                String translationName = getTranslationName(language, languageCode,
                        CATEGORY_CURSOR_COL_CATEGORYNAME);

                if (!TextUtils.isEmpty(translationName)) {
                    info.setCategoryName(translationName);
                }
            }

            info.setType(sourceType);
            info.setThumbnailUrl(
                    cursor.getString(cursor
                            .getColumnIndexOrThrow(CATEGORY_CURSOR_COL_THUMBNAILURL)));
            info.setUpdateTime(
                    cursor.getString(
                            cursor.getColumnIndexOrThrow(CATEGORY_CURSOR_COL_UPDATETIME)));
            info.setOrder(
                    cursor.getInt(
                            cursor.getColumnIndexOrThrow(CATEGORY_CURSOR_COL_CATEGORYORDER)));
            info.setExtend(
                    cursor.getString(
                            cursor.getColumnIndexOrThrow(CATEGORY_CURSOR_COL_EXTEND)));
            info.setScene(
                    cursor.getString(
                            cursor.getColumnIndexOrThrow(CATEGORY_CURSOR_COL_SCENE)));

            outCategoryInfoList.add(info);
        }

        return returnCode;
    }

    /**
     * Parses materialsResultString and fills result's code, remain size and a new material list,
     * replacing any list result held. A top level that is not an object, such as an array, leaves
     * result untouched apart from a log. resultCode and remainSize keep their earlier values when
     * absent or not integers.
     */
    public static void setMaterialResultInfo(int type, MaterialsQueryResult result,
            String materialsResultString, boolean isNeedSetCategory) {
        if (result == null || TextUtils.isEmpty(materialsResultString)) {
            Log.e(TAG, LogMessageBuilder.create("setMaterialResultInfo param error:")
                    .append(TextUtils.isEmpty(materialsResultString)).toString());
            return;
        }

        JsonElement elementObj = JsonParser.parseString(materialsResultString);
        if (!(elementObj instanceof JsonObject)) {
            Log.e(TAG, "materialsResultString error:" + false);
            return;
        }
        JsonObject jsonObject =  elementObj.getAsJsonObject();

        setResultCode(result, jsonObject);

        setRemainSize(result, jsonObject);

        List<MaterialBasic> materialBasicList = new ArrayList<>();
        convertMaterialBasic(type, materialBasicList, jsonObject, isNeedSetCategory);
        result.setMaterialBasicList(materialBasicList);

        StringBuilder log = StringFormatter.concat("setMaterialResultInfo material type:",
                type, ", resultCode:");
        Log.i(TAG, log.append(result.getResultCode())
                .append(", remainSize:")
                .append(result.getRemainSize())
                .append(" list size:").append(materialBasicList.size()).toString());
    }

    /**
     * In the single-cell case this sets the code (1 if moveToNext fails), an empty list and remain
     * size 0. Any other cursor is converted row by row and appended to the list result already
     * holds, so that list must not be null.
     */
    public static void setMaterialResultInfo(int type, MaterialsQueryResult result,
            Cursor cursor, Context context, IMediaMaterialService mediaMaterialService) {
        if (result == null || cursor == null) {
            Log.e(TAG, "setMaterialResultInfo param error");
            return;
        }

        // 只有一行一列时，cursor中只携带返回码
        if (cursor.getCount() == 1 && cursor.getColumnCount() == 1) {
            if (cursor.moveToNext()) {
                result.setResultCode(cursor.getInt(
                        cursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_RETURNCODE)));
            } else {
                result.setResultCode(1);
            }
            result.setMaterialBasicList(new ArrayList<>());
            result.setRemainSize(0);
            return;
        }

        convertMaterialBasic(type, result, cursor, context, mediaMaterialService);
    }

    /**
     * Chooses the translation object for the device language from the row's language JSON and
     * returns its entries as strings. With
     * {"en":{"materialName":"Rain"},"de":{"materialName":"Regen"}}, local code "de" gives
     * {materialName=Regen}, and "it" falls back to "en" and gives {materialName=Rain}. Text that
     * parses to JSON null gives an empty map.
     */
    private static HashMap<String, String> getMaterialLang(Context context,
            Cursor resultCursor) {
        HashMap<String, String> langMap = new HashMap<>();

        int colIndex = resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_LANGUAGE);
        String localLangCode = getLocalLangCode(context);

        JsonElement elementObj = JsonParser.parseString(resultCursor.getString(colIndex));
        if (elementObj instanceof JsonNull) {
            return langMap;
        }
        JsonObject langObj = elementObj.getAsJsonObject();

        // 本地化国家语言切换成功原则，MCS下发support country langCode，若langMap无对应langCode，则优化使用en
        JsonElement langMapResult = langObj.get(localLangCode);
        if (langMapResult == null) {
            langMapResult = langObj.get(DEFAULT_LANGUAGE_CODE);
        }

        // When neither code has an entry, or the chosen entry is JSON null, the whole object is
        // read as a flat map. So {"materialName":"Rain"} without any code keys still yields
        // {materialName=Rain}.
        if (langMapResult == null || langMapResult instanceof JsonNull) {
            langMapResult = elementObj;
        }

        // Reparsing the chosen element's text yields a JsonObject, so the chosen entry must itself
        // be an object.
        JsonObject langMapObj =  JsonParser
                .parseString(langMapResult.toString()).getAsJsonObject();
        Set<String> langMapSet = langMapObj.keySet();

        for (String key: langMapSet) {
            JsonElement value = langMapObj.get(key);
            langMap.put(key, value.getAsString());
        }

        return langMap;
    }

    /**
     * Checks that the row's stored file still exists with its recorded size; if it does not, that
     * resource type's entry is blanked through resetFileInfo. Rows already at status 2 are
     * skipped. An empty filePath counts as missing without opening anything, because the &&
     * short-circuits before checkFileSize. It needs the entry that setFileInfo created for this
     * row's resource type.
     */
    private static void checkAndResetFileInfo(Context context, Cursor cursor, MaterialBasic basic,
            IMediaMaterialService mediaMaterialService) {
        if (cursor.getInt(cursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_FILESTATUS))
                == FILE_INFO_STATUS_UNAVAILABLE) {
            return;
        }

        String filePath = cursor.getString(cursor.getColumnIndexOrThrow(
                MATERIAL_CURSOR_COL_FILEPATH));
        int fileSize = cursor.getInt(cursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_FILESIZE));
        String eid = cursor.getString(cursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_EID));
        String resourceType = cursor.getString(cursor.getColumnIndexOrThrow(
                MATERIAL_CURSOR_COL_RESOURCETYPE));

        if (!TextUtils.isEmpty(filePath)
                && checkFileSize(context, cursor, mediaMaterialService, fileSize)) {
            return;
        }

        Log.i(TAG, "The material source file with ID " + eid
                + " and type " + resourceType + " is not exist.");
        resetFileInfo(basic, cursor);
    }

    /**
     * Sets the URI of the row's resource-type entry to "" in both the file info map and the URI
     * map, and sets the entry's status to FILE_INFO_STATUS_UNAVAILABLE, editing both maps in
     * place. An entry for that type, and both maps, must already exist on the material.
     */
    private static void resetFileInfo(MaterialBasic basic, Cursor cursor) {
        if (!(basic instanceof MaterialBasicV2)) {
            return;
        }
        MaterialBasicV2 materialBasicV2 = (MaterialBasicV2) basic;

        String resourceType = cursor.getString(cursor
                .getColumnIndexOrThrow(MATERIAL_CURSOR_COL_RESOURCETYPE));
        if (TextUtils.isEmpty(resourceType)) {
            return;
        }

        MaterialBasicV2.MaterialBasicFileInfo materialBasicFileInfo =
                materialBasicV2.getFileInfoMap().get(resourceType);

        materialBasicFileInfo.setFileUri("");
        materialBasicFileInfo.setFileStatus(FILE_INFO_STATUS_UNAVAILABLE);

        HashMap<String, MaterialBasicV2.MaterialBasicFileInfo> fileInfos =
                materialBasicV2.getFileInfoMap();
        fileInfos.put(resourceType, materialBasicFileInfo);
        materialBasicV2.setFileInfoMap(fileInfos);

        HashMap<String, String> fileUris = materialBasicV2.getFileUris();
        fileUris.put(resourceType, "");
        materialBasicV2.setFileUris(fileUris);
    }

    /**
     * Returns true only when the row's fileUri opens for reading and its stat size equals size; a
     * stored 2048 against a 2048-byte file passes, and 2047 fails. URI permission is requested
     * from the service before the content resolver opens the URI. Each of these gives false: a
     * null service, a null descriptor, a missing file, a remote failure, or an IOException while
     * closing.
     */
    public static boolean checkFileSize(Context context, Cursor resultCursor,
            IMediaMaterialService mediaMaterialService, int size) {
        String fileUriStr = resultCursor.getString(
                resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_FILEURI));
        try {
            List<String> uris = new ArrayList<>();
            uris.add(fileUriStr);
            if (mediaMaterialService == null) {
                return false;
            }
            mediaMaterialService.getUrisPermission(uris);
            ParcelFileDescriptor pfd = context.getContentResolver()
                    .openFileDescriptor(Uri.parse(fileUriStr), "r");
            if (pfd == null) {
                return false;
            }
            boolean result = pfd.getStatSize() == size;
            pfd.close();
            return result;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "file not found exp");
        } catch (RemoteException e) {
            Log.e(TAG, "get uris permission, remote exp");
        } catch (IOException e) {
            Log.e(TAG, "checkFileSize, close pfd exp");
        }

        return false;
    }

    /**
     * Looks up key inside the language object for locale, falling back to "en". With
     * {"en":{"categoryName":"Travel"},"fr":{"categoryName":"Voyage"}}, locale "fr" returns
     * "Voyage" and "de" returns "Travel". Returns "" when either input is empty, neither code is
     * present, or the key is absent. The language text and the chosen entry must both be JSON
     * objects.
     */
    private static String getTranslationName(String language, String locale, String key) {
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(locale)) {
            return "";
        }

        JsonObject languageObject =  JsonParser.parseString(language).getAsJsonObject();
        JsonElement content = languageObject.get(locale);

        // 本地化国家语言切换成功原则，MCS下发support country langCode，若langMap无对应langCode，则优化使用en
        if (content == null) {
            content = languageObject.get(DEFAULT_LANGUAGE_CODE);
        }

        if (content == null) {
            return "";
        }

        JsonObject materialObject = JsonParser
                .parseString(content.toString()).getAsJsonObject();

        JsonElement materialNameValue = materialObject.get(key);
        if (materialNameValue == null) {
            return "";
        }
        return materialNameValue.getAsString();
    }

    /**
     * Traditional-script tags are looked up in the region table with "zh-Hant-TW" as the default,
     * and simplified-script tags with "zh" as the default. A tag without either script prefix
     * gives "zh" without a lookup. For "zh-Hant-HK" the result is the table's value for that tag,
     * or "zh-Hant-TW" when the table has none.
     */
    private static String getChineseLangCode(String languageTag, Context context) {
        if (TextUtils.isEmpty(languageTag)) {
            return ZH;
        }

        if (languageTag.startsWith(ZH_HANT)) {
            return getLangCode(languageTag, ZH_HANT_TW, context);
        }
        // 处理zh和zh-Hans两种languageTag的情况
        if (languageTag.startsWith(ZH_HANS)) {
            return getLangCode(languageTag, ZH, context);
        }
        return ZH;
    }

    /**
     * Returns "my-Qaag" for tags starting with it and "my" otherwise, including for an empty tag;
     * the region table is not consulted.
     */
    private static String getBurmeseLangCode(String languageTag) {
        if (TextUtils.isEmpty(languageTag)) {
            return MY;
        }
        if (languageTag.startsWith(MY_QAAG)) {
            return MY_QAAG;
        }
        return MY;
    }

    /**
     * Uses the same rule for Javanese: tags starting with "jv-Latn" give that code, and any other
     * tag gives "jv".
     */
    private static String getJavaneseLangCode(String languageTag) {
        if (TextUtils.isEmpty(languageTag)) {
            return JV;
        }
        if (languageTag.startsWith(JV_LATN)) {
            return JV_LATN;
        }
        return JV;
    }

    /**
     * Uses the same rule for Serbian: tags starting with "sr-Latn" give that code, and any other
     * tag gives "sr".
     */
    private static String getSerbianLangCode(String languageTag) {
        if (TextUtils.isEmpty(languageTag)) {
            return SR;
        }
        if (languageTag.startsWith(SR_LATN)) {
            return SR_LATN;
        }
        return SR;
    }

    /**
     * 读指定路径asset文件，默认UTF-8编码。文件不存在或编码错误返回空
     *
     * @param context     context
     * @param fileName    文件路径
     * @param charsetName 编码
     * @return 字符串内容
     */
    public static String readAssetFileContent(Context context, String fileName, Charset charsetName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "input is null:" + garbleFilePath(fileName));
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            Log.e(TAG, "get assets null:" + garbleFilePath(fileName));
            return "";
        }

        Charset charset = charsetName;
        if (charset == null) {
            charset = StandardCharsets.UTF_8;
        }

        // 读取指定文件内容，try-with-resources方式，自动关闭流
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName), charset))) {
            String content;
            // readLine drops line endings and the lines are appended without a separator, so "{"
            // and "}" on two lines read as "{}". This suits JSON, but text whose line breaks
            // matter loses them.
            while ((content = bf.readLine()) != null) {
                stringBuilder.append(content);
            }
        } catch (IOException e) {
            // An error part-way through keeps the lines already appended, so the caller can
            // receive partial text instead of "".
            Log.e(TAG, LogMessageBuilder.create("when read asset file error:")
                    .append(garbleFilePath(fileName)).toString());
        }
        return stringBuilder.toString();
    }

    /**
     * 读取本地locale国家语言区域对应language的文件，
     * 文件内容key:value，key为国家语言区域，value为对应区域language，需要和material info中的主语言language做映射。
     *
     * @param context input
     */
    public static void loadRegionLanguageConfig(@NonNull Context context) {
        synchronized (REGION_LANGUAGE_LOCK) {
            // Rechecked under the lock, so a thread that waited on the lock does not load the
            // asset a second time.
            if (hasRegionLanguagesLoaded) {
                return;
            }

            String regionLanguageMapFilePath = "hihonor/region_language_map.json";
            String readRegionLanguageMapResult =
                    readAssetFileContent(context, regionLanguageMapFilePath, null);
            if (TextUtils.isEmpty(readRegionLanguageMapResult)) {
                Log.w(TAG, "get empty file content from region_language_map.json.");
                // An empty or missing asset still counts as loaded. Later calls do not retry it,
                // and lookups fall back to their defaults.
                hasRegionLanguagesLoaded = true;
                return;
            }
            // Each key is a locale tag and each value the language code it maps to. A value that
            // is not a string makes getAsString throw. The flag is set only after the loop, so a
            // later call then loads again, on top of the entries already put.
            for (Map.Entry<String, JsonElement>
                    entry : JsonParser.parseString(readRegionLanguageMapResult).getAsJsonObject().entrySet()) {
                String locale = entry.getKey();
                String language = entry.getValue().getAsString();
                regionLanguagesMap.put(locale, language);
            }
            Log.i(TAG, "size of region_language_map.json is:" + regionLanguagesMap.size()
                    + "load region_language_map.json file success");
            hasRegionLanguagesLoaded = true;
        }
    }

    /**
     * 根据国家语言及区域 查询对应的language映射表
     *
     * @param  localeLanguage 国家语言区域
     * @param  defaultLanguage 无映射时返回的language
     * @param  context context
     * @return language映射后的language
     */
    private static String getLangCode(String localeLanguage, String defaultLanguage,
            Context context) {
        if (TextUtils.isEmpty(localeLanguage)) {
            return defaultLanguage;
        }

        // The volatile flag avoids the lock once loading is done, and loadRegionLanguageConfig
        // rechecks it under the lock.
        if (!hasRegionLanguagesLoaded) {
            loadRegionLanguageConfig(context);
        }

        // Keys are full language tags, so "en-GB" matches only an "en-GB" entry. When there is
        // none, defaultLanguage, such as "en", is returned.
        if (regionLanguagesMap.containsKey(localeLanguage)) {
            return regionLanguagesMap.get(localeLanguage);
        }
        return defaultLanguage;
    }

    /**
     * 获取国家语言区域其有语言
     *
     * @param context input
     * @return language
     */
    public static String getLocalLangCode(@NonNull Context context) {
        // Only the first locale in the default list is used; any further languages the user has
        // set are not consulted.
        String language =  LocaleList.getDefault().get(0).getLanguage();
        String languageTag = LocaleList.getDefault().get(0).toLanguageTag();
        Log.i(TAG, "language:" + language + ", languageTag:" + languageTag);

        if (TextUtils.isEmpty(language)) {
            Log.e(TAG, "get local language error");
            return DEFAULT_LANGUAGE_CODE;
        }

        String resultLanguage = language;
        // English, Spanish and Portuguese map the full tag through the region table with the bare
        // code as the default, so "pt-BR" gives the table's value or "pt". Chinese, Burmese,
        // Javanese and Serbian use their script rules, and any other code, such as "fr", is
        // returned unchanged.
        switch (language) {
            case DEFAULT_LANGUAGE_CODE:
            case ES:
            case PT:
                resultLanguage = getLangCode(languageTag, language, context);
                break;
            case ZH: // 处理zh和zh-Hant-TW两种language的情况
                resultLanguage = getChineseLangCode(languageTag, context);
                break;
            case MY:
                resultLanguage = getBurmeseLangCode(languageTag);
                break;
            case JV:
                resultLanguage = getJavaneseLangCode(languageTag);
                break;
            case SR:
                resultLanguage = getSerbianLangCode(languageTag);
                break;
            default:
                Log.i(TAG, "use language code");
                break;
        }
        Log.i(TAG, "get local lang code:" + resultLanguage
                + ", is equal:" + language.equals(resultLanguage));
        return resultLanguage;
    }

    /**
     * Walks the cursor from its current position and groups consecutive rows with the same eid
     * into one material. A material's first row sets its scalar fields, and each follow-up row
     * adds only thumbnails, files, category relations, times and blobs. Rows for one eid must be
     * adjacent, or the material is built twice. A finished material is appended to result's
     * existing list only when its status is 0, and one whose eid is null or empty is never
     * appended.
     */
    private static void convertMaterialBasic(int type, MaterialsQueryResult result,
            Cursor resultCursor, Context context, IMediaMaterialService mediaMaterialService) {
        List<MaterialBasic> materialBasicList = result.getMaterialBasicList();
        int resultCode = 0;
        boolean hasReadResultCode = false;
        String lastEid = "";

        // Placeholder that keeps basic non-null before the first row. It is never appended,
        // because appending needs a non-empty lastEid and only a real row sets that.
        MaterialBasic basic;
        if (type == 306) {
            basic = new MaterialMusicV2();
        } else {
            basic = new MaterialBasicV2();
        }

        while (resultCursor.moveToNext()) {
            // 返回码只取第一行
            if (!hasReadResultCode) {
                int colIndex =
                        resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_RETURNCODE);
                resultCode = resultCursor.getInt(colIndex);
                result.setResultCode(resultCode);
                hasReadResultCode = true;
            }

            String eid =
                    resultCursor.getString(
                            resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_EID));

            // Objects.equals also matches two null eids, so consecutive rows with a null eid are
            // merged into one material, and that material is never appended.
            if (Objects.equals(eid, lastEid)) {
                // 数据库查询同一个material，多个file或者thumb符合条件时，会出现多个cursor
                setThumbUrls(basic, resultCursor);
                parseAndSetMusicExtendInfo(basic);
                setMusicFileInfo(basic, resultCursor);
                setFileInfo(basic, resultCursor);
                setMaterialCategoryRelation(basic, resultCursor);
                setStartAndEndTime(basic, resultCursor);
                setThumbBlobs(basic, resultCursor);
                continue;
            }

            // A new eid closes the previous material. It joins the list only when its basicStatus
            // is 0, so a material with any other status is dropped.
            if (!TextUtils.isEmpty(lastEid)) {
                if (basic.getStatus() == 0) {
                    materialBasicList.add(basic);
                }
            }

            if (type == 306) {
                basic = new MaterialMusicV2();
            } else {
                basic = new MaterialBasicV2();
            }
            basic.setEid(eid);

            basic.setCategoryId(resultCursor.getString(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_CATEGORYID)));
            basic.setMaterialName(resultCursor.getString(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_MATERIALNAME)));

            // The language column is read on the first row only. Its map also supplies a
            // translated materialName, which overrides the column value when non-empty.
            HashMap<String, String> langMap = getMaterialLang(context, resultCursor);
            basic.setLanguages(langMap);
            if (langMap != null && !langMap.isEmpty()) {
                if (langMap.containsKey(MATERIAL_CURSOR_COL_MATERIALNAME)) {
                    String materialName = langMap.get(MATERIAL_CURSOR_COL_MATERIALNAME);
                    if (materialName != null && !TextUtils.isEmpty(materialName)) {
                        basic.setMaterialName(materialName);
                    }
                }
            }

            basic.setVendor(resultCursor.getString(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_VENDOR)));
            basic.setScenes(resultCursor.getString(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_SCENES)));
            basic.setStatus(resultCursor.getInt(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_BASICSTATUS)));
            basic.setCreateTime(resultCursor.getString(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_CREATETIME)));
            basic.setUpdateTime(resultCursor.getString(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_UPDATETIME)));
            basic.setVersion(resultCursor.getInt(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_VERSION)));
            basic.setIsSync(resultCursor.getInt(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_ISSYNC)));
            basic.setPayType(resultCursor.getInt(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_PAYTYPE)));
            basic.setTag(resultCursor.getString(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_TAG)));
            basic.setType(resultCursor.getInt(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_MATERIALTYPE)));
            basic.setOrder(resultCursor.getInt(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_ORDER)));
            basic.setExtendInfo(resultCursor.getString(
                    resultCursor.getColumnIndexOrThrow(MATERIAL_CURSOR_COL_EXTENDINFO)));

            setThumbUrls(basic, resultCursor);
            parseAndSetMusicExtendInfo(basic);
            setMusicFileInfo(basic, resultCursor);
            setFileInfo(basic, resultCursor);
            // The file existence check runs once per material, on its first row, and only when a
            // language map was found. It runs after that row's file info is set, which it resets.
            if (langMap != null && !langMap.isEmpty()) {
                checkAndResetFileInfo(context, resultCursor, basic, mediaMaterialService);
            }
            setMaterialCategoryRelation(basic, resultCursor);
            setStartAndEndTime(basic, resultCursor);
            setThumbBlobs(basic, resultCursor);
            setCapabilityVer(basic, resultCursor);

            lastEid = eid;
        }

        // The loop adds a material only when the next eid appears, so the last material is added
        // here, on the same status check.
        if (!TextUtils.isEmpty(lastEid) && basic.getStatus() == 0) {
            materialBasicList.add(basic);
        }
        // Writes the first row's code again, or 0 when the cursor had no rows, and passes the same
        // list back to result.
        result.setResultCode(resultCode);
        result.setMaterialBasicList(materialBasicList);
    }
}
