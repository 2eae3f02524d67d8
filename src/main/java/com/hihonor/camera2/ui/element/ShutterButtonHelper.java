package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.ui.element.drawable.layer.PreviewActionDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.MovieDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.ArCaptureDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.ArGifDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.ArVideoDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.SuperSlowVideoDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.TimeLapseVideoDrawable;
import com.hihonor.camera2.utils.ShadowUtil;

/**
 * Static helpers for shutter button bitmaps, gradient colours and drawable type checks; the class
 * is never instantiated.
 */
public class ShutterButtonHelper {
    /**
     * Shift amounts and mask that pull the red (bits 16-23), green (8-15) and blue (0-7) channels
     * out of a packed colour.
     */
    private static final int INT_8 = 8;
    private static final int INT_16 = 16;
    private static final int INT_FF = 0xFF;
    private static final int INT_2 = 2;

    /**
     * Values returned by getDrawableType. They are only compared for equality, so they just need
     * to be distinct.
     */
    private static final int DRAWABLE_TYPE_CAPTURE = 0;
    private static final int DRAWABLE_TYPE_VIDEO = 1;
    private static final int DRAWABLE_TYPE_AR = 2;
    private static final int DRAWABLE_TYPE_MOVIE = 3;
    private static final int DRAWABLE_TYPE_PREVIEW_ACTION = 4;

    private ShutterButtonHelper() {
    }

    /**
     * Converts dp to px values.
     *
     * @param dp      target dp
     * @param context mContext
     * @return px data
     */
    public static int dpToPixel(float dp, @NonNull Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().density;
        float density = dp * densityDpi;
        return Math.round(density);
    }

