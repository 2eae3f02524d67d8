/*
 * Keeps the camera's watermark templates grouped by category in memory and reconciles them with
 * three other sources: templates parsed from template archives, JSON rows in the watermark
 * database, and remote material lists. Categories live in categoryDataMap, and the template merge
 * steps return early when that map is empty, so categories must be loaded first through
 * parseDownloadedCategoryInfo, setCategoryDataList or updateRemoteCategory. Parsed templates
 * replace matching entries, are saved to the database in a reduced form, and are deep-copied into
 * originWmTemplates, which restoreTemplate later rebuilds from. Templates dropped by a remote
 * refresh lose their database rows at once, while their files are queued and deleted when
 * onDestroy posts work to the material handler thread.
 */
package com.hihonor.camera.materialservice.watermarkmaterial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.hihonor.camera.materialservice.MaterialUtils;
import com.hihonor.camera.materialservice.Utils;
import com.hihonor.camera.materialservice.database.WatermarkDbManager;
import com.hihonor.camera.materialservice.material.DownloadStatus;
import com.hihonor.camera.materialservice.material.data.CategoryData;
import com.hihonor.camera.materialservice.material.data.MaterialData;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ValueEntity;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkTemplate;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * 水印模板管理类
 *
 */
public class WmDataManager {

    private static final String TAG = "WmDataManager";

    /**
     * Used to open the watermark database singleton and to resolve archive and thumbnail paths.
     */
    private final Context context;

    // 最新列表
    private List<WatermarkTemplate> originWmTemplates = new ArrayList<>();

    // 每次都重新装载的水印分类列表
    private Map<String, CategoryData> categoryDataMap = new ConcurrentHashMap<>();

    // 首次加载的分类配置列表
    private List<CategoryData> configCategoryDataList = new ArrayList<>();

    /**
     * Templates whose downloaded files still have to be deleted; deleteDownloadFiles drains it on
     * the handler thread, and the copy-on-write list lets it remove entries while iterating.
     */
    private List<WatermarkTemplate> deletedCaches = new CopyOnWriteArrayList<>();

    /**
     * Posts destroy-time file work to the material handler thread instead of the caller's thread.
     */
    private Handler handler;

    /**
     * Custom parameter values keyed by layout name, the same key saveCustomInfoToDb uses for
     * database rows.
     */
    private Map<String, List<ValueEntity>> customValues = new ConcurrentHashMap<>();

    public WmDataManager(Context context) {
        this.context = context;
        // The handler is bound to this looper, so every task posted by onDestroy runs on that
        // shared material thread.
        Looper looper = MaterialUtils.getMaterialHandlerThreadLooper();
        handler = new Handler(looper);
    }

    /**
     * Runs only from the task posted by onDestroy. Queued file deletions run before the archives
     * are unzipped and parsed again.
     */
    private void runDestroyTasks() {
        deleteDownloadFiles();
        doWatermarkTemplatesUpdate();
    }

    /**
     * Keeps a restore source for restoreTemplate: the first non-empty batch fills
     * originWmTemplates wholesale, later batches replace entries one by one.
     */
    private void backupParsedTemplates(List<WatermarkTemplate> parsedTemplates) {
        if (Utils.isEmpty(parsedTemplates)) {
            return;
        }
        // A deep copy, so later edits to the live templates in categoryDataMap do not change the
        // backup.
        List<WatermarkTemplate> closeCopy = Utils.cloneDeepArrayList(parsedTemplates);
        if (originWmTemplates.isEmpty()) {
            originWmTemplates.addAll(closeCopy);
            return;
        }
        for (WatermarkTemplate template : closeCopy) {
            backupParsedTemplate(template);
        }
    }

    private void clear() {
        for (CategoryData categoryData : categoryDataMap.values()) {
            List<WatermarkTemplate> list = categoryData.getTemplateList();
            if (Utils.isEmpty(list)) {
                continue;
            }
            list.removeIf(i -> i.isLocal() || i.isDownloaded());
        }
    }

    /**
     * Local templates are never removed here. For others the database row goes at once, the files
     * later, and the in-memory copies in the category list and the backup list are dropped.
     */
    private void clearInvalidTemplate(WatermarkTemplate template) {
        if (template == null || template.isLocal()) {
            return;
        }

        Log.i(TAG, "clearInvalidTemplate " + template.getTemplateId());

        // 解析失败的也需要删除
        if (template.isDownloaded() || template.getStatus() == DownloadStatus.DOWNLOAD_UNPARSED) {
            // 先做一个快照，把需要删除的下载文件都记录下来，之后会放子线程执行
            deletedCaches.add(template);
            // 在做删除
            removeDownloadInfo(template);
        }

        // 从模板列表中删除
        CategoryData categoryData = categoryDataMap.get(template.getCategoryId());
        if (categoryData != null) {
            categoryData.removeTemplate(template);
        }

        // 从原始列表中删除
        if (!TextUtils.isEmpty(template.getTemplateId())) {
            // Matches by id alone, so backup entries with this id in any category are removed.
            originWmTemplates.removeIf(i -> template.getTemplateId().equals(i.getTemplateId()));
        }
    }

