/*
 * Builds drop-shadow bitmaps for drawables and blurs bitmaps in place with a shared RenderScript
 * blur script. createShadowedBitmap first calls createShadow, which draws a tinted copy of the
 * drawable into a padded bitmap and softens it by scaling it down and back up. It then draws the
 * untinted drawable on top, inset by the same radius. blurBitmap depends on static RenderScript
 * objects that executeInitScriptBlurAsyncTask builds on a single background executor. Until that
 * setup opens waitScriptBlur, blurBitmap blocks. INIT_BLUR_LOCK guards both creating and using
 * those objects.
 */
package com.hihonor.camera2.utils;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.ConditionVariable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;

/**
 * ShadowUtil
 */
public class ShadowUtil {
    private static final int DEFAULT_SHADOW_RADIUS = 2;

    private static final int DEFAULT_SHADOW_COLOR = 0x99000000;

    private static final int SHADOW_RADIUS_MAX = 25;

    /**
     * The blur radius is clamped between this minimum and SHADOW_RADIUS_MAX because
     * ScriptIntrinsicBlur only accepts radii greater than 0 and up to 25.
     */
    private static final int SHADOW_RADIUS_MIN = 1;

    private static final String TAG = "ShadowUtil";

    /**
     * Created lazily, once, under INIT_BLUR_LOCK, and then shared by every blur.
     */
    private static RenderScript renderScript;

    private static ScriptIntrinsicBlur scriptIntrinsicBlur;

    /**
     * Starts closed, so blurBitmap waits until initScriptBlurAsync has created the script and
     * opened this.
     */
    private static ConditionVariable waitScriptBlur = new ConditionVariable(false);

    private static final Object INIT_BLUR_LOCK = new Object();

    /**
     * A single shared ArgbEvaluator reused by evaluateShadowColor.
     */
    private static ArgbEvaluator evaluator = new ArgbEvaluator();

    /**
     * The shadow is scaled by this factor and then by twice it. For example, a width of 50 becomes
     * 25 and then 50 again, and filtered scaling softens the edges.
     */
    private static float bitmapScale = 0.5f;

    private ShadowUtil() {
    }

    /**
     * 子线程调用此函数来blur 图片
     *
     * @param radius radius
     * @param bitmap bitmap
     */
    public static void blurBitmap(int radius, Bitmap bitmap) {
        Context context = AppUtil.getContext();
        if (context == null) {
            return;
        }
        // Blocks indefinitely until the async setup opens the condition. The lock is taken
        // afterwards because every caller shares the one script instance.
        waitScriptBlur.block();
        synchronized (INIT_BLUR_LOCK) {
            Allocation tmpIn = Allocation.createFromBitmap(renderScript,
                    bitmap,
                    Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            tmpIn.copyFrom(bitmap);
            // For example, a radius of 40 is used as 25 and a radius of 0 is used as 1.
            scriptIntrinsicBlur.setRadius(Util.clamp(radius, SHADOW_RADIUS_MIN, SHADOW_RADIUS_MAX));
            scriptIntrinsicBlur.setInput(tmpIn);
            Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());
            scriptIntrinsicBlur.forEach(tmpOut);
            // The result is written back into the caller's bitmap. The bitmap must match the U8_4
            // element that the script was created with.
            tmpOut.copyTo(bitmap);
            tmpIn.destroy();
            tmpOut.destroy();
        }
    }

    /**
     * Returns null for a null drawable or a non-positive size. Otherwise the bitmap is full size
     * after a half-size round trip. For example, an odd width of 51 becomes 26 and then 51.
     */
    private static Bitmap createShadow(Drawable d, int width, int height, int radius, int color) {
        if (d == null) {
            return null;
        }
        if (width <= 0) {
            return null;
        }
        if (height <= 0) {
            return null;
        }

        Bitmap shadow = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shadow);

        //变成透明
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        //画出原始图片
        Rect oldBounds = d.getBounds();
        // Insetting by the radius on every side leaves a margin for the softened silhouette to
        // spread into.
        d.setBounds(radius, radius, width - radius, height - radius);
        d.draw(canvas);

        //还原原来的bounds,后续会在另外的canvas填充它,这样就能保留原有的bounds
        d.setBounds(oldBounds);

        //给原始图片染上自定义的颜色
        canvas.drawColor(color, PorterDuff.Mode.SRC_ATOP);

