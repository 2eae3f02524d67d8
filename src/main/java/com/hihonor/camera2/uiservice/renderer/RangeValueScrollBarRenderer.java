/*
 * Builds a menu entry made of a toggle and a range scroll bar, then sets the bar's bounds and
 * current value from a UI element. render creates a ScrollBarToggle with a default icon and an
 * active icon, plus an empty RangeValueScrollBar, and packs both into a RadioMenuHolder.
 * setValueAndListener must then get a holder built by render, because it casts the toggle and
 * content views back to those two types. It picks an adapter that maps between bar positions and
 * feature values. The same adapter goes to both the shown-value formatter and the change listener.
 */
package com.hihonor.camera2.uiservice.renderer;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.function.RangeUiElementInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.impl.UnfixedUiElements;
import com.hihonor.camera2.ui.menu.item.scrollbar.RangeValueScrollBar;
import com.hihonor.camera2.ui.menu.item.scrollbar.RangeValueScrollBarPro;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.uiservice.RendererInterface;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.MathUtil;

import java.util.List;

import drawables.DrawableLoader;
import logging.Logger;

public final class RangeValueScrollBarRenderer implements RendererInterface {

    /**
     * Subtracted once for each side of the screen width to get the bar length; it is converted
     * from dp once, when the class loads.
     */
    private static final int sideMarginPx = AppUtil.dpToPixel(16);
    private final Context context;
    private final Bus bus;

    public RangeValueScrollBarRenderer(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;
    }

    @Override
    public RadioMenuHolder render(@NonNull RenderRequest renderRequest) {
        UiElementInterface uiElement = renderRequest.getUiElement();
        // The default icon may come from an id or a ready drawable, but the active icon is loaded
        // only by id, through the theme context.
        Drawable defaultDrawable = DrawableLoader.getDrawable(context, uiElement.getIconId(), uiElement.getIconDrawable());
        Drawable selectDrawable = DrawableLoader.getDrawable(AppUtil.getThemeContext(), uiElement.getActiveIconId(), null);

        ScrollBarToggle toggle = new ScrollBarToggle(context, bus, defaultDrawable, selectDrawable, renderRequest.getFeatureId().name());
        toggle.getToggleImageView().setContentDescription(renderRequest.getUiElement().getDescriptionString(context));
        RangeValueScrollBar scrollBarRank = new RangeValueScrollBar(context);
        // A view id of 0 counts as no id, so the toggle keeps its own id.
        if (renderRequest.getUiElement() != null && renderRequest.getUiElement().getViewId() != 0) {
            int viewId = renderRequest.getUiElement().getViewId();
            toggle.setId(viewId);
            Logger.log("toggleButton setId is", viewId, "RangeValueScrollBarRend");
        }
        RadioMenuHolder menuHolder = new RadioMenuHolder();
        menuHolder.setToggleView(toggle);
        menuHolder.setContentView(scrollBarRank);
        return menuHolder;
    }

    @Override
    public void setEnabled(@NonNull RadioMenuHolder items, boolean isEnabled) {

    }

