package com.hihonor.camera2.uiservice.renderer;

import android.view.View;

import com.hihonor.camera2.api.plugin.function.FeatureId;

/**
 * One row of an extension setting page: the feature it sets, the title the page shows over it,
 * its row view and, for a feature with its own detail page, the view that page shows.
 */
public class SettingItemRenderer {
    private final FeatureId featureId;
    private final String title;
    private final View view;
    private final View detailView;

    public SettingItemRenderer(FeatureId featureId, String title, View view, View detailView) {
        this.featureId = featureId;
        this.title = title;
        this.view = view;
        this.detailView = detailView;
    }

    public FeatureId getFeatureId() {
        return featureId;
    }

    public String getTitle() {
        return title;
    }

    public View getView() {
        return view;
    }

    /**
     * Null when the feature has no detail page.
     */
    public View getDetailView() {
        return detailView;
    }
}
