package com.hihonor.camera2.ui.element.armaterialdownloader.util;

import filterDirectory.LogMessageBuilder;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Ar material util
 *
 */
public class ArMaterialUtil {

    public static final String OBJECT_SDKPROVIDER = "object_sdkprovider";

    public static final String ANIMOJI_SDKPROVIDER = "animoji_sdkprovider";

    public static final String COSPLAY_SDKPROVIDER = "cospaly_sdkprovider";

    private static final String TAG = "ArMaterialUtil";

    private static final int MAX_STR_BUILDER_CAPACITY = 70;

    /**
     * Static, so one value is shared by every caller. It is read only to pick "front" or "back" in
     * the report string.
     */
    private static boolean isFrontCamera = false;

    private ArMaterialUtil() {
        // Do nothing
    }

    /**
     * Is null
     *
     * @param cs Cs
     * @return Boolean
     */
    public static boolean isNull(CharSequence cs) {
        // True for null, empty or whitespace-only text, and for the literal "null". The "null"
        // check matches only a String with no surrounding spaces, so " null " or a StringBuilder
        // holding "null" returns false.
        return cs == null || "".equals(cs.toString().trim()) || "null".equals(cs);
    }

    /**
     * Is list empty
     *
     * @param list List
     * @return Boolean
     */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Get current report string
     *
     * @param item Item
     * @return String
     */
    public static String getCurrentReportString(MaterialItem item) {
        if (item == null) {
            Logger.w(TAG, "Get current report string: param is null.");
            return null;
        }
        // Only the type is quoted, so the result is not strict JSON. Example: back camera, type
        // "qmoji", value "a" gives {camera:back, type:"qmoji",materialName:a}. Locale.ENGLISH
        // keeps the output independent of the device locale.
        return String.format(Locale.ENGLISH, "{camera:%s, type:\"%s\",materialName:%s}",
                isFrontCamera ? "front" : "back", item.getType(), item.getValue());
    }

    /**
     * If download material exist
     *
     * @param materialName Material name
     * @param pathPrefix Path prefix
     * @return Boolean
     */
    public static boolean isDownloadMaterialExist(String materialName, String pathPrefix,
                                                  Context context) {
        // The context is only null-checked here. A null context returns false without touching the
        // file system.
        if (context == null) {
            Logger.w(TAG, "Judge download material is exist: param is null.");
            return false;
        }
        String path = LogAndTextHelper.joinInto(
                LogMessageBuilder.newBuilder(pathPrefix),
                File.separator,
                materialName);
        com.hihonor.camera2.utils.File file = new com.hihonor.camera2.utils.File(path);
        return file.exists();
    }

    /**
     * Is unzip material exist
     *
     * @param materialName Material name
     * @param pathPrefix Path prefix
     * @return Boolean
     */
    public static boolean isUnzipMaterialExist(String materialName, String pathPrefix,
                                               String sdkIdentify, Context context) {
        if (context == null) {
            Logger.w(TAG, "Judge unzip material is exist: param is null.");
            return false;
        }
        String path = LogAndTextHelper.joinInto(
                LogMessageBuilder.newBuilder(pathPrefix),
                File.separator, "unzip");

        com.hihonor.camera2.utils.File file;
        // With a non-empty sdkIdentify, the material sits in an sdkIdentify folder below "unzip".
        // Otherwise it sits directly below "unzip". deleteUnzipFile must keep this same layout so
        // it deletes what this check finds.
        if (!StringUtil.isEmptyString(sdkIdentify)) {
            path += File.separator + sdkIdentify + File.separator + materialName;
            file = new com.hihonor.camera2.utils.File(path);
        } else {
            path = LogMessageBuilder.join(path, File.separator, materialName);
            file = new com.hihonor.camera2.utils.File(path);
        }
        return file.exists();
    }

    /**
     * Delete download material file
     *
     * @param materialName Material name
     * @param pathPrefix Path prefix
     */
    public static void deleteDownloadMaterialFile(String materialName, String pathPrefix,
                                                  Context context) {
        // A null context deletes nothing.
        if (context == null) {
            Logger.w(TAG, "Delete material file: param is null.");
            return;
        }
        String path = LogAndTextHelper.joinInto(
                LogMessageBuilder.newBuilder(pathPrefix),
                File.separator,
                materialName);
        com.hihonor.camera2.utils.File file = new com.hihonor.camera2.utils.File(path);
        FileUtil.deleteFiles(file);
    }

