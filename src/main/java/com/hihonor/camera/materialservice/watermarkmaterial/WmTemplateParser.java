/*
 * Collects watermark templates from a directory tree by walking it recursively and turning each
 * content.json into a WatermarkTemplate with Gson and custom element adapters. parseMaterialFile
 * is the entry point. listFiles descends into subdirectories that are not excluded,
 * generateWatermarkTemplateByJson parses each file, and appendTemplate records the source folder
 * and resolves relative asset paths. Each template then gets its status and optional color rules.
 * Two static settings, portrait-style support and the paths already parsed at startup, are shared
 * by every call and must be set before parsing to decide which directories are skipped. Read and
 * parse failures are logged, and most are reported to MaterialReporter, with empty results
 * returned instead of exceptions.
 */
package com.hihonor.camera.materialservice.watermarkmaterial;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.camera.materialservice.MaterialUtils;
import com.hihonor.camera.materialservice.Utils;
import com.hihonor.camera.materialservice.material.DownloadStatus;
import com.hihonor.camera.materialservice.material.data.CategoryData;
import com.hihonor.camera.materialservice.materialstore.MaterialStore;
import com.hihonor.camera.materialservice.materialstore.ResultCode;
import com.hihonor.camera.materialservice.report.MaterialReporter;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ColorRuleEntity;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkTemplate;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WmLayoutElement;
import com.hihonor.camera.materialservice.watermarkmaterial.gsonAdapter.ColorRuleEntityGsonAdapter;
import com.hihonor.camera.materialservice.watermarkmaterial.gsonAdapter.WatermarkElementGsonAdapter;
import com.hihonor.camera.materialservice.watermarkmaterial.gsonAdapter.WmLayoutElementGsonAdapter;

