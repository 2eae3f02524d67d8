/*
 * Image button that steps through a list of icons and descriptions on each click and reports the
 * new index to a select listener. It also follows its menu configuration: changed() moves the
 * index to the option whose value matches, then copies the enabled flag. The disabled state is
 * shown by animating alpha between 1.0 and 0.3 over 200 ms. While disabled, a click does not
 * advance the index, but it still refreshes the icon and re-reports the current index. The
 * drawable and description lists are read by the same index, so each position should describe the
 * same option.
 */
package com.hihonor.camera2.ui.render;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.utils.UiUtil;

import java.util.List;

/**
 * SwitchButtonGroup.
 */
public class SwitchButtonGroup extends FunctionalImageView implements MenuConfiguration.MenuConfigurationChangeListener {

    private static final String TAG = "SwitchButtonGroup";

    private static final float ALPHA_VALUE_MAX = 1.0f;

    private static final float ALPHA_VALUE_MIN = 0.3f;

    private static final int DURATION = 200;

    /**
     * Shared index into both lists. When no option value matches, changed() leaves it equal to the
     * option count; updateButton then keeps the old icon and description.
     */
    private int currentIndex;

    @SuppressWarnings("PMD.LooseCoupling")
    private List<Drawable> drawables;

    private final List<String> descs;

    /**
     * Starts true, so a new button accepts clicks and a first setEnabled(true) returns without
     * animating.
     */
    private boolean isWithInputEnable = true;

    /**
     * Kept so that a later enable change can cancel an alpha fade that is still running.
     */
    private ValueAnimator mValueAnimator = null;

    /**
     * Constructor.
     *
     * @param context        context
     * @param drawables      drawables
     * @param defaultToggle0 defaultToggle0
     */
    @SuppressWarnings("PMD.LooseCoupling")
    public SwitchButtonGroup(Context context, List<Drawable> drawables, int defaultToggle0, List<String> descs,
        final OnSelectListener onSelectListener) {
        super(context);

        int defaultToggle = defaultToggle0;

        // An out-of-range default falls back to the first entry. For example, -1 (option not
        // found) or 5 with three drawables becomes 0. When drawables is null, only negative values
        // are reset.
        if (defaultToggle < 0 || (drawables != null && defaultToggle >= drawables.size())) {
            defaultToggle = 0;
        }

        this.currentIndex = defaultToggle;
        this.drawables = drawables;
        this.descs = descs;

        updateButton();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d(TAG, "onClick.");

                if (isWithInputEnable) {
                    // When disabled, the index stays put, but the listener below is still called
                    // with it.
                    currentIndex++;
                }

                // Wraps around: with three drawables, a click at index 2 gives 3, which resets to
                // 0.
                if (currentIndex >= drawables.size()) {
                    currentIndex = 0;
                }

                updateButton();

                if (onSelectListener != null) {
                    onSelectListener.onSelect(currentIndex);
                }
            }
        });
    }

    private void updateButton() {
        // Each list is checked on its own, so a shorter description list still lets the icon
        // update.
        if (drawables != null && currentIndex >= 0 && currentIndex < drawables.size()) {
            setImageDrawable(drawables.get(currentIndex));
        }

        if (descs != null && currentIndex >= 0 && currentIndex < descs.size()) {
            setContentDescription(descs.get(currentIndex));
        }
    }


    @Override
    public void changed(@NonNull MenuConfiguration menuConfiguration) {
        final String value = menuConfiguration.getValue();
        if (value == null) {
            return;
        }

        if (!(menuConfiguration instanceof OptionConfiguration)) {
            return;
        }

        final OptionConfiguration currentItem = (OptionConfiguration)menuConfiguration;

        List<OptionConfiguration.Option> optionList = currentItem.getOptions();

        // Linear search for the first option whose value equals the new value. If none matches,
        // the loop ends with position equal to the list size.
        int position = 0;
        for (OptionConfiguration.Option option : optionList) {
            if (option.getValue().equals(value)) {
                break;
            }
            position++;
        }

        currentIndex = position;
        Logger.e(TAG, "change: " + value + " - " + currentIndex);

        updateButton();

        // The enabled flag is synced after the index, so a disabled configuration still shows its
        // current icon.
        setEnabled(menuConfiguration.isEnabled());
    }

    /**
     * Enable or disable this.
     *
     */
    @Override
    public void setEnabled(boolean enabled) {
        Logger.d(TAG, "setEnabled: " + enabled);
        // A call with an unchanged state returns here, so repeated calls do not restart the fade.
        if (isWithInputEnable == enabled) {
            return;
        }

        this.isWithInputEnable = enabled;

        // Enabling fades from 0.3 to 1.0, and disabling fades from 1.0 to 0.3.
        float fromAlpha = enabled ? ALPHA_VALUE_MIN : ALPHA_VALUE_MAX;
        float toAlpha = enabled ? ALPHA_VALUE_MAX : ALPHA_VALUE_MIN;


        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        mValueAnimator = UiUtil.startValueAnimator(fromAlpha, toAlpha, DURATION,
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    setAlpha(value);
                }
            });
    }
}
