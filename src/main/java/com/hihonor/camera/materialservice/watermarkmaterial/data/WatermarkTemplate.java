/*
 * Holds one watermark template's parsed data: foreground and background elements, regional layout
 * groups, conflict groups, UI widgets and color rules, plus scaling and border settings. init
 * rewrites relative picture and font paths against the source file path, then has each foreground
 * element parse its JSON. Selecting the template runs checkInvalid. That check repairs the
 * selected index of custom widgets. When no foreground element is left enabled, it then switches
 * on the widget bound to the "device" element.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import com.hihonor.camera.materialservice.Utils;
import com.hihonor.camera.materialservice.material.data.MaterialData;
import com.hihonor.camera.materialservice.watermarkmaterial.IUiWidgetValueChangedListener;
import com.hihonor.camera.materialservice.watermarkmaterial.UiOperationType;
import com.hihonor.camera.materialservice.watermarkmaterial.WmDataProcessHelper;
import com.hihonor.camera.materialservice.watermarkmaterial.WmElementType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 水印模板数据
 *
 */
public class WatermarkTemplate extends MaterialData {
    private static final String TAG = "WatermarkTemplate";

    /**
     * Template mode; isOverlay treats the value 1 as overlay mode and any other value as not.
     */
    private int templateType;

    private List<WatermarkElement> foregroundElements;

    private List<WatermarkElement> backgroundElements;

    private List<RegionalGroup> regionalGroups;

    private List<ConflictGroup> conflictGroups;

    /**
     * Read through getUiWidgets, which turns null into an empty list; clone reassigns it from
     * Utils.cloneDeepArrayList like the element lists.
     */
    private transient List<WatermarkUiElement> uiWidgets;

    /**
     * Reference value for getConvertRatio; getBaseOnValue replaces zero or negative values with
     * the same 6144 default.
     */
    private int baseOnValue = 6144;

    private String templateColorType;

    private String templateDescId;

    private transient List<ColorRuleEntity> colorRules;

    /**
     * Read through getBorderHeight, which returns 688 when this is zero or negative.
     */
    private int borderHeight;

    private boolean isEditable;

    private boolean isNeedRecognizeFaces;

    private String colorRulePath;

    private transient String guideThumbnailUri;

    private transient String guideThumbnailPath;

    private transient String capabilityVersion;

    /**
     * Only changed through setHadInit; init() does not set it.
     */
    private transient boolean hadInit;

    private transient boolean isNewTemplate;

    /**
     * 是否可用
     */
    private transient boolean isEnable = true;

    /**
     * Public entry to applyElementPreValue, writing content as the element's first pre-value.
     */
    public static void setElementPreValue(String content, WatermarkElement preEle) {
        applyElementPreValue(content, preEle);
    }

    private static void applyElementPreValue(String content, WatermarkElement preEle) {
        // Mutates the element's pre-value list in place, so getPreValues must return a non-null,
        // modifiable list. An empty list gains one new entry; otherwise only the first entry's
        // content is overwritten and later entries stay as they were.
        List<ValueEntity> values = preEle.getPreValues();
        if (values.isEmpty()) {
            ValueEntity value = new ValueEntity();
            value.setContent(content);
            values.add(value);
        } else {
            values.get(0).setContent(content);
        }
    }

    private void checkForegroundElements() {
        // If no foreground element is enabled, the widget bound to element id "device" gets the
        // value "on". Its setValue then updates that element's enable flag and notifies the
        // listener. If no such widget exists, nothing changes.
        if (Utils.isEmpty(getEnabledFgWmElms())) {
            turnOnDeviceWatermark();
        }
    }

    /**
     * 修复自定义类元素的选择序号
     */
    private void checkSelectedIndexOfCustomElements() {
        // Only custom widgets that support an add button are repaired; each call may move the
        // index to a valid one or to -2 (off).
        for (WatermarkUiElement wmUi : getUiWidgets()) {
            if (wmUi.getType() == UiOperationType.TYPE_CUSTOM
                && wmUi.isSupportAddButton()) {
                wmUi.checkSelectedIndex();
            }
        }
    }

