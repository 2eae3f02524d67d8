package com.hihonor.camera2.ui.render;

/**
 * Receives changed values and also holds one further listener of the same type, set and read
 * through the accessors below.
 */
public interface OnViewValueChangedListener<T> {
    /**
     * onChanged
     *
     * @param t changed value
     */
    void onChanged(T t);

    /**
     * setOnViewValueChangedListener
     *
     * @param onViewValueChangedListener onViewValueChangedListener
     */
    void setOnViewValueChangedListener(OnViewValueChangedListener onViewValueChangedListener);

    /**
     * getOnViewValueChangedListener
     *
     * @return the listener
     */
    OnViewValueChangedListener getOnViewValueChangedListener();
}
