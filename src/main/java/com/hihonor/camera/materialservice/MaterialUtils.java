/*
 * Converts remote material-service records into the app's WatermarkTemplate and CategoryData
 * objects, and manages downloaded watermark templates under the app files directory. A zip reached
 * through a content Uri is copied to files/zip/<id>/watermark.zip, with up to three attempts and a
 * size check. It is then extracted into files/watermarkTemplate/<id>/, and the zip is deleted only
 * after a successful extraction, while a failed extraction removes the partly filled template
 * directory. Category conversion records local-to-remote category ids in a static map, which
 * material conversion and getRemoteCategoryId read for type 320, so those ids translate only after
 * buildCategoryData has filled the map. Selected template paths are stored as a JSON list in
 * preferences, and a lazily started shared HandlerThread and a static Context are also held here.
 */
package com.hihonor.camera.materialservice;

import com.google.gson.JsonParser;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.LocaleList;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.camera.materialservice.material.DownloadStatus;
import com.hihonor.camera.materialservice.material.data.CategoryData;
import com.hihonor.camera.materialservice.material.data.MaterialData;
import com.hihonor.camera.materialservice.materialstore.ResultCode;
import com.hihonor.camera.materialservice.report.MaterialReporter;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkTemplate;
import com.hihonor.mediamaterial.MaterialBasic;
import com.hihonor.mediamaterial.MaterialBasicV2;
import com.hihonor.mediamaterial.MultiCategoryInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MaterialUtils {
    /**
     * Relative segment appended to context.getFilesDir() for extracted templates;
     * getTemplateIdFromPath also searches for it to cut a template id out of such a path.
     */
    public static final String DOWNLOAD_WM_TEMPLATE_PATH = "/watermarkTemplate/";

    /**
     * Absolute device directory of preinstalled templates; the text and frame template paths below
     * are built from it.
     */
    public static final String LOCAL_WM_TEMPLATE_PATH = "/product_h/etc/camera/watermark/templates";

    public static final String LOCAL_YG_TEXT_WM_TEMPLATE_PATH =
            "/product_h/etc/camera/watermark/templates/TextWatermarkYG";

    public static final String LOCAL_YG_FRAME_WM_TEMPLATE_PATH =
            "/product_h/etc/camera/watermark/templates/FrameWatermarkYG";

    /**
     * Arrays.asList gives a fixed-size list, so callers can read or set entries but cannot add or
     * remove them. The second entry is written out literally and equals
     * LOCAL_YG_FRAME_WM_TEMPLATE_PATH.
     */
    public static final List<String> HARCOURT_TEMPLATE_PATHS =
            Arrays.asList(
                    LOCAL_YG_TEXT_WM_TEMPLATE_PATH,
                    "/product_h/etc/camera/watermark/templates/FrameWatermarkYG");

    /**
     * getPersistSourcePaths appends this path to every non-empty persisted list that lacks it.
     */
    public static final String LOCAL_TEXT_WM_TEMPLATE_PATH =
            LOCAL_WM_TEMPLATE_PATH + "/TextWatermark";

    public static final String LOCAL_FRAME_WM_TEMPLATE_PATH =
            LOCAL_WM_TEMPLATE_PATH + "/FrameWatermark";

    /**
     * Matches the -1 that String.lastIndexOf returns when the text is not found.
     */
    private static final int ERROR_INT = -1;

    /**
     * copyWatermarkSourceFile is first called with count 1, so counts 1 to 3 are real attempts and
     * a fourth call returns "" at once.
     */
    private static final int RETRY_COPY_ZIP_TIMES = 3;

    public static final int SUCCESS = 0;

    /**
     * Flag value given to every template built by buildMaterialData.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Default text passed to the preference read when wmSelectedSourcePath has not been stored;
     * persistSourcePathOfSelectedTemplate writes the same text for a null list.
     */
    private static final String EMPTY_LIST_JSON = "{}";

    /**
     * Value returned by getMaterialServiceVersion.
     */
    private static final String CAPABILITY_VERSION = "1.0.2";

    /**
     * Returned for any material that is not a MaterialBasicV2. buildMaterialData drops materials
     * whose version is empty or equal to this value.
     */
    private static final String DEFAULT_CAPABILITY_VERSION = "0.0.0";

    /**
     * isSupported scenes are matched exactly against this value and SCENES_VIDEO after splitting
     * on commas.
     */
    private static final String SCENES_PHOTO = "Photo";

    private static final String SCENES_VIDEO = "Video";

    private static final String TAG = "MaterialUtils";

    /**
     * The same key is read from both the thumbUrls map and the thumbBlobs map of a
     * MaterialBasicV2.
     */
    private static final String LIST_THUMBNAIL_URI_KEY = "square";

    /**
     * Key for the guide thumbnail, read from both the thumbUrls and thumbBlobs maps.
     */
    private static final String GUIDE_THUMBNAIL_URI_KEY = "guideThumb";

    // 缩略图列表缓存路径
    public static final String DOWNLOAD_WM_THUMBNAIL_PATH = "/thumbnail/";

    // 水印模板下载zip文件临时存放地址·
    public static final String DOWNLOAD_WM_ZIP_PATH = "/zip/";

    /**
     * A source Uri is copied only when its path contains this text anywhere, not only at the end.
     */
    private static final String DOWNLOAD_RES_SUFFIX = ".zip";

    /**
     * JSON key in a category extend string that overrides the category's own order.
     */
    private static final String CATEGORY_ORDER_ID = "orderId";

    /**
     * Key under which buildExtraString stores the remote id and getRemoteId reads it back.
     */
    private static final String REMOTE_MATERIAL_ID = "remoteId";

    /**
     * Key read from both material extendInfo and category extend strings to get a local id.
     */
    private static final String LOCAL_MATERIAL_ID = "localId";

    /**
     * Set by setContext and returned by getContext; the methods here use their own Context
     * parameters instead.
     */
    private static Context context;

    /**
     * getIsSync value that buildMaterialData maps to true.
     */
    private static final int MATERIAL_IS_SYNC = 1;

    /**
     * Chunk size for the copy loop in dealCopyFile.
     */
    private static final int DEFAULT_BUFFER_SIZE = 4096;

    /**
     * JSON key in material extendInfo that holds the template type.
     */
    private static final String WATERMARK_TEMPLATE_TYPE = "wmTemplateType";

    private static final String COMMA_SLASH = ",";

    /**
     * File name of each downloaded zip inside its per-id directory; getTemplateIdFromPath strips
     * it from the end of a path.
     */
    private static final String WATERMARK_ZIP_NAME = "watermark.zip";

    // 存放local_id和item_id映射关系
    private static final Map<String, String> LOCAL_REMOTE_CATEGORY_MAP = new HashMap<>();

    /**
     * Created and started on the first getMaterialHandlerThreadLooper call, always under
     * MATERIAL_THREAD_SYNC_OBJ.
     */
    private static HandlerThread materialHandlerThread;

    /**
     * Lock that makes sure concurrent first calls create and start only one HandlerThread.
     */
    private static final Object MATERIAL_THREAD_SYNC_OBJ = new Object();

    private MaterialUtils() {}

    /**
     * Writes the whole array into destFilePath, replacing any existing file. The stream closes on
     * both paths, and FileNotFoundException is caught before IOException (its superclass) so each
     * has its own log text.
     */
    private static boolean saveFileFromRemote(byte[] data, String destFilePath) {
        String logInfo = "";
        try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(destFilePath))) {
            stream.write(data);
            stream.flush();
            return true;
        } catch (FileNotFoundException e) {
            logInfo = "saveFileFromRemote: file not found exception";
        } catch (IOException e) {
            logInfo = "saveFileFromRemote: io exception";
        }
        // Reached only when one of the exceptions above was caught.
        Log.e(TAG, logInfo);
        return false;
    }

    /**
     * A numeric orderId in the extend JSON takes precedence over getOrder. For example, extend
     * {"orderId":5} with getOrder 2 gives 5. Empty extend, a missing key, malformed JSON, or a
     * non-object root all fall back to getOrder.
     */
    private static int getCategoryOrderId(MultiCategoryInfo categoryInfo) {
        if (TextUtils.isEmpty(categoryInfo.getExtend())) {
            return categoryInfo.getOrder();
        }
        try {
            JsonElement orderIdElement =
                    JsonParser.parseString(categoryInfo.getExtend()).getAsJsonObject().get(CATEGORY_ORDER_ID);
            if (orderIdElement == null) {
                return categoryInfo.getOrder();
            }
            Log.i(TAG, "getCategoryOrder:" + orderIdElement.getAsInt() + ",id=" + categoryInfo.getCategoryId());
            return orderIdElement.getAsInt();
        } catch (JsonParseException | IllegalStateException e) {
            Log.i(TAG, "getCategoryOrderId: has no orderIdElement. extraString: " + categoryInfo.getExtend());
        }
        return categoryInfo.getOrder();
    }

    /**
     * Returns the wmTemplateType integer from extendInfo. The value 2 is used when extendInfo is
     * empty, lacks the key, or does not parse as a JSON object; for example, {"wmTemplateType":1}
     * gives 1 and {} gives 2.
     */
    private static int getWatermarkTemplateType(MaterialBasic materialInfo) {
        int defaultType = 2;
        if (TextUtils.isEmpty(materialInfo.getExtendInfo())) {
            return defaultType;
        }
        try {
            JsonElement templateTypeElement =
                    JsonParser.parseString(materialInfo.getExtendInfo()).getAsJsonObject()
                            .get(WATERMARK_TEMPLATE_TYPE);
            if (templateTypeElement == null) {
                Log.i(TAG, "getWatermarkTemplateType: templateTypeElement is null, extraString: "
                        + materialInfo.getExtendInfo());
                return defaultType;
            }
            return templateTypeElement.getAsInt();
        } catch (JsonParseException | IllegalStateException e) {
            Log.i(TAG, "getWatermarkTemplateType: has no templateType. extraString: "
                    + materialInfo.getExtendInfo());
            return defaultType;
        }
    }

    /**
     * Prefers localId from extendInfo over the remote eid. For example, extendInfo
     * {"localId":"abc"} with eid "123" gives "abc", while buildExtraString still stores "123", so
     * getRemoteId can recover the remote id later.
     */
    private static String getLocalId(MaterialBasic materialInfo) {
        if (TextUtils.isEmpty(materialInfo.getExtendInfo())) {
            return materialInfo.getEid();
        }
        try {
            JsonElement localIdElement =
                    JsonParser.parseString(materialInfo.getExtendInfo()).getAsJsonObject().get(LOCAL_MATERIAL_ID);
            if (localIdElement == null) {
                Log.i(TAG, "getLocalId: localIdElement is null, extraString: " + materialInfo.getExtendInfo());
                return materialInfo.getEid();
            }
            return localIdElement.getAsString();
        } catch (JsonParseException | IllegalStateException e) {
            Log.i(TAG, "getLocalId: has no localId. extraString: " + materialInfo.getExtendInfo());
        }
        return materialInfo.getEid();
    }

    /**
     * Tokens are compared exactly with no trimming. For example, "Sticker,Video" is accepted,
     * "Photo, Video" is accepted through its first token, and "Sticker, Video" is rejected because
     * its second token is " Video".
     */
    private static boolean isScenesSupported(String scenes) {
        if (TextUtils.isEmpty(scenes)) {
            return false;
        }
        String[] scenesList = scenes.split(COMMA_SLASH);
        for (String scene : scenesList) {
            if (SCENES_PHOTO.equals(scene) || SCENES_VIDEO.equals(scene)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always stores the remote eid, even when getLocalId chose a local id, so the pair survives in
     * MaterialData for getRemoteId; the result looks like {"remoteId":"123"}.
     */
    private static String buildExtraString(MaterialBasic materialInfo) {
        JsonObject extraString = new JsonObject();
        extraString.addProperty(REMOTE_MATERIAL_ID, materialInfo.getEid());
        return extraString.toString();
    }

    /**
     * Besides returning the local id, this records localId to remote categoryId in
     * LOCAL_REMOTE_CATEGORY_MAP, but only when a localId is present; a repeated local id
     * overwrites the earlier remote id. When there is no localId, the remote id is returned and no
     * mapping is stored.
     */
    private static String getLocalCategoryId(MultiCategoryInfo categoryInfo) {
        if (TextUtils.isEmpty(categoryInfo.getExtend())) {
            return categoryInfo.getCategoryId();
        }
        try {
            JsonElement categoryLocalIdElement =
                    JsonParser.parseString(categoryInfo.getExtend()).getAsJsonObject().get(LOCAL_MATERIAL_ID);
            if (categoryLocalIdElement == null) {
                Log.i(TAG,
                        "getLocalCategoryId: localIdElement is null, extraString: "
                                + categoryInfo.getExtend());
                return categoryInfo.getCategoryId();
            }
            String localCategoryId = categoryLocalIdElement.getAsString();
            LOCAL_REMOTE_CATEGORY_MAP.put(localCategoryId, categoryInfo.getCategoryId());
            return localCategoryId;
        } catch (JsonParseException | IllegalStateException e) {
            Log.i(TAG, "getLocalCategoryId: has no localId. extraString: " + categoryInfo.getExtend());
        }
        return categoryInfo.getCategoryId();
    }

    private static void buildCategoryItem(int type, List<CategoryData> result,
                                          MultiCategoryInfo categoryInfo) {
        CategoryData categoryData = new CategoryData();
        // getLocalCategoryId runs first and fills the shared map as a side effect, which later
        // material and remote-id lookups for type 320 rely on.
        categoryData.setCategoryId(getLocalCategoryId(categoryInfo));
        categoryData.setCategoryName(categoryInfo.getCategoryName());
        categoryData.setType(type);
        categoryData.setOrder(getCategoryOrderId(categoryInfo));
        categoryData.setThumbnailUri(categoryInfo.getThumbnailUrl());
        categoryData.setUpdateTime(Utils.getLongTime(categoryInfo.getUpdateTime()));
        result.add(categoryData);
    }

    /**
     * Takes the template id from a path containing /watermarkTemplate/ and reports whether
     * files/zip/<id>/watermark.zip still exists for it.
     */
    private static boolean checkWatermarkZipExist(Context context, String sourceFilePath) {
        String prefixPath = MaterialUtils.DOWNLOAD_WM_TEMPLATE_PATH;
        String templateId = getTemplateIdFromPath(sourceFilePath, prefixPath);
        String zipSourcePath = checkZipFileExist(context, templateId);
        return !TextUtils.isEmpty(zipSourcePath);
    }

    /**
     * Returns the text after the last prefixPath up to a trailing /watermark.zip, or up to the end
     * of the path. For example, ".../files/watermarkTemplate/123" with "/watermarkTemplate/" gives
     * "123", and ".../files/zip/456/watermark.zip" with "/zip/" gives "456". The method gives ""
     * for empty input or when the prefix is absent.
     */
    private static String getTemplateIdFromPath(String zipSourceFilePath,
                                                String prefixPath) {
        if (TextUtils.isEmpty(zipSourceFilePath) || TextUtils.isEmpty(prefixPath)) {
            return "";
        }
        int templateStartIndex = zipSourceFilePath.lastIndexOf(prefixPath);
        if (templateStartIndex == ERROR_INT) {
            return "";
        }
        templateStartIndex += prefixPath.length();
        int length = zipSourceFilePath.length();
        int subfixStartIndex =
                zipSourceFilePath.lastIndexOf(File.separator + WATERMARK_ZIP_NAME);
        return zipSourceFilePath.substring(templateStartIndex,
                subfixStartIndex != ERROR_INT ? subfixStartIndex : length);
    }

    /**
     * Builds files/zip/<templateId>/watermark.zip and returns it only if the file exists;
     * otherwise it returns "".
     */
    private static String checkZipFileExist(Context context, String templateId) {
        String zipFilePath =
                context.getFilesDir() + DOWNLOAD_WM_ZIP_PATH + templateId
                        + File.separator
                        + WATERMARK_ZIP_NAME;
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            return "";
        }
        return zipFilePath;
    }

    /**
     * Pair.first is the template id and Pair.second is the zip Uri. The order is: reset the
     * template directory, copy the zip, extract it, then delete the zip. If the copy or the
     * directory reset fails, the empty path makes unZipFileInternal fail, so the method returns
     * empty.
     */
    public static Optional<String> unZipFileFromUri(Context context,
                                                    Pair<String, Uri> templateIdAndZip) {
        if (context == null || templateIdAndZip == null) {
            return Optional.empty();
        }

        // getDownloadWmTemplatePath deletes any earlier contents of this template's directory, so
        // extraction starts from an empty target.
        String templatePath = getDownloadWmTemplatePath(context, templateIdAndZip.first)
                .orElse("");
        long unZipBeginTime = System.currentTimeMillis();
        String zipPath = copyWatermarkSourceFile(context, templateIdAndZip, 1);
        Log.i(TAG, "unZipFileFromUri:copyTime=" + (System.currentTimeMillis() - unZipBeginTime));
        boolean unzipResult = unZipFileInternal(zipPath, templatePath);
        if (!unzipResult) {
            Log.i(TAG, "unZipDownloadFile,zip.fail");
            // On failure only the template directory is removed; a zip that was copied stays under
            // files/zip, where unZipWatermarkTemplates or getDownloadSourceFilePath can extract it
            // later.
            deleteFilesIfExits(templatePath);
            return Optional.empty();
        }
        boolean deleteFileResult = deleteFilesIfExits(zipPath);
        Log.i(TAG, "unZipDownloadFile,zip.end, deleteZip=" + deleteFileResult);
        return Optional.of(templatePath);
    }

    /**
     * Copies the Uri's content into files/zip/<id>/watermark.zip and returns that path, or returns
     * "". A failed copy or size check is reported and retried by recursion up to
     * RETRY_COPY_ZIP_TIMES. An IOException from opening or reading returns "" without retrying.
     */
    public static String copyWatermarkSourceFile(Context context,
                                                 Pair<String, Uri> uriPair, int count) {
        if (count > RETRY_COPY_ZIP_TIMES) {
            return "";
        }
        // A null Uri, or a path without ".zip", ends the copy before any file is touched.
        if (uriPair.second == null || !uriPair.second.getPath().contains(DOWNLOAD_RES_SUFFIX)) {
            return "";
        }
        // Each attempt deletes any earlier watermark.zip for this id before writing.
        Optional<String> toZipPath = getDownloadWmZipPath(context, uriPair.first);
        if (!toZipPath.isPresent()) {
            Log.w(TAG, "copyWatermarkSourceFile:toZipPath is empty");
            return "";
        }
        String zipPath = toZipPath.get();
        Log.d(TAG, "copyWatermarkSourceFile:zipPath=" + zipPath);
        ContentResolver resolver = context.getContentResolver();
        try (InputStream inputStream = resolver.openInputStream(uriPair.second)) {
            File zipFile = new File(zipPath);
            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }
            boolean copyFileResult = dealCopyFile(inputStream, zipFile);
            // 校验已cp的源文件大小=原始源文件zip
            boolean sizeCheckRes = checkZipFileSize(context, uriPair.second, zipFile.length());
            if (copyFileResult && sizeCheckRes) {
                return zipPath;
            }
            // A partial or wrongly sized copy is removed before it is reported and retried.
            deleteFilesIfExits(zipPath);
            ResultCode.DownloadError copyError = ResultCode.DownloadError.COPY_FILE_FAILED;
            String errorMsg =
                    String.format(Locale.ENGLISH, "eventMsg:%s, id:%s, copyResult:%b, sizeCheckRes:%b",
                            copyError.getMsg(), uriPair.first, copyFileResult, sizeCheckRes);
            MaterialReporter.reportCopyFileFailed(copyError.getCode(), errorMsg);
            Log.w(TAG, "copyWatermarkSourceFile:copy failed ,retry times=" + count);
            // The retry runs inside this try block, so this attempt's input stream closes only
            // after the nested attempts return.
            return copyWatermarkSourceFile(context, uriPair, count + 1);
        } catch (IOException e) {
            deleteFilesIfExits(zipPath);
            ResultCode.DownloadError copyError = ResultCode.DownloadError.COPY_FILE_FAILED;
            String errorMsg =
                    String.format(Locale.ENGLISH, "eventMsg:%s, id:%s", "io exception", uriPair.first);
            MaterialReporter.reportCopyFileFailed(copyError.getCode(), errorMsg);
            Log.e(TAG, "copyWatermarkSourceFile: io exception");
            return "";
        }
    }

    // 校验cp文件的大小与源文件一致
    private static boolean checkZipFileSize(Context context, Uri sourceUri, long toZipLength) {
        // Compares the source's stat size with the copied length. ParcelFileDescriptor.getStatSize
        // returns -1 when the size is unknown, which never equals a real file length, so such
        // sources fail the check.
        String closeErrorMsg = "checkZipFileSize, close pfd exp";
        try {
            ContentResolver resolver = context.getContentResolver();
            ParcelFileDescriptor parcelFileDescriptor =
                    resolver.openFileDescriptor(Uri.parse(sourceUri.toString()), "r");

            if (parcelFileDescriptor != null) {
                long statSize = parcelFileDescriptor.getStatSize();
                parcelFileDescriptor.close();
                return statSize == toZipLength;
            }
            return false;
        } catch (FileNotFoundException e) {
            closeErrorMsg = "checkZipFileSize file not found exp";
        } catch (IOException e) {
            // no do something
        }
        Log.e(TAG, closeErrorMsg);
        return false;
    }

    /**
     * Copies until read returns -1 and closes only the output stream. The input is left open
     * because unZip passes the same ZipInputStream for every entry, and there read returns -1 at
     * the end of each entry.
     */
    private static boolean dealCopyFile(InputStream inputStream, File zipFile) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(zipFile);
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "IOException");
        } finally {
            Utils.closeSilently(outputStream);
        }
        return false;
    }

    /**
     * Filters and converts materials into WatermarkTemplate objects; an empty or null list gives a
     * new empty list. A material is skipped when its scenes include neither Photo nor Video, or
     * when its capability version is empty or 0.0.0.
     */
    public static List<MaterialData> buildMaterialData(
            Context context, final int type, List<? extends MaterialBasic> materialList) {
        if (Utils.isEmpty(materialList)) {
            Log.e(TAG, "buildMaterialData: MaterialBasic list is null");
            return new ArrayList<>();
        }
        List<MaterialData> result = new ArrayList<>();
        for (MaterialBasic materialInfo : materialList) {
            if (!isScenesSupported(materialInfo.getScenes())) {
                continue;
            }
            String capabilityVersion = getWatermarkCapabilityVersion(materialInfo);
            // Non-V2 materials always get DEFAULT_CAPABILITY_VERSION, so every material that
            // passes this check is a MaterialBasicV2.
            if (TextUtils.isEmpty(capabilityVersion)
                    || DEFAULT_CAPABILITY_VERSION.equals(capabilityVersion)) {
                Log.w(TAG,
                        "capability version is invalid, name=" + materialInfo.getMaterialName());
                continue;
            }
            WatermarkTemplate template = new WatermarkTemplate();
            // For type 320 this swaps the remote category id for the local id recorded by
            // buildCategoryData; for other types the id is kept unchanged.
            template.setCategoryId(getLocalCategoryId(type, materialInfo.getCategoryId()));
            template.setTemplateId(getLocalId(materialInfo));
            template.setName(materialInfo.getMaterialName());
            template.setType(materialInfo.getType());
            template.setUpdateTime(Utils.getLongTime(materialInfo.getUpdateTime()));
            template.setFlag(DEFAULT_FLAG);
            template.setTemplateType(getWatermarkTemplateType(materialInfo));
            template.setCreateTime(Utils.getLongTime(materialInfo.getCreateTime()));
            template.setDescription(getWatermarkTemplateDesc(materialInfo));
            template.setCapabilityVersion(capabilityVersion);
            template.setOrder(materialInfo.getOrder());
            template.setIsSync(materialInfo.getIsSync() == MATERIAL_IS_SYNC);
            // Always true for materials that reach this point, given the capability filter above.
            if (materialInfo instanceof MaterialBasicV2) {
                MaterialBasicV2 materialInfoV2 = (MaterialBasicV2) materialInfo;
                template.setStartTime(Utils.getLongTime(materialInfoV2.getStartTime()));
                template.setEndTime(Utils.getLongTime(materialInfoV2.getEndTime()));
                // Only the "source" file entry matters. Without it, version, status and file Uri
                // stay unset.
                MaterialBasicV2.MaterialBasicFileInfo fileInfo =
                        materialInfoV2.getFileInfoMap().get("source");
                if (fileInfo != null) {
                    template.setVersion(fileInfo.getFileVersion());
                    // A file status of 1 means the source is available remotely, and only then is
                    // its Uri copied. For example, status 0 gives UNDOWNLOAD and no Uri.
                    template.setStatus(
                            ((fileInfo.getFileStatus() == 1)
                                    ? DownloadStatus.REMOTE_DOWNLOAD
                                    : DownloadStatus.UNDOWNLOAD));
                    if (fileInfo.getFileStatus() == 1) {
                        template.setFileUri(fileInfo.getFileUri());
                    }
                }
                // Also writes any thumbnail blobs to disk under files/thumbnail/<templateId>/.
                setThumbnailInfo(context, template, materialInfoV2);
            }
            template.setExtraString(buildExtraString(materialInfo));
            result.add(template);
        }
        return result;
    }

    /**
     * Converts each category in list order. It also fills LOCAL_REMOTE_CATEGORY_MAP as a side
     * effect, so call it before buildMaterialData when type 320 ids must be translated.
     */
    public static List<CategoryData> buildCategoryData(
            int type, List<MultiCategoryInfo> multiCategoryInfoList) {
        if (Utils.isEmpty(multiCategoryInfoList)) {
            Log.e(TAG, "buildCategoryData: MultiCategoryInfo list is null");
            return new ArrayList<>();
        }
        List<CategoryData> result = new ArrayList<>();
        multiCategoryInfoList.stream().forEach(info -> buildCategoryItem(type, result, info));
        return result;
    }

    /**
     * Returns the BCP 47 tag of the first configured locale, such as "en-US". It gives "" when the
     * context is null, the locale list is empty, or the first entry is null.
     */
    public static String getCurrentLanguage(Context context) {
        if (context == null) {
            return "";
        }
        Context applicationContext = context.getApplicationContext();
        LocaleList locales =
                applicationContext.getResources().getConfiguration().getLocales();
        if (locales.isEmpty()) {
            return "";
        }
        Locale currentLocal = locales.get(0);
        if (currentLocal != null) {
            return currentLocal.toLanguageTag();
        }
        return "";
    }

    /**
     * Writes the list thumbnail to files/thumbnail/<id>/thumbnail.webp. The template's thumbnail
     * path is set only if the write succeeds, and empty data is skipped with a warning.
     */
    private static void saveListThumbUriFile(Context context, byte[] thumbData,
                                             WatermarkTemplate template) {
        if (thumbData == null || thumbData.length == 0) {
            Log.w(TAG, "saveListThumbUriFile: thumbData is null, id=" + template.getTemplateId());
            return;
        }
        String thumbnailFilePath =
                getDownloadThumbnailFileDir(context, template.getTemplateId()) + "thumbnail.webp";
        boolean saveFileRes = saveFileFromRemote(thumbData, thumbnailFilePath);
        if (saveFileRes) {
            template.setThumbnailPath(thumbnailFilePath);
        } else {
            Log.e(TAG, "save thumbnail file failed, id=" + template.getTemplateId());
        }
    }

    /**
     * Same flow as saveListThumbUriFile, but it writes guideThumbnail.webp into the same
     * per-template directory and sets the guide path.
     */
    private static void saveGuideThumbUriFile(Context context, byte[] thumbData,
                                              WatermarkTemplate template,
                                              MaterialBasicV2 materialInfoV2) {
        if (thumbData == null || thumbData.length == 0) {
            Log.w(TAG, "saveGuideThumbUriFile: thumbData is null, id=" + template.getTemplateId());
            return;
        }
        String guideThumbnailFilePath =
                getDownloadThumbnailFileDir(context, template.getTemplateId()) + "guideThumbnail.webp";
        boolean saveGuideThumbRes = saveFileFromRemote(thumbData, guideThumbnailFilePath);
        if (saveGuideThumbRes) {
            template.setGuideThumbnailPath(guideThumbnailFilePath);
        } else {
            Log.e(TAG, "save guide thumbnail file failed, id=" + template.getTemplateId());
        }
    }

    /**
     * Returns the per-template thumbnail directory with a trailing separator, so a file name can
     * be appended directly; it creates the directory if needed and gives "" when mkdirs fails.
     */
    public static String getDownloadThumbnailFileDir(Context context, String id) {
        String thumbnailList = context.getFilesDir() + DOWNLOAD_WM_THUMBNAIL_PATH
                + id + File.separator;
        File file = new File(thumbnailList);
        if (file.exists()) {
            return thumbnailList;
        }
        boolean filesDirResult = file.mkdirs();
        return filesDirResult ? thumbnailList : "";
    }

    /**
     * Copies the "square" URL onto the template. A map that lacks that key sets null, while a null
     * or empty map leaves the field untouched.
     */
    private static void setThumbnailUri(WatermarkTemplate template,
                                        MaterialBasicV2 materialInfoV2) {
        HashMap<String, String> thumbUrls = materialInfoV2.getThumbUrls();
        if (thumbUrls == null || thumbUrls.isEmpty()) {
            Log.w(TAG, "setThumbnailUri:uri is empty, id=" + template.getTemplateId());
            return;
        }
        template.setThumbnailUri(thumbUrls.get(LIST_THUMBNAIL_URI_KEY));
    }

    /**
     * Same as setThumbnailUri but for the guideThumb key and the guide thumbnail field.
     */
    private static void setGuideThumbnailUri(WatermarkTemplate template,
                                             MaterialBasicV2 materialInfoV2) {
        HashMap<String, String> thumbUrls = materialInfoV2.getThumbUrls();
        if (thumbUrls == null || thumbUrls.isEmpty()) {
            Log.w(TAG, "setGuideThumbnailUri:uri is empty, id=" + template.getTemplateId());
            return;
        }
        String guideThumbnailUri = thumbUrls.get(GUIDE_THUMBNAIL_URI_KEY);
        template.setGuideThumbnailUri(guideThumbnailUri);
    }

    /**
     * The URLs are set before the blobs are checked, so a template keeps its remote thumbnail URLs
     * even when no blob data is present. Each blob is saved on its own, so a missing list blob
     * does not stop the guide blob from being saved.
     */
    private static void setThumbnailInfo(Context context, WatermarkTemplate template,
                                         MaterialBasicV2 materialInfoV2) {
        setThumbnailUri(template, materialInfoV2);
        setGuideThumbnailUri(template, materialInfoV2);
        HashMap<String, byte[]> thumbBlobs = materialInfoV2.getThumbBlobs();
        if (thumbBlobs == null || thumbBlobs.isEmpty()) {
            Log.w(TAG, "setThumbnailInfo:thumbBlobs is empty");
            return;
        }
        byte[] thumbListData = thumbBlobs.get(LIST_THUMBNAIL_URI_KEY);
        saveListThumbUriFile(context, thumbListData, template);
        byte[] thumbGuideData = thumbBlobs.get(GUIDE_THUMBNAIL_URI_KEY);
        saveGuideThumbUriFile(context, thumbGuideData, template, materialInfoV2);
    }

    /**
     * Returns files/watermarkTemplate/<id>/ after deleting anything already there. The trailing
     * separator matters because getCopyFile joins zip entry names directly onto this path. It
     * gives empty when the context is null or the deletion fails.
     */
    private static Optional<String> getDownloadWmTemplatePath(Context context, String id) {
        if (context == null) {
            return Optional.empty();
        }
        String templatePath = context.getFilesDir() + DOWNLOAD_WM_TEMPLATE_PATH;
        File file = new File(templatePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String pathId = templatePath + id + File.separator;
        boolean deleteFilesOk = deleteFilesIfExits(pathId);
        if (!deleteFilesOk) {
            return Optional.empty();
        }
        return Optional.of(pathId);
    }

    /**
     * Creates files/zip/<id>/ as needed and returns the path of watermark.zip inside it after
     * deleting any earlier file there. It gives empty when the context is null or that deletion
     * fails.
     */
    private static Optional<String> getDownloadWmZipPath(Context context, String id) {
        if (context == null) {
            return Optional.empty();
        }
        String zipPath = context.getFilesDir() + DOWNLOAD_WM_ZIP_PATH;
        File file = new File(zipPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String pathIdDir = zipPath + id + File.separator;
        File zipFile = new File(pathIdDir);
        if (!zipFile.exists()) {
            zipFile.mkdirs();
        }
        String finalZipPath = pathIdDir + WATERMARK_ZIP_NAME;
        boolean deleteFilesOk = deleteFilesIfExits(finalZipPath);
        if (!deleteFilesOk) {
            return Optional.empty();
        }
        return Optional.of(finalZipPath);
    }

    /**
     * Deletes a file or a whole directory tree. An empty path gives false, and a path that does
     * not exist counts as success and gives true.
     */
    public static boolean deleteFilesIfExits(String aimPath) {
        if (TextUtils.isEmpty(aimPath)) {
            Log.w(TAG, "delete files path is empty");
            return false;
        }
        File file = new File(aimPath);
        if (!file.exists()) {
            return true;
        }
        return doDeleteFiles(aimPath);
    }

    // 删除多层级目录
    private static boolean doDeleteFiles(String aimPath) {
        // walkFileTree visits every entry of a directory before postVisitDirectory runs for it, so
        // each directory is empty when it is deleted; for a plain file only visitFile runs. Links
        // are not followed, so a link is deleted but not its target.
        Path path = Paths.get(aimPath);
        try {
            Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                        throws IOException {
                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException exc)
                        throws IOException {
                    Files.delete(dir);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "delete files exception:" + e.getMessage());
            return false;
        }
        // Success is judged by whether the path is gone after the walk.
        File resultFile = new File(aimPath);
        return !resultFile.exists();
    }

    /**
     * Only MaterialBasicV2 carries a capability version; for it, getCapabilityVer is returned
     * as-is, even if that is empty.
     */
    private static String getWatermarkCapabilityVersion(MaterialBasic materialInfo) {
        if (materialInfo instanceof MaterialBasicV2) {
            MaterialBasicV2 materialInfoV2 = (MaterialBasicV2) materialInfo;
            return materialInfoV2.getCapabilityVer();
        }
        return DEFAULT_CAPABILITY_VERSION;
    }

    /**
     * Reads the "materialDescription" entry of the languages map; the result is null if the key is
     * absent and "" if the map is null or empty.
     */
    private static String getWatermarkTemplateDesc(MaterialBasic materialInfo) {
        HashMap<String, String> languages = materialInfo.getLanguages();
        if (languages == null || languages.isEmpty()) {
            return "";
        }
        return languages.get("materialDescription");
    }

    /**
     * Opens the zip file and extracts it into targetFilePath. It gives false for empty paths or an
     * IOException from opening; otherwise it returns unZip's result.
     */
    private static boolean unZipFileInternal(String zipFilePath, String targetFilePath) {
        if (TextUtils.isEmpty(targetFilePath) || TextUtils.isEmpty(zipFilePath)) {
            return false;
        }
        long unZipBeginTime = System.currentTimeMillis();
        try (InputStream inputStream = new FileInputStream(zipFilePath)) {
            boolean unzipResult = unZip(inputStream, targetFilePath);
            Log.i(TAG, "unZipFileInternal: time=" + (System.currentTimeMillis() - unZipBeginTime));
            return unzipResult;
        } catch (IOException e) {
            Log.e(TAG, "unZipFileInternal: io exception");
        }
        return false;
    }

    /**
     * Extracts entries in stream order and stops at the first failed entry. Files written before
     * that failure stay, and every caller then deletes the target directory. Entry names are
     * decoded as UTF-8.
     */
    private static boolean unZip(InputStream inputStream, String desFilePath) {
        File file = new File(desFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        try (ZipInputStream zipInputStream = new ZipInputStream(inputStream, StandardCharsets.UTF_8)) {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                File copyFile = getCopyFile(desFilePath, zipEntry);
                // getCopyFile has already created a directory entry such as "res/": for ".../123/"
                // plus "res/", the last separator is the trailing one, so ".../123/res" gets
                // created and this check skips it.
                if (copyFile.isDirectory()) {
                    continue;
                }
                // Reads only the current entry, because ZipInputStream returns -1 at the entry's
                // end; the next getNextEntry call then moves on.
                boolean copyFileResult = dealCopyFile(zipInputStream, copyFile);
                if (!copyFileResult) {
                    ResultCode.DownloadError unZipError = ResultCode.DownloadError.UNZIP_FAILED;
                    String eventMsg = unZipError.getMsg();
                    // The reported message is the converted entry name when one exists, instead of
                    // the generic unzip message.
                    if (zipEntry.getName() != null) {
                        eventMsg = Utils.convertFilePath(zipEntry.getName());
                    }
                    MaterialReporter.reportUnzipFileFailed(unZipError.getCode(), eventMsg);
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "unZip: io exception");
            ResultCode.DownloadError unZipError = ResultCode.DownloadError.UNZIP_FAILED;
            String eventMsg = "io exception" + Utils.convertFilePath(file.getName());
            MaterialReporter.reportUnzipFileFailed(unZipError.getCode(), eventMsg);
        }
        return false;
    }

    /**
     * Joins the entry name directly onto desFilePath, so desFilePath must end with a separator. As
     * an example of the target check, dest "/f/123/" with entry "../x" resolves to "/f/x", which
     * does not start with "/f/123/" and is rejected. The appended separator also stops a sibling
     * such as "/f/1234/a" from passing the prefix test.
     */
    @NonNull
    private static File getCopyFile(String desFilePath, ZipEntry zipEntry) throws IOException {
        String dirPath = desFilePath + zipEntry.getName();
        // 拒绝解压到目标目录之外的条目
        String canonicalDesPath = new File(desFilePath).getCanonicalPath() + File.separator;
        if (!new File(dirPath).getCanonicalPath().startsWith(canonicalDesPath)) {
            throw new IOException("zip entry outside target dir");
        }
        // Creates the entry's parent directories before dealCopyFile opens the output file.
        File dirFile = new File(dirPath.substring(0, dirPath.lastIndexOf(File.separator)));
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return new File(dirPath);
    }

    public static void setContext(Context context) {
        MaterialUtils.context = context;
    }

    /**
     * Extracts every leftover watermark.zip found anywhere under files/zip into its template
     * directory; it does nothing when that directory is missing.
     */
    public static void unZipWatermarkTemplates(Context context) {
        if (context == null) {
            return;
        }
        String source = context.getFilesDir() + DOWNLOAD_WM_ZIP_PATH;
        File rootDir = new File(source);
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            return;
        }
        MaterialUtils.listUnzipFile(context, rootDir);
    }

    private static void listUnzipFile(Context context, File rootDir) {
        File[] files = rootDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion reaches files/zip/<id>/watermark.zip one level below the root.
                listUnzipFile(context, file);
            } else if (WATERMARK_ZIP_NAME.equals(file.getName())) {

                String zipFilePath = file.getPath();
                // For example, ".../files/zip/456/watermark.zip" gives id "456", and that template
                // directory is cleared before extraction.
                String templatePath = getDownloadWmTemplatePath(context,
                        getTemplateIdFromPath(file.getPath(), DOWNLOAD_WM_ZIP_PATH)).orElse("");
                boolean unzipResult = unZipFileInternal(zipFilePath, templatePath);
                if (!unzipResult) {
                    deleteFilesIfExits(templatePath);
                }
                // Unlike unZipFileFromUri, the zip is deleted whether or not extraction succeeded,
                // so a bad archive is not retried on the next scan.
                deleteFilesIfExits(zipFilePath);
            }
        }
    }

    /**
     * sourceFilePath is expected to look like files/watermarkTemplate/<id>. If a pending zip
     * exists for that id, the directory's contents are replaced by the zip's contents and the zip
     * is then deleted; if no zip exists, nothing changes.
     */
    public static void checkedFromZipFile(Context context, String sourceFilePath) {
        if (context == null || TextUtils.isEmpty(sourceFilePath)) {
            return;
        }
        String prefixPath = MaterialUtils.DOWNLOAD_WM_TEMPLATE_PATH;
        String templateId = getTemplateIdFromPath(sourceFilePath, prefixPath);
        String zipFilePath = checkZipFileExist(context, templateId);
        Log.i(TAG, "checkedFromZipFile:templateId=" + templateId + ",zipPath=" + zipFilePath);
        if (!TextUtils.isEmpty(zipFilePath)) {
            // A separator is appended because getCopyFile concatenates entry names onto the target
            // path.
            String templatePath = sourceFilePath + File.separator;
            deleteFilesIfExits(templatePath);
            boolean unzipResult = unZipFileInternal(zipFilePath, templatePath);
            if (!unzipResult) {
                deleteFilesIfExits(templatePath);
                return;
            }
            boolean deleteZipResult = deleteFilesIfExits(zipFilePath);
            Log.i(TAG, "checkedFromZipFile after unzip,delete zip file res=" + deleteZipResult);
        }
    }

    /**
     * Gives the template directory for an id, first extracting a pending zip if there is one. For
     * example, for id "123" with no zip and an existing directory it returns
     * ".../files/watermarkTemplate/123". With a zip present it returns
     * ".../files/watermarkTemplate/123/", which has a trailing separator. It returns "" on failure
     * or when neither exists.
     */
    public static String getDownloadSourceFilePath(Context context, String templateId) {
        if (context == null || templateId == null) {
            return "";
        }
        String zipFilePath = checkZipFileExist(context, templateId);
        if (TextUtils.isEmpty(zipFilePath)) {
            String templatePath =
                    context.getFilesDir() + DOWNLOAD_WM_TEMPLATE_PATH + templateId;
            File file = new File(templatePath);
            return file.exists() ? templatePath : "";
        }
        String templatePath = getDownloadWmTemplatePath(context, templateId).orElse("");
        boolean unzipResult = unZipFileInternal(zipFilePath, templatePath);
        if (!unzipResult) {
            deleteFilesIfExits(templatePath);
            return "";
        }
        boolean deleteZipResult = deleteFilesIfExits(zipFilePath);
        Log.i(TAG, "getDownloadSourceFilePath after unzip,delete zip file res=" + deleteZipResult);
        return templatePath;
    }

    /**
     * 水印业务使用的用户选择的水印模版路径key，存放在keyvalue里面，key为 wmSelectedSourcePath
     * 存放结构List<String>，如["/product_h/etc/camera/watermark/templates/TextWatermark",
     * "/product_h/etc/camera/watermark/templates/FrameWatermark",
     * "512534",
     * "123"]
     */
    public static List<String> getPersistSourcePaths() {
        // Deserializes the stored JSON text into a list of paths. An empty result gives an
        // immutable empty list; otherwise the text template path is appended when absent, so a
        // stored ["512534"] comes back as ["512534", LOCAL_TEXT_WM_TEMPLATE_PATH].
        String sourcePaths =
                MaterialPreferenceUtil.readString("wmSelectedSourcePath", EMPTY_LIST_JSON);
        List<String> persistSourcePaths = Utils.stringToObject(sourcePaths,
                new TypeToken<List<String>>() {
                }.getType());
        if (Utils.isEmpty(persistSourcePaths)) {
            return Collections.emptyList();
        }
        // 不管下载是否拿到Text水印模板，都默认拼装进去
        if (!persistSourcePaths.contains(LOCAL_TEXT_WM_TEMPLATE_PATH)) {
            persistSourcePaths.add(LOCAL_TEXT_WM_TEMPLATE_PATH);
        }
        return persistSourcePaths;
    }

    /**
     * Serializes the list under wmSelectedSourcePath, replacing any earlier value. A null list
     * stores the same "{}" text used as the read default.
     */
    public static void persistSourcePathOfSelectedTemplate(List<String> paths) {
        String pathsString = "{}";
        if (paths != null) {
            pathsString = Utils.objectToString(paths);
        }
        MaterialPreferenceUtil.writeString("wmSelectedSourcePath", pathsString);
    }

    /**
     * Reverses buildExtraString. For example, extraString {"remoteId":"123"} gives "123". An empty
     * or malformed extraString, or one without remoteId, gives the template id, and a null data
     * gives "".
     */
    public static String getRemoteId(MaterialData data) {
        if (data == null) {
            return "";
        }
        if (TextUtils.isEmpty(data.getExtraString())) {
            return data.getTemplateId();
        }
        try {
            JsonElement remoteIdElement =
                    JsonParser.parseString(data.getExtraString()).getAsJsonObject().get(REMOTE_MATERIAL_ID);
            if (remoteIdElement == null) {
                Log.e(TAG, "getRemoteId: remoteIdElement is null, extraString = " + data.getExtraString());
                return data.getTemplateId();
            }
            return remoteIdElement.getAsString();
        } catch (IllegalStateException | JsonParseException e) {
            Log.e(TAG, "getRemoteId: invalid extraString: " + data.getExtraString());
            return data.getTemplateId();
        }
    }

    public static String getMaterialServiceVersion() {
        return CAPABILITY_VERSION;
    }

    /**
     * Only type 320 is translated. It scans the map for an entry whose remote id equals categoryId
     * and returns that entry's local id. If two local ids share a remote id, HashMap iteration
     * order decides which one is returned; with no match, the input comes back unchanged.
     */
    private static String getLocalCategoryId(int type, String categoryId) {
        switch (type) {
            case 320:
                break;
            default:
                return categoryId;
        }
        for (HashMap.Entry<String, String> entry : LOCAL_REMOTE_CATEGORY_MAP.entrySet()) {
            if (TextUtils.equals(categoryId, entry.getValue())) {
                return entry.getKey();
            }
        }
        return categoryId;
    }

    /**
     * Reverse of the lookup above: for type 320 it returns the remote id stored under the given
     * local id, and otherwise or with no match it returns the input unchanged.
     */
    public static String getRemoteCategoryId(int type, String categoryId) {
        switch (type) {
            case 320:
                break;
            default:
                return categoryId;
        }
        for (HashMap.Entry<String, String> entry : LOCAL_REMOTE_CATEGORY_MAP.entrySet()) {
            if (TextUtils.equals(categoryId, entry.getKey())) {
                return entry.getValue();
            }
        }
        return categoryId;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
     * caller always gets a usable Looper.
     */
    public static Looper getMaterialHandlerThreadLooper() {
        synchronized (MATERIAL_THREAD_SYNC_OBJ) {
            if (materialHandlerThread == null) {
                materialHandlerThread = new HandlerThread("MaterialThread");
                materialHandlerThread.start();
            }
            return materialHandlerThread.getLooper();
        }
    }

    /**
     * Keeps only the persisted paths whose template id still has a pending zip under files/zip. A
     * path without /watermarkTemplate/, such as the preinstalled text path, yields an empty id, so
     * its check looks for watermark.zip directly under files/zip.
     */
    public static List<String> getZipExistedTemplatePath(Context context) {
        if (context == null) {
            return Collections.emptyList();
        }
        List<String> persistSourcePaths = getPersistSourcePaths();
        if (Utils.isEmpty(persistSourcePaths)) {
            return Collections.emptyList();
        }
        persistSourcePaths.removeIf(
                sourcePath ->
                        !checkWatermarkZipExist(context, sourcePath));
        return persistSourcePaths;
    }
}
