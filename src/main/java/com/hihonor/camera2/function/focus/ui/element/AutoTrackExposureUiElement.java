/*
 * Supplies the exposure-line look for auto-track focus: a small dot drawable, 20 dots spaced 5 dp
 * apart, and a line length read from the auto-track dimension resource. The drawable and the
 * length are resolved from the context on every call. The margin is converted to pixels once, when
 * the class is initialized.
 */
package com.hihonor.camera2.function.focus.ui.element;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

public class AutoTrackExposureUiElement implements ExposureUiElementInterface {
    private static final int AUTO_TRACK_EXPOSURE_LINE_DOTS_COUNT = 20;
    private static final int AUTO_TRACK_EXPOSURE_LINE_DOTS_MARGIN = AppUtil.dpToPixel(5);

    private final Context context;

    public AutoTrackExposureUiElement(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawableExposureDot() {
        return ContextCompat.getDrawable(context, R.drawable.ic_focus_exposure_dot_small);
    }

    @Override
    public int getExposureLineDotsCount() {
        return AUTO_TRACK_EXPOSURE_LINE_DOTS_COUNT;
    }

    @Override
    public int getExposureLineDotsMargin() {
        return AUTO_TRACK_EXPOSURE_LINE_DOTS_MARGIN;
    }

    @Override
    public int getExposureLineLength() {
        return context.getResources().getDimensionPixelSize(R.dimen.light_ball_line_length_auto_track);
    }
}
