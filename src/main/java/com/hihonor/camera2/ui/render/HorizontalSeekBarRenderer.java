/*
 * Turns a RangeConfigurationImpl into a WaveHorizontalBar wrapped in a UiElementImpl, and keeps
 * the bar in step with later configuration changes. render creates the bar once per configuration,
 * stores it back with setView and registers this renderer as a change listener. It then fills a
 * RangeValueScrollBarPro from the configuration's string fields and initializes the bar with it.
 * User drags flow back through changeValue, and configuration changes flow in through changed,
 * which rebuilds the bar only when min, max or step moved. A numeric string that fails to parse
 * makes render return empty and makes changed log and stop.
 */
package com.hihonor.camera2.ui.render;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.RangeConfigurationImpl;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.modebase.UiElementImpl;
import com.hihonor.camera2.ui.element.WaveHorizontalBar;
import com.hihonor.camera2.ui.menu.item.scrollbar.RangeValueScrollBarPro;
import com.hihonor.camera2.utils.AppUtil;

import java.util.Optional;

/**
 * HorizontalSeekBarRenderer
 *
 */
public class HorizontalSeekBarRenderer implements RangeConfigurationRender,
    MenuConfiguration.MenuConfigurationChangeListener {
    private static final String TAG = "HorizontalSeekBarRender";

    /**
     * Handed to each WaveHorizontalBar that render creates.
     */
    private final UiController uiController;

    public HorizontalSeekBarRenderer(UiController uiController) {
        this.uiController = uiController;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    @Override
    public Optional<UiElement> render(Context context, RangeConfiguration configuration) {
        try {
            // Only the Impl type exposes the seek bar getters and view storage used below; any
            // other RangeConfiguration yields an empty Optional.
            if (!(configuration instanceof RangeConfigurationImpl)) {
                return Optional.empty();
            }
            RangeConfigurationImpl seekBarConfiguration = (RangeConfigurationImpl) configuration;
            WaveHorizontalBar view;
            // The first render of a configuration creates the bar and registers this renderer as
            // its listener; later renders reuse the stored bar, so the listener is added only when
            // the bar is first created.
            if (seekBarConfiguration.getView() == null) {
                view = new WaveHorizontalBar(context, uiController);
                seekBarConfiguration.setView(view);
                seekBarConfiguration.addConfigurationChangeListener(this);
            } else {
                // A view of another type already bound to the configuration is left untouched, and
                // nothing is rendered.
                if (!(seekBarConfiguration.getView() instanceof WaveHorizontalBar)) {
                    return Optional.empty();
                }
                view = (WaveHorizontalBar) seekBarConfiguration.getView();
            }

            float valueMid;
            // The middle value is optional and a null string means 0, whereas min, max, step, diff
            // and the current value are parsed directly and must be numeric.
            if (seekBarConfiguration.getSeekBarMidSize() == null) {
                valueMid = 0;
            } else {
                valueMid = Float.parseFloat(seekBarConfiguration.getSeekBarMidSize());
            }
            RangeValueScrollBarPro scrollBarPro = new RangeValueScrollBarPro();
            scrollBarPro.setBarHeight(AppUtil.getDimensionPixelSize(R.dimen.wave_bar_scale_length));
            scrollBarPro.setRank(seekBarConfiguration.getRank());
            scrollBarPro.setMinSize(Float.valueOf(seekBarConfiguration.getSeekBarMinSize()));
            scrollBarPro.setMidSize(valueMid);
            scrollBarPro.setMaxSize(Float.valueOf(seekBarConfiguration.getSeekBarMaxSize()));
            scrollBarPro.setMinusDescription(seekBarConfiguration.getMinusDescription());
            scrollBarPro.setPlusDescription(seekBarConfiguration.getPlusDescription());
            scrollBarPro.setValueDescriptionType(seekBarConfiguration.getValueDescriptionType());
            scrollBarPro.setValueDescription(seekBarConfiguration.getValueDescription());
            scrollBarPro.setCurrentValue(Float.valueOf(seekBarConfiguration.getValue()));
            scrollBarPro.setStepValue(Float.parseFloat(seekBarConfiguration.getSeekBarStepValue()));
            // The diff value is parsed as an int, so a string such as "2.5" throws
            // NumberFormatException and render returns empty.
            scrollBarPro.setDiffValue(Integer.parseInt(seekBarConfiguration.getSeekBarDiffValue()));
            scrollBarPro.setMinusDrawable(seekBarConfiguration.getMinusDrawable());
            scrollBarPro.setPlusDrawable(seekBarConfiguration.getPlusDrawable());
            scrollBarPro.setStretchByWidth(seekBarConfiguration.getStretchByWidth());
            scrollBarPro.setMenuConfiguration(configuration);
            // After init, each value the bar reports is written back to the configuration as a
            // string through the listener set next; for example, 1.5f becomes "1.5".
            view.init(scrollBarPro, seekBarConfiguration.getFadeAbility());
            //设置监听事件
            view.setOnValueChangeListener(value -> seekBarConfiguration.changeValue(String.valueOf(value)));
            // Invisible configurations use GONE, so the bar takes no layout space.
            view.setVisibility(seekBarConfiguration.isVisible() ? View.VISIBLE : View.GONE);
            // The element carries the configuration's rank and location with the bar as its view,
            // and it is stored on the configuration before being returned.
            UiElementImpl uiElement = new UiElementImpl(
                seekBarConfiguration.getRank(),
                seekBarConfiguration.getLocation(), view, null, null);
            seekBarConfiguration.setUiElement(uiElement);
            return Optional.of(uiElement);
        } catch (NumberFormatException e) {
            // Any unparseable numeric field ends here. By this point a newly created bar may
            // already be set on the configuration with this renderer registered, but no element is
            // returned.
            Logger.e(TAG,
                LogMessageBuilder.create("number parse exception ").append(e.getLocalizedMessage()).toString());
            return Optional.empty();
        }
    }

    /**
     * Runs for configurations whose bar this renderer created. Views of another type are ignored,
     * and non-Impl configurations skip the rebuild but still have their value pushed to the bar.
     */
    @Override
    public void changed(@NonNull MenuConfiguration configuration) {
        try {
            if (!(configuration.getView() instanceof WaveHorizontalBar)) {
                return;
            }
            WaveHorizontalBar view = (WaveHorizontalBar) configuration.getView();
            if (configuration instanceof RangeConfigurationImpl) {
                RangeConfigurationImpl seekBarConfiguration = (RangeConfigurationImpl) configuration;
                float valueMid;
                if (seekBarConfiguration.getSeekBarMidSize() == null) {
                    valueMid = 0;
                } else {
                    valueMid = Float.parseFloat(seekBarConfiguration.getSeekBarMidSize());
                }
                Float min = Float.valueOf(seekBarConfiguration.getSeekBarMinSize());
                Float max = Float.valueOf(seekBarConfiguration.getSeekBarMaxSize());
                Float step = Float.valueOf(seekBarConfiguration.getSeekBarStepValue());
                // Differences up to 0.001 count as equal to absorb float rounding: a new min of 0
                // against a bar min of 0.0004 causes no rebuild, while 0.01 does. Only a changed
                // min, max or step rebuilds the bar, using the same steps as render.
                if (Math.abs(min - view.getValueMin()) > 0.001 || Math.abs(max - view.getValueMax()) > 0.001
                    || Math.abs(step - view.getValueStep()) > 0.001) {
                    RangeValueScrollBarPro scrollBarPro = new RangeValueScrollBarPro();
                    scrollBarPro.setBarHeight(AppUtil.getDimensionPixelSize(R.dimen.wave_bar_scale_length));
                    scrollBarPro.setRank(seekBarConfiguration.getRank());
                    scrollBarPro.setMinSize(Float.valueOf(seekBarConfiguration.getSeekBarMinSize()));
                    scrollBarPro.setMidSize(valueMid);
                    scrollBarPro.setMaxSize(Float.valueOf(seekBarConfiguration.getSeekBarMaxSize()));
                    scrollBarPro.setMinusDescription(seekBarConfiguration.getMinusDescription());
                    scrollBarPro.setPlusDescription(seekBarConfiguration.getPlusDescription());
                    scrollBarPro.setValueDescriptionType(seekBarConfiguration.getValueDescriptionType());
                    scrollBarPro.setValueDescription(seekBarConfiguration.getValueDescription());
                    scrollBarPro.setCurrentValue(Float.valueOf(seekBarConfiguration.getValue()));
                    scrollBarPro.setStepValue(Float.parseFloat(seekBarConfiguration.getSeekBarStepValue()));
                    scrollBarPro.setDiffValue(Integer.parseInt(seekBarConfiguration.getSeekBarDiffValue()));
                    scrollBarPro.setMinusDrawable(seekBarConfiguration.getMinusDrawable());
                    scrollBarPro.setPlusDrawable(seekBarConfiguration.getPlusDrawable());
                    scrollBarPro.setStretchByWidth(seekBarConfiguration.getStretchByWidth());
                    scrollBarPro.setMenuConfiguration(configuration);
                    view.init(scrollBarPro, seekBarConfiguration.getFadeAbility());
                    // After a range change, the configuration value is reset to the new minimum
                    // string.
                    configuration.setValue(seekBarConfiguration.getSeekBarMinSize(), true);
                }
            }
            // Runs on every change, whether or not the bar was rebuilt, so the bar follows the
            // configuration's current value; after a rebuild, that value is the minimum set just
            // above.
            view.setValueTo(Float.valueOf(configuration.getValue()), false);
            view.changed(configuration);
        } catch (NumberFormatException e) {
            // A parse failure is logged, and the remaining updates in this call are skipped.
            androidx.appcompat.widget.LogAndDimensionHelper.logException(e, LogMessageBuilder.create("number parse exception "), TAG);
        }
    }
}
