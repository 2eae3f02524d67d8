/*
 * Contract for attaching a content view tied to a target view and a feature id.
 */
package com.hihonor.camera2.uiservice.widget.ex;

import android.view.View;

import com.hihonor.camera2.api.plugin.function.FeatureId;

/**
 * toggle expandable view interface
 */

public interface ToggleExpandableView {
    void addContentView(View contentView, View targetView, FeatureId id);
}
