/*
 * Shows text that follows the camera's anti-color background and, when enabled, turns with the
 * device orientation, both driven by events on the activity's bus. The view registers a private
 * receiver when attached and unregisters it when detached, and isBusRegistered keeps those two
 * calls paired. Anti-color events are copied and combined with a local flag before going to
 * AntiColorHelper, which also builds the drawable state through a controller that calls back into
 * TextView. Orientation events go to a RotateHelper that writes setRotation, and pressing swaps
 * the layer type and dims the alpha.
 */
package com.hihonor.camera2.ui.element;

import styleable.AttrStyleables;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.uiservice.util.AntiColorHelper;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * 具备抗色、竖屏内自动旋转功能的TextView。
 */
@SuppressLint("AppCompatCustomView")
public class FunctionalTextView extends TextView implements AntiColorEnable {

    private static final String TAG = FunctionalTextView.class.getSimpleName();

    /**
     * 控件 pressed 状态下的透明度.
     */
    private final static float PRESS_ALPHA = 0.5f;

    /**
     * Null means orientation events are ignored. It is set from the styled attribute at
     * construction, or replaced by setAutoRotateEnable.
     */
    @Nullable
    private RotateHelper rotateHelper;

    /**
     * When true, only rotations that are multiples of 180 are applied, and 90 or 270 reset the
     * view to 0.
     */
    private boolean isRotateOnlyIn180;

    private boolean isBusRegistered;

    private AntiColorHelper antiColorHelper;

    /**
     * Holds a copy of the last anti-color event from the bus. It is null until the first event
     * arrives, and updateAntiColor does nothing until then.
     */
    private GlobalChangeEvent.AntiColorBackgroundEvent antiColorEvent;
    private BusReceiver busReceiver = new BusReceiver();
    private AntiColorHelper.DrawableStateController drawableStateController;
    /**
     * Starts true, so the bus value is applied as it is. False makes the helper always receive a
     * non-anti background, whatever the bus says.
     */
    private boolean isAntiColorBlackBg = true;

    public FunctionalTextView(final Context context) {
        this(context, null);
    }

    public FunctionalTextView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionalTextView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setShadowLayer(2.0f, 0.0f, 0.0f, 0x99000000);
        // Created before the attribute check, so the helper exists even when the view is built
        // without attributes.
        antiColorHelper = new AntiColorHelper(this);
        if (attrs == null) {
            isRotateOnlyIn180 = false;
            rotateHelper = null;
            return;
        }
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AttrStyleables.FUNCTIONAL_TEXT_VIEW);
        final boolean isAutoRotateEnable = typedArray.getBoolean(1, false);
        isRotateOnlyIn180 = typedArray.getBoolean(3, false);
        // Both values are read before recycling, because the array must not be used after recycle.
        typedArray.recycle();
        if (isAutoRotateEnable) {
            rotateHelper = new RotateHelper(this::setRotation);
        } else {
            rotateHelper = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isBusRegistered) {
            return;
        }
        if (antiColorHelper != null) {
            final Bus bus = ActivityUtil.getBus(getContext());
            if (bus == null) {
                return;
            }
            isBusRegistered = true;
            // Applies the orientation already held on the bus before registering. The view then
            // starts at the current rotation instead of waiting for the next change.
            busReceiver.onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(busReceiver);
        }
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        if (antiColorHelper != null) {
            // The controller is created once and reused. It lets the helper reach TextView's own
            // state builder and the protected merge method.
            if (drawableStateController == null) {
                drawableStateController = new AntiColorHelper.DrawableStateController() {
                    @Override
                    public int[] onCreateDrawableState(int extraSpace) {
                        return FunctionalTextView.super.onCreateDrawableState(extraSpace);
                    }

                    @Override
                    public int[] mergeDrawableStates(int[] baseState, int[] additionalState) {
                        return View.mergeDrawableStates(baseState, additionalState);
                    }
                };
            }
            return antiColorHelper.createDrawableStates(extraSpace, drawableStateController);
        } else {
            return super.onCreateDrawableState(extraSpace);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isBusRegistered) {
            return;
        }
        if (antiColorHelper != null) {
            final Bus bus = ActivityUtil.getBus(getContext());
            if (bus != null) {
                // The flag is cleared only when a bus was found, so a later detach tries the
                // unregister again.
                bus.unregister(busReceiver);
                isBusRegistered = false;
            }
        }
    }

    @Override
    public void setAntiColorEnable(boolean isAntiColorBlackBg) {
        this.isAntiColorBlackBg = isAntiColorBlackBg;
        updateAntiColor();
    }

    /**
     * Passes a new event whose anti flag is the bus value AND isAntiColorBlackBg, keeping the end
     * flag. For example, a bus value of true with the flag false sends false.
     */
    private void updateAntiColor() {
        if (antiColorHelper == null || antiColorEvent == null) {
            return;
        }
        Logger.logD(TAG, "updateAntiColor:" + (antiColorEvent.isAntiBackground() && isAntiColorBlackBg));
        // The stored copy keeps the bus value, so setting the flag back to true restores it.
        antiColorHelper.handleAntiColorEvent(new GlobalChangeEvent.AntiColorBackgroundEvent(
                antiColorEvent.isAntiBackground() && isAntiColorBlackBg, antiColorEvent.isEnd()));
    }

    public void setAutoRotateEnable(final boolean enable) {
        // Takes effect with the next orientation event, and the current rotation is left as it is.
        rotateHelper = enable ? new RotateHelper(this::setRotation) : null;
    }

    @Override
    public void setPressed(final boolean pressed) {
        // Only the change from not pressed to pressed gets a hardware layer, which is built at
        // once if the view is attached. Every other call, including a release, drops the layer.
        if (!isPressed() && pressed) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if (isAttachedToWindow()) {
                buildLayer();
            }
        } else {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }

        // A disabled view keeps its pressed state and alpha, though the layer change above still
        // happens.
        if (!isEnabled()) {
            return;
        }
        super.setPressed(pressed);
        final Object tag = getTag(R.id.tag_enable);
        // A Boolean false under tag_enable keeps the pressed state change but leaves the alpha
        // untouched.
        if (tag instanceof Boolean && !((Boolean) tag)) {
            return;
        }

        setAlpha(isPressed() ? PRESS_ALPHA : 1.0f);
    }

    private class BusReceiver {

        /**
         * Sticky, so registering delivers the latest anti-color event at once.
         */
        @Subscribe(sticky = true)
        public void onMainViewBackgroundChanged(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
            // A copy is stored; the sticky event itself is left
            // untouched.
            antiColorEvent = new GlobalChangeEvent.AntiColorBackgroundEvent(event.isAntiBackground(), event.isEnd());
            updateAntiColor();
        }

        @Subscribe(sticky = false)
        public final void onOrientationChanged(@NonNull final GlobalChangeEvent.OrientationChanged event) {
            if (rotateHelper == null) {
                return;
            }
            final int orientationChanged = event.getOrientationChanged();
            // With isRotateOnlyIn180 true, 90 gives rotation 0, and 180 gives 180 with the second
            // argument false. Without it, the second argument is true unless the event came from a
            // register call.
            if (isRotateOnlyIn180 && orientationChanged % 180 != 0) {
                rotateHelper.setRotation(0, false);
            } else {
                rotateHelper.setRotation(orientationChanged,
                        !isRotateOnlyIn180 && !event.isProducedByRegisterCall());
            }
        }
    }
}