    /**
     * Works on deep copies so the backup list stays untouched when the restored templates are
     * later edited.
     */
    private void cloneOriginWmTemplateList(List<WatermarkTemplate> originWmTemplateList) {
        List<WatermarkTemplate> copy = Utils.cloneDeepArrayList(originWmTemplateList);
        updateTemplatesOfCategory(copy);
    }

    /**
     * Deletes the source path and the thumbnail directory for the template id; a failed delete is
     * only logged and the template is not queued again.
     */
    private void deleteDownloadFile(WatermarkTemplate template) {
        boolean deleteSourceSuccess = MaterialUtils.deleteFilesIfExits(template.getSourceFilePath());
        Log.d(TAG, "delete invalid source file is succeed " + deleteSourceSuccess
                + ",template id is " + template.getTemplateId());
        String thumbnailFileDirectory = MaterialUtils.getDownloadThumbnailFileDir(context, template.getTemplateId());
        boolean deleteSuccess = MaterialUtils.deleteFilesIfExits(thumbnailFileDirectory);
        Log.d(TAG, "delete invalid thumbnail file is succeed " + deleteSuccess
                + ",template id is " + template.getTemplateId());
    }

    private void deleteDownloadFiles() {
        if (deletedCaches.isEmpty()) {
            return;
        }

        Log.d(TAG, "deleteDownloadFiles:size=" + deletedCaches.size());
        // The copy-on-write iterator walks a snapshot, so removing the current entry does not
        // disturb the loop, and entries added meanwhile wait for the next run.
        for (WatermarkTemplate template : deletedCaches) {
            deleteDownloadFile(template);
            deletedCaches.remove(template);
        }
    }

    private void doWatermarkTemplatesUpdate() {
        // The archive list is read before unzipping, so only archives present at that moment are
        // parsed below.
        List<String> zipExistedTemplatePath = MaterialUtils.getZipExistedTemplatePath(context);
        MaterialUtils.unZipWatermarkTemplates(context);
        if (Utils.isEmpty(zipExistedTemplatePath)) {
            return;
        }
        List<String> templateTxtPaths = new ArrayList<>();
        // The parsed-path record is reset first and then set to only the archives that yielded
        // templates; an archive that parsed to nothing is left out.
        WmTemplateParser.setParsedPathsOnApplicationCreated(Collections.emptyList());
        for (String zipPath : zipExistedTemplatePath) {
            List<WatermarkTemplate> parsedTemplates = WmTemplateParser.parseMaterialFile(zipPath);

            if (Utils.isEmpty(parsedTemplates)) {
                continue;
            }
            // Order matters: templates need a category id before they can be placed in a category,
            // and they must be merged before being backed up.
            updateCategoryIdOfTemplate(parsedTemplates);
            replaceTemplateByParsed(parsedTemplates);
            backupParsedTemplates(parsedTemplates); // 备份最新列表
            templateTxtPaths.add(zipPath);
        }
        WmTemplateParser.setParsedPathsOnApplicationCreated(templateTxtPaths);
    }

    /**
     * Opens the database, turns every stored template JSON into an object and closes it again;
     * nothing is filtered by category here.
     */
    private List<WatermarkTemplate> getAllTemplateList() {
        List<WatermarkTemplate> tempTemplateList = new ArrayList<>();
        WatermarkDbManager watermarkDbManager = WatermarkDbManager.getInstance(context);
        watermarkDbManager.open();
        List<String> allTemplateJsons = watermarkDbManager.getAllTemplateInfo();
        if (!Utils.isEmpty(allTemplateJsons)) {
            allTemplateJsons.forEach(json -> tempTemplateList
                    .add(Utils.stringToObject(json, WatermarkTemplate.class)));
        }
        watermarkDbManager.close();
        return tempTemplateList;
    }

    /**
     * Builds the reduced copy that is persisted: parsed data plus type and editable flag, always
     * stored with status DOWNLOAD_UNPARSED so a reloaded row reads as downloaded but not yet
     * parsed.
     */
    private WatermarkTemplate getSimpleTemplate(WatermarkTemplate template) {
        WatermarkTemplate simpleTemplate = new WatermarkTemplate();
        simpleTemplate.updateFromParsedData(template);
        simpleTemplate.setTemplateType(template.getTemplateType());
        simpleTemplate.setEditable(template.isEditable());
        simpleTemplate.setStatus(DownloadStatus.DOWNLOAD_UNPARSED);
        return simpleTemplate;
    }