    private Optional<WatermarkElement> getWatermarkElement(List<WatermarkElement> elements, String id) {
        // A null or empty list or id gives an empty result; otherwise the first element with an
        // equal id wins, so later duplicates are never returned.
        if (Utils.isEmpty(elements) || TextUtils.isEmpty(id)) {
            return Optional.empty();
        }

        for (WatermarkElement e : elements) {
            if (id.equals(e.getElementId())) {
                return Optional.of(e);
            }
        }
        return Optional.empty();
    }

    private boolean isPictureWatermarkElement(WatermarkElement element) {
        if (element == null) {
            return false;
        }
        return WmElementType.PICTURE.equals(element.getElementType());
    }

    private void parseJson() {
        // foregroundElements is iterated without a null check, so init needs it set.
        for (WatermarkElement e : foregroundElements) {
            e.parseJson();
        }
    }

    private void turnOnDeviceWatermark() {
        getForegroundUiElement("device").ifPresent(ui -> ui.setValue("on"));//设备水印上屏
    }

    private void updateElementAttributePaths() {
        // Picture paths are rewritten before font paths; both are resolved against
        // getSourceFilePath().
        updatePictureElementPath();
        updateFontPath();
    }

    private void updateFontPath() {
        // Fonts equal to this default system path are left as they are; other non-empty values are
        // treated as relative to the source path.
        String defaultFont = "/system/fonts/HONORSansVFCN.ttf";
        // An empty regionalGroups list returns here, before the caption loop, so the caption font
        // is then left unchanged as well.
        if (Utils.isEmpty(regionalGroups)) {
            return;
        }
        for (RegionalGroup group : regionalGroups) {
            if (!Utils.isEmpty(group.getLayoutGroups())) {
                updateFontPathInner(group.getLayoutGroups());
            }

        }

        // Only the foreground element with id "caption" has its font resolved here. equals is
        // called on getElementId(), so each element id must be non-null.
        for (WatermarkElement e : foregroundElements) {
            if (e.getElementId().equals("caption")) {
                PaintAttribute p = e.getPaintAttr();
                if (p != null && !TextUtils.isEmpty(p.getFont())
                    && !defaultFont.equals(p.getFont())) {
                    // Plain concatenation: source path "/data/tpl/" with font "fonts/a.ttf" gives
                    // "/data/tpl/fonts/a.ttf", so the separator must come from one of the two
                    // strings. The font is replaced only if that file exists; otherwise the
                    // relative value stays.
                    String path = getSourceFilePath() + p.getFont();
                    File file = new File(path);
                    if (file.exists()) {
                        p.setFont(path);
                    }
                }
            }
        }
    }

    private void updateFontPathInner(List<WmLayoutElement> elementList) {
        String defaultFont = "/system/fonts/HONORSansVFCN.ttf";
        for (WmLayoutElement e : elementList) {
            // Linear layouts are containers: recursion descends into their children, and the
            // container's own paint attribute is not touched.
            if (e instanceof WmLinearLayout) {
                updateFontPathInner(((WmLinearLayout)e).getElements());
                continue;
            }
            PaintAttribute p = e.getPaintAttr();
            if (p != null && !TextUtils.isEmpty(p.getFont())
                && !defaultFont.equals(p.getFont())) {
                String path = getSourceFilePath() + p.getFont();
                File file = new File(path);
                if (file.exists()) {
                    p.setFont(path);
                }
            }
        }
    }

    private void updatePictureElementPath() {
        // Without a source path nothing is rewritten; background elements may be null here,
        // foreground elements may not.
        if (TextUtils.isEmpty(getSourceFilePath())) {
            return;
        }
        for (WatermarkElement e : foregroundElements) {
            if (isPictureWatermarkElement(e)) {
                e.updatePicturePath(getSourceFilePath());
            }
        }

        if (backgroundElements == null) {
            return;
        }
        for (WatermarkElement e : backgroundElements) {
            if (isPictureWatermarkElement(e)) {
                e.updatePicturePath(getSourceFilePath());
            }
        }
    }

