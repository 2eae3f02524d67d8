/*
 * Holds observable colour-related view state for data binding: orientation, an anti-colour flag,
 * UiStyle and a refresh value. Getters hand out the ObservableField objects themselves so bindings
 * can observe them. The chaining setters write through ObservableField.set, which notifies those
 * observers.
 */
package com.hihonor.camera2.ui.deviceadapter;

import androidx.databinding.ObservableField;

import com.hihonor.camera2.api.uiservice.UiStyle;

public class ViewColorInfo {

    private ObservableField<Integer> orientation = new ObservableField<>();

    private ObservableField<Boolean> antiColor = new ObservableField<>();

    private ObservableField<UiStyle> uiStyle = new ObservableField<>();

    private ObservableField<Integer> refresh = new ObservableField<>();

    /**
     * Seeds every field so get() returns a value rather than null before any setter runs; refresh
     * starts at -1.
     */
    public ViewColorInfo() {
        antiColor.set(false);
        orientation.set(0);
        uiStyle.set(UiStyle.UNKNOWN);
        refresh.set(-1);
    }

    public ObservableField<Boolean> getAntiColor() {
        return antiColor;
    }

    public ObservableField<Integer> getOrientation() {
        return orientation;
    }

    public ObservableField<Integer> getRefresh() {
        return refresh;
    }

    public ObservableField<UiStyle> getUiStyle() {
        return uiStyle;
    }

    public ViewColorInfo setAntiColor(boolean antiColor) {
        this.antiColor.set(antiColor);
        return this;
    }

    public ViewColorInfo setOrientation(int orientation) {
        this.orientation.set(orientation);
        return this;
    }

    public ViewColorInfo setRefresh(int refresh) {
        this.refresh.set(refresh);
        return this;
    }

    public ViewColorInfo setUiStyle(UiStyle uiStyle) {
        this.uiStyle.set(uiStyle);
        return this;
    }
}
