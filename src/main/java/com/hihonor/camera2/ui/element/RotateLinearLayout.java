/*
 * A linear layout whose rotation is driven by RotateHelper, which calls back into setRotation. On
 * attach, when the context yields a bus, the bus's current orientation is applied first and then
 * the layout registers itself for later events. It unregisters on detach. Each known orientation
 * goes to the helper and animates unless the event is marked as produced by a register call.
 * Animator listeners can be passed on to the helper.
 */
package com.hihonor.camera2.ui.element;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * RotateLinearLayout
 *
 */
public class RotateLinearLayout extends LinearLayout {
    /**
     * Set only after a successful register, so an attach without a bus leaves it false and the
     * next attach tries again.
     */
    private boolean isBusRegistered;

    private RotateHelper rotateHelper;

    /**
     * default constructor
     *
     * @param context context
     */
    public RotateLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * default constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public RotateLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * default constructor
     *
     * @param context    context
     * @param attrs      attrs
     * @param defStyle   defStyle
     */
    public RotateLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isBusRegistered = false;
        // The helper is given setRotation as its callback, so animated rotation turns this layout.
        rotateHelper = new RotateHelper(this::setRotation);
    }

    /**
     * addAnimationListener
     *
     * @param animatorListener animatorListener
     */
    public void addAnimationListener(Animator.AnimatorListener animatorListener) {
        // A null listener is ignored.
        if (animatorListener == null) {
            return;
        }

        if (rotateHelper != null) {
            rotateHelper.addAnimatorListener(animatorListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isBusRegistered) {
            // The bus is looked up on each attach and detach rather than stored.
            Bus bus = ActivityUtil.getBus(getContext());
            if (bus != null) {
                // The subscription is not sticky, so the current orientation is applied by hand
                // before registering.
                onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
                bus.register(this);
                isBusRegistered = true;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isBusRegistered) {
            Bus bus = ActivityUtil.getBus(getContext());
            if (bus != null) {
                bus.unregister(this);
                isBusRegistered = false;
            }
        }
    }

    /**
     * Not sticky: only changes posted after registration arrive here.
     */
    @Subscribe(sticky = false)
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        if (event.getOrientationChanged() == -1) {
            return;
        }
        // The raw angle goes to the helper; animation is requested only for events that were not
        // produced by a register call.
        rotateHelper.setRotation(event.getOrientationChanged(), !event.isProducedByRegisterCall());
    }
}
