/*
 * Animates a filled white shape for the shutter button: on start() it shrinks from a large size
 * down to a small minimum, and on stop() it grows back from that minimum to full size and then
 * disappears. Two property animators drive the shared currentSize and radius fields through
 * sizeProperty and radiusProperty, and they invalidate on every frame. draw() renders those fields
 * as a rounded rectangle or, in the cancel style, as a circle; once that circle sits at its
 * minimum size it is replaced by a prebuilt cancel bitmap. The configuration supplies the style,
 * duration, interpolator, start ratio and end callback, and start() and stop() each end the
 * other's running animation before launching their own.
 */
package com.hihonor.camera2.ui.element.drawable.unit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.element.drawable.configuration.RectDrawableConfiguration;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ShadowUtil;
import com.hihonor.camera2.utils.Util;

import interpolator.SmoothInterpolator;

public class RectDrawable extends Drawable implements Animatable {
    /**
     * Side of the square drawing area that draw() centres in the bounds; centerX and centerY sit
     * in its middle.
     */
    private static final int DRAWABLE_WIDTH = AppUtil.getDimensionPixelSize(
            com.hihonor.camera.R.dimen
                    .shutter_button_drawable_size);
    /**
     * Size and corner-radius limits the animations move between; at full size the radius is half
     * the size, so the round rectangle is a circle, and at its smallest it keeps 2dp corners.
     */
    private static final float MAX_SIZE = AppUtil.dpToPixel(54);
    private static final float MAX_RADIUS = AppUtil.dpToPixel(27);
    private static final float MIN_SIZE_CANCEL = AppUtil.dpToPixel(24);
    private static final float MIN_RADIUS = AppUtil.dpToPixel(2);
    private static final int NUM_2 = 2;
    // configuration style drawn as a rounded rectangle
    private static final int STYLE_ROUND_RECT = 0;
    // configuration style drawn as a circle, or as the cancel icon at minimum size
    private static final int STYLE_CANCEL = 1;
    private static final int SHADOW_COLOR = 0x99000000;
    private int alpha;
    private RectF rect = new RectF();
    private Paint paint = new Paint();
    private Matrix mMatrix = new Matrix();
    /**
     * Read at every start, stop and draw for the style, duration, interpolator, start ratio and
     * end callback; the stop animator's sizes and properties stay fixed from the style seen when
     * it was built.
     */
    private RectDrawableConfiguration configuration;
    private float centerX;
    private float centerY;
    /**
     * Current edge length of the shape in pixels; the animations write it, and it is reset to 0
     * when nothing should be visible.
     */
    private float currentSize;
    private float radius;
    private ValueAnimator startAnimator;
    private ValueAnimator stopAnimator;
    private boolean isUseNewStyle = false;
    /**
     * Minimum size for the non-cancel styles; it is an instance field so the new-style constructor
     * can lower it for this drawable only.
     */
    private float MIN_SIZE = AppUtil.dpToPixel(22);

    private final Bitmap cancelBitmap;

    private Context cameraContext;

    public RectDrawable(@NonNull Context context) {
        this(context, new RectDrawableConfiguration());
    }

    /**
     * Instantiates a new Rect drawable.
     *
     * @param context the context
     * @param isUseNewStyle whether to use the new style
     */
    public RectDrawable(@NonNull Context context, boolean isUseNewStyle) {
        this(context, new RectDrawableConfiguration());
        this.isUseNewStyle = isUseNewStyle;
        if (isUseNewStyle) {
            // start() rebuilds the start animator's values on every call, so it picks this up. The
            // stop animator is rebuilt here so its values use it too.
            MIN_SIZE = AppUtil.dpToPixel(16);
            initStopAnimator();
        }
    }

