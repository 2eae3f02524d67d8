package com.hihonor.camera2.api.uiservice;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.FeatureId;

/**
 * @desc 标签栏元素更新
 */

public interface TabBarElementUpdateCallback {
    /**
     * when model switch ,and tabBar is hide now
     * @param featureId tab tag
     */
    boolean needFeatureHiddenWhenUpdated(@NonNull FeatureId featureId);
}
