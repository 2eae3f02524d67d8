/*
 * Supplies the standard exposure-line look: the regular dot drawable, 17 dots spaced 6 dp apart,
 * and the line length from the default dimension resource. The drawable and the length are
 * resolved from the context on each call. The pixel margin is fixed once, at class initialization.
 */
package com.hihonor.camera2.function.focus.ui.element;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

public class DefaultExposureUiElement implements ExposureUiElementInterface {
    private static final int DEFAULT_EXPOSURE_LINE_DOTS_COUNT = 17;
    private static final int DEFAULT_EXPOSURE_LINE_DOTS_MARGIN = AppUtil.dpToPixel(6);

    private final Context context;

    public DefaultExposureUiElement(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawableExposureDot() {
        return ContextCompat.getDrawable(context, R.drawable.ic_focus_exposure_dot);
    }

    @Override
    public int getExposureLineDotsCount() {
        return DEFAULT_EXPOSURE_LINE_DOTS_COUNT;
    }

    @Override
    public int getExposureLineDotsMargin() {
        return DEFAULT_EXPOSURE_LINE_DOTS_MARGIN;
    }

    @Override
    public int getExposureLineLength() {
        return context.getResources().getDimensionPixelSize(R.dimen.light_ball_line_length);
    }
}