    /**
     * The sizeProperty and radiusProperty fields declared at the bottom are initialised before
     * this body runs, so the animators built here can reference them.
     */
    public RectDrawable(@NonNull Context cameraContext, @NonNull RectDrawableConfiguration configuration) {
        this.configuration = configuration;
        this.cameraContext = cameraContext;
        // init sizes
        centerX = RectDrawable.DRAWABLE_WIDTH / 2;
        centerY = RectDrawable.DRAWABLE_WIDTH / 2;
        // init paint
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 0, 0, SHADOW_COLOR);
        // init interpolator
        configuration.setInterpolator(new SmoothInterpolator());
        currentSize = 0;
        initStopAnimator();
        initStartAnimator();
        // Built once per drawable; draw() shows it at its own pixel size, not scaled to the
        // animated size.
        cancelBitmap = ShadowUtil.createShadowedBitmap(cameraContext.getDrawable(R.drawable.ic_camera_shutter_story_cancel));
    }

    /**
     * Gets the minimum size for the current style.
     *
     * @return the minimum size
     */
    private float getMinSize() {
        // The cancel style always uses its own 24dp minimum, so the new-style 16dp minimum only
        // affects the other styles.
        if (configuration.getStyle() == STYLE_CANCEL) {
            return MIN_SIZE_CANCEL;
        } else {
            return MIN_SIZE;
        }
    }

    /**
     * the initStartAnimator
     */
    private void initStartAnimator() {
        // Values set here use a ratio of 1; start() replaces them with the configured start ratio
        // each time, so they are only defaults.
        startAnimator = ObjectAnimator.ofPropertyValuesHolder(this);
        updateStartAnimatorValues(1.0f);
        startAnimator.setDuration(configuration.getDuration());
        startAnimator.setInterpolator(configuration.getInterpolator());
        startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                invalidateSelf();
            }
        });
    }

    /**
     * the initStopAnimator
     */
    private void initStopAnimator() {
        stopAnimator = ObjectAnimator.ofPropertyValuesHolder(this);
        // Grows from the minimum size, where the start animation ends, to MAX_SIZE; in round-rect
        // style the corner radius also grows from 2dp to 27dp, so the shape ends as a circle.
        PropertyValuesHolder holderSize = PropertyValuesHolder.ofFloat(sizeProperty, getMinSize(), MAX_SIZE);
        if (configuration.getStyle() == STYLE_ROUND_RECT) {
            PropertyValuesHolder holderRadius = PropertyValuesHolder.ofFloat(radiusProperty, MIN_RADIUS, MAX_RADIUS);
            stopAnimator.setValues(holderSize, holderRadius);
        } else {
            stopAnimator.setValues(holderSize);
        }

        // Runs on normal completion and also when the animation is ended early by start() or
        // cancelled by reset(), because Animator reports an end after both end() and cancel().
        stopAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A zero size hides the shape after it has grown back; the optional end callback
                // runs after that.
                resetParams();
                if (configuration.getEndRunnable() != null) {
                    configuration.getEndRunnable().run();
                }
            }
        });

        stopAnimator.setDuration(configuration.getDuration());
        stopAnimator.setInterpolator(configuration.getInterpolator());

        stopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                invalidateSelf();
            }
        });
    }

    /**
     * the updateStartAnimatorValues
     *
     * @param ratio the ratio
     */
    private void updateStartAnimatorValues(float ratio) {
        // Size runs from ratio times MAX_SIZE, truncated to whole pixels by the int cast, down to
        // the style's minimum; for example, a ratio of 0.5 with MAX_SIZE at 135 px starts at 67
        // px.
        PropertyValuesHolder holderSize = PropertyValuesHolder.ofFloat(sizeProperty, (int) (ratio
                * RectDrawable.MAX_SIZE), getMinSize());
        if (configuration.getStyle() == STYLE_ROUND_RECT) {
            // Radius runs from ratio times 27dp down to 2dp, so with ratio 1 a circle turns into a
            // square with small corners.
            PropertyValuesHolder holderRadius = PropertyValuesHolder.ofFloat(radiusProperty,
                    ratio * RectDrawable.MAX_RADIUS, RectDrawable.MIN_RADIUS);
            startAnimator.setValues(holderSize, holderRadius);
        } else {
            startAnimator.setValues(holderSize);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        long start = System.currentTimeMillis();
        // The circle is replaced by the cancel bitmap only in the cancel style and only when the
        // size sits at its minimum, which is where the start animation ends; during either
        // animation the circle is drawn instead.
        if (configuration.getStyle() == STYLE_CANCEL && Util.floatEqual(currentSize, getMinSize())) {
            // Half the bitmap width is used for both axes, so the bitmap is drawn into a square
            // centred in the bounds.
            int width = cancelBitmap.getWidth() / 2;
            Rect rect1 = new Rect(getBounds().centerX() - width, getBounds().centerY() - width,
                    getBounds().centerX() + width, getBounds().centerY() + width);
            canvas.drawBitmap(cancelBitmap, null, rect1, paint);
            return;
        }
        // Only the round-rect branch uses this rect; it is centred on the middle of the
        // DRAWABLE_WIDTH square, and a size of 0 gives an empty rect that draws nothing.
        rect.left = centerX - currentSize / NUM_2;
        rect.top = centerY - currentSize / NUM_2;
        rect.right = centerX + currentSize / NUM_2;
        rect.bottom = centerY + currentSize / NUM_2;
        canvas.save();
        // Moves the DRAWABLE_WIDTH square so its centre lands on the centre of the bounds,
        // whatever size the bounds are.
        canvas.translate(getBounds().centerX() - RectDrawable.DRAWABLE_WIDTH * 0.5f, getBounds().centerY()
                - RectDrawable.DRAWABLE_WIDTH * 0.5f);
        if (configuration.getStyle() == STYLE_CANCEL) {
            canvas.drawCircle(centerX, centerY, currentSize / NUM_2, paint);
        } else {
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        canvas.restore();
        // Logs the size, the radius and how many milliseconds this draw took.
        Logger.d("RectDrawable", Logger.Domain.GUI,
                "draw " + currentSize
                        + " radius=" + radius + " cost " + (System.currentTimeMillis() - start));
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    /**
     * Gets configuration.
     *
     * @return the configuration
     */
    public RectDrawableConfiguration getConfiguration() {
        return configuration;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Gets radius.
     *
     * @return the radius
     */
    public float getRadius() {
        return radius;
    }

    @Override
    public boolean isRunning() {
        // Reports running while either animator runs, so callers see one state for both
        // directions.
        if (stopAnimator != null && stopAnimator.isRunning()) {
            return true;
        }
        if (startAnimator != null && startAnimator.isRunning()) {
            return true;
        }
        return false;
    }

    /**
     * the onStateChange
     *
     * @param state the  state
     * @return the result of the superclass state change
     */
    @Override
    protected boolean onStateChange(@NonNull int[] state) {
        // The old style takes the colour for the current state from a colour state list, falling
        // back to white; the new style uses one fixed colour whatever the state.
        if (!isUseNewStyle) {
            paint.setColor(cameraContext.getColorStateList(R.color.color_tint_anti_supported)
                    .getColorForState(state, Color.WHITE));
        } else {
            paint.setColor(cameraContext.getResources().getColor(R.color.tint_dark_color));
        }
        invalidateSelf();
        return super.onStateChange(state);
    }

    /**
     * the reset
     */
    public void reset() {
        // Cancelling a running stop animation still fires its end listener, so the end callback
        // can run here too.
        if (stopAnimator != null) {
            stopAnimator.cancel();
        }
        if (startAnimator != null) {
            startAnimator.cancel();
        }
        // Clears size and radius so the next draw shows nothing.
        resetParams();
        invalidateSelf();
    }

    /**
     * the resetParams
     */
    public void resetParams() {
        currentSize = 0;
        radius = 0;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(this.alpha);
        // The shadow colour is recomputed from the new alpha so the shadow fades with the shape.
        paint.setShadowLayer(NUM_2, 0, 0, ShadowUtil.evaluateShadowColor(this.alpha, SHADOW_COLOR));
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * the setConfiguration
     *
     * @param configuration configuration
     */
    public void setConfiguration(RectDrawableConfiguration configuration) {
        // At the next start() or stop(), a new configuration is picked up by the start animator's
        // values and by both animators' duration and interpolator; the stop animator's sizes stay
        // as built.
        this.configuration = configuration;
    }

    /**
     * the setDpSize
     *
     * @param size the size
     */
    public void setDpSize(float size) {
        this.currentSize = AppUtil.toBaseDimension(AppUtil.dpToPixel(size));
    }

    /**
     * Set radius.
     *
     * @param radius the radius
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * the setSize
     *
     * @param size the  size
     */
    public void setSize(float size) {
        this.currentSize = size;
    }

    @Override
    public void start() {
        // end() jumps the grow animation to its final value and fires its end listener, so the end
        // callback runs before the shrink begins.
        if (stopAnimator.isRunning()) {
            stopAnimator.end();
        }
        // Starts from a cleared size and radius; the animator sets both again on its first frame.
        resetParams();
        // Rebuilt on every start so the current style, minimum size and start ratio apply.
        updateStartAnimatorValues(getConfiguration().getStartRatio());
        startAnimator.setInterpolator(getConfiguration().getInterpolator());
        startAnimator.setDuration(configuration.getDuration());
        startAnimator.start();
    }

    @Override
    public void stop() {
        // Ending the shrink leaves the shape at its minimum size, which is where the grow
        // animation begins, so there is no jump.
        if (startAnimator.isRunning()) {
            startAnimator.end();
        }
        stopAnimator.setInterpolator(getConfiguration().getInterpolator());
        stopAnimator.setDuration(configuration.getDuration());
        stopAnimator.start();
    }

    /**
     * get reads this instance's fields rather than the object passed in; the two match because
     * both animators target this drawable.
     */
    private Property<RectDrawable, Float> sizeProperty = new Property<RectDrawable, Float>(Float.class, "size") {
        @Override
        public Float get(RectDrawable object) {
            return currentSize;
        }

        @Override
        public void set(@NonNull RectDrawable object, Float value) {
            object.setSize(value);
        }
    };

    private Property<RectDrawable, Float> radiusProperty = new Property<RectDrawable, Float>(Float.class, "radius") {
        @Override
        public Float get(RectDrawable object) {
            return radius;
        }

        @Override
        public void set(@NonNull RectDrawable object, Float value) {
            object.setRadius(value);
        }
    };
}
