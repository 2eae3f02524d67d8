package com.hihonor.camera2.ui.element;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.hihonor.camera2.ui.utils.UiUtil;

/**
 * {@link MoreMenuDisableImageView} add more menu special effect for disable.
 *
 */
public class MoreMenuDisableImageView extends RotateImageView {
    /**
     * Default animation duration 200ms.
     */
    private static final int DEF_DURATION = 200;
    /**
     * Disable alpha value.
     */
    protected static final int DISABLED_ALPHA_VALUE = 51;
    /**
     * 0.2 matches DISABLED_ALPHA_VALUE on the 0 to 255 scale (51 / 255 = 0.2).
     */
    private static final float FLOAT_ALPHA_VALUE = 0.2f;

    /**
     * Instantiates a new MoreMenuDisableImageView.
     *
     * @param context The context.
     */
    public MoreMenuDisableImageView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new MoreMenuDisableImageView.
     *
     * @param context The context.
     * @param attrs   The attributeSet.
     */
    public MoreMenuDisableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new MoreMenuDisableImageView.
     *
     * @param context      The context.
     * @param attrs        The attributeSet.
     * @param defStyleAttr The defStyleAttr.
     */
    public MoreMenuDisableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Instantiates a new MoreMenuDisableImageView.
     *
     * @param context      The context.
     * @param attrs        The attributeSet.
     * @param defStyleAttr The defStyleAttr.
     * @param defStyleRes  The defStyleRes.
     */
    public MoreMenuDisableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getDisableAlphaValue() {
        return DISABLED_ALPHA_VALUE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Setting the state it already has does nothing, so repeated calls do not restart the
        // fade.
        if (isEnabled() == enabled) {
            return;
        }
        // The filter is switched off before the state changes and switched back on with each
        // animation frame.
        enableFilter(false);
        super.setEnabled(enabled);
        // Enabling fades alpha from 0.2 to 1, and disabling fades it from 1 to 0.2, over 200 ms.
        final float startAlpha = enabled ? FLOAT_ALPHA_VALUE : 1.0f;
        final float endAlpha = enabled ? 1.0f : FLOAT_ALPHA_VALUE;
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float currentAlpha = (Float) animation.getAnimatedValue();
                setAlpha(currentAlpha);
                enableFilter(true);
            }
        };
        UiUtil.startValueAnimator(startAlpha, endAlpha, DEF_DURATION, listener);
    }
}