    /**
     * Draws a Drawable to a Canvas to obtain the Bitmap data of the Drawable.
     *
     * @param context    mContext
     * @param resId      resId
     * @param drawableId drawableId
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Context context, int resId, int[] drawableId) {
        if (context == null) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        // A null state array leaves the drawable in its default state.
        if (drawableId != null) {
            drawable.setState(drawableId);
        }
        // The drawable needs a positive intrinsic size. A drawable without one reports -1, and
        // createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw(); with empty bounds the drawable paints nothing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Obtain the bitmap data in the Drawable and convert it into a Bitmap.
     *
     * @param drawable drawable
     * @return Bitmap
     */
    public static Bitmap getBitmap(@NonNull Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int higth = drawable.getIntrinsicHeight();
        Bitmap bmp = Bitmap.createBitmap(width, higth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The canvas is the size of the bitmap, so this equals the intrinsic bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Converts the image resources corresponding to resId to bitmap.
     *
     * @param context mContext
     * @param resId   resId
     * @return Bitmap
     */
    public static Bitmap getBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        return ShadowUtil.createShadowedBitmap(drawable);
    }

    /**
     * Obtain the bmp data given the resId and the drawableId status value.
     *
     * @param context    mContext
     * @param resId      resId
     * @param drawableId State value of the resource drawable
     * @return Bitmap
     */
    public static Bitmap getBitmapWithState(Context context, int resId, int[] drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        if (drawableId != null) {
            drawable.setState(drawableId);
        }
        return ShadowUtil.createShadowedBitmap(drawable);
    }

    /**
     * Get the Drawable type.
     *
     * @param drawable mDrawable
     * @return Drawable type
     */
    public static int getDrawableType(ModeConfiguration.ShutterButtonAnimatable drawable) {
        // The first matching check wins, so a drawable that matches more than one check gets the
        // earlier type.
        if (isArCaptureAndGifMode(drawable)) {
            return DRAWABLE_TYPE_AR;
        } else if (isMovieMode(drawable)) {
            return DRAWABLE_TYPE_MOVIE;
        } else if (isPreviewActionDraw(drawable)) {
            return DRAWABLE_TYPE_PREVIEW_ACTION;
        } else if (isVideoMode(drawable)) {
            return DRAWABLE_TYPE_VIDEO;
        }
        return DRAWABLE_TYPE_CAPTURE;
    }

    /**
     * Obtain a gradient color sequence that goes from the start color to the end color and back again.
     *
     * @param startColor srcColor
     * @param endColor   destColor
     * @param colorCount int
     * @return int[] Color Change Sequence
     */
    public static int[] getPaintColor(int startColor, int endColor, int colorCount) {
        // colorCount must be at least 1, because the mirrored array has 2 * colorCount - 1 slots.
        int[] original = new int[colorCount];
        int[] intColor = new int[colorCount * INT_2 - 1];
        int resultRed = (startColor >> INT_16) & INT_FF;
        int resultGreen = (startColor >> INT_8) & INT_FF;
        int resultBlue = startColor & INT_FF;
        int srcBule = endColor & INT_FF;
        // Per-step change of one channel, e.g. red 0 to 255 over 3 colours gives a step of 85.
        float coefficientDivisor = colorCount == 0 ? 0 : (float) ((((endColor >> INT_16) & 0xff)
                - resultRed) * 1.0 / colorCount);
        float coefficientDivisor2 = colorCount == 0 ? 0 : (float) ((((endColor >> INT_8) & 0xff)
                - resultGreen) * 1.0 / colorCount);
        float coefficientDivisor3 = colorCount == 0 ? 0 : (float) ((srcBule - resultBlue) * 1.0 / colorCount);
        for (int i = 0; i < colorCount; i++) {
            // The cast truncates toward zero and the alpha byte stays 0, so results carry RGB
            // only. The end colour itself is never reached: the last entry is start + step *
            // (colorCount - 1).
            int color = (int) (resultRed + coefficientDivisor * i) << INT_16;
            int color2 = (int) (resultGreen + coefficientDivisor2 * i) << INT_8;
            int color3 = (int) (resultBlue + coefficientDivisor3 * i);
            original[i] = color | color2 | color3;
        }
        // Mirrors the ramp without repeating the peak. For blue 0 to 255 with 3 colours, original
        // is [0, 85, 170] and the result is [0, 85, 170, 85, 0].
        for (int i = 0; i < colorCount; i++) {
            intColor[i] = original[i];
            if (i < colorCount - 1) {
                intColor[colorCount + i] = original[colorCount - INT_2 - i];
            }
        }
        return intColor;
    }

    /**
     * Whether it is ar shooting mode or GIF mode.
     *
     * @param drawable mDrawable
     * @return Determines whether it is ar mode
     */
    public static boolean isArCaptureAndGifMode(ModeConfiguration.ShutterButtonAnimatable drawable) {
        return drawable instanceof ArCaptureDrawable || drawable instanceof ArGifDrawable;
    }

    /**
     * Whether it is movie production mode.
     *
     * @param drawable mDrawable
     * @return Determine whether it is movie production mode
     */
    public static boolean isMovieMode(ModeConfiguration.ShutterButtonAnimatable drawable) {
        return drawable instanceof MovieDrawable;
    }

    /**
     * Drawable switch is required.
     *
     * @param drawable mDrawable
     * @return whether a drawable switch is required
     */
    public static boolean isNeedSwitch(ModeConfiguration.ShutterButtonAnimatable drawable) {
        // True for the video, AR capture/GIF and preview-action checks.
        return isVideoMode(drawable) || isArCaptureAndGifMode(drawable)
                || drawable instanceof PreviewActionDrawable;
    }

    /**
     * Check whether two drawable changes are required.
     *
     * @param srcDrawable  srcDrawable
     * @param destDrawable destDrawable
     * @return switch Do you need to replace two drawable states
     */
    public static boolean isNeedSwitch(ModeConfiguration.ShutterButtonAnimatable srcDrawable,
            ModeConfiguration.ShutterButtonAnimatable destDrawable) {
        // A switch is needed only when the two drawables fall into different types. Two video
        // drawables, for example, need none.
        return ShutterButtonHelper.getDrawableType(srcDrawable) != ShutterButtonHelper.getDrawableType(destDrawable);
    }

    /**
     * Whether it is the preview action drawable.
     *
     * @param drawable mDrawable
     * @return Drawable in preview interaction mode.
     */
    public static boolean isPreviewActionDraw(ModeConfiguration.ShutterButtonAnimatable drawable) {
        return drawable instanceof PreviewActionDrawable;
    }

    /**
     * Check whether the video mode.
     *
     * @param drawable mDrawable
     * @return Drawable Indicates whether it is video mode.
     */
    public static boolean isVideoMode(ModeConfiguration.ShutterButtonAnimatable drawable) {
        return drawable instanceof ArVideoDrawable || drawable instanceof VideoDrawable
                || drawable instanceof SuperSlowVideoDrawable || drawable instanceof TimeLapseVideoDrawable;
    }

    /**
     * Scale bmp.
     *
     * @param bitmap mBitmap
     * @param scale  scale rate
     * @return mBitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        // createBitmap can hand back the source itself, e.g. for scale 1 on an immutable bitmap.
        // Recycling it would then destroy the result.
        if (newBitmap.equals(bitmap)) {
            return newBitmap;
        }
        // The input bitmap is recycled here, so callers must only use the returned one.
        bitmap.recycle();
        return newBitmap;
    }

    /**
     * Display the prompt information.
     *
     * @param context mContext
     * @param string  string
     */
    public static void showToast(Context context, String string) {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, string, android.widget.Toast.LENGTH_SHORT).show();
    }
}
