package com.hihonor.camera2.uiservice.container.gallery;

import android.view.View;

/**
 * Enlarges the centred item of a gallery: full scale at the centre, none an item's size away or
 * further.
 */
public class GalleryItemTransformer implements GalleryLayoutManager.ItemTransformer {
    private final float centerScaleX;
    private final float centerScaleY;

    public GalleryItemTransformer(float centerScaleX, float centerScaleY) {
        this.centerScaleX = centerScaleX;
        this.centerScaleY = centerScaleY;
    }

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View itemView, float itemPositionOffset) {
        float closeness = 1.0f - Math.min(1.0f, Math.abs(itemPositionOffset));
        itemView.setScaleX(1.0f + (centerScaleX - 1.0f) * closeness);
        itemView.setScaleY(1.0f + (centerScaleY - 1.0f) * closeness);
    }
}
