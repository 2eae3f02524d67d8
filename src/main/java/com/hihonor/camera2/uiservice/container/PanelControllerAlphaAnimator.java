package com.hihonor.camera2.uiservice.container;

import com.hihonor.camera.R;

/**
 * On inward fold products the curve bar lies under the opened function panel: it fades out as
 * the panel opens and back in as it closes.
 */
final class PanelControllerAlphaAnimator extends ContainerAnimator {
    @Override
    int[] getViewIds() {
        return new int[] {R.id.curve_bar_layout_holder};
    }
}