    /**
     * Delete unzip file
     *
     * @param materialName Material name
     * @param pathPrefix Path prefix
     * @param sdkIdentify Sdk identify
     */
    public static void deleteUnzipFile(String materialName, String pathPrefix,
                                       String sdkIdentify, Context context) {
        if (context == null) {
            Logger.w(TAG, "Delete unzip file: param is null.");
            return;
        }
        com.hihonor.camera2.utils.File file;
        // Mirrors the layout checked in isUnzipMaterialExist; change both together.
        if (!StringUtil.isEmptyString(sdkIdentify)) {
            String path = LogAndTextHelper.joinInto(
                    LogMessageBuilder.newBuilder(pathPrefix)
                            .append(File.separator).append("unzip")
                            .append(File.separator).append(sdkIdentify),
                    File.separator,
                    materialName);
            file = new com.hihonor.camera2.utils.File(path);
        } else {
            String path = LogMessageBuilder.newBuilder(pathPrefix)
                    .append(File.separator).append("unzip")
                    .append(File.separator).append(materialName).toString();
            file = new com.hihonor.camera2.utils.File(path);
        }
        FileUtil.deleteFiles(file);
    }

    /**
     * Is ar cosplay vector material
     *
     * @param materialItem Material item
     * @return Boolean
     */
    public static boolean isArCosplayVectorMaterial(MaterialItem materialItem) {
        if (materialItem == null) {
            return false;
        }
        // Exact, case-sensitive match on "cosplay". A null type counts as not cosplay.
        return materialItem.getType() != null && materialItem.getType().equals("cosplay");
    }

    /**
     * Ar cosplay material need download
     *
     * @param materialItem Material item
     * @return Boolean
     */
    public static boolean isArCosplayMaterialNeedDownload(@NonNull MaterialItem materialItem) {
        // A null item still returns false, because isArCosplayVectorMaterial handles null. For a
        // cosplay item, exactly one of need-download (not local) and delete (local) holds.
        return isArCosplayVectorMaterial(materialItem) && !materialItem.isLocal();
    }

    /**
     * Ar cospaly material is delete
     *
     * @param materialItem Material item
     * @return Boolean
     */
    public static boolean isArCosplayVectorDeleteMaterial(@NonNull MaterialItem materialItem) {
        return isArCosplayVectorMaterial(materialItem) && materialItem.isLocal();
    }

    /**
     * Is plugin mode vector material
     *
     * @param materialItem Material item
     * @return Boolean
     */
    public static boolean isPluginModeVectorMaterial(MaterialItem materialItem) {
        if (materialItem == null) {
            return false;
        }
        // Plugin-mode types are exactly "qmoji" and "cosplay".
        return isQmojiVectorMaterial(materialItem) ||
                isArCosplayVectorMaterial(materialItem);
    }


    /**
     * Is plugin mode vector delete material
     *
     * @param materialItem Material item
     * @return Boolean
     */
    public static boolean isPluginModeVectorDeleteMaterial(MaterialItem materialItem) {
        if (materialItem == null) {
            return false;
        }
        // True only for local items of either plugin-mode type.
        return isQmojiVectorDeleteMaterial(materialItem) ||
                isArCosplayVectorDeleteMaterial(materialItem);
    }

    /**
     * Is qmoji vector material
     *
     * @param materialItem Material item
     * @return Boolean
     */
    public static boolean isQmojiVectorMaterial(MaterialItem materialItem) {
        if (materialItem == null) {
            return false;
        }
        return materialItem.getType() != null && materialItem.getType().equals("qmoji");
    }

    /**
     * Qmoji material need download
     *
     * @param materialItem Material item
     * @return Boolean
     */
    public static boolean isQmojiMaterialNeedDownload(@NonNull MaterialItem materialItem) {
        // For a qmoji item, exactly one of need-download (not local) and delete (local) holds.
        return isQmojiVectorMaterial(materialItem) && !materialItem.isLocal();
    }

    /**
     * Qmoji material is delete
     *
     * @param materialItem Material item
     * @return Boolean
     */
    public static boolean isQmojiVectorDeleteMaterial(@NonNull MaterialItem materialItem) {
        return isQmojiVectorMaterial(materialItem) && materialItem.isLocal();
    }
}
