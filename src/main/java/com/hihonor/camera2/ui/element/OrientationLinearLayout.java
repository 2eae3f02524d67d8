/*
 * A LinearLayout that follows device orientation events from the context's event bus and hands
 * each chosen degree to an OrientationLayoutHelper. On attach it applies the bus's current sticky
 * orientation, then registers itself for OrientationChanged and NavigationBarVisibilityChanged
 * events until detach. onOrientationChanged picks the degree to post and remembers a sensor
 * orientation, which the navigation bar runnable and full-screen padding reuse. onMeasure then
 * swaps the measure specs for 90 and 270 degree targets and shifts the view by translation.
 * Outside full-screen rotate mode, caller padding is stored and re-laid for each rotation angle.
 */
package com.hihonor.camera2.ui.element;

import styleable.AttrStyleables;

import logging.LogFormatter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.commonui.Rotatable;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LandscapeUtil;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

public class OrientationLinearLayout extends LinearLayout implements Rotatable {
    private static final String TAG = OrientationLinearLayout.class.getSimpleName();

    /**
     * Owns the current and target degree; onMeasure reads the target degree from it before
     * rotation finishes.
     */
    private OrientationLayoutHelper orientationLayoutHelper;

    /**
     * Last padding passed to setPadding outside full-screen mode; setRotation re-lays these for
     * each new angle.
     */
    private int originPaddingLeft;

    private int originPaddingTop;

    private int originPaddingRight;

    private int originPaddingBottom;
    /**
     * Derived from the last accepted event degree; used as the fallback degree when an event is
     * rejected, and by the notch padding in setPadding.
     */
    private int sensorOrientation = 0;
    private Bus bus = null;

    private boolean isFullScreenRotate = false;
    /**
     * Keeps bus.register and bus.unregister paired across attach and detach cycles.
     */
    private boolean isHasBusRegister = false;
    /**
     * Visibility from the latest navigation bar event, starting at INVISIBLE until the sticky
     * event arrives.
     */
    private int navigationbarInvisible = View.INVISIBLE;

    private boolean is180DegreeRotateEnabled = false;
    /**
     * When true, a 180 degree event is posted as 0. It is read from the first styleable attribute
     * or set by rotateTo0DegreeIn180Degree.
     */
    private boolean isRotateTo0DegreeIn180Degree = false;
    private boolean isAnimationEnabled = true; // rotate animation

    /**
     * Reads navigationbarInvisible and sensorOrientation when it runs, so a queued run uses the
     * newest values, not those at posting time.
     */
    private Runnable navigationBarVisibilityChangedRunnable = new Runnable() {
        @Override
        public void run() {
            UiUtil.updatePaddingOnNavigationbarVisibilityChanged(OrientationLinearLayout.this, navigationbarInvisible,
                    LandscapeUtil.getUiRotateDegreeToPost(sensorOrientation));
        }
    };

    public OrientationLinearLayout(Context context) {
        // The delegated constructor has already run initTheBus, so this second call finds the bus
        // set (or the context not a BusController) and does nothing.
        this(context, null);
        initTheBus();
    }

