/*
 * Supplies default show and hide timing for scroll bar panels. Both last 200 ms: showing uses one
 * cubic Bezier interpolator resource and hiding uses another.
 */
package com.hihonor.camera2.ui.container.effectbar;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.DevkitUiUtil;

public interface ScrollBarPanelAnimator extends ScrollBarAnimator {
    @Override
    default ScrollBarAnimParam getShowScrollBarAnimParam() {
        return new ScrollBarAnimParam(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_20_80), 200);
    }

    @Override
    default ScrollBarAnimParam getHideScrollBarAnimParam() {
        return new ScrollBarAnimParam(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33), 200);
    }
}
