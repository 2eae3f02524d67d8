/*
 * Plain holder for one material's UI setup: category id, material id and its list of watermark UI
 * widgets, with no checks in any accessor.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import java.util.List;

public class UiConfigData {
    private String categoryId;
    private String materialId;
    /**
     * Stored and returned by reference; the setter keeps the caller's list, so both sides share
     * it.
     */
    private List<WatermarkUiElement> uiWidgets;

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getMaterialId() {
        return this.materialId;
    }

    public List<WatermarkUiElement> getUiWidgets() {
        return this.uiWidgets;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setUiWidgets(List<WatermarkUiElement> uiWidgets) {
        this.uiWidgets = uiWidgets;
    }
}
