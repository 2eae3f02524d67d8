/*
 * A TextView that rotates itself to match orientation events from its activity's bus, passing each
 * event to a RotateHelper that calls setRotation on the view. The helper is created once, on first
 * attach, and picks up any animator listener stored beforehand. Bus registration happens on attach
 * and unregistration on detach, both on the main thread, with isBusRegistered preventing double
 * registration. A listener can be set before attach; it is stored and added when the helper is
 * created.
 */
package com.hihonor.camera2.commonui;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * 自动调整角度的TextView
 *
 */
public class AutoRotateTextView extends TextView {
    /**
     * Read and written only inside the main-thread runnables below.
     */
    private boolean isBusRegistered = false;

    private RotateHelper rotateHelper;

    /**
     * The single listener tracked here, kept so it can be added to a helper created later.
     */
    private Animator.AnimatorListener onRotationListener;

    public AutoRotateTextView(Context context) {
        super(context);
    }

    public AutoRotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoRotateTextView(
            Context context, @Nullable final AttributeSet attrs, final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The helper survives detach, so reattaching reuses it.
        if (rotateHelper == null) {
            rotateHelper = new RotateHelper(this::setRotation);
            if (onRotationListener != null) {
                rotateHelper.addAnimatorListener(onRotationListener);
            }
        }

        HandlerThreadUtil.runOnMainThread(true, () -> {
            if (!isBusRegistered) {
                Context context = getContext();
                // Registration only happens when the context implements BusController; otherwise
                // the view never receives orientation events.
                if (context instanceof BusController) {
                    Bus bus = ((BusController) context).getBus();
                    // Applies the current orientation before listening for changes; such an event
                    // is marked as produced by the register call, so it snaps without animation.
                    onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
                    bus.register(AutoRotateTextView.this);
                    isBusRegistered = true;
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HandlerThreadUtil.runOnMainThread(true, () -> {
            if (isBusRegistered) {
                Context context = getContext();
                if (context instanceof BusController) {
                    ((BusController) context).getBus().unregister(AutoRotateTextView.this);
                    isBusRegistered = false;
                }
            }
        });
    }

    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        // -1 carries no orientation and is ignored.
        if (orientationChanged.getOrientationChanged() == -1) {
            return;
        }

        // Guards calls made before the first attach has created the helper.
        if (rotateHelper != null) {
            // 第二个参数代表是否需要动画
            rotateHelper.setRotation(orientationChanged.getOrientationChanged(),
                    !(orientationChanged.isProducedByRegisterCall()));
        }
    }

    /**
     * 移除rotateHelper的动画监听
     */
    public void removeAnimatorListener(Animator.AnimatorListener onRotationListener) {
        // The passed listener is removed from the helper, and the stored field is cleared
        // whichever listener was passed.
        if (onRotationListener != null) {
            if (rotateHelper != null) {
                rotateHelper.removeAnimatorListener(onRotationListener);
            }
            this.onRotationListener = null;
        }
    }

    public void setAnimatorListener(Animator.AnimatorListener onRotationListener) {
        // Null or the already stored listener is ignored; otherwise the old one is removed from
        // the helper before the new one is added.
        if (onRotationListener != null && this.onRotationListener != onRotationListener) {
            if (rotateHelper != null && this.onRotationListener != null) {
                rotateHelper.removeAnimatorListener(this.onRotationListener);
            }
            this.onRotationListener = onRotationListener;
            if (rotateHelper != null) {
                rotateHelper.addAnimatorListener(onRotationListener);
            }
        }
    }
}
