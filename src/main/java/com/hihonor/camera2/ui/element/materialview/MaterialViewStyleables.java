package com.hihonor.camera2.ui.element.materialview;

import com.hihonor.camera.R;

/**
 * The attribute arrays of the material views, read by index in the order of their styleables in
 * res/values/attrs.xml.
 */
public final class MaterialViewStyleables {
    private MaterialViewStyleables() {
    }

    /**
     * The attributes of {@link RoundProgressBar}.
     */
    public static final class RoundProgressBarStyleables {
        public static final int[] ATTRS = R.styleable.RoundProgressBar;

        private RoundProgressBarStyleables() {
        }
    }
}
