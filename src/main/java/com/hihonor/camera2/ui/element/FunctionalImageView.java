/*
 * An ImageView that adds several features: a drawn shadow, press and disabled alpha, rotation that
 * follows orientation events, anti-color background handling and a red tip dot. The constructor
 * reads styled attributes in init. A ShadowHelper is created only when shadowRadius > 0 and a
 * RotateHelper only when auto-rotate is on, and whether these are null selects the draw, measure
 * and rotate paths. On attach, a BusReceiver is registered once on the activity's Bus after it is
 * fed the current orientation, and it is unregistered on detach. Each anti-color event is copied,
 * stored and combined with isAntiColorEnable in updateAntiColor before it reaches AntiColorHelper,
 * which also builds the drawable state.
 */
package com.hihonor.camera2.ui.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.uiservice.TipStateChangeListener;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.render.OnViewValueChangedListener;
import com.hihonor.camera2.ui.render.ViewName;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.renderer.UiMarkSwapData;
import com.hihonor.camera2.uiservice.util.AntiColorHelper;
import com.hihonor.camera2.uiservice.util.CycleSwitchOnClickListener;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.Util;

import shadow.ShadowHelper;

import org.greenrobot.eventbus.Subscribe;

/**
 * Functional ImageView with several features.
 *
 */
