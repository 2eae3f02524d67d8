/*
 * Records the UI state of one widget: its id, which WmTemplateForJson uses as the replacement key,
 * a selected index that starts at 0, and a value.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

public class WmUiDataForJson {
    private int selectedIndex;
    private String id;
    private String value;

    public WmUiDataForJson(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setValue(String str) {
        this.value = str;
    }
}
