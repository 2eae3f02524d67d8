package com.hihonor.camera2.ui.render;

/**
 * Receives the index of the entry that was selected.
 */
public interface OnSelectListener {
    /**
     * onSelect.
     *
     * @param index index
     */
    void onSelect(int index);
}
