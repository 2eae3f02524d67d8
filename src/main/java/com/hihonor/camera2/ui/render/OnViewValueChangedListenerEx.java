package com.hihonor.camera2.ui.render;

import com.hihonor.camera2.api.uiservice.Location;

import java.util.HashMap;

/**
 * Like OnViewValueChangedListener, but holds one further listener per Location, all exposed as a
 * HashMap keyed by location. updateSwapData takes data of the same type T as onChangedValue.
 */
public interface OnViewValueChangedListenerEx<T> {
    /**
     * onChangedValue
     *
     * @param t changed value
     */
    void onChangedValue(T t);

    /**
     * addOnViewValueChangedListener
     *
     * @param location                    location
     * @param onViewValueChangedListenerEx onViewValueChangedListenerEx
     */
    void addOnViewValueChangedListener(Location location, OnViewValueChangedListenerEx onViewValueChangedListenerEx);

    /**
     * getOnViewValueChangedListener
     *
     * @param location location
     * @return the listener for the location
     */
    OnViewValueChangedListenerEx getOnViewValueChangedListener(Location location);

    /**
     * getOnViewValueChangedListeners
     *
     * @return the listeners by location
     */
    HashMap<Location,
        OnViewValueChangedListenerEx> getOnViewValueChangedListeners();

    /**
     * updateSwapData
     *
     * @param t data to swap in
     */
    void updateSwapData(T t);
}
