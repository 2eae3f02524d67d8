/*
 * Builds layout and UI state for a watermark template from its element lists, and merges saved or
 * downloaded data back into it. For layout, enabled grouped elements are bucketed by group id,
 * each bucket picks one regional group (by covering ids, then by an image width range), and then
 * the layout whose comma-separated id list equals the bucket; the elements are then attached to
 * the matching layout leaves so positions can be computed. Conflict parameters are checked in full
 * before any UI element is changed. getColorEntity walks a tree of HSV color rules. The helper
 * holds no state of its own and mutates the template, element and map objects it is given.
 */
package com.hihonor.camera.materialservice.watermarkmaterial;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.camera.materialservice.Utils;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ColorRuleEntity;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ColorRules;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ConflictParam;
import com.hihonor.camera.materialservice.watermarkmaterial.data.FgSimpleWmElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.RegionalGroup;
import com.hihonor.camera.materialservice.watermarkmaterial.data.RelatedElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ValueEntity;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkTemplate;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkUiElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WidthRange;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WmLayoutElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WmLinearLayout;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WmTemplateForJson;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WmUiDataForJson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class WmDataProcessHelper {
    private static final String TAG = "WmDataProcessHelper";

    /**
     * Private constructor: every member is static, so no instance is ever created.
     */
    private WmDataProcessHelper() {
    }

    /**
     * Adds at most one layout for the region; nothing is added when no regional group or no layout
     * with the exact enabled id set is found.
     */
    private static void addTemplateLayoutElement(
            List<WatermarkElement> foregroundElements, List<WatermarkElement> enableElements,
            List<WmLayoutElement> templateLayouts, int regionId,
            List<RegionalGroup> regionalGroup) {
        Optional<WmLayoutElement> optional = getLayoutElement(foregroundElements, enableElements,
                regionId, regionalGroup);
        optional.ifPresent(templateLayouts::add);
    }

    /**
     * hsv
     *
     * @param s                  饱和度
     * @param v                  明度
     * @param h                  色弧
     * @param ds                 离调色圆心的距离
     * @param colorRuleEntities  颜色规则
     * @param isRecursionHsvFile 为 true 时直接返回色相匹配的规则，否则继续在其子规则中查找
     * @return {@link Optional}<{@link ColorRuleEntity}>
     */
    public static Optional<ColorRuleEntity> getColorEntity(float s, float v, float h, float ds,
            List<ColorRuleEntity> colorRuleEntities, boolean isRecursionHsvFile) {
        // Rule lists at each level of the tree are checked here, so an exhausted branch ends the
        // search with empty.
        if (Utils.isEmpty(colorRuleEntities)) {
            return Optional.empty();
        }
        // Entries are tried in list order and the first match decides the result; a match that
        // recurses returns the recursive result even when it is empty, so later siblings are not
        // tried.
        for (ColorRuleEntity colorRuleEntity : colorRuleEntities) {
            // ColorRules are branch nodes, tested in order saturation, value, hue, each as a
            // half-open range [start, end); a saturation hit recurses without looking at value or
            // hue.
            if (colorRuleEntity instanceof ColorRules) {
                ColorRules colorRules = (ColorRules) colorRuleEntity;
                float[] saturationRange = colorRules.getSaturationRange();
                if (saturationRange != null
                        && saturationRange.length == 2
                        && (s >= saturationRange[0])
                        && (s < saturationRange[1])) {
                    return getColorEntity(s, v, h, ds, colorRules.getRules(), isRecursionHsvFile);
                }
                float[] valueRange = colorRules.getValueRange();
                if (valueRange != null
                        && valueRange.length == 2
                        && (v >= valueRange[0])
                        && (v < valueRange[1])) {
                    return getColorEntity(s, v, h, ds, colorRules.getRules(), isRecursionHsvFile);
                }
                float[] hueRange = colorRules.getHueRange();
                if (hueRange != null && hueRange.length == 2) {
                    float startSwatches = hueRange[0];
                    float endSwatches = hueRange[1];
                    boolean isMatch = false;
                    // A start above the end wraps through zero: for range [330, 30], h = 350
                    // matches the first part, h = 10 matches the second, and h = 100 matches
                    // neither.
                    if (startSwatches > endSwatches) { // 色卡在区间 0 点
                        isMatch = (h >= startSwatches && h <= 360f) || (h >= 0 && h < endSwatches);
                    } else {
                        isMatch = h >= startSwatches && h < endSwatches;
                    }
                    if (isMatch) {
                        // With the flag set, the first hue-matching branch itself is returned;
                        // otherwise the search descends with the flag cleared, so deeper hue
                        // matches keep descending until a leaf entity matches.
                        if (isRecursionHsvFile) {
                            return Optional.of(colorRules);
                        }
                        return getColorEntity(s, v, h, ds, colorRules.getRules(), false);
                    }
                }
            } else {
                // Leaf entities match on the distance ds in [low, high); for range [0.2, 0.5], ds
                // = 0.5 is rejected and the next entry is tried.
                float[] intervalSaturationRange = colorRuleEntity.getIntervalSaturationRange();
                if (intervalSaturationRange == null
                        || intervalSaturationRange.length != 2
                        || ds < intervalSaturationRange[0]
                        || ds >= intervalSaturationRange[1]) {
                    continue;
                }
                return Optional.of(colorRuleEntity);
            }
        }
        Log.w(TAG, "getColorEntity: not found the color entity");
        return Optional.empty();
    }

    /**
     * The group is chosen using all foreground elements, so width images can come from any of
     * them, while the layout is chosen only from the enabled elements.
     */
    private static Optional<WmLayoutElement> getLayoutElement(
            List<WatermarkElement> foregroundElement,
            List<WatermarkElement> enableElements, int regionId,
            List<RegionalGroup> regionalGroups) {
        Optional<RegionalGroup> groupOptional = getRegionalGroup(regionalGroups, foregroundElement);
        if (groupOptional.isPresent()) {
            return getWmLayoutElement(regionId, groupOptional.get(), enableElements);
        }
        Log.w(TAG, "getLayoutElement:groupOptional is null");
        return Optional.empty();
    }

    /**
     * A single regional group is returned without its width range being checked; only two or more
     * groups need the image-width filter.
     */
    private static Optional<RegionalGroup> getRegionalGroup(List<RegionalGroup> regionalGroups,
            List<WatermarkElement> structure) {
        if (regionalGroups.isEmpty()) {
            Log.d(TAG, "getRegionalGroup:regionalGroupList is empty");
            return Optional.empty();
        }
        if (regionalGroups.size() == 1) {
            return Optional.of(regionalGroups.get(0));
        }
        return filterRegionalGroupOfWidthRange(regionalGroups, structure);
    }

    /**
     * The first group whose width image fits wins. A group is skipped when its element has no
     * readable image (width 0) or its range does not have exactly two entries. The range is
     * half-open: for [0, 200], a 200-pixel-wide image does not match and the next group is tried.
     */
    private static Optional<RegionalGroup> filterRegionalGroupOfWidthRange(
            List<RegionalGroup> regionalGroupsList, List<WatermarkElement> structure) {
        for (RegionalGroup regionalGroup : regionalGroupsList) {
            WidthRange widthRange = regionalGroup.getWidthRange();
            int widthValue = getElementBitmapWidth(widthRange.getId(), structure);
            List<Integer> range = widthRange.getRange();
            if (widthValue == 0 || range.size() != 2) {
                continue;
            }
            int minWidth = range.get(0);
            int maxWidth = range.get(1);
            if (widthValue >= minWidth && widthValue < maxWidth) {
                return Optional.of(regionalGroup);
            }
        }
        Log.w(TAG, "filterRegionalGroupOfWidthRange: not find regional group");
        return Optional.empty();
    }

    private static Optional<WmLayoutElement> getWmLayoutElement(
            int regionId, RegionalGroup regionalGroup,
            List<WatermarkElement> enableElements) {
        // An empty enabled list yields no layout, because no region ids can be derived from it.
        if (regionalGroup == null || Utils.isEmpty(enableElements)) {
            Log.d(TAG, "getWmLayoutElement:enabledElements isEmpty="
                    + Utils.isEmpty(enableElements));
            return Optional.empty();
        }
        // Region ids are recomputed from the enabled elements, so the regionId passed in must be a
        // group id of at least one enabled grouped element.
        Map<Integer, List<String>> regionIdsMap = getRegionIds(enableElements);
        if (regionIdsMap.isEmpty()) {
            Log.d(TAG, "getWmLayoutElement:regionIdsMap is empty");
            return Optional.empty();
        }
        List<String> enableIds = regionIdsMap.get(regionId);
        if (enableIds == null) {
            Log.d(TAG, "getWmLayoutElement:regionIdList is null");
            return Optional.empty();
        }
        List<WmLayoutElement> templateLayoutElements = regionalGroup.getLayoutGroups();
        for (WmLayoutElement layoutElement : templateLayoutElements) {
            // A layout's element id is a comma-separated list; it matches only when both sides
            // contain each other's ids, which is set equality with duplicates ignored. For
            // example, "a,b" matches enabled [b, a] but not [a] or [a, b, c].
            List<String> elementIdList = Arrays.asList(layoutElement
                    .getElementId().split(","));
            if (elementIdList.containsAll(enableIds) && enableIds.containsAll(elementIdList)) {
                return Optional.of(layoutElement);
            }
        }
        Log.d(TAG, "getWmLayoutElement:enableIds is " + Arrays.toString(enableIds.toArray()));
        return Optional.empty();
    }

    /**
     * 设置水印元素到模板组中
     *
     * @param watermarkElement 水印元素
     * @param layoutElement    模板组
     */
    private static void setWmElementToRegion(
            WatermarkElement watermarkElement, WmLayoutElement layoutElement) {
        // Linear layouts are containers and are walked recursively; every leaf in the tree whose
        // id equals the element's id receives the element, not just the first one.
        if (layoutElement instanceof WmLinearLayout) {
            List<WmLayoutElement> layoutElements = ((WmLinearLayout) layoutElement).getElements();
            if (Utils.isEmpty(layoutElements)) {
                return;
            }
            for (WmLayoutElement element : layoutElements) {
                setWmElementToRegion(watermarkElement, element);
            }
        } else {
            if (watermarkElement.getElementId().equals(layoutElement.getElementId())) {
                layoutElement.setWmElement(watermarkElement);
            }
        }
    }

    /**
     * 获取元素图片的宽度
     *
     * @param width     元素 ID
     * @param structure 水印元素
     * @return int 图片宽度，找不到图片时为 0
     */
    private static int getElementBitmapWidth(String width, List<WatermarkElement> structure) {
        // The parameter named width holds an element id; the value of the first element with that
        // id is used as an image file path.
        String path = "";
        int widthValue = 0;
        for (WatermarkElement element : structure) {
            if (element.getElementId().equals(width)) {
                path = element.getValue();
                break;
            }
        }
        // An empty path or a missing file gives 0, which the width filter treats as no usable
        // image.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return widthValue;
        }
        // inJustDecodeBounds makes BitmapFactory read only the image header and fill in outWidth,
        // so no pixel memory is allocated.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        widthValue = options.outWidth;
        return widthValue;
    }

    /**
     * 获取有效的区域组列表
     *
     * @return {@link Map}<{@link Integer},
     * {@link List}<{@link RegionalGroup}>> 区域Map
     */
    private static Map<Integer, List<RegionalGroup>> getEnableRegionalGroupList(
            List<WatermarkElement> enableElements, List<RegionalGroup> regionalGroupList) {
        // Produces, for each group id of the enabled grouped elements, the regional groups whose
        // regional ids cover all of that group's element ids; a list may be empty, and then that
        // region yields no layout.
        if (Utils.isEmpty(enableElements) || Utils.isEmpty(regionalGroupList)) {
            Log.d(TAG, "getEnableRegionalGroupList: enableElements or regionalGroups is empty");
            return Collections.emptyMap();
        }
        Map<Integer, List<String>> regionIdsMap = getRegionIds(enableElements);
        if (regionIdsMap.isEmpty()) {
            Log.d(TAG, "getEnableRegionalGroupList:regionIdsMap isEmpty");
            return Collections.emptyMap();
        }
        Map<Integer, List<RegionalGroup>> enableRegionalGroupMap = new HashMap<>();
        regionIdsMap.forEach(
                (regionId, regionIds) -> putEnableRegionalGroups(enableRegionalGroupMap,
                        regionalGroupList, regionId, regionIds));
        return enableRegionalGroupMap;
    }

    /**
     * The keys come from a map, so each region id is put only once and nothing is overwritten.
     */
    private static void putEnableRegionalGroups(
            Map<Integer, List<RegionalGroup>> regionalGroupMap,
            List<RegionalGroup> regionalGroupList,
            Integer regionId, List<String> regionIds) {
        regionalGroupMap.put(regionId,
                filterEnableRegionalGroupList(regionIds, regionalGroupList));
    }

    /**
     * 按分组 ID 收集已分组元素的元素 ID
     *
     * @param enableElements 水印元素
     * @return {@link Map}<{@link Integer}, {@link List}<{@link String}>> 分组 ID 到元素 ID 列表
     */
    private static Map<Integer, List<String>> getRegionIds(List<WatermarkElement> enableElements) {
        // Ungrouped elements are skipped. Ids keep the order of enableElements, and duplicates are
        // kept: elements a(group 1), b(ungrouped), c(group 1) give {1: [a, c]}.
        if (Utils.isEmpty(enableElements)) {
            return Collections.emptyMap();
        }
        Map<Integer, List<String>> regionIdsMap = new HashMap<>();
        for (WatermarkElement element : enableElements) {
            if (!element.isGrouped()) {
                continue;
            }
            if (!regionIdsMap.containsKey(element.getGroupId())) {
                List<String> ids = new ArrayList<>();
                ids.add(element.getElementId());
                regionIdsMap.put(element.getGroupId(), ids);
                continue;
            }
            // The list created above is stored under the same key, so this appends in place.
            regionIdsMap.get(element.getGroupId()).add(element.getElementId());
        }
        return regionIdsMap;
    }

    /**
     * 过滤有关区域列表
     *
     * @param regionId             区域 ID
     * @param regionalGroupList    区域组列表
     * @return {@link List}<{@link RegionalGroup}> 列表
     */
    private static List<RegionalGroup> filterEnableRegionalGroupList(List<String> regionId,
            List<RegionalGroup> regionalGroupList) {
        // The parameter named regionId holds element ids. A group is kept when its comma-split
        // regional id contains all of them, so supersets pass: "a,b,c" is kept for [a, b], unlike
        // the exact match used when choosing a layout.
        if (Utils.isEmpty(regionId)) {
            return Collections.emptyList();
        }
        List<RegionalGroup> enableRegionGroup = new ArrayList<>();
        for (RegionalGroup regionalGroup : regionalGroupList) {
            List<String> ids = Arrays.asList(regionalGroup.getRegionalId().split(","));
            if (ids.containsAll(regionId)) {
                enableRegionGroup.add(regionalGroup);
            }
        }
        return enableRegionGroup;
    }

    /**
     * Grouped elements are positioned through their layouts first, then, if requested, the enabled
     * ungrouped ones. Ungrouped elements always get false for relatedStrs, whatever was passed.
     * When no layout is found, only the ungrouped pass can still run.
     */
    public static void calculatePositionsOfForegroundElement(WatermarkTemplate template,
            RectF bitmapRectF, float scale, boolean includeNotInForegroundGroupRegion, boolean relatedStrs) {
        List<WmLayoutElement> updateWmElementInRegion = updateWmElementInRegion(template);
        if (Utils.isEmpty(updateWmElementInRegion)) {
            if (includeNotInForegroundGroupRegion) {
                calculatePositionOfElmNotInGroup(template, bitmapRectF, scale, false);
            }
            return;
        }
        for (WmLayoutElement wmLayoutElement : updateWmElementInRegion) {
            // The return value of getRectF is not used here; each layout is positioned against the
            // bitmap rectangle and scale.
            wmLayoutElement.getRectF(bitmapRectF, scale, "", relatedStrs);
        }
        if (includeNotInForegroundGroupRegion) {
            calculatePositionOfElmNotInGroup(template, bitmapRectF, scale, false);
        }
    }

    /**
     * Only enabled, ungrouped foreground elements are handled here; grouped ones are placed
     * through their layouts.
     */
    private static void calculatePositionOfElmNotInGroup(WatermarkTemplate template,
            RectF bitmapRectF, float scale, boolean relatedStrs) {
        if (template == null) {
            return;
        }
        List<WatermarkElement> foregroundWatermarkList = template.getForegroundElements();
        if (Utils.isEmpty(foregroundWatermarkList)) {
            return;
        }
        for (WatermarkElement watermarkElement : foregroundWatermarkList) {
            if (watermarkElement.isGrouped()) {
                continue;
            }
            if (!watermarkElement.isEnable()) {
                continue;
            }
            watermarkElement.getRectF(bitmapRectF, scale, "", relatedStrs);
        }
    }

    /**
     * 将已分组的水印元素设置到模板布局区域中
     *
     * @param watermarkTemplate 水印模板
     * @return {@link List}<{@link WmLayoutElement}> 模板布局列表
     */
    public static List<WmLayoutElement> updateWmElementInRegion(WatermarkTemplate watermarkTemplate) {
        // Choosing the layouts and filling them both use the enabled foreground elements that have
        // a value, while the full foreground list is used only to look up width images.
        if (watermarkTemplate == null) {
            return Collections.emptyList();
        }
        List<WatermarkElement> enabledFgWmWithValue = watermarkTemplate.getEnabledFgWmWithValue();
        List<WmLayoutElement> templateLayoutList = getTemplateLayoutList(watermarkTemplate.getForegroundElements(),
                enabledFgWmWithValue, watermarkTemplate.getRegionalGroups());
        if (Utils.isEmpty(templateLayoutList)) {
            Log.w(TAG, "updateWmElementInRegion: not find layoutElements,templateId=" + watermarkTemplate.getTemplateId());
            return Collections.emptyList();
        }
        // Each grouped element is offered to every chosen layout; setWmElementToRegion assigns it
        // only where a leaf id matches, so elements of other regions are ignored.
        for (WatermarkElement watermarkElement : enabledFgWmWithValue) {
            if(!watermarkElement.isGrouped())
            {
                continue;
            }
            for (WmLayoutElement wmLayoutElement : templateLayoutList) {
                setWmElementToRegion(watermarkElement, wmLayoutElement);
            }
        }
        return templateLayoutList;
    }

    /**
     * 单个冲突处理
     *
     * @param conflictParam     冲突参数
     * @param watermarkTemplate 水印模板
     * @return boolean
     */
    private static boolean singleConflictHandle(ConflictParam conflictParam,
            WatermarkTemplate watermarkTemplate) {
        // Applies one conflict as all-or-nothing: the three arrays are parallel and must have
        // equal length, every target is validated before any is changed, and ids not found in the
        // template are skipped in both passes. Example: ids [x], status ["on"], operations ["off"]
        // for a switch x whose value is "on" passes the check and sets x to "off".
        String[] toElementIds = conflictParam.getToElementIds();
        String[] toElementStatus = conflictParam.getToElementStatus();
        String[] operations = conflictParam.getOperations();
        if (toElementIds == null || toElementStatus == null || operations == null) {
            return false;
        }
        if (toElementIds.length != toElementStatus.length
                || toElementIds.length != operations.length) {
            return false;
        }
        for (int i = 0; i < toElementIds.length; i++) { //判断支持同一对象能,否一同进行处理
            Optional<WatermarkUiElement> watermarkUiElement = watermarkTemplate
                    .getWatermarkUiElement(toElementIds[i]);
            if (watermarkUiElement.isPresent()) {
                WatermarkUiElement uiElement = watermarkUiElement.get();
                // The current state is checked against the expected status, and the operation is
                // checked as allowed for that type and status; either failing rejects the whole
                // conflict before anything is written.
                if (!checkToElementStatus(uiElement, toElementStatus[i]) || !checkOperation(
                        uiElement, toElementStatus[i], operations[i])) {
                    return false;
                }
            }
        }
        for (int i = 0; i < toElementIds.length; i++) {
            Optional<WatermarkUiElement> watermarkUiElement = watermarkTemplate
                    .getWatermarkUiElement(toElementIds[i]);
            if (watermarkUiElement.isPresent()) {
                WatermarkUiElement uiElement = watermarkUiElement.get();
                UiOperationType type = uiElement.getType();
                // A switch stores the operation string itself as its value, while a custom element
                // turns it into a selected index.
                if (type == UiOperationType.TYPE_SWITCH) {
                    uiElement.setValue(operations[i]);
                } else if (type == UiOperationType.TYPE_CUSTOM) {
                    updateCustomState(uiElement, operations[i]);
                } else {
                    Log.i(TAG, "watermarkUiElement type Neither switch nor custom " + uiElement
                            .getId());
                }
            }
        }
        return true;
    }

    /**
     * 根据模板中的正向元素生成模板布局
     *
     * @param foregroundElements 元素正面
     * @param enabledElements    有效元件
     * @param enableRegionGroups 有效区域组列表，带区域id的模板
     * @return {@link List}<{@link WmLayoutElement}>
     */
    public static List<WmLayoutElement> getTemplateLayoutList(
            List<WatermarkElement> foregroundElements, List<WatermarkElement> enabledElements,
            List<RegionalGroup> enableRegionGroups) {
        // Iterates a HashMap, so the returned layouts are not ordered by region id; each region
        // contributes at most one layout.
        Map<Integer, List<RegionalGroup>> enableRegionalGroupMap = getEnableRegionalGroupList(
                enabledElements, enableRegionGroups);
        List<WmLayoutElement> templateLayoutList = new ArrayList<>();
        enableRegionalGroupMap.forEach((regionId, regionalGroupList) -> {
            addTemplateLayoutElement(foregroundElements, enabledElements,
                    templateLayoutList, regionId, regionalGroupList);
        });
        return templateLayoutList;
    }

    /**
     * Only the top level of the list is searched, so leaves nested inside linear layouts are not
     * found; the first element whose id is equal is returned.
     */
    public static Optional<WmLayoutElement> getLayoutElement(String elementId,
            List<WmLayoutElement> enableLayoutElements) {
        if (TextUtils.isEmpty(elementId)) {
            return Optional.empty();
        }
        if (Utils.isEmpty(enableLayoutElements)) {
            return Optional.empty();
        }
        for (WmLayoutElement element : enableLayoutElements) {
            if (elementId.equals(element.getElementId())) {
                return Optional.of(element);
            }
        }
        return Optional.empty();
    }

    /**
     * condition支持同一对象多状态处理
     *
     * @param watermarkTemplate 水印模板
     * @param conflictGroups    冲突组列表
     */
    public static boolean conflictListsHandle(WatermarkTemplate watermarkTemplate,
            List<ConflictParam> conflictGroups) {
        // anyMatch stops at the first conflict that is applied, so groups are handled in order and
        // those after it are not evaluated; the result is true only if one was applied.
        if (conflictGroups == null) {
            return false;
        }
        return conflictGroups.stream()
                .anyMatch(conflictParam -> singleConflictHandle(conflictParam, watermarkTemplate));
    }

    /**
     * 将下载的模板数据合并到目标模板
     *
     * @param watermarkTemplate 目标模板
     * @param downloadTemplate  下载的模板
     */
    public static void mergeDownloadFile(WatermarkTemplate watermarkTemplate,
            WatermarkTemplate downloadTemplate) {
        // Copies only the listed fields from the downloaded template, so fields such as the
        // template id keep the target's values; nothing happens if either template is null.
        if (watermarkTemplate != null && downloadTemplate != null) {
            watermarkTemplate.setTemplateColorType(downloadTemplate.getTemplateColorType());
            watermarkTemplate.setSourceFilePath(downloadTemplate.getSourceFilePath());
            watermarkTemplate.setPreviewPath(downloadTemplate.getPreviewPath());
            watermarkTemplate.setThumbnailPath(downloadTemplate.getThumbnailPath());
            watermarkTemplate.setTemplateType(downloadTemplate.getTemplateType());
            watermarkTemplate.setForegroundElements(downloadTemplate.getForegroundElements());
            watermarkTemplate.setBackgroundElements(downloadTemplate.getBackgroundElements());
            watermarkTemplate.setUiWidgets(downloadTemplate.getUiWidgets());
            watermarkTemplate.setEditable(downloadTemplate.isEditable());
            watermarkTemplate.setRegionalGroups(downloadTemplate.getRegionalGroups());
            watermarkTemplate.setConflictGroups(downloadTemplate.getConflictGroups());
            watermarkTemplate.setBorderHeight(downloadTemplate.getBorderHeight());
            watermarkTemplate.setBaseOnValue(downloadTemplate.getBaseOnValue());
            watermarkTemplate.setColorRules(downloadTemplate.getColorRules());
            watermarkTemplate.setNeedRecognizeFaces(downloadTemplate.isNeedRecognizeFaces());
        }
    }

    /**
     * UI values are merged first, then paint attributes, then custom values; custom values are
     * merged even when no saved JSON data is given.
     */
    public static void mergeSpDataToTemplate(WatermarkTemplate watermarkTemplate,
            WmTemplateForJson wmTemplateForJson, Map<String, List<ValueEntity>> customValues) {
        if (watermarkTemplate == null) {
            return;
        }
        if (wmTemplateForJson != null) {
            mergeSpDataToUiElements(watermarkTemplate, wmTemplateForJson);
            mergeSpDataToForegroundElements(watermarkTemplate, wmTemplateForJson);
        }
        mergeCustomValuesToTemplate(watermarkTemplate, customValues);
    }

    private static void mergeSpDataToForegroundElements(WatermarkTemplate watermarkTemplate,
            WmTemplateForJson wmTemplateForJson) {
        if (Utils.isEmpty(watermarkTemplate.getForegroundElements()) || Utils
                .isEmpty(wmTemplateForJson.getSimpleWmElms())) {
            return;
        }
        // Maps element id to element; the merge function keeps the first element for a repeated
        // id, so later duplicates never receive saved paint attributes.
        Map<String, WatermarkElement> stringWatermarkElementMap = watermarkTemplate
                .getForegroundElements().stream().collect(Collectors
                        .toMap(WatermarkElement::getElementId, WmDataProcessHelper::identityElement,
                                (key1, key2) -> key1));
        // Saved ids with no element in the template give null, which the single-element merge
        // ignores.
        for (FgSimpleWmElement fgSimpleWmElement : wmTemplateForJson.getSimpleWmElms()) {
            WatermarkElement watermarkElement = stringWatermarkElementMap
                    .get(fgSimpleWmElement.getWmElmId());
            mergeSpDataToForegroundElement(watermarkElement, fgSimpleWmElement);
        }
    }

    private static WatermarkElement identityElement(WatermarkElement element) {
        return element;
    }

    private static void mergeSpDataToForegroundElement(WatermarkElement watermarkElement,
            FgSimpleWmElement fgSimpleWmElement) {
        if (watermarkElement != null && fgSimpleWmElement != null) {
            watermarkElement.setPaintAttr(fgSimpleWmElement.getPaintAttr());
        }
    }

    private static void mergeSpDataToUiElements(WatermarkTemplate watermarkTemplate,
            WmTemplateForJson wmTemplateForJson) {
        List<WatermarkUiElement> uiWidgets = watermarkTemplate.getUiWidgets();
        // The id map is built before the emptiness check on the saved widgets; a repeated id keeps
        // the first UI element.
        Map<String, WatermarkUiElement> stringWatermarkUiElementMap = uiWidgets
                .stream()
                .collect(Collectors.toMap(WatermarkUiElement::getId,
                        WmDataProcessHelper::identityUiElement, (e1, e2) -> e1));
        if (Utils.isEmpty(wmTemplateForJson.getUiWidgets())) {
            return;
        }
        for (WmUiDataForJson uiData : wmTemplateForJson.getUiWidgets()) {
            if (uiData == null) {
                continue;
            }
            WatermarkUiElement uiElement = stringWatermarkUiElementMap.get(uiData.getId());
            mergeSpDataToUiElement(uiElement, uiData);
        }
    }

    /**
     * Restores the saved value and selected index; a missing UI element or missing saved entry is
     * ignored.
     */
    private static void mergeSpDataToUiElement(WatermarkUiElement uiElement, WmUiDataForJson uiData) {
        if (uiElement != null && uiData != null) {
            uiElement.setValue(uiData.getValue());
            uiElement.setSelectedIndex(uiData.getSelectedIndex());
        }
    }

    private static WatermarkUiElement identityUiElement(WatermarkUiElement element) {
        return element;
    }

    /**
     * A null map skips this step entirely; otherwise every UI widget is offered the map, and the
     * map may gain new entries.
     */
    private static void mergeCustomValuesToTemplate(WatermarkTemplate watermarkTemplate,
            Map<String, List<ValueEntity>> customValuesMap) {
        if (customValuesMap == null) {
            return;
        }
        List<WatermarkUiElement> uiWidgets = watermarkTemplate.getUiWidgets();
        if (Utils.isEmpty(uiWidgets)) {
            return;
        }
        for (WatermarkUiElement uiElement : uiWidgets) {
            updateCustomValueToUiElement(uiElement, customValuesMap);
        }
    }

    /**
     * 检查操作
     *
     * @param watermarkUiElement 水印Ui元素
     * @param previousStatus     以前状态
     * @param status             状态
     * @return boolean
     */
    private static boolean checkOperation(WatermarkUiElement watermarkUiElement,
            String previousStatus, String status) {
        // Empty operations are rejected. Java matches the case labels regardless of where default
        // is written, so default covers only other types, such as uneditable elements.
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        switch (watermarkUiElement.getType()) {
            default:
                return false;
            case TYPE_SWITCH:
                return "off".equals(status) || "on".equals(status);
            case TYPE_CUSTOM:
                return checkCustomOperation(watermarkUiElement, previousStatus, status);
        }
    }

    /**
     * For "on" and "off", a change from "off" to "on" is rejected. The second test fails only when
     * there is no expected status, the element is currently off (index -2) and the operation is
     * "on"; for example, "off" with no expected status passes. Numbers are slot indexes: 0 up to
     * the value list size minus one, -2 for off when supported, -1 for random when supported;
     * anything else, including text that is not a number, is rejected.
     */
    private static boolean checkCustomOperation(WatermarkUiElement watermarkUiElement,
            String previousStatus, String status) {
        if ("off".equals(status) || "on".equals(status)) {
            if ("off".equals(previousStatus) && "on".equals(status)) {
                return false;
            }
            return !previousStatus.isEmpty()
                    || watermarkUiElement.getSelectedIndex() != -2
                    || !"on".equals(status);
        }
        try {
            int slotIndex = Integer.parseInt(status);
            if (slotIndex >= 0 && slotIndex < watermarkUiElement.getValueList().size()) {
                return true;
            }
            // -2 表示关闭项
            if (slotIndex == -2) {
                return watermarkUiElement.getWatermarkElement().isSupportOffOption();
            }

            // -1 表示随机项
            if (slotIndex == -1) {
                return watermarkUiElement.getWatermarkElement().isSupportRandom();
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "checkOperation Invalid status format: " + watermarkUiElement + " status: "
                    + status, e);
        }

        return false;
    }

    /**
     * 更新自定义元素的选中状态
     *
     * @param watermarkUiElement 水印Ui元素
     * @param status             状态
     */
    private static void updateCustomState(WatermarkUiElement watermarkUiElement, String status) {
        // "on" leaves the selected index unchanged, "off" stores -2, and any other status is
        // parsed as an index; "3" selects slot 3. In the conflict flow, checkCustomOperation has
        // already accepted the string.
        if ("on".equals(status)) {
            return;
        }
        watermarkUiElement.setSelectedIndex(
                "off".equals(status) ? -2
                        : Integer.parseInt(status));
    }

    /**
     * 检查状态是否为元素
     *
     * @param watermarkUiElement 水印Ui元素
     * @param status             状态
     * @return boolean
     */
    private static boolean checkToElementStatus(WatermarkUiElement watermarkUiElement,
            String status) {
        // An empty expected status places no condition on the element. A switch must hold exactly
        // that value string. A custom element counts as "on" when its index is not -2, and as off
        // otherwise.
        if (TextUtils.isEmpty(status)) {
            return true;
        }
        switch (watermarkUiElement.getType()) {
            default:
                return false;
            case TYPE_SWITCH:
                return watermarkUiElement.getValue().equals(status);
            case TYPE_CUSTOM:
                boolean isOnStatus = "on".equals(status);
                int selectedIndex = watermarkUiElement.getSelectedIndex();
                if (isOnStatus) {
                    return selectedIndex != -2;
                }
                return selectedIndex == -2;
        }
    }

    /**
     * Related elements are resolved before the element takes the UI element's enable state, and
     * only then is the UI element added to the list.
     */
    private static void relateAndAddUiElement(WatermarkElement element, WatermarkTemplate template,
            List<WatermarkUiElement> uiElements, WatermarkUiElement uiElement) {
        relatingOtherElements(element, template);
        element.setEnable(uiElement.isEnable());
        uiElements.add(uiElement);
    }

    private static void relatingOtherElements(WatermarkElement element,
            WatermarkTemplate template) {
        // Only RelatedElement instances take part; ids the template cannot resolve are skipped,
        // and the resolved list replaces the element's related elements.
        if (!(element instanceof RelatedElement)) {
            return;
        }
        RelatedElement relatedElement = (RelatedElement) element;
        String[] relatedIds = relatedElement.getRelatedElementIds();
        if (relatedIds == null || relatedIds.length == 0) {
            return;
        }
        List<WatermarkElement> relatedElements = new ArrayList<>();
        for (String relatedId : relatedIds) {
            Optional<WatermarkElement> optionalWatermarkElement = template.getWatermarkElement(
                    relatedId);
            optionalWatermarkElement.ifPresent(relatedElements::add);
        }
        relatedElement.setRelatedElements(relatedElements);
    }

    /**
     * Runs after every UI element has been built and related, so when enable states are refreshed,
     * each element's related elements are already resolved.
     */
    private static void refreshRelatedElementStatus(List<WatermarkUiElement> uiElements) {
        for (WatermarkUiElement uiElement : uiElements) {
            WatermarkElement watermarkElement = uiElement.getWatermarkElement();
            if (watermarkElement != null) {
                watermarkElement.refreshEnableStatus(uiElement.isEnable());
            }
        }
    }

    public static List<WatermarkUiElement> buildUiElement(WatermarkTemplate watermarkTemplate) {
        if (watermarkTemplate == null) {
            return Collections.emptyList();
        }
        // A copy-on-write list: each add copies the backing array, while reads see stable
        // snapshots.
        List<WatermarkUiElement> uiElements = new CopyOnWriteArrayList<>();
        List<WatermarkElement> foregroundElements = watermarkTemplate.getForegroundElements();
        if (!Utils.isEmpty(foregroundElements)) {
            // Foreground elements are added before background ones, and each set keeps its own
            // order.
            for (WatermarkElement element : foregroundElements) {
                createWatermarkUiElement(element, watermarkTemplate.getTemplateId(), true)
                        .ifPresent(
                                uiElement -> relateAndAddUiElement(element, watermarkTemplate, uiElements, uiElement));
            }
        }
        List<WatermarkElement> backgroundElements = watermarkTemplate.getBackgroundElements();
        if (!Utils.isEmpty(backgroundElements)) {
            for (WatermarkElement element : backgroundElements) {
                createWatermarkUiElement(element, watermarkTemplate.getTemplateId(), false)
                        .ifPresent(
                                uiElement -> relateAndAddUiElement(element, watermarkTemplate, uiElements, uiElement));
            }
        }
        refreshRelatedElementStatus(uiElements);
        return uiElements;
    }

    private static Optional<WatermarkUiElement> createWatermarkUiElement(WatermarkElement element,
            String templateId, boolean isForeground) {
        // Editable elements need UI info configured for their id and are dropped without it;
        // non-editable ones always get a UI element of the uneditable type.
        WatermarkUiElement uiElement = new WatermarkUiElement();
        uiElement.setWatermarkElement(element);
        uiElement.setForeground(isForeground);
        uiElement.setTemplateId(templateId);
        if (element.isEditable()) {
            Optional<WatermarkUiInfoConfig.WatermarkUiInfo> opOptional = WatermarkUiInfoConfig.getWatermarkUiInfo(
                    element.getElementId());
            WatermarkUiInfoConfig.WatermarkUiInfo watermarkUiInfo = opOptional.orElse(null);
            if (watermarkUiInfo == null) {
                return Optional.empty();
            }
            uiElement.setTitleStr(watermarkUiInfo.getTitleId());
            uiElement.setType(watermarkUiInfo.getType().name());
            uiElement.setOrder(watermarkUiInfo.getOrder());
        } else {
            uiElement.setType(UiOperationType.TYPE_UNEDITABLE.name());
        }
        return Optional.of(uiElement);
    }

    /**
     * Only elements with an add button and an id take part. A missing entry is created as an empty
     * list and put into the caller's map, so that map must be mutable, and this same list instance
     * is handed to the element.
     */
    private static void updateCustomValueToUiElement(WatermarkUiElement uiElement,
            Map<String, List<ValueEntity>> customValuesMap) {
        if (uiElement == null) {
            return;
        }
        if (uiElement.isSupportAddButton() && uiElement.getId() != null) {
            List<ValueEntity> values = customValuesMap.get(uiElement.getId());
            if (values == null) {
                values = new ArrayList<>();
                customValuesMap.put(uiElement.getId(), values);
            }
            uiElement.setCustomValues(values);
        }
    }

}
