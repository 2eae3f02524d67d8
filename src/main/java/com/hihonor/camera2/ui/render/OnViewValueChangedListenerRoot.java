package com.hihonor.camera2.ui.render;

/**
 * Receives changed values and holds a single root listener of the same type, set and read below.
 */
public interface OnViewValueChangedListenerRoot<T> {
    /**
     * onChangedRoot
     *
     * @param t changed value
     */
    void onChangedRoot(T t);

    /**
     * setOnViewValueChangedListenerRoot
     *
     * @param onViewValueChangedListenerRoot onViewValueChangedListenerRoot
     */
    void setOnViewValueChangedListenerRoot(OnViewValueChangedListenerRoot onViewValueChangedListenerRoot);

    /**
     * getOnViewValueChangedListenerRoot
     *
     * @return the root listener
     */
    OnViewValueChangedListenerRoot getOnViewValueChangedListenerRoot();
}