    /**
     * A patch only refreshes remote fields of a template already held; unknown ids are ignored and
     * nothing is added or removed.
     */
    private void handlePartialRemoteTemplates(WatermarkTemplate patchTemplate, Map<String, WatermarkTemplate> map) {
        String watermarkCapabilityVersion = MaterialUtils.getMaterialServiceVersion();
        String serverCapabilityVersion = patchTemplate.getCapabilityVersion();
        // The same version comparison as in handleRemoteTemplates: a patch whose capability version
        // sorts after the local one is ignored.
        if (compareCapabilityVersion(watermarkCapabilityVersion, serverCapabilityVersion) < 0) {
            return;
        }
        WatermarkTemplate targetTemplate = map.get(patchTemplate.getTemplateId());
        if (targetTemplate == null) {
            return;
        }
        targetTemplate.updateFromRemoteData(patchTemplate);
    }

    /**
     * Templates supported by the local version are split into new ones, which are recorded in
     * diffMaterialDataList, and known ones, which are merged in place.
     */
    private void handleRemoteTemplates(MaterialData materialData, Map<String, WatermarkTemplate> oldTemplateMap,
            List<MaterialData> diffMaterialDataList, List<WatermarkTemplate> listWmObject) {
        if (!(materialData instanceof WatermarkTemplate)) {
            return;
        }
        WatermarkTemplate item = (WatermarkTemplate) materialData;
        String watermarkCapabilityVersion = MaterialUtils.getMaterialServiceVersion();
        String serverCapabilityVersion = item.getCapabilityVersion();
        // Versions are compared dot-separated part by part, numerically where both parts are digits
        // and otherwise as strings ignoring case. The local
        // version must sort at or after the server's: with local "2.1", server "2.0" and "2.1"
        // pass and "2.2" is skipped.
        if (compareCapabilityVersion(watermarkCapabilityVersion, serverCapabilityVersion) < 0) {
            Log.w(TAG, "handleRemoteTemplates: Template " + item.getTemplateId() + " is unsupported, wmCapabilityVersion="
                    + serverCapabilityVersion);
            return;
        }
        if (!oldTemplateMap.containsKey(item.getTemplateId())) {
            processAddTemplate(diffMaterialDataList, item);
        } else {
            processUpdateTemplate(oldTemplateMap, item, listWmObject);
        }
    }