    /**
     * Returns false and leaves the holder untouched when the element is neither a range element
     * nor an UnfixedUiElements; otherwise it configures the bar and returns true.
     */
    @Override
    public boolean setValueAndListener(@NonNull RadioMenuHolder items, @NonNull String value,
                                       @NonNull UiElementInterface uiElement, @NonNull OnValueChangeListener listener) {
        float minRangeValue;
        float maxRangeValue;
        float curValue = 0f;
        boolean isRangeItems = uiElement instanceof RangeUiElementInterface;
        boolean isUnfixedUiElement = uiElement instanceof UnfixedUiElements;
        WidgetValueAdapter translator = null;
        // Range elements give explicit bounds, and the adapter is built from the element's step
        // size.
        if (isRangeItems) {
            RangeUiElementInterface rangeItems = (RangeUiElementInterface) uiElement;
            minRangeValue = rangeItems.getMinValue();
            maxRangeValue = rangeItems.getMaxValue();
            if (isRangeItems) {
                float step = rangeItems.getStep();
                translator = new StepValueAdapter(step);
            } else if (isUnfixedUiElement) {
                translator = new ListValueAdapter(null);
            }
        } else if (isUnfixedUiElement) {
            UnfixedUiElements unfixedUiElements = (UnfixedUiElements) uiElement;
            List<String> list = unfixedUiElements.getValues();
            if (list != null) {
                maxRangeValue = list.size() - 1;
                if (isRangeItems) {
                    RangeUiElementInterface rangeItems = (RangeUiElementInterface) uiElement;
                    float step = rangeItems.getStep();
                    translator = new StepValueAdapter(step);
                } else if (isUnfixedUiElement) {
                    translator = new ListValueAdapter(list);
                }
            } else {
                // With no list, the range collapses to 0..0 and no adapter is set.
                maxRangeValue = 0;
            }
            minRangeValue = 0;
        } else {
            return false;
        }
        ScrollBarToggle selfToggle = (ScrollBarToggle) items.getToggleView();
        RangeValueScrollBar scrollBarRank = (RangeValueScrollBar) items.getContentView();
        String menuStringName = uiElement.getTitleString(context);
        // The formatter and the listener receive the same adapter, which is null when no branch
        // created one.
        ShownValueFormatter shownValueTranslator = new ShownValueFormatter(translator);
        scrollBarRank.setShownValueTranslator(shownValueTranslator);
        scrollBarRank.setOnScrollBarChangeListener(
                new ScrollBarChangeListener(translator, listener, scrollBarRank, menuStringName, shownValueTranslator, selfToggle));
        // A null value leaves the start position at 0.
        if (value != null) {
            curValue = MathUtil.toBasicFloat(value);
        }
        // Converts the stored feature value into a bar position; without an adapter the parsed
        // number is used directly.
        if (translator != null) {
            curValue = translator.getWidgetValueByFunctionValue(curValue);
        }
        // The bar length is the screen width minus 16dp on each side.
        int barHeight = AppUtil.getScreenWidth() - 2 * sideMarginPx;
        RangeValueScrollBarPro barPro = new RangeValueScrollBarPro();
        barPro.setBarHeight(barHeight);
        barPro.setRank(0);
        barPro.setMinSize(minRangeValue);
        barPro.setMidSize(minRangeValue);
        barPro.setMaxSize(maxRangeValue);
        barPro.setStretchByWidth(false);
        barPro.setCurrentValue(curValue);
        // The step is the range divided by the number of scale lines that fit on the bar. For
        // example, with a 1000 px bar and 20 px spacing there are 50 segments, so a range of
        // 0..100 gives a step of 2. Zero spacing or zero segments skip this step and avoid
        // dividing by zero.
        int scaleLineSpace = AppUtil.getDimensionPixelSize(R.dimen.scale_line_space);
        if (scaleLineSpace != 0) {
            int segmentCount = barHeight / scaleLineSpace;
            if (segmentCount != 0) {
                barPro.setStepValue((maxRangeValue - minRangeValue) / segmentCount);
            }
        }
        barPro.setValueDescriptionType(0);
        barPro.setDiffValue(0);
        // init must run after every property is set; setValue and resetLayout then place the thumb
        // at the converted value.
        scrollBarRank.init(barPro, false);
        scrollBarRank.setValue(String.valueOf(curValue));
        scrollBarRank.resetLayout();
        return true;
    }

    /**
     * Converts between a position on the bar and the feature's own value, in both directions;
     * setValueAndListener uses the function-to-widget direction to place the starting value.
     */
    interface WidgetValueAdapter {
        float getFunctionValueByWidgetValue(float widgetValue);
        float getWidgetValueByFunctionValue(float functionValue);
    }
}
