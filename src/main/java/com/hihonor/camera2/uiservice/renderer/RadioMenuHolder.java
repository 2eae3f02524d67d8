package com.hihonor.camera2.uiservice.renderer;

import android.app.AlertDialog;
import android.view.View;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.Location;

/**
 * What a renderer made for one feature: a menu row with its dialog builder, or a toggle with the
 * bar it opens; the feature and location it was made for; and, for a feature shown in more than
 * one place, the holders made for the function bar and the setting menu.
 */
public class RadioMenuHolder {
    private FeatureId featureId;
    private Location location;
    private View item;
    private AlertDialog.Builder builder;
    private View toggleView;
    private View contentView;
    private RadioMenuHolder functionBarElement;
    private RadioMenuHolder settingMenuElement;

    public FeatureId getFeatureId() {
        return featureId;
    }

    public void setFeatureId(FeatureId featureId) {
        this.featureId = featureId;
    }

    /**
     * Null when the holder stands where the feature's configuration puts it.
     */
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public View getItem() {
        return item;
    }

    public void setItem(View item) {
        this.item = item;
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    public void setBuilder(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    public View getToggleView() {
        return toggleView;
    }

    public void setToggleView(View toggleView) {
        this.toggleView = toggleView;
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * The view placed in a container: the menu row, or else the toggle.
     */
    public View getView() {
        return item != null ? item : toggleView;
    }

    /**
     * The row placed in the setting menu: the menu row, or else the bar.
     */
    public View getMenuView() {
        return item != null ? item : contentView;
    }

    /**
     * The item behind the setting menu row.
     */
    public View getItemView() {
        return item;
    }

    public RadioMenuHolder getFunctionBarElement() {
        return functionBarElement;
    }

    public void setFunctionBarElement(RadioMenuHolder functionBarElement) {
        this.functionBarElement = functionBarElement;
    }

    public RadioMenuHolder getSettingMenuElement() {
        return settingMenuElement;
    }

    public void setSettingMenuElement(RadioMenuHolder settingMenuElement) {
        this.settingMenuElement = settingMenuElement;
    }

    @Override
    public String toString() {
        return "RadioMenuHolder{" + featureId + ", " + location + '}';
    }
}
