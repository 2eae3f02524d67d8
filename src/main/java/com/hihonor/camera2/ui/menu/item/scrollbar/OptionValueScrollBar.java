/*
 * Shows a list of options on a WaveView dial and reports the chosen value. init must run first: it
 * stores the options, inflates the dial once, fills a WaveView.Entity with localized labels, icons
 * and values, and sets the background. When the user drags, the title at the dial's whole-number
 * index is shown as a fading centre tip, and value changes go to the listener with true. setValue
 * moves the dial and reports with false. Visibility changes are reported as shown or hidden
 * events.
 */
package com.hihonor.camera2.ui.menu.item.scrollbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.ui.element.ConflictableLayout;
import com.hihonor.camera2.ui.menu.item.WaveView;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.LocalizeUtil;

import java.util.List;
import java.util.Objects;

public class OptionValueScrollBar extends ConflictableLayout implements ScrollBarInterface {

    private WaveView waveView;
    private List<Item> options;
    private LayoutInflater mInflater;
    private OnScrollBarChangedListener onScrollBarChangedListener;
    private UiServiceInterface uiService;
    private int priority;
    private Item selectOption;
    private int scaleStep;

    /**
     * The float index is truncated to pick the option whose title is shown.
     */
    WaveView.OnChangeListener changeListener = new WaveView.OnChangeListener() {
        @Override
        public void onIndexChange(float index) {
            if (uiService != null) {
                int position = (int) index;
                if (0 <= position && position < options.size()) {
                    uiService.showFadeoutCenterTip(options.get(position).title, TipType.BEAUTY_LEVEL);
                }
            }
        }

        @Override
        public void onValueChange(String value) {
            // No null check, so the listener must be set before the user scrolls the dial.
            onScrollBarChangedListener.onScrollBarValueChanged(value, true);
        }
    };

    /**
     * inflate with a root attaches the layout to this view and returns this view. The lookup
     * therefore only runs when this layout is a LinearLayout; otherwise waveView stays null. A
     * second init reuses the existing dial.
     */
    private void createView() {
        if (null == waveView) {
            View view = mInflater.inflate(R.layout.option_value_scroll_bar_item_layout, this);
            if (view instanceof LinearLayout) {
                waveView = ((LinearLayout) view).findViewById(R.id.wave_view);
            }
        }
    }

    private void initView() {
        String[] texts = new String[options.size()];
        String[] targetValues = new String[options.size()];
        for (int index = 0; index < options.size(); index++) {
            // The title is stored, then checked: "AUTO" is replaced by a localized string, and any
            // other title has its digits localized.
            if ("AUTO".equals(texts[index] = options.get(index).title)) {
                texts[index] = AppUtil.getContext().getString(R.string.iso_short_auto);
            } else {
                texts[index] = LocalizeUtil.getLocalizeDigits(texts[index], 0);
            }
            targetValues[index] = options.get(index).value;
        }

        WaveView.Entity entity = new WaveView.Entity();
        entity.setIsText(true);
        // indexOf uses Item.equals over value, title and icon, so selectOption only has to be
        // equal, not the same instance. When no item matches it gives -1.
        entity.setOriginIndex(options.indexOf(selectOption));
        Drawable[] drawables = new Drawable[options.size()];
        Drawable[] selectedDrawables = new Drawable[options.size()];
        // Each option uses the same icon in both its normal and selected state.
        for (int i = 0; i < options.size(); i++) {
            drawables[i] = options.get(i).icon;
            selectedDrawables[i] = options.get(i).icon;
        }
        entity.setSelectedDrawables(selectedDrawables);
        entity.setDrawables(drawables);
        entity.setTexts(texts);
        entity.setValues(targetValues);
        entity.setStep(scaleStep);
        waveView.setEntity(entity);
        waveView.setValueChangeListener(changeListener);
    }


    public OptionValueScrollBar(Context context, Bus bus) {
        super(context);
        uiService = ActivityUtil.getCameraEnvironment(getContext()).get(UiServiceInterface.class);
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * Must be called before setValue or setVisibility, since options and waveView are set here.
     * Calling it again rebuilds the entity from the new options.
     */
    public void init(Context context, List<Item> options, Item selectOption, int scaleStep) {
        this.options = options;
        this.selectOption = selectOption;
        this.scaleStep = scaleStep;
        mInflater = LayoutInflater.from(context);
        createView();
        initView();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(UiUtil.getBackgroundColor(true));

        setBackground(gradientDrawable);
    }

    @Override
    public void setOnScrollBarChangeListener(OnScrollBarChangedListener listener) {
        this.onScrollBarChangedListener = listener;
    }

    /**
     * Moves the dial to the first item with this value and reports with false, to mark the change
     * as programmatic. An unknown value does nothing.
     */
    @Override
    public void setValue(String value) {
        for (Item item : options) {
            if (item.value.equals(value)) {
                waveView.setIndex(options.indexOf(item));
                if (onScrollBarChangedListener != null) {
                    onScrollBarChangedListener.onScrollBarValueChanged(value, false);
                }
                break;
            }
        }
    }

    /**
     * Reports shown only when the parent is a View, the new visibility is VISIBLE and the parent
     * is shown; every other case reports hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (onScrollBarChangedListener == null) {
            return;
        }
        ViewParent viewParent = getParent();
        boolean isVisiable = false;
        if (viewParent instanceof View) {
            isVisiable = true && (visibility == VISIBLE);
        }
        if (isVisiable && (((View) viewParent).isShown())) {
            onScrollBarChangedListener.onScrollBarShown(true);
        } else {
            onScrollBarChangedListener.onScrollBarHidden(true);
        }
    }

    /**
     * Hiding through setVisible(false) only calls hide() when needShow() is true.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            return;
        }
        if (!needShow()) {
            return;
        }
        hide();
    }

    /**
     * getPriority returns 0 while the base show runs and 1 afterwards.
     */
    @Override
    public void show() {
        priority = 0;
        super.show();
        priority = 1;
    }

    /**
     * equals and hashCode cover value, title and icon; initView's indexOf depends on them.
     */
    public static class Item {
        String value;
        String title;
        Drawable icon;

        public Item(String value, Drawable icon, String title) {
            this.value = value;
            this.icon = icon;
            this.title = title;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            if (!(o instanceof Item)) {
                return false;
            }
            Item item = (Item) o;
            return Objects.equals(value, item.value)
                    && Objects.equals(title, item.title)
                    && Objects.equals(icon, item.icon);
        }

        @Override
        public int hashCode() {
            return Objects.hash(value, title, icon);
        }
    }
}