    /**
     * 对模板进行非法性检测
     */
    public void checkInvalid() {
        // With no UI widgets the check does nothing at all, including the device fallback.
        if (Utils.isEmpty(uiWidgets)) {
            return;
        }

        checkSelectedIndexOfCustomElements();
        // Runs after index repair because setSelectedIndex there calls updateWmElmEnable, which
        // can change element enable flags; the enabled check then sees the repaired state.
        checkForegroundElements();
    }

    @Override
    public WatermarkTemplate clone() {
        WatermarkTemplate p = null;
        // If MaterialData's copy is not a WatermarkTemplate, the method returns null.
        MaterialData clone = super.clone();

        if (clone instanceof WatermarkTemplate) {
            p = (WatermarkTemplate)clone;

            // Each list field is reassigned from Utils.cloneDeepArrayList instead of keeping the
            // reference copied by super.clone(); scalar and String fields stay as copied.
            p.foregroundElements = Utils.cloneDeepArrayList(foregroundElements);
            p.backgroundElements = Utils.cloneDeepArrayList(backgroundElements);
            p.regionalGroups = Utils.cloneDeepArrayList(regionalGroups);
            p.conflictGroups = Utils.cloneDeepArrayList(conflictGroups);

            p.uiWidgets = Utils.cloneDeepArrayList(uiWidgets);
            p.colorRules = Utils.cloneDeepArrayList(colorRules);
        }

        return p;
    }

    public Optional<WatermarkElement> getBackgroundElement(String id) {
        return getWatermarkElement(backgroundElements, id);
    }

    public List<WatermarkElement> getBackgroundElements() {
        return backgroundElements;
    }

    public int getBaseOnValue() {
        // Zero or negative falls back to 6144, so getConvertRatio never divides by zero.
        return baseOnValue <= 0 ? 6144 : baseOnValue;
    }

    public int getBorderHeight() {
        return borderHeight <= 0 ? 688 : borderHeight;
    }

    public String getCapabilityVersion() {
        return capabilityVersion;
    }

    public String getColorRulePath() {
        return colorRulePath;
    }

    public List<ColorRuleEntity> getColorRules() {
        return colorRules;
    }

    public List<ConflictGroup> getConflictGroups() {
        return conflictGroups;
    }

    public Map<String, List<ConflictParam>> getConflictMap() {
        Map<String, List<ConflictParam>> conflictMap = new HashMap<>();
        // Null or empty groups give an empty, modifiable map.
        if (conflictGroups == null || conflictGroups.isEmpty()) {
            return conflictMap;
        }

        for (ConflictGroup group : conflictGroups) {
            // Keyed by each group's source element id; when two groups share that id, the later
            // one overwrites the earlier.
            conflictMap.put(group.getFromElementId(), group.getConflictParams());
        }

        return conflictMap;
    }

    public float getConvertRatio(Size size) {
        float shortSideOfSource = Math.min(size.getWidth(), size.getHeight());
        // Ratio of the image's short side to the base value. For 3000x4000 with the default 6144
        // it is 3000 / 6144 ≈ 0.488; the division is in float because shortSideOfSource is a
        // float.
        return shortSideOfSource / getBaseOnValue();
    }

    public List<WatermarkElement> getEnabledFgWmElms() {
        if (Utils.isEmpty(foregroundElements)) {
            Log.e(TAG, "getEnabledFgWmElms:foregroundElements is empty");
            // An immutable empty list here, but a new ArrayList otherwise, so callers should not
            // add to the result.
            return Collections.emptyList();
        }

        List<WatermarkElement> enabledFgWmElms = new ArrayList<>();
        for (WatermarkElement ele : foregroundElements) {
            if (ele.isEnable()) {
                enabledFgWmElms.add(ele);
            }
        }

        return enabledFgWmElms;
    }