    /**
     * Missing trailing parts count as "0", so "2" equals "2.0". With local "2.0" and server
     * "2.0.1" the third parts compare 0 with 1 and the result is negative, so that template is
     * skipped.
     */
    private static int compareCapabilityVersion(String localVersion, String serverVersion) {
        String[] localParts = localVersion.split("\\.");
        String[] serverParts = serverVersion.split("\\.");
        int length = Math.max(localParts.length, serverParts.length);
        for (int i = 0; i < length; i++) {
            String localPart = i < localParts.length ? localParts[i] : "0";
            String serverPart = i < serverParts.length ? serverParts[i] : "0";
            int result;
            // BigInteger keeps long digit runs from overflowing; a part such as "1a" falls back to
            // text order, where "1a" sorts before "2" because '1' precedes '2'.
            if (localPart.matches("\\d+") && serverPart.matches("\\d+")) {
                result = new BigInteger(localPart).compareTo(new BigInteger(serverPart));
            } else {
                result = localPart.compareToIgnoreCase(serverPart);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * True when the database already holds this template under this category, which marks that
     * category as the template's home.
     */
    private boolean isNeedUpdateCategoryId(String categoryId, String templateId) {
        WatermarkDbManager watermarkDbManager = WatermarkDbManager.getInstance(context);
        watermarkDbManager.open();
        String templateInfoJson = watermarkDbManager.getTemplateInfo(categoryId, templateId);
        watermarkDbManager.close();
        return !TextUtils.isEmpty(templateInfoJson);
    }

    /**
     * A downloaded template whose version is -1 takes the version of the copy it is merged with.
     */
    private boolean needUpdateVersion(WatermarkTemplate template) {
        return template.isDownloaded() && template.getVersion() == -1L;
    }

    private void processAddTemplate(List<MaterialData> diffMaterialDataList, WatermarkTemplate template) {
        CategoryData categoryData = categoryDataMap.get(template.getCategoryId());
        if (categoryData != null) {
            categoryData.addTemplate(template);
        }
        // The template is reported as new even when its category is not loaded and it therefore
        // joins no list.
        diffMaterialDataList.add(template);
    }

    private void processUpdateTemplate(Map<String, WatermarkTemplate> oldTemplateMap,
            WatermarkTemplate updateTemplate, List<WatermarkTemplate> listWmObject) {
        WatermarkTemplate oldTemplate = oldTemplateMap.get(updateTemplate.getTemplateId());
        if (oldTemplate == null) {
            return;
        }
        // Only a template already on the device is reported for refresh. Example: local version 3
        // and remote 5 adds it to listWmObject; equal versions do not, and a remote-only entry
        // never does.
        if ((oldTemplate.isDownloaded() || oldTemplate.isDownloadButUnParsed())
                && oldTemplate.getVersion() < updateTemplate.getVersion()) {
            Log.i(TAG, "processUpdateTemplate: template updated, id=" + oldTemplate.getTemplateId() + ", from "
                    + oldTemplate.getVersion() + " to " + updateTemplate.getVersion());
            listWmObject.add(updateTemplate);
        }
        // Remote fields are merged in every case, whether or not a refresh was reported.
        oldTemplate.updateFromRemoteData(updateTemplate);
    }

    /**
     * Each stored JSON list goes through addCustomValue, which appends, so values already in
     * memory for a layout are kept and the stored ones follow them.
     */
    private void readCustomInfoFromDb() {
        WatermarkDbManager watermarkDbManager = WatermarkDbManager.getInstance(context);
        watermarkDbManager.open();
        Map<String, String> allCustomInfo = watermarkDbManager.getAllCustomInfo();
        if (!allCustomInfo.isEmpty()) {
            for (Map.Entry<String, String> entry : allCustomInfo.entrySet()) {
                List<ValueEntity> valueEntities = (List<ValueEntity>) Utils.stringToObject(entry.getValue(),
                        new TypeToken<List<ValueEntity>>() {}.getType());
                addCustomValue(entry.getKey(), valueEntities);
            }
        }
        watermarkDbManager.close();
    }

    private void removeDownloadInfo(WatermarkTemplate template) {
        WatermarkDbManager dbManager = WatermarkDbManager.getInstance(context);
        dbManager.open();
        String categoryId = template.getCategoryId();
        dbManager.deleteTemplateInfo(categoryId, template.getTemplateId());
        // When the category has no template rows left, its category row is deleted too, so the
        // database keeps no empty categories.
        List<String> templateList = dbManager.getTemplateInfo(categoryId);
        if (Utils.isEmpty(templateList)) {
            dbManager.deleteCategoryInfo(categoryId);
        }
        dbManager.close();
    }

    private void removeUiValueChangedListener() {
        List<WatermarkTemplate> templates = getWmTemplates();
        if (Utils.isEmpty(templates)) {
            return;
        }
        for (WatermarkTemplate template : templates) {
            // Only templates that report isHadInit have their UI listener cleared.
            if (template.isHadInit()) {
                template.setUiValueListener(null);
            }
        }
    }

    /**
     * For each parsed template with a loaded category, an existing entry with the same id and
     * category is replaced by the parsed one; without a match the parsed template is simply added.
     */
    private void replaceTemplateByParsed(List<WatermarkTemplate> parsedTemplates) {
        if (Utils.isEmpty(parsedTemplates) || categoryDataMap.isEmpty()) {
            return;
        }
        for (WatermarkTemplate parsedTemplate : parsedTemplates) {
            if (TextUtils.isEmpty(parsedTemplate.getCategoryId())) {
                Log.w(TAG,
                        "replaceTemplateByParsed: categoryId is null, templateId=" + parsedTemplate.getTemplateId());
                continue;
            }
            CategoryData categoryData = categoryDataMap.get(parsedTemplate.getCategoryId());
            if (categoryData == null) {
                Log.w(TAG, "replaceTemplateByParsed: not find categoryData");
                continue;
            }
            List<WatermarkTemplate> list = categoryData.getTemplateList();
            if (!Utils.isEmpty(list)) {
                WatermarkTemplate currentTemplate = null;
                for (WatermarkTemplate template : list) {
                    if (TextUtils.isEmpty(template.getTemplateId())) {
                        continue;
                    }
                    // An entry with the same id but another or empty category is not treated as a
                    // match and stays in the list.
                    if (template.getTemplateId().equals(parsedTemplate.getTemplateId())) {
                        if (TextUtils.isEmpty(template.getCategoryId())
                                || !template.getCategoryId().equals(parsedTemplate.getCategoryId())) {
                            continue;
                        }
                        currentTemplate = template;
                        break;
                    }
                }
                // The parsed object takes over the remote fields of the old one, is stored in
                // reduced form, and then takes its place in the list.
                if (currentTemplate != null) {
                    parsedTemplate.updateFromRemoteData(currentTemplate);
                    // Example: a parsed downloaded template with version -1 replacing an entry
                    // with version 4 ends up with version 4.
                    if (needUpdateVersion(parsedTemplate)) {
                        parsedTemplate.setVersion(currentTemplate.getVersion());
                    }
                    saveDownloadTemplateInfo(parsedTemplate);
                    list.remove(currentTemplate);
                }
            }
            categoryData.addTemplate(parsedTemplate);
        }
    }

    /**
     * Writes both the category JSON and the template JSON, inserting when no row exists and
     * updating otherwise; the category row is written only when that category is loaded.
     */
    private void saveDownloadInfo(WatermarkTemplate template) {
        WatermarkDbManager dbManager = WatermarkDbManager.getInstance(context);
        dbManager.open();

        String categoryId = template.getCategoryId();
        String templateId = template.getTemplateId();
        CategoryData categoryData = categoryDataMap.get(categoryId);
        if (categoryData != null) {
            String saved = dbManager.getCategoryInfo(template.getCategoryId());
            String categoryJson = Utils.objectToString(categoryData);
            if (TextUtils.isEmpty(saved)) {
                dbManager.insertCategoryInfo(categoryId, categoryJson);
            } else {
                dbManager.updateCategoryInfo(categoryId, categoryJson);
            }
        }
        String saved = dbManager.getTemplateInfo(categoryId, templateId);
        String templateJson = Utils.objectToString(template);
        if (TextUtils.isEmpty(saved)) {
            dbManager.insertTemplateInfo(categoryId, templateId, templateJson);
        } else {
            dbManager.updateTemplateInfo(categoryId, templateId, templateJson);
        }
        dbManager.close();
    }

    /**
     * Copies the order of the first config category with the same id; categories not in the config
     * list keep their own order.
     */
    private void updateCategoryDataOrder(String categoryId) {
        CategoryData categoryData = categoryDataMap.get(categoryId);
        if (categoryData == null || configCategoryDataList.isEmpty()) {
            return;
        }
        for (CategoryData configCategoryData : configCategoryDataList) {
            if (configCategoryData.getCategoryId().equals(categoryId)) {
                categoryData.setOrder(configCategoryData.getOrder());
                break;
            }
        }
    }

    /**
     * Fills in category ids that are empty by asking the database which loaded category stores
     * this template.
     */
    private void updateCategoryIdOfTemplate(List<WatermarkTemplate> needUpdateTemplates) {
        if (Utils.isEmpty(needUpdateTemplates) || categoryDataMap.values().isEmpty()) {
            return;
        }
        for (WatermarkTemplate template : needUpdateTemplates) {
            for (CategoryData categoryData : categoryDataMap.values()) {
                // Once an id is set the check fails for the remaining categories, so the first
                // category in map iteration order with a stored row wins.
                if (TextUtils.isEmpty(template.getCategoryId())) {
                    if (isNeedUpdateCategoryId(categoryData.getCategoryId(), template.getTemplateId())) {
                        template.setCategoryId(categoryData.getCategoryId());
                    }
                }
            }
        }
    }

    /**
     * Merges database copies into the loaded templates; a copy with no loaded match is added to
     * its category so stored downloads are not lost.
     */
    private void updateTemplatesFromDatabase(List<WatermarkTemplate> dbTemplates) {
        if (Utils.isEmpty(dbTemplates) || categoryDataMap.isEmpty()) {
            return;
        }
        for (WatermarkTemplate dbTemplate : dbTemplates) {
            if (TextUtils.isEmpty(dbTemplate.getCategoryId())) {
                Log.w(TAG, "updateTemplates: categoryId is null, templateId=" + dbTemplate.getTemplateId());
                continue;
            }
            CategoryData categoryData = categoryDataMap.get(dbTemplate.getCategoryId());
            if (categoryData == null) {
                Log.w(TAG, "updateTemplates: not find categoryData");
                continue;
            }
            List<WatermarkTemplate> list = categoryData.getTemplateList();
            boolean isReplace = false;
            if (!Utils.isEmpty(list)) {
                // There is no break, so every entry in the list with this id receives the database
                // data.
                for (WatermarkTemplate currentTemplate : list) {
                    if (TextUtils.isEmpty(currentTemplate.getTemplateId())) {
                        continue;
                    }
                    if (currentTemplate.getTemplateId().equals(dbTemplate.getTemplateId())) {
                        isReplace = true;
                        currentTemplate.updateFromRemoteData(dbTemplate);
                        if (needUpdateVersion(currentTemplate)) {
                            currentTemplate.setVersion(dbTemplate.getVersion());
                        }
                    }
                }
                if (isReplace) {
                    continue; // 已替换，无需重复添加
                }
            }
            // Reached when the list is empty or has no entry with this id.
            categoryData.addTemplate(dbTemplate);
        }
    }

    /**
     * A template is added to each category whose id equals its own; a template with no category id
     * matches none.
     */
    private void updateTemplatesOfCategory(List<WatermarkTemplate> newTemplates) {
        for (WatermarkTemplate template : newTemplates) {
            for (CategoryData categoryData : categoryDataMap.values()) {
                if (categoryData.getCategoryId().equals(template.getCategoryId())) {
                    categoryData.addTemplate(template);
                }
            }
        }
    }

    /**
     * 添加自定义辅助参数值
     *
     * @param id id
     * @param customList customList
     */
    public void addCustomValue(String id, List<ValueEntity> customList) {
        // An existing layout gets the new values appended; a new layout gets its own list copied
        // from customList, so the caller's list is not kept.
        if (customValues.containsKey(id)) {
            customValues.get(id).addAll(customList);
        } else {
            List<ValueEntity> newList = new ArrayList<>();
            newList.addAll(customList);
            customValues.put(id, newList);
        }
    }

    /**
     * 备份参数实体
     *
     * @param template 水印模板
     */
    public void backupParsedTemplate(WatermarkTemplate template) {
        // Replaces the backup entry with the same id and the same non-empty category, or appends
        // when none matches.
        if (template == null) {
            Log.d(TAG, "setOriginDownloadedWmTemplate: downloaded template is null");
            return;
        }
        for (WatermarkTemplate item : originWmTemplates) {
            if (TextUtils.isEmpty(item.getTemplateId())) {
                continue;
            }
            if (item.getTemplateId().equals(template.getTemplateId())) {
                if (TextUtils.isEmpty(item.getCategoryId())
                        || !item.getCategoryId().equals(template.getCategoryId())) {
                    continue;
                }
                // The break right after removing keeps the for-each loop from continuing over a
                // changed list.
                originWmTemplates.remove(item);
                break;
            }
        }
        // Backed-up templates are always marked as not new.
        template.setNewTemplate(false);
        originWmTemplates.add(template);
    }

    /**
     * 获取水印分类
     *
     * @return 水印分类
     */
    public List<CategoryData> getCategoryDataList() {
        // Returns a new list sorted by ascending order value; the CategoryData objects themselves
        // are the live ones in the map.
        List<CategoryData> sorted = categoryDataMap.values()
                .stream()
                .sorted(Comparator.comparingInt(CategoryData::getOrder))
                .collect(Collectors.toList());

        return sorted;
    }

    /**
     * 获取自定义辅助参数值
     *
     * @return 自定义辅助参数值
     */
    public Map<String, List<ValueEntity>> getCustomValues() {
        // Returns the live map, so changes a caller makes are seen by saveCustomInfoToDb.
        return customValues;
    }

    /**
     * 获取部分模板
     *
     * @return 模板列表
     */
    public List<WatermarkTemplate> getPartialTemplates() {
        // Keeps only templates that are neither local nor marked as synced.
        List<WatermarkTemplate> templates = getWmTemplates();
        if (templates.isEmpty()) {
            return Collections.emptyList();
        }
        return templates.stream().filter(i -> !i.isLocal() && !i.isSync()).collect(Collectors.toList());
    }

    /**
     * 获取模板
     *
     * @param id id
     * @return 模板
     */
    public WatermarkTemplate getTemplateById(String id) {
        // Returns the first template with this id in getWmTemplates order, or null for an empty id
        // or when no template is loaded.
        List<WatermarkTemplate> templates = getWmTemplates();
        if (TextUtils.isEmpty(id) || templates.isEmpty()) {
            return null;
        }
        for (WatermarkTemplate item : templates) {
            if (id.equals(item.getTemplateId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取水印模板
     *
     * @return 水印模板列表
     */
    public List<WatermarkTemplate> getWmTemplates() {
        // Flattens all category lists into a new list; the template objects are the live ones.
        if (categoryDataMap.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<WatermarkTemplate> list = new ArrayList<>();
            for (CategoryData categoryData : categoryDataMap.values()) {
                if (Utils.isEmpty(categoryData.getTemplateList())) {
                    continue;
                }
                for (WatermarkTemplate template : categoryData.getTemplateList()) {
                    // Uses equals, so an object listed in two categories appears once.
                    if (!list.contains(template)) {
                        list.add(template);
                    }
                }
            }
            return list;
        }
    }

    /**
     * 初始化自定义辅助参数值
     */
    public void initCustomValues() {
        readCustomInfoFromDb();
    }

    /**
     * 生命周期：页面销毁执行方法
     */
    public void onDestroy() {
        // Listeners are cleared on the calling thread right away; file deletion and reparsing are
        // queued on the material handler thread.
        removeUiValueChangedListener();
        handler.post(() -> runDestroyTasks());
    }

    /**
     * 解析数据库分类信息
     */
    public void parseDownloadedCategoryInfo() {
        // Loads stored categories into the map; this has to run before
        // parsedDownloadTemplateSimpleInfo, which adds nothing while the map is empty.
        WatermarkDbManager watermarkDbManager = WatermarkDbManager.getInstance(context);
        watermarkDbManager.open();
        List<String> allCategoryJson = watermarkDbManager.getAllCategoryInfo();
        List<CategoryData> dbCategoriesList = new ArrayList<>();
        if (!Utils.isEmpty(allCategoryJson)) {
            allCategoryJson.forEach(json -> dbCategoriesList
                    .add(Utils.stringToObject(json, CategoryData.class)));
        }
        setCategoryDataList(dbCategoriesList);
        watermarkDbManager.close();
    }

    /**
     * 解析下载到的模板信息
     */
    public void parsedDownloadTemplateSimpleInfo() {
        // Depends on categories being loaded, since database templates whose category is missing
        // are skipped.
        List<WatermarkTemplate> templates = getAllTemplateList();
        updateTemplatesFromDatabase(templates); // 把数据库的解析信息也一起装载，保证数据不丢失
    }

    /**
     * 恢复最初模板
     */
    public void restoreTemplate() {
        // Drops local and downloaded entries, then rebuilds from copies of the backup and finally
        // merges the database rows on top.
        clear();
        cloneOriginWmTemplateList(originWmTemplates);
        List<WatermarkTemplate> templates = getAllTemplateList();
        updateTemplatesFromDatabase(templates);
    }

    /**
     * 自定义辅助参数值存入数据库
     *
     * @param layoutName layoutName
     */
    public void saveCustomInfoToDb(String layoutName) {
        if (TextUtils.isEmpty(layoutName)) {
            return;
        }
        // Nothing is written when the layout has no values in memory.
        List<ValueEntity> custom = customValues.get(layoutName);
        if (custom != null) {
            String customJson = Utils.objectToString(custom);
            WatermarkDbManager watermarkDbManager = WatermarkDbManager.getInstance(context);
            watermarkDbManager.open();
            String saved = watermarkDbManager.getCustomInfoOfElement(layoutName);
            if (TextUtils.isEmpty(saved)) {
                watermarkDbManager.insertCustomInfo(layoutName, customJson);
            } else {
                watermarkDbManager.updateCustomInfo(layoutName, customJson);
            }
            watermarkDbManager.close();
        }
    }

    /**
     * 模板信息存入数据库
     *
     * @param template 水印模板
     */
    public void saveDownloadTemplateInfo(WatermarkTemplate template) {
        if (template == null) {
            return;
        }
        // Only the reduced copy is stored, never the live template.
        saveDownloadInfo(getSimpleTemplate(template));
    }

    /**
     * 设置水印分类
     *
     * @param categoryDataList 水印分类列表
     */
    public void setCategoryDataList(List<CategoryData> categoryDataList) {
        // A later entry with the same category id overwrites an earlier one; categories not in the
        // list stay in the map.
        if (Utils.isEmpty(categoryDataList)) {
            return;
        }
        for (CategoryData categoryData : categoryDataList) {
            if (categoryDataMap.containsKey(categoryData.getCategoryId())) {
                categoryDataMap.replace(categoryData.getCategoryId(), categoryData);
            } else {
                categoryDataMap.put(categoryData.getCategoryId(), categoryData);
            }
        }
    }

    /**
     * 设置配置表分类列表
     *
     * @param configCategoryDataList configCategoryDataList
     */
    public void setConfigCategoryDataList(List<CategoryData> configCategoryDataList) {
        // Clones are appended, so repeated calls add further entries, and updateCategoryDataOrder
        // uses the first one found per id.
        if (!Utils.isEmpty(configCategoryDataList)) {
            configCategoryDataList.forEach(categoryData -> this.configCategoryDataList.add(categoryData.clone()));
        }
    }

    /**
     * 配置解析完成模板列表
     *
     * @param templateList templateList
     */
    public void setParsedTemplates(List<WatermarkTemplate> templateList) {
        // Same order as in doWatermarkTemplatesUpdate: assign category ids, merge into categories,
        // then back up.
        updateCategoryIdOfTemplate(templateList); // 赋值分类id
        replaceTemplateByParsed(templateList);
        backupParsedTemplates(templateList);
    }

    /**
     * 更新部分模板
     *
     * @param remoteMaterialList remoteMaterialList
     */
    public void updatePartialRemoteMaterial(List<? extends MaterialData> remoteMaterialList) {
        // For duplicate ids the merge function keeps the first template found.
        List<WatermarkTemplate> historyTemplates = getWmTemplates();
        Map<String, WatermarkTemplate> originTemplateMap = historyTemplates.stream()
                .collect(Collectors.toMap(i -> i.getTemplateId(), i -> i, (k, v) -> k));

        for (MaterialData item : remoteMaterialList) {
            if (!(item instanceof WatermarkTemplate)) {
                continue;
            }

            WatermarkTemplate patchedTemplate = (WatermarkTemplate) item;
            handlePartialRemoteTemplates(patchedTemplate, originTemplateMap);
        }
    }

    /**
     * 更新远程分类列表
     *
     * @param remoteCategoryDataList remoteCategoryDataList
     * @param diffCategoryDataList diffCategoryDataList
     * @return 是否产生数据变化
     */
    public boolean updateRemoteCategory(List<CategoryData> remoteCategoryDataList,
            List<CategoryData> diffCategoryDataList) {
        // Remote categories are added or merged; loaded categories absent from the remote list
        // lose their non-local templates and are removed once empty.
        if (diffCategoryDataList == null) {
            return false;
        }
        boolean change = false;
        // A snapshot of the loaded categories; every category named remotely is taken out, so what
        // remains are the ones the server no longer lists.
        List<CategoryData> tempCategoryDataList = getCategoryDataList();
        if (!Utils.isEmpty(remoteCategoryDataList)) {
            for (CategoryData categoryData : remoteCategoryDataList) {
                if (!categoryDataMap.containsKey(categoryData.getCategoryId())) {
                    categoryDataMap.put(categoryData.getCategoryId(), categoryData);
                } else {
                    CategoryData oldCategoryData = categoryDataMap.get(categoryData.getCategoryId());
                    oldCategoryData.update(categoryData);
                }
                // 记录远程下发的分类
                diffCategoryDataList.add(categoryData);

                // 更新分类顺序
                updateCategoryDataOrder(categoryData.getCategoryId());
                // For a category new to the map the object is not in the snapshot, and this remove
                // changes nothing.
                tempCategoryDataList.remove(categoryDataMap.get(categoryData.getCategoryId()));
            }
        }

        if (tempCategoryDataList.size() > 0) {
            for (CategoryData categoryData : tempCategoryDataList) {
                List<WatermarkTemplate> needDeleteTemplates = categoryData.getTemplateList();
                if (!Utils.isEmpty(needDeleteTemplates)) {
                    needDeleteTemplates.forEach(this::clearInvalidTemplate);
                }

                CategoryData realData = categoryDataMap.get(categoryData.getCategoryId());
                if (realData == null) {
                    continue;
                }
                // 清理空分类
                if (Utils.isEmpty(realData.getTemplateList())) {
                    Log.i(TAG, "updateRemoteCategory:clear invalid category " + realData.getCategoryId());
                    categoryDataMap.remove(categoryData.getCategoryId());

                    // 清理了非本地分类，视为数据变化
                    if (!realData.isLocal()) {
                        change = true;
                    }
                }
            }
        }
        // Reports a change only when the remote list is empty and a non-local category was
        // removed. Example: an empty remote list removing one non-local category returns true; any
        // non-empty remote list returns false.
        if ((Utils.isEmpty(remoteCategoryDataList) && change)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新远程模板文件列表
     *
     * @param newMaterialList 素材列表
     * @param changedList 更新列表
     * @param listWmObject 水印模板
     */
    public void updateRemoteMaterial(List<? extends MaterialData> newMaterialList, List<MaterialData> changedList,
            List<WatermarkTemplate> listWmObject) {
        // Remote templates are added or merged, and loaded templates the remote list no longer
        // names are cleared.
        if (changedList == null || listWmObject == null) {
            return;
        }

        // Built before the remote list is applied, so templates added during the loop are not in
        // this map.
        List<WatermarkTemplate> historyTemplates = getWmTemplates();
        Map<String, WatermarkTemplate> originTemplateMap = historyTemplates.stream()
                .collect(Collectors.toMap(WatermarkTemplate::getTemplateId, i -> i, (k, v) -> k));

        if (!Utils.isEmpty(newMaterialList)) {
            for (MaterialData materialData : newMaterialList) {
                handleRemoteTemplates(materialData, originTemplateMap, changedList, listWmObject);
                // Removed even when the template was skipped for its version, so its local copy is
                // not cleared below.
                originTemplateMap.remove(materialData.getTemplateId());
            }
        }

        // 清理多余的无效模板
        if (originTemplateMap.size() > 0) {
            originTemplateMap.values().forEach(this::clearInvalidTemplate);
        }
    }
}
