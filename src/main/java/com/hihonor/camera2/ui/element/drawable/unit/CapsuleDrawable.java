/*
 * Renders a side capture capsule through MetaBallUtil, which joins the shutter circle to a side
 * edge whose width and height scale with a ratio. The ratio runs from the minimum press size at 0
 * to the full size at 1. zoomAnimator animates that ratio through ratioProperty, and fadeAnimator
 * animates paint alpha between 255 and 153 through alphaProperty. The configuration picks which of
 * them invalidates and runs the end callback. A state bitmap is loaded lazily on draw and dropped
 * whenever the white_background state toggles. onUpdate pushes positions and sizes into
 * MetaBallUtil and persists them. The no-arg constructor builds an empty drawable that never draws
 * and ignores start and stop.
 */
package com.hihonor.camera2.ui.element.drawable.unit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Property;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.ShutterButtonHelper;
import com.hihonor.camera2.ui.element.drawable.configuration.CapsuleDrawableConfiguration;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.MetaBallUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.Locale;

public class CapsuleDrawable extends Drawable implements Animatable {
    /**
     * Preference key of the capsule location
     */
    public static final String CAPSULE_LOCATION = "capsule_location";
    private static final String TAG = "CapsuleDrawable";

    /**
     * Full side width, read once when the class loads; used only for the initial edge position in
     * initCaptureButtonMetaBall.
     */
    private static final int SIDE_WIDTH = AppUtil
            .toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_width));

    private Context context;

    private CapsuleDrawableConfiguration configuration;

    private ValueAnimator zoomAnimator;

    private ValueAnimator fadeAnimator;

    private MetaBallUtil metaBallUtil;

    /**
     * Current side width; updateSideWidth rewrites it from usedRatio.
     */
    private int sideWidth =
            AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_width));

    private int sideHeight =
            AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_height));

    // used to draw
    private Paint usedPaint;

    /**
     * 1 means full side size and 0 the minimum press size; the zoom animator moves it between the
     * two.
     */
    private float usedRatio;

    private int usedAlpha;

    private RectF rect;

    private Bitmap bitmap;

    /**
     * Set only by the resource constructor; it reads currentStates when it runs, so a reload picks
     * up the latest state.
     */
    private Runnable initBitmapRunnable;

    private int startWidth;

    private int startHeight;

    private int resId;

    private String resName;

    /**
     * Last drawable state array, passed to the bitmap loader so that it picks the matching state
     * variant.
     */
    private int[] currentStates;

    /**
     * True only for the no-arg constructor; draw, start and stop return at once when it is set.
     */
    private boolean isEmpty;

    /**
     * Whether the last state held white_background; only a change in this flag triggers a bitmap
     * reload.
     */
    private boolean isLastStateAntiColor;

    /**
     * get returns this instance's usedRatio, so the property is bound to this drawable.
     */
    private Property<CapsuleDrawable, Float> ratioProperty = new Property<CapsuleDrawable, Float>(Float.class, "ratio") {
        @Override
        public Float get(CapsuleDrawable object) {
            return usedRatio;
        }

        @Override
        public void set(@NonNull CapsuleDrawable object, @NonNull Float value) {
            Logger.d(TAG, "set ratio " + value);
            object.setRatio(value);
        }
    };

    private Property<CapsuleDrawable, Integer> alphaProperty = new Property<CapsuleDrawable, Integer>(Integer.class,
            "alpha") {
        @Override
        public Integer get(CapsuleDrawable object) {
            return usedAlpha;
        }

        @Override
        public void set(@NonNull CapsuleDrawable object, Integer value) {
            object.setAlpha(value);
        }
    };


    /**
     * Leaves context and metaBallUtil unset, so the drawable stays inert.
     */
    public CapsuleDrawable() {
        this.usedPaint = new Paint();
        this.usedRatio = 1;
        this.usedAlpha = 255;
        this.rect = new RectF();
        this.resId = 0;
        this.currentStates = null;
        this.isEmpty = true;
        this.isLastStateAntiColor = false;
        configuration = new CapsuleDrawableConfiguration();
    }

    public CapsuleDrawable(Context context, int resId) {
        this(context, resId, new CapsuleDrawableConfiguration());
    }

    /**
     * Constructor of CapsuleDrawable
     * @param context context
     * @param resId res id
     * @param configuration configuration
     */
    public CapsuleDrawable(Context context, int resId, CapsuleDrawableConfiguration configuration) {
        this.usedPaint = new Paint();
        this.usedRatio = 1;
        this.usedAlpha = 255;
        this.rect = new RectF();
        this.currentStates = null;
        this.isEmpty = false;
        this.isLastStateAntiColor = false;
        this.configuration = configuration;
        this.context = context;
        this.resId = resId;
        // resName is used only in the start and stop log lines; resId 0 skips the lookup.
        if (resId != 0) {
            this.resName = context.getResources().getResourceEntryName(this.resId);
        }
        initBitmapRunnable = () -> {
            this.bitmap = ShutterButtonHelper.getBitmapWithState(AppUtil.getThemeContext(), resId, currentStates);
            if (bitmap != null) {
                startWidth = bitmap.getWidth();
                startHeight = bitmap.getHeight();
                rect.set(new RectF(0, 0, startWidth, startHeight));
            }
        };
        metaBallUtil = new MetaBallUtil();
        // metaBallUtil and context must be set before this call, which uses both; construction
        // also writes the capsule location preference through onUpdate.
        initCaptureButtonMetaBall();
        initDrawPaint();
    }

    public CapsuleDrawable(Context context, CapsuleDrawableConfiguration configuration) {
        this.usedPaint = new Paint();
        this.usedRatio = 1;
        this.usedAlpha = 255;
        this.rect = new RectF();
        this.resId = 0;
        this.currentStates = null;
        this.isEmpty = false;
        this.isLastStateAntiColor = false;
        this.configuration = configuration;
        this.context = context;
        metaBallUtil = new MetaBallUtil();
        initCaptureButtonMetaBall();
        initDrawPaint();
    }

    /**
     * Runs the configuration's end runnable whenever the animator ends; an Android animator also
     * reports end after cancel.
     */
    private AnimatorListenerAdapter getAnimatorListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (configuration.getEndRunnable() != null) {
                    configuration.getEndRunnable().run();
                }
            }
        };
    }

    private void initCaptureButtonMetaBall() {
        //the x,y after curved display status
        int captureViewCenterX = AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_view_width))
                - CustomConfigurationUtil.getCurvedSidePadding(context) / 2;
        int captureViewCenterY = AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_view_width))
                / 2 + AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_default_margin_top));
        int captureRadius = AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_view_width)) / 2;
        // Initial edge offset is half the full side width.
        int sideEdgePosition = SIDE_WIDTH / 2;

        metaBallUtil.init(captureViewCenterX, captureRadius, sideEdgePosition, this.sideWidth, this.sideHeight);
        metaBallUtil.initStartPosition(
                AppUtil.getScreenWidth() + CustomConfigurationUtil.getCurvedSidePadding(context)
                        - AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_view_width)) / 2,
                captureViewCenterY);

        // Recomputes the sizes from usedRatio, which is 1 at construction, before onUpdate pushes
        // them into metaBallUtil.
        updateSideWidth(true);
        updateSideHeight(true);
        onUpdate(captureViewCenterX, captureRadius,
                AppUtil.getScreenWidth() + CustomConfigurationUtil.getCurvedSidePadding(context) / 2,
                captureViewCenterY, null);
        invalidateSelf();
    }

    private void initDrawPaint() {
        usedPaint.setStyle(Paint.Style.FILL);
        usedPaint.setAntiAlias(true);
        usedPaint.setColor(Color.WHITE);
        // SRC_OVER blends the capsule normally over whatever is beneath it.
        usedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    private void startFadeAnimator() {
        stopFadeAnimator();
        PropertyValuesHolder propertyValuesHolder = null;
        // Fade type 2 dims from 255 to 153 and type 1 brightens from 153 to 255; start only calls
        // this for a non-zero fade type.
        if (configuration.getFadeType() == 2) {
            propertyValuesHolder = PropertyValuesHolder.ofInt(alphaProperty, 255, 153);
        } else if (configuration.getFadeType() == 1) {
            propertyValuesHolder = PropertyValuesHolder.ofInt(alphaProperty, 153, 255);
        } else {
            Logger.d(TAG, "fade no");
        }

        fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolder);
        fadeAnimator.setDuration(configuration.getFadeDuration());
        fadeAnimator.setInterpolator(configuration.getInterpolator());
        fadeAnimator.setStartDelay(configuration.getFadeDelay());
        // Together with the check in startZoomAnimator, this attaches invalidation and the end
        // callback to exactly one of the animators that start launches. If zoom is the main
        // animation and runs, zoom gets them; otherwise fade does.
        if (!configuration.isMainZoom() || configuration.getZoomType() == 0L) {
            fadeAnimator.addUpdateListener(animation -> invalidateSelf());
            if (configuration.getEndRunnable() != null) {
                fadeAnimator.addListener(getAnimatorListener());
            }
        }
        fadeAnimator.start();
    }

    private void startZoomAnimator() {
        stopZoomAnimator();
        PropertyValuesHolder propertyValuesHolder = null;
        // Starts from the current usedRatio, so an interrupted zoom continues smoothly; for
        // example 0.4 moving to 1 animates 0.4 to 1.
        float toRatio = configuration.getToRatio();
        if (toRatio >= 0) {
            Logger.d(TAG, "ratio : (" + usedRatio + " - " + toRatio + ")");
            propertyValuesHolder = PropertyValuesHolder.ofFloat(ratioProperty, usedRatio, toRatio);
        }
        zoomAnimator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolder);
        zoomAnimator.setDuration(configuration.getDuration());
        zoomAnimator.setInterpolator(configuration.getInterpolator());
        zoomAnimator.setStartDelay(configuration.getZoomDelay());
        if (configuration.isMainZoom() || configuration.getFadeType() == 0) {
            zoomAnimator.addUpdateListener(animation -> invalidateSelf());
            if (configuration.getEndRunnable() != null) {
                zoomAnimator.addListener(getAnimatorListener());
            }
        }
        zoomAnimator.start();
    }

    private void stopZoomAnimator() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (isEmpty) {
            return;
        }

        // A null bitmap, whether never loaded or cleared by onStateChange, triggers a reload here;
        // if loading yields nothing, the frame is skipped.
        if (bitmap == null) {
            initBitmapRunnable.run();
        }
        if (bitmap == null) {
            return;
        }
        // Alpha and the ratio-driven sizes come from usedPaint and the latest onUpdate; the bitmap
        // serves only as a ready check.
        metaBallUtil.drawMetaBall(canvas, usedPaint);

    }

    public CapsuleDrawableConfiguration getConfiguration() {
        return this.configuration;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public float getRatio() {
        return usedRatio;
    }

    /**
     * Get side edge position
     * @param captureViewCenterX x
     * @return position
     */
    public int getSideEdgePosition(int captureViewCenterX) {
        // Also tells metaBallUtil which screen half the edge is on. Example: sideWidth 40, padding
        // 20, screen 1000 and x 900 is at least 510, so edge 1 and 1000 + 10 - 20 = 990.
        int side = sideWidth / 2;
        // On a curved inside display, the full width is used instead of half.
        if (CustomConfigurationUtil.isCurvedInsideDisplay()) {
            side = sideWidth;
        }
        int sidePadding;
        if (captureViewCenterX < (AppUtil.getScreenWidth() + CustomConfigurationUtil
                .getCurvedSidePadding(context)) / 2) {
            metaBallUtil.setEdge(0);
            sidePadding = CustomConfigurationUtil.getCurvedSidePadding(context) / 2;
            side = sidePadding + side;
        } else {
            metaBallUtil.setEdge(1);
            sidePadding = CustomConfigurationUtil.getCurvedSidePadding(context) / 2;
            side = AppUtil.getScreenWidth() + sidePadding - side;
        }
        return side;
    }

    /**
     * Press in drawable region
     * @param x x
     * @param y y
     * @return result
     */
    public boolean isPressInDrawRegion(int x, int y) {
        // Only the no-arg constructor leaves metaBallUtil null, and in that case every point
        // counts as inside.
        if (metaBallUtil != null) {
            return metaBallUtil.isPressInDrawRegion(x, y);
        }
        return true;
    }

    @Override
    public boolean isRunning() {
        return (zoomAnimator != null && zoomAnimator.isRunning()) ||
                (fadeAnimator != null && fadeAnimator.isRunning());
    }

    /**
     * Returning true makes the framework deliver state changes to onStateChange.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean superRet = super.onStateChange(state);
        // Without a resource there are no state variants to reload.
        if (resId == 0) {
            return superRet;
        }
        boolean isAntiColor = false;
        for (int s : state) {
            if (s == R.attr.white_background) {
                isAntiColor = true;
                break;
            }
        }
        currentStates = state;
        // Only a change of white_background presence reloads the bitmap. The invalidate is posted
        // to the UI thread and happens only when context is an Activity.
        if (isAntiColor != isLastStateAntiColor) {
            Log.i(TAG, "on anti color state change " + isAntiColor + " " + isLastStateAntiColor);
            isLastStateAntiColor = isAntiColor;
            currentStates = state;
            bitmap = null;
            if (context instanceof Activity) {
                ActivityUtil.runOnUiThread((Activity) context, () -> invalidateSelf());
            }
        }
        return superRet;
    }

    /**
     * Update capsule drawable
     * @param captureViewCenterX capture view center x
     * @param captureViewCenterY capture view center y
     * @param sideEdgeX side edge x
     * @param sideEdgeY side edge y
     * @param view view
     */
    public void onUpdate(int captureViewCenterX, int captureViewCenterY, int sideEdgeX, int sideEdgeY, View view) {
        if (metaBallUtil == null) {
            Logger.d(TAG, "metaBallUtil == null");
            return;
        }

        // Pushes the current ratio-scaled sizes first; getSideEdgePosition depends on sideWidth.
        metaBallUtil.setSideWidth(this.sideWidth);
        metaBallUtil.setSideHeight(this.sideHeight);
        int sideEdgePosition = getSideEdgePosition(sideEdgeX);
        // The circle radius is half the shutter button inner width, not the capture view width.
        int captureRadius =
                AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.shutter_button_drawable_inner_width)) / 2;

        metaBallUtil.setCircleRadius(captureRadius);
        metaBallUtil.setEdgePosition(sideEdgePosition);
        Point captureCenterPoint = new Point(captureViewCenterX, captureViewCenterY);
        Point sidePoint = new Point(sideEdgeX, sideEdgeY);

        // Stored as four comma-separated integers, such as "540,1200,1080,1200"; the ENGLISH
        // locale keeps the digits ASCII.
        PreferencesUtil.writeString("persist_forever", CAPSULE_LOCATION,
                String.format(Locale.ENGLISH, "%d,%d,%d,%d", captureViewCenterX, captureViewCenterY, sideEdgeX,
                        sideEdgeY));

        metaBallUtil.onUpdate(captureCenterPoint, sidePoint, captureRadius, view);
    }

    /**
     * Cancels both animators and then restores full alpha and full size.
     */
    public void reset() {
        Logger.d(TAG, "reset");
        stop();
        setAlpha(255);
        setRatio(1);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        Logger.d(TAG, "setAlpha: " + alpha);
        this.usedAlpha = alpha;
        usedPaint.setAlpha(this.usedAlpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        usedPaint.setColorFilter(colorFilter);
    }

    public void setConfiguration(CapsuleDrawableConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The recomputed sizes reach metaBallUtil on the next onUpdate.
     */
    public void setRatio(float ratio) {
        usedRatio = ratio;
        updateSideHeight(true);
        updateSideWidth(true);
    }

    @Override
    public void start() {
        if (isEmpty) {
            return;
        }
        Log.i(TAG, "start " + resName);
        // Zoom and fade run independently; with both types set, both animators start together.
        if (configuration.getZoomType() != 0L) {
            startZoomAnimator();
        }
        if (configuration.getFadeType() != 0) {
            startFadeAnimator();
        }
    }

    @Override
    public void stop() {
        if (isEmpty) {
            return;
        }
        Log.i(TAG, "stop " + resName);
        stopZoomAnimator();
        stopFadeAnimator();
    }

    public void stopFadeAnimator() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    public void updateSideHeight(boolean isRatio) {
        float initHeight =
                AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_height));
        float minHeight =
                AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_press_margin_height));
        // Interpolates linearly between minimum and full size: min 40, full 100 and ratio 0.5 give
        // 40 + 60 * 0.5 = 70.
        sideHeight = (int) (minHeight + (initHeight - minHeight) * usedRatio);
        Log.e(TAG, "side height = " + sideHeight);
    }

    public void updateSideWidth(boolean isRatio) {
        float initWidth =
                AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_width));
        float minWidth =
                AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_press_margin_width));
        // Same interpolation as the height: ratio 1 gives the full width and 0 the press-margin
        // width.
        sideWidth = (int) (minWidth + (initWidth - minWidth) * usedRatio);
        Log.e(TAG, "side width = " + sideWidth);
    }
}
