/*
 * Adds the layout entries specific to flip devices before the common ones: a lite-gallery strip
 * along the top and a full-screen toggle button in the bottom-right corner. Each entry is
 * registered for all four orientations in the UiData layout map, and the gallery bounds are also
 * published to UiDesignData. It works only on FlipUiData, relying on its offset, view size and
 * vertical reverse-rect helper.
 */
package com.hihonor.camera2.ui.deviceadapter;

import captureflow.CaptureFlowUtil;

import android.graphics.Rect;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.deviceadapter.flip.FlipUiData;
import com.hihonor.camera2.utils.AppUtil;

public class ViewLayoutCreatorFlip extends ViewLayoutCreator {

    /**
     * Places a square button of STENTS_SWITCH_SCREEN_BUTTON_SIZE, inset by FLIP_FULL_SCREEN_MARGIN
     * from the right and bottom edges. With a 1000x2000 view, size 100 and margin 20, the rect is
     * (880, 1880, 980, 1980).
     */
    private void createFullScreenButtonLayout(FlipUiData uiData) {
        ViewLabel viewLabel = ViewLabel.FLIP_FULL_SCREEN;
        Rect layoutRect = new Rect(uiData.getViewWidth() - UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE - UiDesignData.FLIP_FULL_SCREEN_MARGIN,
                uiData.getViewHeight() - UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE - UiDesignData.FLIP_FULL_SCREEN_MARGIN,
                uiData.getViewWidth() - UiDesignData.FLIP_FULL_SCREEN_MARGIN,
                uiData.getViewHeight() - UiDesignData.FLIP_FULL_SCREEN_MARGIN);
        ViewLayoutInfo viewLayoutInfo0 = new ViewLayoutInfo().setRect(layoutRect).transitionMarginValue(uiData.getUiInfo().mainViewWidth, uiData.getUiInfo().mainViewHeight);
        // Orientation 0 receives the rect returned by getVerticalReverseRect, while 90, 180 and
        // 270 all receive the unmodified one.
        ViewLayoutInfo viewLayoutInfo270 = new ViewLayoutInfo().setRect(uiData.getVerticalReverseRect(layoutRect)).transitionMarginValue(uiData.getUiInfo().mainViewWidth, uiData.getUiInfo().mainViewHeight);
        CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 0, uiData.getViewLayoutInfoMap(), viewLayoutInfo270);
        CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 90, uiData.getViewLayoutInfoMap(), viewLayoutInfo0);
        CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 180, uiData.getViewLayoutInfoMap(), viewLayoutInfo0);
        CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 270, uiData.getViewLayoutInfoMap(), viewLayoutInfo0);
        // The button starts on the first of its two drawables. Its map entry uses the same label
        // as the layout and replaces any earlier entry for that label.
        ImageButtonData imageButtonData = new ImageButtonData(viewLabel)
                .setButtonResources(new int[]{R.drawable.icsvg_public_fullscreen, R.drawable.icsvg_public_edit_fullscreen})
                .setCurrentResource(R.drawable.icsvg_public_fullscreen);
        uiData.getImageButtonDataHashMap().put(viewLabel, imageButtonData);
    }

    @Override
    public void create(UiData uiData) {
        // Any other UiData returns at once, so neither the flip entries nor the common views from
        // super.create are built for it.
        if (!(uiData instanceof FlipUiData)) {
            return;
        }

        FlipUiData flipUiData = (FlipUiData) uiData;
        ViewLabel viewLabel = ViewLabel.LITE_GALLERY;
        // The strip runs horizontally from the left margin to the offset minus that margin, and
        // vertically from the top edge to the top of the display deco region. With offset 600 and
        // margin 24 it spans x 24 to 576, a width of the offset minus twice the margin.
        Rect galleryRect = new Rect(UiDesignData.FLIP_LITE_GALLERY_MARGIN_LEFT, 0,
                flipUiData.getOffset() - UiDesignData.FLIP_LITE_GALLERY_MARGIN_LEFT,
                AppUtil.getDisplayDecoRegion().top);
        ViewLayoutInfo viewLayoutInfo = new ViewLayoutInfo().setRect(galleryRect).transitionMarginValue(uiData.getUiInfo().mainViewWidth, uiData.getUiInfo().mainViewHeight);
        // Published to UiDesignData as the gallery size, paired with an empty Rect in the second
        // slot.
        UiDesignData.setGallerySize(new UiDesignData.GallerySize(galleryRect, new Rect()));
        // One info object is shared by all four orientations, since this gallery rect does not
        // vary with rotation.
        CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 0, uiData.getViewLayoutInfoMap(), viewLayoutInfo);
        CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 90, uiData.getViewLayoutInfoMap(), viewLayoutInfo);
        CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 180, uiData.getViewLayoutInfoMap(), viewLayoutInfo);
        CaptureFlowUtil.putLayoutInfo(viewLabel, new StringBuilder(), 270, uiData.getViewLayoutInfoMap(), viewLayoutInfo);

        // The flip entries are written before super.create adds the common function-bar and
        // effect-bar views to the same UiData.
        createFullScreenButtonLayout(flipUiData);
        super.create(uiData);
    }
}
