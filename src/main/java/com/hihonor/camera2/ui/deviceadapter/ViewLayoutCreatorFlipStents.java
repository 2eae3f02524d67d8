package com.hihonor.camera2.ui.deviceadapter;

import com.hihonor.camera2.ui.deviceadapter.flipstents.FlipStentsUiData;

/**
 * Flip stents form. It builds the shared function-bar and effect-bar layouts, the last init step,
 * and then splits everything built so far into the default and switched sets of the stents data.
 */
public class ViewLayoutCreatorFlipStents extends ViewLayoutCreator {
    @Override
    public void create(UiData uiData) {
        // Only FlipStentsUiData holds the default and switched sets. Any other UiData is ignored.
        if (!(uiData instanceof FlipStentsUiData)) {
            return;
        }
        super.create(uiData);
        ((FlipStentsUiData) uiData).transformStentsUiData();
    }
}