    public List<WatermarkElement> getEnabledFgWmWithValue() {
        if (Utils.isEmpty(foregroundElements)) {
            return Collections.emptyList();
        }
        List<WatermarkElement> validElements = new ArrayList<>();
        for (WatermarkElement element : foregroundElements) {
            if (!element.isEnable()) {
                continue;
            }
            // Disabled elements and TEXT elements with an empty value are dropped; non-text
            // elements stay regardless of their value.
            if (element.getElementType() == WmElementType.TEXT && TextUtils.isEmpty(element.getValue())) {
                continue;
            }
            validElements.add(element);
        }
        return validElements;
    }

    public Optional<WatermarkElement> getForegroundElement(String id) {
        return getWatermarkElement(foregroundElements, id);
    }

    public List<WatermarkElement> getForegroundElements() {
        return foregroundElements;
    }

    public Optional<WatermarkUiElement> getForegroundUiElement(String elementId) {
        if (Utils.isEmpty(uiWidgets) || TextUtils.isEmpty(elementId)) {
            return Optional.empty();
        }

        for (WatermarkUiElement wage : uiWidgets) {
            // Widgets not flagged foreground, or with no bound element, are skipped; the first
            // match by element id is returned.
            if (!wage.isForeground() || wage.getWatermarkElement() == null) {
                continue;
            }
            if (wage.getWatermarkElement().getElementId().equals(elementId)) {
                return Optional.of(wage);
            }
        }
        return Optional.empty();
    }

    public String getGuideThumbnailPath() {
        return guideThumbnailPath;
    }

    public String getGuideThumbnailUri() {
        return guideThumbnailUri;
    }

    public List<RegionalGroup> getRegionalGroups() {
        return regionalGroups;
    }

    public String getTemplateColorType() {
        return templateColorType;
    }

    public String getTemplateDesc(Context context) {
        if (isLocal() && context != null) {
            // getIdentifier looks up a string resource named by templateDescId. A name with no
            // match gives 0, and getString(0) then throws Resources.NotFoundException. Non-local
            // templates, or a null context, use getDescription() instead.
            int strIndex = context.getResources().getIdentifier(templateDescId, "string", context.getPackageName());
            return context.getResources().getString(strIndex);
        }
        return getDescription();
    }

    public String getTemplateDescId() {
        return templateDescId;
    }

    public List<WmLayoutElement> getTemplateLayoutList() {
        // Passes all foreground elements, the enabled-with-value subset and the regional groups to
        // WmDataProcessHelper, which builds the layout list.
        return WmDataProcessHelper.getTemplateLayoutList(foregroundElements, getEnabledFgWmWithValue(), regionalGroups);
    }

    public int getTemplateType() {
        return templateType;
    }

    public List<WatermarkUiElement> getUiWidgets() {
        if (Utils.isEmpty(uiWidgets)) {
            // Never returns null; an empty immutable list stands for no widgets.
            return Collections.emptyList();
        }
        return uiWidgets;
    }

    public Optional<WatermarkElement> getWatermarkElement(String id) {
        Optional<WatermarkElement> watermarkElement = getForegroundElement(id);
        // Foreground is searched first, so an id present in both lists resolves to the foreground
        // element.
        return watermarkElement.isPresent() ? watermarkElement : getBackgroundElement(id);
    }

    public Optional<WatermarkUiElement> getWatermarkUiElement(String elementId) {
        if (elementId == null) {
            return Optional.empty();
        }
        // Unlike getForegroundUiElement, the foreground flag is not checked here.
        for (WatermarkUiElement wage : getUiWidgets()) {
            WmLayoutElement watermarkElement = wage.getWatermarkElement();
            if (watermarkElement == null) {
                continue;
            }
            if (elementId.equals(watermarkElement.getElementId())) {
                return Optional.of(wage);
            }
        }
        return Optional.empty();
    }

    public void init() {
        // Paths are rewritten before parseJson runs, and foregroundElements must be non-null;
        // hadInit is left for the caller to set.
        updateElementAttributePaths();
        parseJson();
    }