import logging.DebugLogger;
import filterDirectory.LogMessageBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class WmTemplateParser {
    private static final String TAG = "WmTemplateParser";

    private static final String CONTENT_JSON_NAME = "content.json";

    /**
     * 本地的分类信息
     */
    private static final String LOCAL_CATEGORY_PATH = "materials/category.json";

    /**
     * 是否支持人像风格模板，不支持时过滤对应的模板路径
     */
    private static boolean isPortraitStyleSupported = true;


    /**
     * Canonical directory paths that were already parsed at application start; a matching
     * subdirectory is skipped. The list is held by reference, so later changes the caller makes to
     * it affect later parses.
     */
    private static List<String> parsedPathsOnApplicationCreated;

    private WmTemplateParser() {
    }

    /**
     * Called once for each content.json that parsed; the source path is the folder that holds
     * content.json, and updateFilePaths resolves asset paths against that same folder before the
     * template is listed.
     */
    private static void appendTemplate(
        File file, List<WatermarkTemplate> templateList, WatermarkTemplate template) {
        template.setSourceFilePath(file.getParent());

        updateFilePaths(template, file);

        templateList.add(template);
    }

    /**
     * Reads the file line by line and joins the lines with no separators, since readLine drops
     * line endings, then deserializes it. Custom adapters handle the layout and element types.
     */
    private static Optional<WatermarkTemplate> generateWatermarkTemplateByJson(File file) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String errorMsg = null;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            StringBuilder sb = new StringBuilder();
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                sb.append(str);
            }
            // A file with no characters, or only line breaks, counts as a parse failure and is
            // reported instead of being handed to Gson.
            if (sb.length() == 0) {
                Log.w(TAG, "generateWatermarkTemplateByJson: jsonData is empty");
                errorMsg = "jsonData is empty," + Utils.convertFilePath(file.getName());
                return Optional.empty();
            }

            GsonBuilder gson = new GsonBuilder();
            gson.registerTypeAdapter(WmLayoutElement.class, new WmLayoutElementGsonAdapter());
            gson.registerTypeAdapter(WatermarkElement.class, new WatermarkElementGsonAdapter());
            return Optional.of(gson.create().fromJson(sb.toString(), WatermarkTemplate.class));
        } catch (IOException e) {
            Log.w(TAG, "generateWatermarkTemplateByJson: open file error");
            errorMsg = "open file error" + Utils.convertFilePath(file.getName());
            return Optional.empty();
        } catch (JsonIOException | JsonSyntaxException e) {
            Log.e(TAG, "generateWatermarkTemplateByJson: parse json error");
            errorMsg = "parse json error" + Utils.convertFilePath(file.getName());
            return Optional.empty();
        } finally {
            Utils.closeSilently(fileReader);
            Utils.closeSilently(bufferedReader);
            // errorMsg is set only on the failure paths, so the finally block sends exactly one
            // report for each failed file and none on success.
            if (errorMsg != null) {
                MaterialReporter.reportWMFileParseFailed(ResultCode.DownloadError.PARSE_FAILED.getCode(), errorMsg);
            }
        }
    }

    /**
     * Compares canonical paths, so a path reached through a relative or linked form still matches.
     * If the canonical path cannot be resolved, the IOException falls through to false and the
     * directory is scanned.
     */
    private static boolean isExcludePath(File file) {
        try {
            if (!isPortraitStyleSupported) {
                // 不支持人像风格时过滤这些模板路径
                if (MaterialUtils.HARCOURT_TEMPLATE_PATHS.contains(file.getCanonicalPath())) {
                    return true;
                }
            }
            if (!Utils.isEmpty(parsedPathsOnApplicationCreated)) {
                // 应用启动时已解析过的路径不再重复解析
                if (parsedPathsOnApplicationCreated.contains(file.getCanonicalPath())) {
                    return true;
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "isExcludePath: io exception");
        }
        return false;
    }

    /**
     * 读取文件夹内的模板文件
     */
    private static void listFiles(File dir, List<WatermarkTemplate> templateList) {
        // dir.listFiles() returns null when dir is not a readable directory. An empty subdirectory
        // is also reported as a parse failure.
        File[] fileList = dir.listFiles();
        if (fileList == null || fileList.length == 0) {
            Log.e(TAG, LogMessageBuilder.create("listFiles: dir:").append(dir.getName()).append(" has no template").toString());
            String error = "no file:" + Utils.convertFilePath(dir.getName());
            MaterialReporter.reportWMFileParseFailed(ResultCode.DownloadError.PARSE_FAILED.getCode(), error);
            return;
        }
        // Only subdirectories are checked against isExcludePath; the root passed in by
        // parseMaterialFile is always scanned. Only files named exactly content.json are parsed,
        // and other files are ignored.
        for (File file : fileList) {
            if (file.isDirectory()) {
                if (isExcludePath(file)) {
                    continue;
                }
                listFiles(file, templateList);
            } else {
                if (CONTENT_JSON_NAME.equals(file.getName())) {
                    generateWatermarkTemplateByJson(file)
                        .ifPresent(
                            watermarkTemplate ->
                                appendTemplate(file, templateList, watermarkTemplate));
                }
            }
        }
    }

    /**
     * Reads the category list from the app assets rather than from storage. Every failure path
     * returns the empty list created here.
     */
    public static List<CategoryData> parseCategoryFromJson(Context context) {
        List<CategoryData> categoryDataList = new ArrayList<>();
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        BufferedReader reader = null;
        String data = null;
        try {
            String[] files = assetManager.list(LOCAL_CATEGORY_PATH);
            // The asset is opened only when list returns a non-null empty array; a null or
            // non-empty listing returns the empty list at once.
            if (files == null || files.length > 0) {
                Log.e(TAG, "parseCategoryFormJson:  file not exits");
                return categoryDataList;
            }
            inputStream = assetManager.open(LOCAL_CATEGORY_PATH);
            reader = new BufferedReader(
                new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String str;
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            data = sb.toString();
            Type type = new TypeToken<List<CategoryData>>() {}.getType();
            // The result of Utils.stringToObject is returned as it is.
            categoryDataList = Utils.stringToObject(data, type);
            return categoryDataList;
        } catch (IOException e) {
            Log.e(TAG, "parseCategoryFormJson: open file error");
            return categoryDataList;
        } catch (JsonIOException | JsonSyntaxException e) {
            Log.e(TAG, "parseCategoryFormJson: parse json error");
            return categoryDataList;
        } finally {
            Utils.closeSilently(reader);
            Utils.closeSilently(inputStream);
        }
    }

    /**
     * 解析颜色规则文件
     */
    private static void parseColorRules(WatermarkTemplate template) {
        // Runs after updateFilePaths, so the color rule path may already be joined to the template
        // folder. The template keeps its existing rules when the path is empty, the file is
        // missing or empty, parsing fails, or no rules come out.
        if (TextUtils.isEmpty(template.getColorRulePath())) {
            return;
        }
        File colorJsonFile = new File(template.getColorRulePath());
        if (!colorJsonFile.exists()) {
            // 颜色规则文件不存在时不解析
            return;
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(colorJsonFile);
            bufferedReader = new BufferedReader(fileReader);
            StringBuilder sb = new StringBuilder();
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                sb.append(str);
            }
            String colorRuleJson = sb.toString();
            if (colorRuleJson.length() == 0) {
                Log.w(TAG, "parseColorRules: jsonData is empty");
                return;
            }
            GsonBuilder gson = new GsonBuilder();
            gson.registerTypeAdapter(ColorRuleEntity.class, new ColorRuleEntityGsonAdapter());
            // The TypeToken keeps the generic list type so that Gson applies
            // ColorRuleEntityGsonAdapter to each element.
            List<ColorRuleEntity> ruleEntities = gson.create().fromJson(colorRuleJson, new TypeToken<List<ColorRuleEntity>>() {}.getType());
            if (!Utils.isEmpty(ruleEntities)) {
                // 仅在解析出规则时覆盖模板原有的规则
                template.setColorRules(ruleEntities);
            } else {
                Log.w(TAG, "parseColorRules: ruleEntities is empty");
            }
        } catch (IOException e) {
            Log.w(TAG, "parseColorRules: open file error");
        } catch (JsonIOException | JsonSyntaxException e) {
            Log.e(TAG, "parseColorRules: parse json error");
        } finally {
            Utils.closeSilently(fileReader);
            Utils.closeSilently(bufferedReader);
        }
    }

    /**
     * 解析模板文件
     */
    public static List<WatermarkTemplate> parseMaterialFile(String path) {
        // Walks the tree first and only then sets status and color rules, because the color rule
        // path has to be resolved by appendTemplate before parseColorRules reads it. An invalid
        // path is reported and gives a new empty mutable list.
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            String error = Utils.convertFilePath(path);
            DebugLogger.log("parseMaterialFile: path is invalid, path=", error,TAG);
            MaterialReporter.reportWMFileParseFailed(ResultCode.DownloadError.PARSE_FAILED.getCode(), "path invalid:" + error);
            return new ArrayList<>();
        }
        List<WatermarkTemplate> templateList = new ArrayList<>();
        listFiles(file, templateList);
        for (WatermarkTemplate template : templateList) {
            // Templates whose isLocal is false are set to DOWNLOAD; local templates keep the
            // status they parsed with.
            if (!template.isLocal()) {
                template.setStatus(DownloadStatus.DOWNLOAD);
            }
            parseColorRules(template);
        }
        return templateList;
    }

    /**
     * 设置是否支持人像风格模板，不支持时解析模板会过滤对应路径
     */
    public static void setIsPortraitStyleSupported(boolean isPortraitStyleSupported) {
        // Takes effect only on later parses; with false, directories in
        // MaterialUtils.HARCOURT_TEMPLATE_PATHS are skipped while walking.
        WmTemplateParser.isPortraitStyleSupported = isPortraitStyleSupported;
    }

    public static void setParsedPathsOnApplicationCreated(List<String> parsedPathsOnApplicationCreated) {
        WmTemplateParser.parsedPathsOnApplicationCreated = parsedPathsOnApplicationCreated;
    }

    /**
     * 解压到本地,然后解析文件
     */
    public static List<WatermarkTemplate> unzipFileToLocal(Context context, WatermarkTemplate watermarkTemplate) {
        // Looks for an already unpacked copy first. The file URI is unzipped only when no copy
        // exists and MaterialStore grants permission for that URI. The returned list holds every
        // template found in the folder, so it may have more than one entry.
        String filePath = MaterialUtils.getDownloadSourceFilePath(context, watermarkTemplate.getTemplateId());
        if (TextUtils.isEmpty(filePath) && MaterialStore.getInstance().requestPermission(Collections.singletonList(watermarkTemplate.getFileUri()))) {
            Pair<String, Uri> idUrlPair = new Pair<>(watermarkTemplate.getTemplateId(), Uri.parse(watermarkTemplate.getFileUri()));
            filePath = MaterialUtils.unZipFileFromUri(context, idUrlPair).orElse(null);
        }
        // Covers both a denied permission and a failed unzip. The template is marked UNDOWNLOAD
        // and Collections.emptyList is returned, which cannot be modified.
        if (TextUtils.isEmpty(filePath)) {
            watermarkTemplate.setStatus(DownloadStatus.UNDOWNLOAD);
            return Collections.emptyList();
        }
        return parseMaterialFile(filePath);
    }

    /**
     * The stored path is appended directly to the parent directory string. For example, parent
     * /data/t1 with previewPath /preview.png gives /data/t1/preview.png. The new path is kept only
     * when that file exists.
     */
    private static void updateFilePaths(WatermarkTemplate watermarkTemplate, File file) {
        String parentFilePath = file.getParent();
        // getParent is null when the file has no parent part, so the paths stay unchanged.
        if (TextUtils.isEmpty(parentFilePath)) {
            return;
        }
        if (!TextUtils.isEmpty(watermarkTemplate.getPreviewPath()) && !new File(watermarkTemplate.getPreviewPath()).exists()) {
            // 原路径不存在时，尝试拼接模板所在目录
            String previewPath = new StringBuilder(parentFilePath).append(watermarkTemplate.getPreviewPath()).toString();
            if (new File(previewPath).exists()) {
                watermarkTemplate.setPreviewPath(previewPath);
            }
        }
        if (!TextUtils.isEmpty(watermarkTemplate.getThumbnailPath()) && !new File(watermarkTemplate.getThumbnailPath()).exists()) {
            String thumbnailPath = new StringBuilder(parentFilePath).append(watermarkTemplate.getThumbnailPath()).toString();
            if (new File(thumbnailPath).exists()) {
                watermarkTemplate.setThumbnailPath(thumbnailPath);
            }
        }
        // Unlike preview and thumbnail, the color rule path is joined whenever it is non-empty,
        // even if the stored path already exists; the joined path replaces it only when that file
        // exists.
        if (!TextUtils.isEmpty(watermarkTemplate.getColorRulePath())) {
            String colorRulePath = new StringBuilder(parentFilePath).append(watermarkTemplate.getColorRulePath()).toString();
            if (new File(colorRulePath).exists()) {
                watermarkTemplate.setColorRulePath(colorRulePath);
            }
        }
    }
}
