/*
 * Circular image view drawn behind the capture thumbnail. The clip circle comes from a dimension
 * resource scaled for fold and flip layouts. Pressing darkens the image and halves the alpha of a
 * paired background ImageView until release, cancel or a move outside. Each image setter records
 * whether an image is present and swaps the paired view's background and an overlay view's
 * visibility, so setBackgroundImage and setOverlayView must be called before images are set, and
 * the overlay must be set whenever the background image is.
 */
package com.hihonor.camera2.uiservice.widget.thumbnail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.AntiColorImageView;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * thumbnail background
 */

public class ThumbnailBackground extends AntiColorImageView {
    /**
     * Built in the constructor; on fold products onDraw rebuilds it for every frame, and otherwise
     * it keeps the size computed at construction.
     */
    private Path clipPath;
    private boolean hasImage;
    private ImageView backgroundImage;
    private View overlayView;

    /**
     * interface parameter constructor
     *
     * @param context context
     * @param attrs   params
     */
    public ThumbnailBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPath = createClipPath();
    }

    /**
     * create clip path
     *
     * @return Path
     */
    static Path createClipPath() {
        // Circle centred at ceil(size/2) on both axes with radius size >> 1; for a size of 151 the
        // centre is 76 and the radius 75.
        Path path = new Path();
        int thumbnailSize = getThumbnailSize();
        float circleRadius = thumbnailSize >> 1;
        path.addCircle((float) Math.ceil(thumbnailSize * 0.5f), (float) Math.ceil(thumbnailSize * 0.5f), circleRadius,
                Path.Direction.CW);
        return path;
    }

    /**
     * get thumbnail size
     *
     * @return size
     */
    public static int getThumbnailSize() {
        // Scale is 1.1 on fold products with a second display, but the flip UI style overrides it
        // with 0.83; a 100 px dimension thus gives 110, 83 or 100 px, and the cast drops any
        // fraction.
        boolean isTwoScreen = CustomConfigurationUtil.isFoldProductWithSecondDisp();
        float scale = isTwoScreen ? 1.1f : 1.0f;
        if (UiStyle.FLIP.equals(UiDataModel.getInstance().getCurrentUiStyle())) {
            scale = 0.83f;
        }
        return (int) (AppUtil.getDimensionPixelSize(R.dimen.thumbnail_view_layout_width) * scale);
    }

    public final boolean isHasImage() {
        return hasImage;
    }

    /**
     * set thumbnail background alpha
     *
     * @param alpha thumbnail alpha
     */
    public final void setBackgroundAlpha(float alpha) {
        if (backgroundImage != null) {
            backgroundImage.setAlpha(alpha);
        }
    }

    /**
     * set thumbnail background image
     *
     * @param imageView imageView
     */
    public final void setBackgroundImage(ImageView imageView) {
        this.backgroundImage = imageView;
    }

    /**
     * set overlay view
     *
     * @param imageView overlay view
     */
    public final void setOverlayView(View imageView) {
        this.overlayView = imageView;
    }

    @Override
    protected final void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        super.onAntiColorEvent(event);
    }

    @Override
    protected final void onDraw(@NonNull Canvas canvas) {
        canvas.save();
        boolean folderProduct = CustomConfigurationUtil.isOutwardFoldProduct();
        boolean isTwoInOne = CustomConfigurationUtil.isInwardFoldProductV();
        // Rebuilding here picks up a changed display or UI style on fold devices; save and restore
        // keep the clip from reaching later drawing.
        if (folderProduct || isTwoInOne) {
            clipPath = createClipPath();
        }
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A press gives a half-transparent black tint applied only over the image's own pixels
        // (SRC_ATOP) and half alpha on the background; up, cancel or a move outside restores both.
        // Moving back inside does not bring back the pressed look. The event always goes on to
        // super, so click handling still runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                boolean selected = false;
                // Bounds are inclusive: x = getWidth() counts as inside and x = -1 as outside.
                if (!((x >= 0) && (x <= getWidth())
                        && (y >= 0) && (y <= getHeight()))) {
                    selected = true;
                }
                // touch moved outside the view
                if (selected) {
                    setImageTintList(null);
                    setImageTintMode(PorterDuff.Mode.SRC);
                    setBackgroundAlpha(1.0f);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                setImageTintList(ColorStateList.valueOf(Color.parseColor("#80000000")));
                setImageTintMode(PorterDuff.Mode.SRC_ATOP);
                setBackgroundAlpha(0.5f);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setImageTintList(null);
                setImageTintMode(PorterDuff.Mode.SRC);
                setBackgroundAlpha(1.0f);
                break;

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        hasImage = bitmap != null;
        updateBackground();
    }

    /**
     * Does nothing until a background image view is set. With an image, the paired view gets the
     * thumbnail background and the overlay is hidden; without one, its background is cleared, it
     * shows the default thumbnail drawable, and the overlay is shown.
     */
    private void updateBackground() {
        if (backgroundImage == null) {
            return;
        }
        if (hasImage) {
            backgroundImage.setBackground(AppUtil.getDrawable(R.drawable.ic_camera_thumbnail_background));
            overlayView.setVisibility(View.GONE);
        } else {
            backgroundImage.setBackground(null);
            backgroundImage.setImageDrawable(AppUtil.getDrawable(R.drawable.icon_default_thumbnail_bg));
            overlayView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        hasImage = drawable != null;
        updateBackground();
    }

    @Override
    public final void setImageResource(int resId) {
        super.setImageResource(resId);
        // A resource image always counts as no image, whatever resId is.
        hasImage = false;
        updateBackground();
    }
}
