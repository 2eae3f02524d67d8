/*
 * Binds the footer's thumbnail views and passes the thumbnail calls on to them. The constructor
 * looks up the layout and the thumbnail view once. A tap on the thumbnail runs the stored gallery
 * callback, reports the action to the platform's user action service, then opens the newest
 * picture in the gallery. Show and hide change only the layout's visibility, while picture
 * updates, the auto-capture tip and the path refresh go to the thumbnail view. The gallery
 * callback can be replaced at any time and is read again on each tap.
 */
package com.hihonor.camera2.uiservice.widget.thumbnail;

import thumbnail.ThumbnailUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.ThumbnailControllerInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.Util;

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
        // The click is attached only when the view exists, and the shutter button is looked up at
        // tap time, not here.
        if (thumbnailView != null) {
            thumbnailView.setOnClickListener(view -> enterGallery(view.getContext(),
                    footer.findViewById(R.id.shutter_button)));
        }
    }

    /**
     * A tap on the thumbnail opens the last picture in the gallery.
     */
    private void enterGallery(Context context, View shutterButton) {
        if (onEnterGallery != null) {
            onEnterGallery.run();
        }
        // The environment has to supply a PlatformService. The user action service is told of the
        // tap only when it also implements ActionCallback.
        CameraEnvironment environment = ActivityUtil.getCameraEnvironment(context);
        Object action = environment.get(PlatformService.class).getService(UserActionService.class);
        if (action instanceof UserActionService.ActionCallback) {
            ((UserActionService.ActionCallback) action).onAction(
                    UserActionService.UserAction.ACTION_ENTER_GALLERY, null);
        }
        // The environment's Bundle goes both to the latest-thumbnail query and to the gallery
        // transition.
        Bundle extras = environment.get(Bundle.class);
        Util.transToGallery(context, extras,
                ThumbnailUtils.queryLatestThumbnail(context.getContentResolver(), context, extras), shutterButton);
    }

    /**
     * Whether the footer holds the thumbnail.
     */
    public boolean isAvailable() {
        // The show, hide, update and tip methods use these views without a null check, so this
        // result is their precondition.
        return thumbnailLayout != null && thumbnailView != null;
    }

    @Override
    public void updateThumbnail(Bitmap bitmap) {
        updateThumbnail(bitmap, ThumbnailType.CAPTURE);
    }

    @Override
    public void updateThumbnail(Bitmap bitmap, ThumbnailType type) {
        // The thumbnail type does not change how the view is updated.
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
        // The view's activated state marks the auto-capture tip, and hiding the tip clears it.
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
