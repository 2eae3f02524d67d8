/*
 * Builds a row with a left on/off icon, a ruler seek bar and a right image area, all inflated from
 * one layout, and keeps track of whether the option is on. Three things feed the on/off state:
 * dragging to a new value, ending a scroll at zero, and tapping the icon. All of them go through
 * changeImageState. That method flips the state, updates the ticks and the icon, calls the
 * subclass hook changeSeekBarValue when the state turns on, and tells the listener. The ruler
 * reports either a decimal value or a text value, and each is stored in its own field for the
 * subclasses to read. Subclasses set the icon's visibility and drawable and decide what the hook
 * does.
 */
package com.hihonor.camera2.ui.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar;
import com.hihonor.camera2.utils.VibrateUtil;

import java.math.BigDecimal;

import accessibility.AccessibilityDelegateHelper;

public class FunctionOptionView extends LinearLayout {
    /**
     * Stays null until the ruler reports a number. Subclasses clear it when they reload their
     * value.
     */
    protected BigDecimal decimalSeekBarValue;
    protected boolean isStateOn;
    /**
     * May be null, so every place that uses it checks first.
     */
    protected final OptionViewEventListener eventListener;
    protected FrameLayout leftImageLayout;
    protected FunctionalImageView leftImageView;
    protected FrameLayout rightImageLayout;
    protected RulerSeekBar rulerSeekBar;
    protected FrameLayout rulerSeekBarLayout;
    protected String stringSeekBarValue;

    public interface OptionViewEventListener {
        void onSeekBarScrollEnd();

        void onSeekBarValueChanged(String value);

        void onSeekBarValueChanged(BigDecimal value);

        void onViewStateChanged(boolean isStateOn);

        void updateSeekBarValue(String value);
    }

    /**
     * Called only when the state turns on. The default does nothing.
     */
    protected void changeSeekBarValue() {
    }

    /**
     * Returning null leaves the current icon image unchanged.
     */
    protected Drawable getLeftImageDrawable() {
        return null;
    }

    protected int getLeftImageLayoutVisibility() {
        // 4 is View.INVISIBLE, so the area is hidden but still takes up space.
        return 4;
    }

    protected int getRightImageLayoutVisibility() {
        return 4;
    }

    /**
     * Inflation happens inside the constructor, before any subclass fields exist, so overrides of
     * the visibility methods must not depend on subclass fields.
     */
    public FunctionOptionView(Context context, OptionViewEventListener eventListener) {
        super(context);
        this.eventListener = eventListener;
        inflateLayout();
    }

    private void initRulerSeekBar() {
        this.rulerSeekBar.setOnRulerChangedListener(new RulerSeekBar.OnRulerChangedListener() {
            @Override // com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar.OnRulerChangedListener
            public void onValueChanged(String value) {
                // Any text change turns the option on if it is off, and this happens before the
                // listener hears the new value.
                FunctionOptionView.this.stringSeekBarValue = value;
                FunctionOptionView.this.changeStateOnValueChanged();
                if (FunctionOptionView.this.eventListener != null) {
                    FunctionOptionView.this.eventListener.onSeekBarValueChanged(value);
                }
            }

            @Override // com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar.OnRulerChangedListener
            public void onValueChanged(BigDecimal value) {
                FunctionOptionView.this.decimalSeekBarValue = value;
                // A decimal value of zero does not turn the option on; only a nonzero value does.
                if (BigDecimal.ZERO.compareTo(FunctionOptionView.this.decimalSeekBarValue) != 0) {
                    FunctionOptionView.this.changeStateOnValueChanged();
                }
                if (FunctionOptionView.this.eventListener != null) {
                    FunctionOptionView.this.eventListener.onSeekBarValueChanged(value);
                }
            }
        });
        this.rulerSeekBar.setOnScrollListener(this::handleRulerScrollEnd);
        new AccessibilityDelegateHelper(getContext(), this);
    }

    private void handleRulerScrollEnd() {
        // The state is checked before the listener is told the scroll has ended.
        changeStateOnScrollEnd();
        OptionViewEventListener optionViewEventListener = this.eventListener;
        if (optionViewEventListener != null) {
            optionViewEventListener.onSeekBarScrollEnd();
        }
    }

    private void initImageLayout() {
        this.leftImageLayout.setVisibility(getLeftImageLayoutVisibility());
        this.rightImageLayout.setVisibility(getRightImageLayoutVisibility());
        this.leftImageLayout.setOnClickListener(this::handleLeftImageClick);
    }

    private void inflateLayout() {
        // attachToRoot is true, so the layout's children become children of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.function_option_view_layout, this, true);
        this.leftImageLayout = (FrameLayout) findViewById(R.id.option_left_image_layout);
        this.leftImageView = (FunctionalImageView) findViewById(R.id.option_left_imageview);
        this.rulerSeekBarLayout = (FrameLayout) findViewById(R.id.option_ruler_seek_layout);
        this.rulerSeekBar = (RulerSeekBar) findViewById(R.id.ruler_seek_bar);
        this.rightImageLayout = (FrameLayout) findViewById(R.id.option_right_image_layout);
        // The listeners can only be attached after the views above have been looked up.
        initRulerSeekBar();
        initImageLayout();
    }

    private void handleLeftImageClick(View v) {
        VibrateUtil.doClick();
        changeImageState();
    }

    private void changeStateOnValueChanged() {
        if (!this.isStateOn) {
            changeImageState();
        }
    }

    private void changeStateOnScrollEnd() {
        // The option turns off only when it is on and the ruler last reported a decimal zero. A
        // bar that only reports text never turns off here.
        if (this.decimalSeekBarValue != null && this.isStateOn) {
            if (BigDecimal.ZERO.compareTo(this.decimalSeekBarValue) == 0) {
                changeImageState();
            }
        }
    }

    private void changeImageState() {
        // The state flips even when the icon area is hidden, but the ticks, the icon, the hook and
        // the listener are updated only while it is shown.
        this.isStateOn = !this.isStateOn;
        if (this.leftImageLayout.isShown()) {
            this.rulerSeekBar.setTickVisible(this.isStateOn, true);
            Drawable drawable = getLeftImageDrawable();
            if (drawable != null) {
                this.leftImageView.setImageDrawable(drawable);
            }
            if (this.isStateOn) {
                // The hook runs after the icon is updated and before the listener is told, so the
                // listener sees any value the hook resets.
                changeSeekBarValue();
            }
            OptionViewEventListener optionViewEventListener = this.eventListener;
            if (optionViewEventListener != null) {
                optionViewEventListener.onViewStateChanged(this.isStateOn);
            }
        }
    }
}
