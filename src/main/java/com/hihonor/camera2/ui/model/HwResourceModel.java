/*
 * Fills four observable paddings (default and max, for start and end) from the context theme
 * whenever update runs. Each value prefers the dimension a theme attribute points to, and falls
 * back to a local dimension resource when the theme cannot resolve that attribute. The getters
 * return the same observable instances every time, so bindings keep seeing later updates.
 */
package com.hihonor.camera2.ui.model;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableFloat;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

/**
 * Use this class to read some magic dimens values.<br>
 * This class can be used by others to handle paddings related.
 */
public class HwResourceModel implements DataBindingModel {
    /**
     * Holds a pixel size as a float; it stays zero until update first runs.
     */
    private final ObservableFloat defaultPaddingStart = new ObservableFloat();

    private final ObservableFloat maxPaddingStart = new ObservableFloat();

    private final ObservableFloat defaultPaddingEnd = new ObservableFloat();

    private final ObservableFloat maxPaddingEnd = new ObservableFloat();

    public ObservableFloat getDefaultPaddingEnd() {
        return defaultPaddingEnd;
    }

    public ObservableFloat getDefaultPaddingStart() {
        return defaultPaddingStart;
    }

    public ObservableFloat getMaxPaddingEnd() {
        return maxPaddingEnd;
    }

    public ObservableFloat getMaxPaddingStart() {
        return maxPaddingStart;
    }

    @Override
    public void update(@NonNull Context context) {
        // 优先使用主题属性中的尺寸，取不到时使用本地尺寸
        TypedValue resourceId = new TypedValue();
        // The one TypedValue is overwritten by each resolveAttribute call and read straight after
        // it, so each lookup uses only its own result. Because references are followed, resourceId
        // is the final dimension resource.
        if (context.getTheme().resolveAttribute(33620167, resourceId, true)) {
            defaultPaddingStart.set(AppUtil.getDimensionPixelSize(resourceId.resourceId));
        } else {
            defaultPaddingStart.set(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_default_start));
        }

        if (context.getTheme().resolveAttribute(33620169, resourceId, true)) {
            defaultPaddingEnd.set(AppUtil.getDimensionPixelSize(resourceId.resourceId));
        } else {
            defaultPaddingEnd.set(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_default_end));
        }

        if (context.getTheme().resolveAttribute(33620168, resourceId, true)) {
            maxPaddingStart.set(AppUtil.getDimensionPixelSize(resourceId.resourceId));
        } else {
            maxPaddingStart.set(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_max_start));
        }

        if (context.getTheme().resolveAttribute(33620170, resourceId, true)) {
            maxPaddingEnd.set(AppUtil.getDimensionPixelSize(resourceId.resourceId));
        } else {
            maxPaddingEnd.set(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_max_end));
        }
    }
}
