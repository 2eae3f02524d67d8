package com.hihonor.camera2.ui.render;

/**
 * Receives an item's new value, of the caller's type T.
 */
public interface OnItemValueChangedListener<T> {
    /**
     * onItemValueChanged.
     *
     * @param data data
     */
    void onItemValueChanged(T data);
}
