/*
 * Draws one bitmap stretched into the padded bounds and crossfades to a new drawable resource.
 * updateRes decodes the new image into destBitmap and starts an AnimatorSet. That set first fades
 * the paint alpha from 255 to 0, then makes srcBitmap the new image, then fades back to 255.
 * onDraw only ever paints srcBitmap with currentAlpha, so the swap is never visible. When the
 * context supplies a bus, an inner listener is registered while attached; it rotates the view with
 * the device and tints the icon on anti-color background events. setEnabled also mirrors the
 * enabled state to the parent and animates the view alpha.
 */
package com.hihonor.camera2.ui.element;

import styleable.AttrStyleables;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * 切换图标
 *
 */
public class CameraIconSwitchView extends View {
    /**
     * TAG
     **/
    private static final String TAG = "CameraIconSwitchView";

    /**
     * Milliseconds for each half of the crossfade and for the enabled-state alpha animation, so a
     * full switch takes 200 ms.
     */
    private static final int ANIMATION_DURATION = 100;

    /**
     * Upper bound of paint alpha; both fades run between 0 and this value.
     */
    private static final int ALPHA_MAX = 255;

    /**
     * View alpha at the dimmed end of the setEnabled animation.
     */
    private static final float FLOAT_ALPHA_VALUE = 0.2f;

    /**
     * 目标bitmap
     */
    private Bitmap destBitmap;
    /**
     * 原 bitmap
     */
    private Bitmap srcBitmap;
    /**
     * 绘制范围
     */
    private Rect rect;

    /**
     * Shared by drawing and the listener: alpha is rewritten from currentAlpha on every draw, and
     * the color filter is set by background events.
     */
    private Paint paint;
    /**
     * Resource id shown or being faded to; updateRes compares against it to ignore repeated
     * requests for the same image.
     */
    private int curId;

    private Bus bus;

    /**
     * Guards register and unregister so that repeated attach or detach calls touch the bus only
     * once.
     */
    private boolean isHasRegister;

    private ValueAnimator fadeOutAnimator;

    private ValueAnimator fadeInAnimator;

    private AnimatorSet switchAnimations;

    /**
     * Paint alpha in the range 0..255, written by both fade animators and read in onDraw.
     */
    private int currentAlpha;
    /**
     * Applies rotation to this view through setRotation.
     */
    private RotateHelper rotateHelper;

    public CameraIconSwitchView(@NonNull Context context) {
        this(context, null);
    }

