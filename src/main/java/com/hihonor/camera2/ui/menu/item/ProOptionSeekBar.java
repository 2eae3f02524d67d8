/*
 * Shows one discrete pro-mode option (for example ISO, shutter, aperture or EV) as a ruler slider.
 * For ISO, S and A it adds a separate AUTO button. initView inflates and binds the layout.
 * switchLayout later resizes it and places the AUTO button and ruler for the current menu
 * orientation. User input from the ruler listener or the AUTO click goes to
 * optionConfiguration.changeValue and then to upLevelOptionView.update. Outside changes arrive
 * through changed, which rebinds only when the selected value or value list differs from the
 * cached currentValue and supportedValues. initView has to run first, because the other callbacks
 * work on seekBarLayout.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import accessibility.AccessibilityDelegateHelper;

public class ProOptionSeekBar extends LinearLayout implements ConfigurationView,
        MenuConfiguration.MenuConfigurationChangeListener {

    /**
     * Fixed size of the slider row. initView uses it as the row height, and switchLayout moves it
     * between the two size arguments depending on orientation.
     */
    private static final int SEEK_BAR_LAYOUT_HEIGHT = AppUtil.getDimensionPixelSize(R.dimen.slider_bar_layout_height);

    private static final String TAG = ProOptionSeekBar.class.getSimpleName();

    /**
     * 10 dp converted to pixels once, when the class loads; it is the inset changeAutoPosition
     * puts on the AUTO button.
     */
    private static final int AUTO_MARGIN = AppUtil.dpToPixel(10);

    /**
     * Root of the inflated slider layout. It stays null until initView receives an
     * OptionConfiguration, and changed returns early while it is null.
     */
    private ViewGroup seekBarLayout;

    /**
     * Parent option view, refreshed after every value change made here or received in changed.
     */
    private OptionView upLevelOptionView;

    // 监听的选项
    OptionConfiguration optionConfiguration;

    /**
     * Values of all options, in option order, including any AUTO entry; changed compares against
     * it to spot a new list.
     */
    private List<String> supportedValues;

    /**
     * Value most recently applied or read: "AUTO" while the AUTO button is active, otherwise a
     * ruler value.
     */
    private String currentValue;

    /**
     * Ruler captured once in initView; switchLayout uses it to forward layout changes and to
     * reposition it.
     */
    private RulerSeekBar proRulerSeekBar;

    public ProOptionSeekBar(Context context) {
        super(context);
    }

    /**
     * Clears all four parent-edge rules first, because RelativeLayout rules build up across
     * repeated switchLayout calls. It then pins the button to one edge and adds AUTO_MARGIN on one
     * side. Example: BELOW_TO_ABOVE gives bottom-right alignment with a right margin. Any parent
     * other than RelativeLayout leaves the button untouched.
     */
    private void changeAutoPosition(LayoutInfo layoutInfo, ImageView imageView) {
        if (!(imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        RelativeLayout.LayoutParams imageViewlp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageViewlp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageViewlp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageViewlp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageViewlp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        switch (layoutInfo.getChildElementLocation()) {
            case BELOW_TO_ABOVE:
                imageViewlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                imageViewlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                imageViewlp.setMargins(0, 0, AUTO_MARGIN, 0);
                break;
            case ABOVE_TO_BELOW:
                imageViewlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imageViewlp.setMargins(AUTO_MARGIN, 0, 0, 0);
                break;
            case LEFT_TO_RIGHT:
                imageViewlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // In phone UI or the full-screen mode the button is aligned only to the bottom, so
                // its horizontal spot comes from the parent's padding.
                if (UiUtil.isPhoneUiType(getContext()) || UiUtil.isTahFullStents(getContext())) {
                    // 抬头显示 全面屏三分屏模式
                } else {
                    imageViewlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                imageViewlp.setMargins(0, 0, 0, AUTO_MARGIN);
                break;
            case RIGHT_TO_LEFT:
                imageViewlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                imageViewlp.setMargins(0, AUTO_MARGIN, 0, 0);
                break;
            default:
                break;
        }
        imageView.setLayoutParams(imageViewlp);
    }

    /**
     * Removes the four sibling rules before adding one, so only one relation to the AUTO button
     * holds. The ruler ends up on the side of the button that matches the same location used in
     * changeAutoPosition.
     */
    private void changeSeekBarPosition(LayoutInfo layoutInfo, RulerSeekBar rulerSeekBar) {
        if (rulerSeekBar == null) {
            return;
        }
        if (!(rulerSeekBar.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }

        RelativeLayout.LayoutParams seekBarLp = (RelativeLayout.LayoutParams) rulerSeekBar.getLayoutParams();
        seekBarLp.removeRule(RelativeLayout.ABOVE);
        seekBarLp.removeRule(RelativeLayout.BELOW);
        seekBarLp.removeRule(RelativeLayout.END_OF);
        seekBarLp.removeRule(RelativeLayout.START_OF);
        switch (layoutInfo.getChildElementLocation()) {
            case BELOW_TO_ABOVE:
                seekBarLp.addRule(RelativeLayout.ABOVE, R.id.btn_seek_bar_auto);
                break;
            case ABOVE_TO_BELOW:
                seekBarLp.addRule(RelativeLayout.BELOW, R.id.btn_seek_bar_auto);
                break;
            case LEFT_TO_RIGHT:
                seekBarLp.addRule(RelativeLayout.END_OF, R.id.btn_seek_bar_auto);
                break;
            case RIGHT_TO_LEFT:
                seekBarLp.addRule(RelativeLayout.START_OF, R.id.btn_seek_bar_auto);
                break;
            default:
                break;
        }

        rulerSeekBar.setLayoutParams(seekBarLp);
    }

    /**
     * Builds the spoken prefix for the accessibility announcement. "ISO" is returned as it is, and
     * an unknown title gives a single space, so the concatenation in the ruler listener still
     * produces text.
     */
    private String getDescTitle(String title) {
        int msgRStringId = -1;
        switch (title) {
            case "EV":
                msgRStringId = R.string.accessibility_exposure_compensation_tile;
                break;
            case "ISO":
                return "ISO";
            case "S":
                msgRStringId = R.string.accessibility_shutter_speed_tile;
                break;
            case "A":
                msgRStringId = R.string.aperture_title;
                break;
            default:
                return " ";
        }
        return AppUtil.getString(msgRStringId);
    }

    /**
     * Returns null for null input. Otherwise it builds a new LayoutInfo with this view's child
     * location as the ruler's location and this view's location as the ruler's child location,
     * plus the child horizontal flag.
     */
    private LayoutInfo getLayoutInfoForRuler(LayoutInfo layoutInfo) {
        if (layoutInfo == null) {
            return layoutInfo;
        }
        LayoutInfo layoutInfoForRuler = new LayoutInfo();
        layoutInfoForRuler.setItemViewIsHorizontalLayout(layoutInfo.isChildItemViewIsHorizontalLayout());
        layoutInfoForRuler.setElementLocation(layoutInfo.getChildElementLocation());
        layoutInfoForRuler.setChildElementLocation(layoutInfo.getElementLocation());
        return layoutInfoForRuler;
    }

    private List<String> getValuesFromOptions(List<OptionConfiguration.Option> options) {
        List<String> values = new ArrayList<>(options.size());
        for (OptionConfiguration.Option option : options) {
            values.add(option.getValue());
        }
        return values;
    }

    /**
     * Toggles AUTO. Turning it on stores "AUTO". Turning it off stores the value in filteredValues
     * nearest to the configuration's remark, and moves the ruler to that value before leaving
     * sliding mode. The configuration and parent view are updated before the button state changes.
     * Sliding mode is on exactly while AUTO is active.
     */
    private void applyAutoClick(OptionConfiguration optionConfig, List<String> filteredValues, View btnAuto,
        OptionView upLevelOptionView, RulerSeekBar rulerSeekBar, View view) {
        VibrateUtil.doClick();

        // Worked out before the toggle, so it is ready for the switch-off case; filteredValues
        // holds no "AUTO", so the result is a ruler value.
        String nearestValue = UiUtil.findNearestValue(optionConfig.getRemark(), filteredValues);
        // toggle auto
        boolean to = !btnAuto.isActivated();
        currentValue = to ? "AUTO" : nearestValue;
        optionConfig.changeValue(currentValue, true);
        upLevelOptionView.update();
        btnAuto.setActivated(to);

        if (AppUtil.isInScreenReadMode()) {
            String status = getContext().getString(to ? R.string.accessibility_is_on : R.string.accessibility_is_off);

            String auto = AppUtil.getString(R.string.iso_short_auto);
            // Spoken text is the AUTO label inserted into the button-suffix format, followed by
            // the on or off status.
            btnAuto.announceForAccessibility(String.format(Locale.ENGLISH,
                    AppUtil.getString(R.string.accessibility_button_suffix), auto) + status);
        }

        if (to) {
            rulerSeekBar.setSlidingMode(true);
        } else {
            rulerSeekBar.setValueByText(nearestValue);
            rulerSeekBar.setSlidingMode(false);
        }
    }

    /**
     * Any string value from the ruler counts as a manual choice, so an active AUTO button is
     * switched off and sliding mode is left first. After that the value is stored, written to the
     * configuration and shown in the parent. Screen readers hear title, level word and value. The
     * BigDecimal callback is empty because this view feeds the ruler string values.
     */
    private void setOnRulerChangedListener(RulerSeekBar rulerSeekBar, View btnAuto,
                                           OptionConfiguration optionConfiguration, OptionView upLevelOptionView) {
        // rulerSeekBar 的其他触摸事件，取消自动
        rulerSeekBar.setOnRulerChangedListener(new RulerSeekBar.OnRulerChangedListener() {
            @Override
            public void onValueChanged(String value) {
                if (btnAuto != null && btnAuto.isActivated()) {
                    btnAuto.setActivated(false);
                    rulerSeekBar.setSlidingMode(false);
                }
                currentValue = value;
                optionConfiguration.changeValue(value, true);
                upLevelOptionView.update();
                if (AppUtil.isInScreenReadMode()) {
                    String title = optionConfiguration.getTitle();
                    String descTitle = getDescTitle(title);
                    String desc = descTitle + AppUtil.getString(R.string.accessibility_level) + value;
                    rulerSeekBar.announceForAccessibility(desc);
                }
            }

            @Override
            public void onValueChanged(BigDecimal value) {
            }
        });
    }

    /**
     * Binds the configuration to the ruler: EV uses the EV bar type, A the aperture type, and all
     * others the second-bar type. It loads every option value and selects the current one. When
     * the layout has an AUTO button, it reloads the list without "AUTO", so that entry can never
     * be shown or dragged to. The button is activated when the current value is AUTO, and sliding
     * mode mirrors that state. It runs from initView and again from changed, registering the
     * listeners each time.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    private void setValueAndListener(OptionConfiguration optionConfig, OptionView upLevelOptionView,
        ViewGroup seekBarLayout) {
        RulerSeekBar rulerSeekBar = seekBarLayout.findViewById(R.id.ruler_seek_bar);
        rulerSeekBar.setValueFormat(null);

        RulerSeekBar.SeekBarType type = RulerSeekBar.SeekBarType.PRO_MENU_SECOND_BAR;
        if ("EV".equals(optionConfig.getTitle())) {
            type = RulerSeekBar.SeekBarType.PRO_MENU_EV;
        } else if ("A".equals(optionConfig.getTitle())) {
            type = RulerSeekBar.SeekBarType.PRO_MENU_VA;
        }
        rulerSeekBar.setSeekBarType(type);
        rulerSeekBar.setIconDrawables(null, null);
        supportedValues = getValuesFromOptions(optionConfig.getOptions());
        // The selected option must be non-null, because its value is read directly.
        currentValue = optionConfig.getSelectedOption().getValue();
        rulerSeekBar.setStringValues(supportedValues);
        rulerSeekBar.setValueByText(currentValue);

        View btnAuto = seekBarLayout.findViewById(R.id.btn_seek_bar_auto);
        setOnRulerChangedListener(rulerSeekBar, btnAuto, optionConfig, upLevelOptionView);
        if (btnAuto != null) {
            // 因为auto已经找了独立的地方，所以在ruler上看不见auto，也不能拖动
            List<String> filteredValues = new ArrayList<>(supportedValues);
            // List.remove(Object) drops only the first "AUTO" entry.
            filteredValues.remove("AUTO");
            rulerSeekBar.setStringValues(filteredValues);
            btnAuto.setActivated("AUTO".equals(currentValue));
            btnAuto.setContentDescription(AppUtil.getString(R.string.iso_short_auto));
            // Because AUTO is not in the filtered list, the ruler is positioned only for a manual
            // value.
            if (!"AUTO".equals(currentValue)) {
                rulerSeekBar.setValueByText(currentValue);
            }
            rulerSeekBar.setSlidingMode("AUTO".equals(currentValue));
            btnAuto.setOnClickListener(v -> applyAutoClick(optionConfig, filteredValues, btnAuto, upLevelOptionView,
                rulerSeekBar, v));
        }
    }

    /**
     * Does nothing for layouts without an AUTO button. The base inset is half the gap between the
     * level-one view size and the icon width, plus the root padding. Example: width 60, icon 24,
     * padding 4 gives (60 - 24) / 2 + 4 = 22. Depending on location, one side then grows by a
     * further icon width so the ruler clears the button. After that, the button and ruler are
     * repositioned.
     */
    private void switchRulerSeekBarWithAuto(boolean vertical, LayoutInfo layoutInfo) {
        ImageView imageView = seekBarLayout.findViewById(R.id.btn_seek_bar_auto);
        if (imageView == null) {
            return;
        }

        RelativeLayout seekBarWithAutoBar = seekBarLayout.findViewById(R.id.ruler_seek_bar_with_auto);
        if (seekBarWithAutoBar != null) {
            int edge = layoutInfo.getRootViewPadding();
            int marginStart = (AppUtil.getDimensionPixelSize(R.dimen.pro_level1_view_width) -
                AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_icon_width)) / 2 + edge;
            int marginTop = (AppUtil.getDimensionPixelSize(R.dimen.pro_level1_view_height) -
                AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_icon_width)) / 2 + edge;
            int marginEnd = 0;
            int marginBottom = 0;
            // Phone UI or the full-screen mode ignores the location: top padding is zero and end
            // padding is the base inset plus an icon width.
            if (UiUtil.isPhoneUiType(getContext()) || UiUtil.isTahFullStents(getContext())) {
                // 抬头显示 全面屏三分屏模式
                marginTop = 0;
                marginEnd = marginStart + AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_icon_width);
            } else {
                switch (layoutInfo.getChildElementLocation()) {
                    case ABOVE_TO_BELOW:
                        marginStart = 0;
                        marginBottom = marginTop + AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_icon_width);
                        break;
                    case RIGHT_TO_LEFT:
                        marginTop = 0;
                        marginEnd = marginStart;
                        marginStart = marginStart + AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_icon_width);
                        break;
                    case LEFT_TO_RIGHT:
                        marginTop = 0;
                        marginEnd = marginStart + AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_icon_width);
                        break;
                    // Covers BELOW_TO_ABOVE and any other location. Start is zero, bottom gets the
                    // base inset, and top gets the base inset plus an icon width; marginBottom is
                    // read before marginTop grows.
                    default:
                        marginStart = 0;
                        marginBottom = marginTop;
                        marginTop = marginTop + AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_icon_width);
                        break;
                }
            }
            seekBarWithAutoBar.setPaddingRelative(marginStart, marginTop, marginEnd, marginBottom);
            // consume event to finish response the click event.
            seekBarWithAutoBar.setOnTouchListener((view, motionEvent) -> true);
        }

        // Runs after the padding is set, and both use the same child location, so the button and
        // ruler stay on matching sides.
        changeAutoPosition(layoutInfo, imageView);
        changeSeekBarPosition(layoutInfo, proRulerSeekBar);
    }

    /**
     * Ignored until initView has stored the layout and parent. For option configurations it
     * rebinds only when the selected value or the value list differs from the cache. A change this
     * view already applied therefore matches currentValue and does not rebind. The parent is
     * refreshed either way.
     */
    @Override
    public void changed(@NonNull MenuConfiguration menuConfiguration) {
        if (seekBarLayout == null) {
            return;
        }
        if (upLevelOptionView == null) {
            return;
        }
        if (menuConfiguration instanceof OptionConfiguration) {
            OptionConfiguration optionConfiguration = (OptionConfiguration) menuConfiguration;
            List<String> values = getValuesFromOptions(optionConfiguration.getOptions());
            // Objects.equals treats two nulls as equal and compares the lists element by element
            // in order.
            if (!Objects.equals(optionConfiguration.getSelectedOption().getValue(), currentValue) ||
                !Objects.equals(values, supportedValues)) {
                Logger.i(TAG, "values changed, update ui");
                setValueAndListener(optionConfiguration, upLevelOptionView, seekBarLayout);
            }
            upLevelOptionView.update();
        }
        // Compares against the watched configuration held in the field, not the argument. Any
        // configuration with the same title then refreshes the AUTO readout, which shows the
        // field's remark localized with digit arguments that depend on the title.
        if (menuConfiguration.getTitle() != null && menuConfiguration.getTitle().equals(optionConfiguration.getTitle())) {
            View btnAuto = seekBarLayout.findViewById(R.id.btn_seek_bar_auto);
            if (btnAuto != null && btnAuto.isActivated()) {
                RulerSeekBar rulerSeekBar = seekBarLayout.findViewById(R.id.ruler_seek_bar);
                if (rulerSeekBar != null) {
                    String formatValue = optionConfiguration.getRemark();
                    if ("ISO".equals(optionConfiguration.getTitle())) {
                        formatValue = LocalizeUtil.getLocalizeDigits(formatValue, 0);
                    } else if ("A".equals(optionConfiguration.getTitle())) {
                        String temp = LocalizeUtil.getLocalizeDigits(formatValue, 0, 2, false);
                        formatValue = String.format(Locale.ROOT, getContext().getString(R.string.new_aperture_value), temp);
                    } else if ("S".equals(optionConfiguration.getTitle())) {
                        formatValue = LocalizeUtil.getLocalizeDigits(formatValue, 1);
                    } else {
                        Logger.pass();
                    }
                    rulerSeekBar.setCurrentText(formatValue);
                }
            }
        }
    }

    @Override
    public void hideMoreView(ConfigurationView childView) {

    }

    /**
     * Needs an OptionConfiguration and a parent view; otherwise nothing is stored. ISO, S and A
     * get the layout with the AUTO button and its icon, and every other title gets the plain ruler
     * layout. The title text is removed from either one. Binding happens before the layout is
     * added to this view.
     */
    @Override
    public void initView(ConfigurationView childView, OptionView upLevelOptionView, MenuConfiguration menuConfiguration) {
        if (!(menuConfiguration instanceof OptionConfiguration) || upLevelOptionView == null) {
            return;
        }

        this.upLevelOptionView = upLevelOptionView;
        this.optionConfiguration = (OptionConfiguration) menuConfiguration;

        if ("ISO".equals(optionConfiguration.getTitle()) || "S".equals(optionConfiguration.getTitle())
                || "A".equals(optionConfiguration.getTitle())) {
            View view = View.inflate(getContext(), R.layout.lyt_ruler_seek_title_auto_bar, null);
            if (view instanceof ViewGroup) {
                seekBarLayout = (ViewGroup) view;
                ImageView autoBtn = seekBarLayout.findViewById(R.id.btn_seek_bar_auto);
                if (autoBtn != null) {
                    autoBtn.setImageDrawable(AppUtil.getThemeContext().getDrawable(R.drawable.btn_camera_public_auto));
                }
            }
        } else {
            View view = View.inflate(getContext(), R.layout.lyt_ruler_seek_title_bar, null);
            if (view instanceof ViewGroup) {
                seekBarLayout = (ViewGroup) view;
            }
        }

        if (seekBarLayout != null) {
            seekBarLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    SEEK_BAR_LAYOUT_HEIGHT));
            TextView titleTextView = seekBarLayout.findViewById(R.id.tv_seek_bar_title);
            seekBarLayout.removeView(titleTextView);

            // The helper is built with the layout, and the instance is not kept.
            new AccessibilityDelegateHelper(getContext(), seekBarLayout);
            setValueAndListener(optionConfiguration, upLevelOptionView, seekBarLayout);
            upLevelOptionView.update();
            addView(seekBarLayout);

            // Set only once, so later calls keep the first ruler found.
            if (proRulerSeekBar == null) {
                proRulerSeekBar = seekBarLayout.findViewById(R.id.ruler_seek_bar);
            }
        }
    }

    @Override
    public void showMoreView(ConfigurationView childView) {

    }

    /**
     * Vertical pro menus give this view WRAP_CONTENT by MATCH_PARENT with horizontal orientation,
     * and the slider row gets the fixed size as its first dimension. Horizontal menus use the
     * mirrored values. The ruler then receives the swapped layout info, the AUTO button and ruler
     * are repositioned, and a new layout pass is requested.
     */
    @Override
    public void switchLayout(LayoutInfo layoutInfo) {
        if (layoutInfo == null) {
            Logger.e(TAG, "layout info is null");
            return;
        }
        boolean vertical = AppUtil.isProMenuVerticalLayout(layoutInfo);
        if (vertical) {
            AppUtil.updateLayout(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    LinearLayout.HORIZONTAL);
            AppUtil.updateLayout(seekBarLayout, SEEK_BAR_LAYOUT_HEIGHT, ViewGroup.LayoutParams.MATCH_PARENT,
                    LinearLayout.HORIZONTAL);
        } else {
            AppUtil.updateLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    LinearLayout.VERTICAL);
            AppUtil.updateLayout(seekBarLayout, ViewGroup.LayoutParams.MATCH_PARENT, SEEK_BAR_LAYOUT_HEIGHT,
                    LinearLayout.VERTICAL);
        }
        if (proRulerSeekBar != null) {
            proRulerSeekBar.onLayoutChanged(getLayoutInfoForRuler(layoutInfo));
        }
        switchRulerSeekBarWithAuto(vertical, layoutInfo);
        requestLayout();
    }
}
