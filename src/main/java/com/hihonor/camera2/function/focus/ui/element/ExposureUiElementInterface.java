/*
 * Describes an exposure line's appearance: dot drawable, dot count, dot spacing in pixels and
 * total line length.
 */
package com.hihonor.camera2.function.focus.ui.element;

import android.graphics.drawable.Drawable;

public interface ExposureUiElementInterface {
    Drawable getDrawableExposureDot();

    int getExposureLineDotsCount();

    int getExposureLineDotsMargin();

    int getExposureLineLength();
}
