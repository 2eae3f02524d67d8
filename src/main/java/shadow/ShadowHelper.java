package shadow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.hihonor.camera2.utils.ShadowUtil;

/**
 * Draws an image view's icon with a soft shadow around it. The shadowed copy is made once and
 * made again only after the icon, its state, the view's size, or the shadow colour or radius
 * change.
 */
public class ShadowHelper {
    private final ImageView view;

    private Bitmap shadowedBitmap;

    private int bitmapColor;

    private int bitmapRadius;

    public ShadowHelper(ImageView view) {
        this.view = view;
    }

    public void setDrawableState(int[] drawableState) {
        shadowedBitmap = null;
    }

    public void setImageDrawable(Drawable drawable) {
        shadowedBitmap = null;
    }

    public void setImageResource(int resId) {
        shadowedBitmap = null;
    }

    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        shadowedBitmap = null;
    }

    /**
     * Draws the icon and its shadow centred in the view; nothing is drawn without an icon.
     */
    public void drawWithShadow(Canvas canvas, Drawable drawable, int shadowColor, int shadowRadius) {
        if (drawable == null) {
            return;
        }
        if (shadowedBitmap == null || bitmapColor != shadowColor || bitmapRadius != shadowRadius) {
            // An icon without an intrinsic size fills the view, less the shadow on each side.
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                shadowedBitmap = ShadowUtil.createShadowedBitmap(drawable, shadowRadius, shadowColor);
            } else if (view.getWidth() > 0 && view.getHeight() > 0) {
                shadowedBitmap = ShadowUtil.createShadowedBitmap(drawable, view.getWidth(), view.getHeight(),
                        shadowRadius, shadowColor);
            } else {
                return;
            }
            bitmapColor = shadowColor;
            bitmapRadius = shadowRadius;
        }
        float left = (view.getWidth() - shadowedBitmap.getWidth()) / 2.0f;
        float top = (view.getHeight() - shadowedBitmap.getHeight()) / 2.0f;
        canvas.drawBitmap(shadowedBitmap, left, top, null);
    }
}