    public CameraIconSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraIconSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                AttrStyleables.CameraIconSwitchView);
            // Reads the first attribute of the styleable; both bitmaps start as the same image, so
            // the first draw shows it without any fade.
            curId = ta.getResourceId(0, 0);
            srcBitmap = destBitmap = BitmapFactory.decodeResource(getResources(), curId);
            ta.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Start fully opaque so that the initial bitmap is visible before any switch.
        currentAlpha = 255;
        fadeOutAnimator = ValueAnimator.ofInt(ALPHA_MAX, 0);
        fadeOutAnimator.setDuration(ANIMATION_DURATION);
        fadeOutAnimator.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // Each frame copies the animated alpha and requests a redraw; onDraw applies it to
                // the paint.
                currentAlpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Swaps images at the moment the fade-out has reached alpha 0, so the fade-in then
                // reveals the new bitmap.
                srcBitmap = destBitmap;
                super.onAnimationEnd(animation);
            }
        });
        fadeInAnimator = ValueAnimator.ofInt(0, ALPHA_MAX);
        fadeInAnimator.setDuration(ANIMATION_DURATION);
        fadeInAnimator.setInterpolator(DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_type_33_33));
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                currentAlpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });

        switchAnimations = new AnimatorSet();
        // The fade-in starts only after the fade-out has finished, giving a dark-then-light
        // sequence of two 100 ms steps.
        switchAnimations.play(fadeInAnimator).after(fadeOutAnimator);
        // The bus is only available when the hosting context is a BusController; otherwise
        // orientation and background events are never received.
        if (getContext() instanceof BusController) {
            bus = ((BusController) getContext()).getBus();
        }
        rotateHelper = new RotateHelper(this::setRotation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bus != null && !isHasRegister) {
            // Applies the current sticky orientation before registering, so the view starts at the
            // right angle.
            GlobalChangeEvent.OrientationChanged changeEvent = RotationUtil.getStickerOrientationEvent(bus);
            orientationChangeListener.onOrientationChanged(changeEvent);
            // Registers the inner listener object rather than the view, so its @Subscribe methods
            // receive events; the same instance is unregistered on detach.
            bus.register(orientationChangeListener);
            isHasRegister = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bus != null && isHasRegister) {
            bus.unregister(orientationChangeListener);
            isHasRegister = false;
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // rect is created in onLayout, so nothing is drawn before the first layout.
        if (rect == null) {
            return;
        }
        paint.setAlpha(currentAlpha);
        if (srcBitmap != null) {
            // A null source rect draws the whole bitmap scaled into rect.
            canvas.drawBitmap(srcBitmap, null, rect, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The content area inside the padding; for example, a 48x48 view with 6 px padding on each
        // side gives (6, 6, 42, 42).
        rect = new Rect(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The parent is cast to ViewGroup and enabled together with this view, so the view must be
        // attached to a ViewGroup when this is called.
        super.setEnabled(enabled);
        ((ViewGroup) getParent()).setEnabled(enabled);
        // Enabling animates alpha from 0.2 to 1 and disabling from 1 to 0.2 over 100 ms, always
        // starting from the fixed end value rather than the current alpha.
        UiUtil.startValueAnimator(enabled ? FLOAT_ALPHA_VALUE : 1,
                enabled ? 1 : FLOAT_ALPHA_VALUE,
                ANIMATION_DURATION,
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                        float alpha = (float) valueAnimator.getAnimatedValue();
                        setAlpha(alpha);
                    }
                });
    }

    /**
     * 设置目标 bitmap
     */
    public void updateRes(int res) {
        // A request for the resource already set does nothing, so the fade is not restarted.
        if (curId == res) {
            return;
        }

        // Decoded at once, but drawing keeps showing srcBitmap until the fade-out ends.
        destBitmap = BitmapFactory.decodeResource(getResources(), res);
        curId = res;
        // A switch requested during a running fade cancels it, so the sequence restarts from the
        // beginning of the fade-out.
        if (switchAnimations.isRunning()) {
            switchAnimations.cancel();
        }

        switchAnimations.start();
    }

    /**
     * One instance is kept so that the same object is registered and unregistered.
     */
    private OrientationChangeListener orientationChangeListener = new OrientationChangeListener();

    /**
     * Inner class so that its bus handlers can reach paint and rotateHelper.
     */
    public class OrientationChangeListener {

        /**
         * 主界面背景色变化，取消。开启反色处理。
         *
         * @param event 主界面背景色事件
         */
        @Subscribe(sticky = true)
        public void onMainViewBackgroundChanged(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
            // SRC_ATOP tints only the drawn pixels of the icon with the anti color; a normal
            // background removes the filter again.
            if (event.isAntiBackground()) {
                paint.setColorFilter(new PorterDuffColorFilter(DevkitUiUtil.getAntiColor(),
                        PorterDuff.Mode.SRC_ATOP));

            } else {
                paint.setColorFilter(null);
            }
            // Uses postInvalidate, which may be called from any thread.
            postInvalidate();
        }

        /**
         * 监听角度变化
         *
         * @param event 角度变化事件
         */
        @Subscribe(sticky = false)
        public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            // -1 marks an unknown orientation; the current rotation is kept.
            if (event.getOrientationChanged() == -1) {
                Logger.w(TAG, "onOrientationChanged, event is null or unknown");
                return;
            }
            // Events flagged as produced by the register call pass false as the second argument,
            // so they differ from live orientation changes in how RotateHelper applies them.
            rotateHelper.setRotation(event.getOrientationChanged(), !event.isProducedByRegisterCall());
        }
    }
}