    public boolean isEditable() {
        return isEditable;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isHadInit() {
        return hadInit;
    }

    public boolean isNeedRecognizeFaces() {
        return isNeedRecognizeFaces;
    }

    public boolean isNewTemplate() {
        return isNewTemplate;
    }

    /**
     * 是否是叠加模式
     */
    public boolean isOverlay() {
        return templateType == 1;
    }

    public void setBackgroundElements(List<WatermarkElement> backgroundElements) {
        this.backgroundElements = backgroundElements;
    }

    public void setBaseOnValue(int baseOnValue) {
        this.baseOnValue = baseOnValue;
    }

    public void setBorderHeight(int borderHeight) {
        this.borderHeight = borderHeight;
    }

    public void setCapabilityVersion(String capabilityVersion) {
        this.capabilityVersion = capabilityVersion;
    }

    public void setColorRulePath(String colorRulePath) {
        this.colorRulePath = colorRulePath;
    }

    public void setColorRules(List<ColorRuleEntity> colorRules) {
        this.colorRules = colorRules;
    }

    public void setConflictGroups(List<ConflictGroup> conflictGroups) {
        this.conflictGroups = conflictGroups;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setForegroundElements(List<WatermarkElement> foregroundElements) {
        this.foregroundElements = foregroundElements;
    }

    public void setGuideThumbnailPath(String guideThumbnailPath) {
        this.guideThumbnailPath = guideThumbnailPath;
    }

    public void setGuideThumbnailUri(String guideThumbnailUri) {
        this.guideThumbnailUri = guideThumbnailUri;
    }

    public void setHadInit(boolean hadInit) {
        this.hadInit = hadInit;
    }

    public void setNeedRecognizeFaces(boolean needRecognizeFaces) {
        isNeedRecognizeFaces = needRecognizeFaces;
    }

    public void setNewTemplate(boolean newTemplate) {
        isNewTemplate = newTemplate;
    }

    public void setRegionalGroups(List<RegionalGroup> regionalGroups) {
        this.regionalGroups = regionalGroups;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only selection triggers checkInvalid; deselecting leaves widget state unchanged.
        if (selected) {
            checkInvalid();
        }
    }

    public void setTemplateColorType(String templateColorType) {
        this.templateColorType = templateColorType;
    }

    public void setTemplateDescId(String templateDescId) {
        this.templateDescId = templateDescId;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setUiValueListener(IUiWidgetValueChangedListener uiValueListener) {
        // Only widgets present now get the listener; widgets installed later through setUiWidgets
        // do not, so setUiWidgets must come first.
        if (!Utils.isEmpty(uiWidgets)) {
            for (WatermarkUiElement ele : uiWidgets) {
                ele.setUiValueListener(uiValueListener);
            }
        }
    }

    public void setUiWidgets(List<WatermarkUiElement> uiWidgets) {
        this.uiWidgets = uiWidgets;
    }

    public void updateElementPath(String id, String path) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(path)) {
            return;
        }
        // The path is stored as the first pre-value of the foreground element with this id;
        // unknown ids and empty arguments are ignored.
        getForegroundElement(id).ifPresent(e -> applyElementPreValue(path, e));
    }

    public void updateFromParsedData(WatermarkTemplate template) {
        if (template == null) {
            return;
        }
        // The three file paths are copied before updateFromRemoteData, which then copies the
        // remaining fields.
        setSourceFilePath(template.getSourceFilePath());
        setPreviewPath(template.getPreviewPath());
        setThumbnailPath(template.getThumbnailPath());

        updateFromRemoteData(template);
    }

    @Override
    public void updateFromRemoteData(MaterialData data) {
        super.updateFromRemoteData(data);
        if (data instanceof WatermarkTemplate) {
            WatermarkTemplate templateData = (WatermarkTemplate)data;
            // capabilityVersion and guideThumbnailUri are always taken from the other template;
            // guideThumbnailPath only when this instance's isUnDownload() or isRemoteDownload() is
            // true.
            this.capabilityVersion = templateData.capabilityVersion;
            this.guideThumbnailUri = templateData.guideThumbnailUri;
            if (isUnDownload() || isRemoteDownload()) {
                this.guideThumbnailPath = templateData.guideThumbnailPath;
            }
        }
    }
}