@SuppressLint("AppCompatCustomView")
public class FunctionalImageView extends ImageView implements VisibleConflictable, AntiColorEnable,
        OnViewValueChangedListener<UiMarkSwapData>, ViewName, TipStateChangeListener {
    private static final String TAG = "FunctionalImageView";

    /**
     * setEnabled(false) applies this alpha through super.setAlpha.
     */
    private static final float DEFAULT_DISABLED_ALPHA = 0.4f;

    /**
     * Used when the pressAlpha attribute is absent. setPressed does nothing when pressAlpha equals
     * 1.0.
     */
    private static final float DEFAULT_PRESS_ALPHA = 0.5f;

    /**
     * 提示点圆点的半径.
     */
    private final int HINT_POINT_CIRCLE_RADIUS;

    private VisibleConflictable visibleConflictableImpl;

    private BusReceiver busReceiver = new BusReceiver();

    /**
     * Guards against registering busReceiver twice on repeated attach, and against unregistering
     * it when it was never registered.
     */
    private boolean isBusRegistered;

    private float pressAlpha;

    private int shadowColor;

    private int shadowRadius;

    /**
     * When true, the view only ever takes rotation 0 or a multiple of 180, and never animates.
     */
    private boolean isRotateOnlyIn180;

    private RotateHelper rotateHelper;

    private ShadowHelper shadowHelper;

    private AntiColorHelper antiColorHelper;

    /**
     * Stays null until the first background event arrives, and updateAntiColor does nothing while
     * it is null.
     */
    private GlobalChangeEvent.AntiColorBackgroundEvent antiColorEvent;

    private boolean isAntiColorEnable = true;

    private Paint tipPointPaint;

    private boolean isNeedShowTipPoint;

    /**
     * Turns on anti-aliasing and bitmap filtering for every canvas this view draws on.
     */
    private final PaintFlagsDrawFilter drawFilter =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private String name = "";

    /**
     * Last known orientation. It is updated only while a RotateHelper exists, including in the
     * location function bar, where no rotation is applied.
     */
    private int orientation;

    /**
     * update the tag if this button is in location function bar.
     *
     * false stands for no
     *
     * true stands for yes
     */
    private boolean isLocationFunctionBar = false;

    protected OnViewValueChangedListener onViewValueChangedListener;

    private CycleSwitchOnClickListener cycleSwitchListener;

    /**
     * Chains to the three-argument constructor with null attrs, so init falls back to its built-in
     * defaults.
     */
    public FunctionalImageView(Context context) {
        this(context, null);
    }

    public FunctionalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The radius and the visibility delegate are set before init, and init must run after super so
     * getContext and obtainStyledAttributes work.
     */
    public FunctionalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.HINT_POINT_CIRCLE_RADIUS = AppUtil
                .getDimensionPixelSize(R.dimen.custom_hint_point_circle_radius);
        this.visibleConflictableImpl = new VisibleConflictableImpl(this);
        init(attrs);
    }

    /**
     * Places the dot at the top-right corner of the drawable, assuming the drawable is centred at
     * its intrinsic size. Example: a view of 100x100, a drawable of 60x60 and a radius of 4 give
     * cx = 0.5 * 160 - 4 = 76 and cy = 0.5 * 40 + 4 = 24, just inside the drawable's edges at x =
     * 80 and y = 20.
     */
    private void drawTipCircle(Canvas canvas, Drawable drawable) {
        int width = getWidth();
        float cx =
                (0.5f) * (width + drawable.getIntrinsicWidth()) - HINT_POINT_CIRCLE_RADIUS;
        float cy =
                (0.5f) * (getHeight() - drawable.getIntrinsicHeight()) + HINT_POINT_CIRCLE_RADIUS;
        canvas.drawCircle(cx, cy, HINT_POINT_CIRCLE_RADIUS, tipPointPaint);
    }

    private void init(@Nullable AttributeSet attrs) {
        boolean isAutoRotateEnable;
        // Created first, because updateAntiColor returns early while antiColorHelper is null.
        antiColorHelper = new AntiColorHelper(this);
        // These defaults match the fallback values passed to the TypedArray getters below, so
        // having no attributes and leaving attributes out behave the same.
        if (attrs == null) {
            pressAlpha = DEFAULT_PRESS_ALPHA;
            shadowColor = 0x99000000;
            shadowRadius = 2;
            isAutoRotateEnable = true;
            isRotateOnlyIn180 = false;
            isAntiColorEnable = true;
        } else {
            // The indices into the styleable array are 0 anti-color, 1 auto-rotate, 2 press alpha,
            // 3 rotate-only-in-180, 4 shadow colour and 5 shadow radius.
            TypedArray array = getContext().obtainStyledAttributes(
                    attrs, styleable.AttrStyleables.FUNCTIONAL_IMAGE_VIEW);
            pressAlpha = array.getFloat(2, DEFAULT_PRESS_ALPHA);
            shadowColor = array.getColor(4, 0x99000000);
            shadowRadius = array.getInteger(5, 2);
            isAutoRotateEnable =
                    array.getBoolean(1, true);
            isRotateOnlyIn180 =
                    array.getBoolean(3, false);
            isAntiColorEnable =
                    array.getBoolean(0, true);
            array.recycle();
        }
        // A shadow radius of zero or less disables both shadow drawing and the extra measured
        // size.
        if (shadowRadius > 0) {
            shadowHelper = new ShadowHelper(this);
        }
        setAutoRotateEnable(isAutoRotateEnable);
        // At construction antiColorEvent is still null, so this only records the flag. The colours
        // update once the first sticky event arrives.
        setAntiColorEnable(isAntiColorEnable);

        tipPointPaint = new Paint();
        tipPointPaint.setStyle(Paint.Style.FILL);
        tipPointPaint.setColor(getContext().getColor(R.color.magic_badge_red));
        tipPointPaint.setAntiAlias(true);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * The helper gets a fresh event whose anti flag is the event's flag AND isAntiColorEnable. For
     * example, a dark background with the feature disabled passes false, while the isEnd value is
     * passed through unchanged.
     */
    private void updateAntiColor() {
        if (antiColorHelper == null || antiColorEvent == null) {
            return;
        }
        Logger.logD(TAG, "updateAntiColor:" + (antiColorEvent.isAntiBackground() && isAntiColorEnable));
        antiColorHelper.handleAntiColorEvent(new GlobalChangeEvent.AntiColorBackgroundEvent(
                antiColorEvent.isAntiBackground() && isAntiColorEnable, antiColorEvent.isEnd()));
    }

    @Override
    public boolean isLocationFunctionBar() {
        return isLocationFunctionBar;
    }

    @Override
    public void setLocationFunctionBar(boolean locationFunctionBar) {
        isLocationFunctionBar = locationFunctionBar;
    }

    @Override
    public OnViewValueChangedListener getOnViewValueChangedListener() {
        return onViewValueChangedListener;
    }

    @Override
    public void setOnViewValueChangedListener(
            OnViewValueChangedListener onViewValueChangedListener) {
        this.onViewValueChangedListener = onViewValueChangedListener;
    }

    /**
     * The orientation subscription is not sticky, so the current orientation is pushed by hand
     * before registering. If the bus is null the flag stays false, and the next attach tries
     * again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isBusRegistered) {
            return;
        }
        Bus bus = ActivityUtil.getBus(getContext());
        if (bus != null) {
            isBusRegistered = true;
            busReceiver.onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(busReceiver);
        }
    }

    @Override
    public void onChanged(UiMarkSwapData data) {
    }

    /**
     * Until init creates antiColorHelper, the plain ImageView state is used. After that the helper
     * builds the state through the controller.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;

        if (antiColorHelper != null) {
            // Created lazily and reused. Its field is declared just below this method.
            if (drawableStateController == null) {
                drawableStateController = new AntiColorHelper.DrawableStateController() {

                    @Override
                    public int[] mergeDrawableStates(int[] baseState,
                            int[] additionalState) {
                        return View.mergeDrawableStates(baseState, additionalState);
                    }

                    @Override
                    public int[] onCreateDrawableState(int extraSpace) {
                        // Calls the ImageView implementation directly, so the controller does not
                        // loop back into this override.
                        return FunctionalImageView.super.onCreateDrawableState(extraSpace);
                    }
                };
            }

            drawableState = antiColorHelper.createDrawableStates(extraSpace, drawableStateController);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }

        // The shadow helper receives the final state, so the shadow follows pressed and enabled
        // changes.
        if (shadowHelper != null) {
            shadowHelper.setDrawableState(drawableState);
        }
        return drawableState;
    }

    private AntiColorHelper.DrawableStateController drawableStateController;

    /**
     * If the bus cannot be found, isBusRegistered stays true and the receiver is not unregistered.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isBusRegistered) {
            return;
        }
        Bus bus = ActivityUtil.getBus(getContext());
        if (bus != null) {
            bus.unregister(busReceiver);
            isBusRegistered = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        Drawable drawable = getDrawable();
        // With a shadow helper, the helper draws the drawable and super.onDraw is skipped.
        if (shadowHelper != null) {
            if (drawable != null) {
                // Force jumpToCurrentState to force update the drawable's bound
                drawable.jumpToCurrentState();
            }
            shadowHelper.drawWithShadow(canvas, drawable, shadowColor, shadowRadius);
        } else {
            super.onDraw(canvas);
        }
        // The dot is drawn last so it sits on top, and it needs a drawable for its intrinsic size.
        if (isNeedShowTipPoint && drawable != null) {
            drawTipCircle(canvas, drawable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shadowHelper != null && shadowRadius > 0) {
            // The view grows only when neither dimension is EXACTLY. For example, a 48x48
            // wrap-content view with radius 2 becomes 52x52, but if one side is exact neither side
            // grows.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
                    && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                setMeasuredDimension(getMeasuredWidth() + 2 * shadowRadius, getMeasuredHeight() + 2
                        * shadowRadius);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shadowHelper != null) {
            shadowHelper.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Ignoring alpha while disabled keeps the press feedback from overriding the disabled alpha.
     */
    @Override
    public void setAlpha(float alpha) {
        if (!isEnabled()) {
            return;
        }
        super.setAlpha(alpha);
    }

    @Override
    public void setAntiColorEnable(boolean enabled) {
        this.isAntiColorEnable = enabled;
        updateAntiColor();
    }

    /**
     * Passing false drops the helper. Orientation events are then ignored completely, and the
     * orientation field is no longer updated.
     */
    public void setAutoRotateEnable(boolean enable) {
        rotateHelper = enable ? new RotateHelper(this::setRotation) : null;
    }

    public CycleSwitchOnClickListener getCycleSwitchListener() {
        return cycleSwitchListener;
    }

    /**
     * set cycle switch listener.
     *
     * @param listener listener to set
     */
    public void setCycleSwitchListener(CycleSwitchOnClickListener listener) {
        cycleSwitchListener = listener;
    }

    /**
     * Uses super.setAlpha, because this class's setAlpha would drop the value when the view is
     * disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        super.setAlpha(enabled ? 1F : DEFAULT_DISABLED_ALPHA);
    }

    /**
     * The shadow helper keeps its own copy of the image, so every image change is forwarded to it.
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (shadowHelper != null) {
            shadowHelper.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (shadowHelper != null) {
            shadowHelper.setImageResource(resId);
        }
    }

    /**
     * A Boolean tag_enable tag, when present, can block the press alpha. Without it, isEnabled
     * decides. With pressAlpha 0.5, pressing gives an alpha of 0.5 and releasing gives 1.0.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        boolean tagEnable;
        if (getTag(R.id.tag_enable) != null
                && getTag(R.id.tag_enable) instanceof Boolean) {
            tagEnable = (boolean) getTag(R.id.tag_enable);
        } else {
            tagEnable = isEnabled();
        }
        if (isEnabled() && tagEnable && !Util.floatEqual(this.pressAlpha, 1.0F)) {
            setAlpha(pressed ? pressAlpha : 1.0F);
        }
    }

    @Override
    public boolean setVisible(boolean visible, int type) {
        return visibleConflictableImpl.setVisible(visible, type);
    }


    /**
     * Redraws only when the flag changes. postInvalidate also allows calls from threads other than
     * the UI thread.
     */
    @Override
    public void updateTipViewVisibility(boolean isNeedShowTipPoint) {
        if (this.isNeedShowTipPoint != isNeedShowTipPoint) {
            //避免重复绘制
            this.isNeedShowTipPoint = isNeedShowTipPoint;
            postInvalidate();
        }
    }

    /**
     * Holds the bus subscriptions. It is registered in onAttachedToWindow and unregistered in
     * onDetachedFromWindow.
     */
    private class BusReceiver {

        /**
         * Sticky, so the latest background state is delivered at registration. The event is copied,
         * which keeps the shared posted instance separate from this view's state.
         */
        @Subscribe(sticky = true)
        public void onMainViewBackgroundChanged(
                @NonNull GlobalChangeEvent.AntiColorBackgroundEvent antiColorEvent) {
            FunctionalImageView.this.antiColorEvent =
                    new GlobalChangeEvent.AntiColorBackgroundEvent(
                            antiColorEvent.isAntiBackground(), antiColorEvent.isEnd());
            // Applies the stored copy right away, combined with the current enable flag.
            updateAntiColor();
        }

        @Subscribe(sticky = false)
        public final void onOrientationChanged(
                @NonNull GlobalChangeEvent.OrientationChanged event) {
            // Unknown orientations, reported as -1, are ignored.
            if (event.getOrientationChanged() == -1) {
                Logger.w(TAG, "onOrientationChanged, event is null or unknown");
                return;
            }
            if (rotateHelper != null) {
                // The orientation is stored before the function-bar check, so getOrientation stays
                // current even when the view is not rotated.
                orientation = event.getOrientationChanged();
                if (isLocationFunctionBar) {
                    return;
                }
                // In rotate-only-in-180 mode, the view resets to 0 when the orientation is not a
                // multiple of 180 or when the content needs no 180 rotation. For example, an
                // orientation of 90 gives setRotation(0, false).
                if (((orientation % 180 != 0) && isRotateOnlyIn180)
                        || (!UiUtil
                        .isContentNeedRotate180(FunctionalImageView.this.getContext())
                        && isRotateOnlyIn180)) {
                    rotateHelper.setRotation(0, false);
                    return;
                }
                // The second argument is false in rotate-only-in-180 mode and for events from the
                // register call, and true otherwise.
                rotateHelper.setRotation(orientation, !(isRotateOnlyIn180 || event
                        .isProducedByRegisterCall()));
            }
        }
    }
}
