/*
 * Holds two maps from watermark label to an observable picture view info, one for the default
 * style and one for the frame style, for the watermark UI to bind to.
 */
package com.hihonor.camera2.ui.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.hihonor.camera2.function.watermarkgroup.ui.WatermarkLabel;
import com.hihonor.camera2.ui.UiModelManager;

import viewinfo.PicViewInfo;

import java.util.HashMap;

/**
 * Provide dynamic data used on watermark ui.
 */
public class WatermarkUiModel implements DataBindingModel {
    /**
     * Watermark style default.
     */
    private HashMap<WatermarkLabel, ObservableField<PicViewInfo>> defaultStyleViewInfo = new HashMap<>();

    /**
     * Watermark style frame.
     */
    private HashMap<WatermarkLabel, ObservableField<PicViewInfo>> frameStyleViewInfo = new HashMap<>();

    /**
     * Looks up the instance through the model manager for this context rather than constructing
     * one.
     */
    public static WatermarkUiModel from(Context context) {
        return UiModelManager.getInstance(context).getModel(WatermarkUiModel.class);
    }

    /**
     * Returns the map itself, so entries that callers put here change the model directly.
     */
    public HashMap<WatermarkLabel, ObservableField<PicViewInfo>> getDefaultStyleViewInfo() {
        return defaultStyleViewInfo;
    }

    public HashMap<WatermarkLabel, ObservableField<PicViewInfo>> getFrameStyleViewInfo() {
        return frameStyleViewInfo;
    }

    /**
     * Leaves both maps as they are; their entries come only from writes through the getters.
     */
    @Override
    public void update(@NonNull Context context) {
    }
}