    public OrientationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainStyledAttributes(context, attrs);
        initTheBus();
        orientationLayoutHelper = new OrientationLayoutHelper(context, this);
    }

    public OrientationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(context, attrs);
        initTheBus();
        orientationLayoutHelper = new OrientationLayoutHelper(context, this);
    }

    /**
     * This constructor skips obtainStyledAttributes, so isRotateTo0DegreeIn180Degree stays false
     * unless rotateTo0DegreeIn180Degree is called.
     */
    public OrientationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTheBus();
        orientationLayoutHelper = new OrientationLayoutHelper(context, this);
    }

    public static void dispatchRotateTo0DegreeIn180Degree(OrientationLinearLayout viewGroup) {
        viewGroup.dispatchStickerOrientation();
    }

    private void initTheBus() {
        if (bus == null && getContext() instanceof BusController) {
            bus = ((BusController) getContext()).getBus();
        }
    }

    private void dispatchStickerOrientation() {
        // Replays the bus's current orientation through onOrientationChanged so the flags as they
        // now stand decide the posted degree.
        onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
    }


    private void obtainStyledAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyleables.OrientationLinearLayout);
        // Index 0 of the OrientationLinearLayout styleable array, defaulting to false; recycle
        // afterwards releases the TypedArray.
        isRotateTo0DegreeIn180Degree = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    private void updatePadding(int left, int top, int right, int bottom, int degree) {
        // Normalizes to 0..359: -90 % 360 is -90, plus 360 gives 270; 450 becomes 90.
        int degreeTmp = degree % 360;
        if (degreeTmp < 0) {
            degreeTmp += 360;
        }
        // Each side gets the larger of its pair so the content stays centered after rotation.
        // Example left 10, top 20, right 30, bottom 40: at 0 it sets (30, 20, 30, 40); at 90 it
        // sets (40, 30, 40, 10).
        int maxHorizontalPadding = right > left ? right : left;
        int maxVerticalPadding = top > bottom ? top : bottom;
        switch (degreeTmp) {
            case 0:
                super.setPadding(maxHorizontalPadding, top, maxHorizontalPadding, bottom);
                break;
            case 90:
                super.setPadding(maxVerticalPadding, right, maxVerticalPadding, left);
                break;
            case 180:
                super.setPadding(maxHorizontalPadding, bottom, maxHorizontalPadding, top);
                break;
            case 270:
                super.setPadding(maxVerticalPadding, left, maxVerticalPadding, right);
                break;
            // Angles that are not right angles, such as mid-animation values, leave the padding as
            // it was.
            default:
                break;
        }
    }

    private void updatePaddingOnNavigationBarInMainThread() {
        // Drops any still-queued run first, so bursts of events do not queue several identical
        // padding updates.
        HandlerThreadUtil.removeCallbacksOnMainHandler(navigationBarVisibilityChangedRunnable);
        HandlerThreadUtil.runOnMainThread(navigationBarVisibilityChangedRunnable);
    }

    /**
     * Starts or stops the animation
     *
     * @param isAnimationEnable Indicates whether the animation is enabled
     */
    public void enableAnimation(boolean isAnimationEnable) {
        isAnimationEnabled = isAnimationEnable;
    }

    /**
     * Rotate 180 degrees enable
     *
     * @param is180DegreeRotateEnabled is 180 Degree Rotate Enabled
     */
    public void enableRotateIn180Degree(boolean is180DegreeRotateEnabled) {
        this.is180DegreeRotateEnabled = is180DegreeRotateEnabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isHasBusRegister) {
            // Applies the current orientation before registering so the view starts at the right
            // angle without waiting for the next event.
            onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(this);
            isHasBusRegister = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isHasBusRegister) {
            bus.unregister(this);
            isHasBusRegister = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int degree = orientationLayoutHelper.getTargetDegree();
        // Measures with swapped specs, then moves the box. Example: measured width 300, height 100
        // gives deltaOffset 100, so translationY 100 and translationX -100 in LTR (+100 in RTL).
        if (degree % 180 != 0) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            int deltaOffset = (int) ((width - height) * 0.5F);
            setTranslationY(deltaOffset);
            setTranslationX(DevkitUiUtil.isLayoutDirectionRtl(getContext()) ? deltaOffset : -deltaOffset);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setTranslationY(0f);
            setTranslationX(0f);
        }
    }

    /**
     * Sticky, so the latest visibility is delivered as soon as the view registers.
     */
    @Subscribe(sticky = true)
    public void onNavigationBarVisibilityChanged(@NonNull GlobalChangeEvent.NavigationBarVisibilityChanged event) {
        navigationbarInvisible = event.getVisibility();
        if (isFullScreenRotate) {
            updatePaddingOnNavigationBarInMainThread();
        }
    }

    @Subscribe(sticky = false)
    final public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // -1 marks an event with no usable orientation; it is ignored and the layout keeps its
        // angle.
        if (event.getOrientationChanged() == -1) {
            return;
        }
        int postDegree;
        // With the flag set, 180 posts 0 and other degrees pass through without touching
        // sensorOrientation. Otherwise a degree valid for full pages, or any degree when 180
        // rotation is enabled, is accepted and updates sensorOrientation. Anything else falls back
        // to the degree derived from the last sensorOrientation.
        if (isRotateTo0DegreeIn180Degree) {
            if (event.getOrientationChanged() == 180) {
                postDegree = 0;
            } else {
                postDegree = event.getOrientationChanged();
            }
        } else {
            if (UiUtil.isValidRotateDegreeForFullPage(getContext(), event.getOrientationChanged()) || is180DegreeRotateEnabled) {
                postDegree = event.getOrientationChanged();
                sensorOrientation = LandscapeUtil.getGsensorOrientation(postDegree);
            } else {
                postDegree = LandscapeUtil.getUiRotateDegreeToPost(sensorOrientation);
            }
        }
        if (isFullScreenRotate) {
            updatePaddingOnNavigationBarInMainThread();
        }
        LogFormatter.log("setOrientation ", postDegree, TAG);
        // Animates only when animation is enabled and the event was not produced by the register
        // call, so the initial orientation snaps into place.
        setOrientation(postDegree,
                isAnimationEnabled && !event.isProducedByRegisterCall());
    }

    public void rotateTo0DegreeIn180Degree(boolean isRotateTo0DegreeIn180Degree) {
        this.isRotateTo0DegreeIn180Degree = isRotateTo0DegreeIn180Degree;
        // Re-evaluates the bus orientation with the new flag on the main thread.
        HandlerThreadUtil.runOnMainThread(() -> dispatchRotateTo0DegreeIn180Degree(this));
    }

    public void setIsFullscreenRotate(boolean isFullScreenRotate){
        this.isFullScreenRotate = isFullScreenRotate;
    }

    @Override
    public void setOrientation(int targetDegree, boolean isImageAnimation) {
        orientationLayoutHelper.setOrientation(targetDegree, isImageAnimation);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Outside full-screen mode, padding is stored and re-laid for the current rotation. In
        // full-screen mode it passes through, except that on Marx products the top becomes the
        // notch padding when sensorOrientation is 0 in RTL or 270 in LTR.
        if (!isFullScreenRotate){
            originPaddingLeft = left;
            originPaddingTop = top;
            originPaddingRight = right;
            originPaddingBottom = bottom;
            updatePadding(originPaddingLeft, originPaddingTop, originPaddingRight, originPaddingBottom, (int) getRotation());
        } else {
            int noticeDegree = DevkitUiUtil.isLayoutDirectionRtl(getContext()) ?
                    0 :
                    270;
            super.setPadding(left, CustomConfigurationUtil.isMarxProduct() && sensorOrientation == noticeDegree ?
                    AppUtil.getDimensionPixelSize(R.dimen.common_notch_padding_for_marx) :
                    top, right, bottom);
        }
    }

    @Override
    public void setRotation(float degree) {
        super.setRotation(degree);
        if (!isFullScreenRotate) {
            // Each rotation step re-lays the stored padding; full-screen mode leaves padding to
            // the navigation bar runnable.
            updatePadding(originPaddingLeft, originPaddingTop, originPaddingRight, originPaddingBottom, (int) degree);
        }
    }

    public void setRotationChangedListener(OrientationLayoutHelper.RotationChangedListener listener) {
        orientationLayoutHelper.setRotationChangedListener(listener);
    }
}
