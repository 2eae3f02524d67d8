package com.hihonor.camera2.uiservice.widget.thumbnail;

import android.graphics.Bitmap;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.ThumbnailControllerInterface;

/**
 * The footer's thumbnail: the view that shows the last picture, inside its layout that the footer shows or
 * hides.
 */
public class ThumbnailController implements ThumbnailControllerInterface {
    private final View thumbnailLayout;

    private final ThumbnailView thumbnailView;

    private Runnable onEnterGallery;

    public ThumbnailController(View footer) {
        thumbnailLayout = footer.findViewById(R.id.thumbnail_view_layout);
        thumbnailView = footer.findViewById(R.id.thumbnail_layout);
    }

    /**
     * Whether the footer holds the thumbnail.
     */
    public boolean isAvailable() {
        return thumbnailLayout != null && thumbnailView != null;
    }

    @Override
    public void updateThumbnail(Bitmap bitmap) {
        updateThumbnail(bitmap, ThumbnailType.CAPTURE);
    }

    @Override
    public void updateThumbnail(Bitmap bitmap, ThumbnailType type) {
        thumbnailView.update(bitmap, true);
    }

    @Override
    public void hideThumbnailView() {
        thumbnailLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showThumbnailView() {
        thumbnailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAutoCaptureThumbnailTip() {
        thumbnailView.setActivated(true);
    }

    @Override
    public void hideAutoCaptureThumbnailTip() {
        thumbnailView.setActivated(false);
    }

    @Override
    public void onLayoutChangedToChangedBg() {
        thumbnailView.updatePath();
    }

    @Override
    public void setOnEnterGalleryCallback(Runnable onEnterGallery) {
        this.onEnterGallery = onEnterGallery;
    }

    /**
     * The callback to run when the thumbnail opens the gallery.
     */
    public Runnable getOnEnterGalleryCallback() {
        return onEnterGallery;
    }
}
