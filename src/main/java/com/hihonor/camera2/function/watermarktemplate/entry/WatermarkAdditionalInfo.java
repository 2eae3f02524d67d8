/*
 * Extends MaterialData with a watermark template's layout data: color rules, conflict and regional
 * groups, foreground and background element lists, an editable flag, a template type, a color type
 * string, a border height and a base size. Each field has a plain getter and setter with no
 * checks. List fields start as null until their setters run and are kept by reference, not copied.
 */
package com.hihonor.camera2.function.watermarktemplate.entry;

import com.hihonor.camera.materialservice.material.data.MaterialData;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ColorRuleEntity;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ConflictGroup;
import com.hihonor.camera.materialservice.watermarkmaterial.data.RegionalGroup;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkElement;

import java.util.List;

/**
 * Summary information
 */
public class WatermarkAdditionalInfo extends MaterialData {
    /**
     * Null until setColorRules is called; callers must handle that before iterating.
     */
    private List<ColorRuleEntity> colorRules;

    private List<ConflictGroup> conflictGroups;

    /**
     * Overlay Layer Collection
     */
    private List<WatermarkElement> foregroundElements;

    /**
     * Background layer collection
     */
    private List<WatermarkElement> backgroundElements;

    /**
     * Does the watermark template support editing when it is in use
     */
    private boolean isEditable;

    /**
     * Template type
     */
    private int templateType;

    /**
     * Benchmark size of watermark template
     */
    private int baseOnValue = 6144;

    /**
     * Like the other list fields, null until set and stored by reference.
     */
    private List<RegionalGroup> regionalGroups;

    /**
     * Color type of the template
     */
    private String templateColorType;

    /**
     * Border height dedicated to template
     */
    private int borderHeight;

    public List<WatermarkElement> getBackgroundElements() {
        return backgroundElements;
    }

    /**
     * Returns 6144 unless setBaseOnValue has changed it, unlike the other int fields, which start
     * at 0.
     */
    public int getBaseOnValue() {
        return baseOnValue;
    }

    /**
     * 0 until setBorderHeight is called.
     */
    public int getBorderHeight() {
        return borderHeight;
    }

    public List<ColorRuleEntity> getColorRules() {
        return colorRules;
    }

    public List<ConflictGroup> getConflictGroups() {
        return conflictGroups;
    }

    public List<WatermarkElement> getForegroundElements() {
        return foregroundElements;
    }

    public List<RegionalGroup> getRegionalGroups() {
        return regionalGroups;
    }

    /**
     * Null until setTemplateColorType is called.
     */
    public String getTemplateColorType() {
        return templateColorType;
    }

    /**
     * 0 until setTemplateType is called.
     */
    public int getTemplateType() {
        return templateType;
    }

    /**
     * False until setEditable(true) is called.
     */
    public boolean isEditable() {
        return isEditable;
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

    public void setColorRules(List<ColorRuleEntity> colorRules) {
        this.colorRules = colorRules;
    }

    public void setConflictGroups(List<ConflictGroup> conflictGroups) {
        this.conflictGroups = conflictGroups;
    }

    /**
     * The parameter is named editable, so the field is assigned without this.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setForegroundElements(List<WatermarkElement> foregroundElements) {
        this.foregroundElements = foregroundElements;
    }

    public void setRegionalGroups(List<RegionalGroup> regionalGroups) {
        this.regionalGroups = regionalGroups;
    }

    public void setTemplateColorType(String templateColorType) {
        this.templateColorType = templateColorType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }
}