        // Bilinear filtering during the halving and the restoring blurs the silhouette. Each
        // intermediate bitmap is recycled as soon as the next one exists.
        Bitmap shadow1 = Bitmap.createScaledBitmap(shadow, Math.round(width * bitmapScale),
                Math.round(height * bitmapScale), true);
        shadow.recycle();
        Bitmap shadow2 = Bitmap.createScaledBitmap(shadow1, Math.round(width * bitmapScale * 2),
                Math.round(height * bitmapScale * 2), true);
        shadow1.recycle();
        return shadow2;
    }

    /**
     * createShadowedBitmap
     *
     * @param icon icon
     * @return bitmap
     */
    public static Bitmap createShadowedBitmap(Drawable icon) {
        // Uses a radius of 2 and the default shadow color.
        return createShadowedBitmap(icon, DEFAULT_SHADOW_RADIUS, DEFAULT_SHADOW_COLOR);
    }

    /**
     * createShadowedBitmap
     *
     * @param icon        icon
     * @param shadowRadius shadowRadius
     * @param shadowColor  shadowColor
     * @return bitmap
     */
    public static Bitmap createShadowedBitmap(@NonNull Drawable icon, int shadowRadius, int shadowColor) {

        // Pads both sides by the radius. For example, a 48-pixel icon with radius 2 gives 52, and
        // the icon is drawn from 2 to 50.
        int width = icon.getIntrinsicWidth() + 2 * shadowRadius;
        int height = icon.getIntrinsicHeight() + 2 * shadowRadius;

        return createShadowedBitmap(icon, width, height, shadowRadius, shadowColor);
    }

    /**
     * createShadowedBitmap
     *
     * @param icon        icon
     * @param width       width
     * @param height      height
     * @param shadowRadius shadowRadius
     * @param shadowColor  shadowColor
     * @return bitmap
     */
    public static Bitmap createShadowedBitmap(@NonNull Drawable icon, int width, int height, int shadowRadius, int shadowColor) {
        Log log = Log.beginWithDebug(TAG, "ShadowUtil.createShadowedBitmap");
        Bitmap shadowed = createShadow(icon, width, height, shadowRadius, shadowColor);
        if (shadowed == null) {
            log.endWithDebug();
            return null;
        }

        //画出原始图片
        Canvas canvas = new Canvas(shadowed);
        Rect oldBounds = icon.getBounds();
        // Uses the same inset as createShadow, so the icon sits over its own softened, tinted
        // silhouette, and the tint shows only around the edges.
        icon.setBounds(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius);
        icon.draw(canvas);

        //还原原来的bounds,后续会在另外的canvas填充它,这样就能保留原有的bounds
        icon.setBounds(oldBounds);
        log.endWithDebug();

        return shadowed;
    }

    /**
     * evaluateShadowColor
     *
     * @param shadowAlpha shadowAlpha
     * @param shadowColor shadowColor
     * @return 颜色
     */
    public static int evaluateShadowColor(int shadowAlpha, int shadowColor) {
        // Maps alpha 0–255 to a fraction and interpolates each ARGB channel from fully transparent
        // (0) to shadowColor. For example, 255 gives shadowColor and 0 gives 0.
        float v = shadowAlpha / 255.0f;
        return (Integer) evaluator.evaluate(v, 0, shadowColor);
    }

    /**
     * Task to init Script Blur
     *
     */
    public static void executeInitScriptBlurAsyncTask() {
        // Runs on a single-thread executor, so repeated calls run their setup one after another,
        // not concurrently.
        HandlerThreadUtil.SINGLE_THREAD_EXECUTOR.execute(() -> initScriptBlurAsync());
    }

    private static RenderScript initRenderScript(Context context) {
        // The monitor is reentrant, so initScriptBlur can call this while it already holds the
        // same lock. Only the first call creates the RenderScript context.
        synchronized (INIT_BLUR_LOCK) {
            if (renderScript == null) {
                long start = System.currentTimeMillis();
                renderScript = RenderScript.create(context);
                long end = System.currentTimeMillis();
                Logger.logD(TAG, "RenderScript.create cost " + (end - start));
            }
            return renderScript;
        }
    }

    private static ScriptIntrinsicBlur initScriptBlur(Context context) {
        synchronized (INIT_BLUR_LOCK) {
            initRenderScript(context);
            if (scriptIntrinsicBlur == null) {
                long start = System.currentTimeMillis();
                // The U8_4 element is the format blurBitmap relies on for its ARGB bitmaps.
                scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                long end = System.currentTimeMillis();
                Logger.logD(TAG, "ScriptIntrinsicBlur.create cost " + (end - start));
            }
            return scriptIntrinsicBlur;
        }
    }

    /**
     * executeInitScriptBlurAsyncTask
     *
     */
    private static void initScriptBlurAsync() {
        Context context = AppUtil.getContext();
        // If there is no context, this returns before touching waitScriptBlur, so the condition
        // stays in whatever state it already had.
        if (context == null) {
            Logger.logD(TAG, "executeInitScriptBlurAsyncTask context == null");
            return;
        }
        Log log = Log.begin(TAG, "executeInitScriptBlurAsyncTask");
        // The condition is closed before the build and opened after it, so any blur that starts in
        // the meantime waits for the finished script.
        ShadowUtil.waitScriptBlur.close();
        ShadowUtil.initScriptBlur(context);
        ShadowUtil.waitScriptBlur.open();
        log.end();
    }
}
