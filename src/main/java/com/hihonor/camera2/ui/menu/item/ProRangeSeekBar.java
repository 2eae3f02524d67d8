/*
 * Shows a numeric range setting as a decimal ruler; the shown code names manual focus and manual
 * white balance. initView inflates the plain ruler layout, removes its title and binds the range.
 * changed rebinds on every RangeConfiguration update, and switchLayout resizes the row and passes
 * swapped layout info to the ruler. Ruler moves come back as BigDecimal values and are written to
 * the configuration as strings.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar;
import com.hihonor.camera2.utils.AppUtil;

import java.math.BigDecimal;
import java.util.Locale;

import accessibility.AccessibilityDelegateHelper;

public class ProRangeSeekBar extends LinearLayout implements ConfigurationView,
        MenuConfiguration.MenuConfigurationChangeListener {

    private static final int SEEK_BAR_LAYOUT_HEIGHT = AppUtil.getDimensionPixelSize(R.dimen.slider_bar_layout_height);

    private static final String TAG = ProRangeSeekBar.class.getSimpleName();

    /**
     * Inflated ruler layout; null until initView receives a RangeConfiguration, and changed
     * returns early while it is null.
     */
    private ViewGroup seekBarLayout;

    /**
     * Found on the first bind and reused by later binds and by switchLayout.
     */
    private RulerSeekBar rulerSeekBar;

    public ProRangeSeekBar(Context context) {
        super(context);
    }

    /**
     * Null in gives null out. The ruler gets this view's child location as its location and this
     * view's location as its child location.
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

    /**
     * Float.toString gives the shortest decimal text. stripTrailingZeros can then leave a negative
     * scale: 100f becomes "100.0", then 1E+2 with scale -2, and setScale(0) turns it back into
     * 100. 2.50f gives "2.5" with scale 1 and stays unchanged.
     */
    private static BigDecimal toDecimal(float value) {
        BigDecimal decimal = new BigDecimal(Float.toString(value)).stripTrailingZeros();
        return decimal.scale() < 0 ? decimal.setScale(0) : decimal;
    }

    /**
     * for m/f only
     *
     * @param config     menu configuration
     * @param viewGroup  menu container
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    private void setValueAndListener(RangeConfiguration config, ViewGroup viewGroup) {
        if (rulerSeekBar == null) {
            rulerSeekBar = viewGroup.findViewById(R.id.ruler_seek_bar);
        }
        rulerSeekBar.setValueFormat(null);
        rulerSeekBar.setSeekBarType(RulerSeekBar.SeekBarType.PRO_MENU_MF_BAR);
        rulerSeekBar.setIconDrawables(config.getMinusDrawable(), config.getPlusDrawable());
        float minValue = 0;
        float maxValue = 0;
        float step = 0;
        float value = 0;
        try {
            minValue = (config.getSeekBarMinSize() == null) ? 0 : Float.parseFloat(config.getSeekBarMinSize());
            maxValue = (config.getSeekBarMaxSize() == null) ? 0 : Float.parseFloat(config.getSeekBarMaxSize());
            step = (config.getSeekBarStepValue() == null) ? 1 : Float.parseFloat(config.getSeekBarStepValue());
            value = (config.getValue() == null) ? 0 : Float.parseFloat(config.getValue());
        } catch (NumberFormatException e) {
            Logger.e(TAG, " float parse exception " + e.getMessage());
        }

        // Decimals are built from the shortest float string, so 0.1f becomes 0.1 and 100f stays 100.
        rulerSeekBar.setDecimalRange(toDecimal(minValue), toDecimal(maxValue), toDecimal(step));
        rulerSeekBar.setValueByDecimal(toDecimal(value));
        rulerSeekBar.setOnRulerChangedListener(new RulerSeekBar.OnRulerChangedListener() {
            @Override
            public void onValueChanged(String value) {
            }

            @Override
            public void onValueChanged(BigDecimal value) {
                // The ruler's BigDecimal is stored as its toString text.
                config.changeValue(value.toString());
                if (AppUtil.isInScreenReadMode()) {
                    // The announcement is chosen by substring of the configuration name: "_af_mf"
                    // for manual focus, lowercase "wb_mwb" for manual white balance; any other
                    // name is only logged.
                    if (config.getName().contains("_af_mf")) {
                        String desc = AppUtil.getString(R.string.accessibility_focus_mode_manual) +
                            AppUtil.getString(R.string.accessibility_level) + value;
                        rulerSeekBar.announceForAccessibility(desc);
                    } else if (config.getName().contains("WB_MWB".toLowerCase(Locale.ENGLISH))) {
                        String desc = AppUtil.getString(R.string.param_manual) + AppUtil.getString(R.string.accessibility_white_balance) +
                            AppUtil.getString(R.string.accessibility_level) + value;
                        rulerSeekBar.announceForAccessibility(desc);
                    } else {
                        Logger.e(TAG, "pass");
                    }
                }
            }
        });
    }

    /**
     * No equality check is made, so every RangeConfiguration change rebinds range, value, icons
     * and listener on the existing ruler.
     */
    @Override
    public void changed(@NonNull MenuConfiguration menuConfiguration) {
        if (seekBarLayout == null) {
            return;
        }

        if (menuConfiguration instanceof RangeConfiguration) {
            Logger.i(TAG, "values changed, update ui");
            // only for m/f, so value changed to menu , update ui
            setValueAndListener((RangeConfiguration) menuConfiguration, seekBarLayout);
        }
    }

    @Override
    public void hideMoreView(ConfigurationView view) {

    }

    /**
     * Only a RangeConfiguration is accepted; the option view argument is not stored. The layout is
     * bound before it is added to this view.
     */
    @Override
    public void initView(ConfigurationView cv, OptionView option, MenuConfiguration configuration) {
        if (!(configuration instanceof RangeConfiguration)) {
            return;
        }
        View view = View.inflate(getContext(), R.layout.lyt_ruler_seek_title_bar, null);
        if (view instanceof ViewGroup){
            seekBarLayout =  (ViewGroup) view;
            seekBarLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                SEEK_BAR_LAYOUT_HEIGHT));
            TextView title = seekBarLayout.findViewById(R.id.tv_seek_bar_title);
            seekBarLayout.removeView(title);

            new AccessibilityDelegateHelper(getContext(), seekBarLayout);
            // for m/f only
            setValueAndListener((RangeConfiguration) configuration, seekBarLayout);
            addView(seekBarLayout);
            if (rulerSeekBar == null) {
                rulerSeekBar = seekBarLayout.findViewById(R.id.ruler_seek_bar);
            }
        }
    }

    @Override
    public void showMoreView(ConfigurationView view) {

    }

    /**
     * Picks the slider row's size from the child horizontal flag: fixed size first when not
     * horizontal, otherwise the mirrored order. Unlike the option slider, this view's own size is
     * left alone. It needs a prior initView for seekBarLayout.
     */
    @Override
    public void switchLayout(LayoutInfo layoutInfo) {
        if (layoutInfo == null) {
            Logger.e(TAG, "layout info is null");
            return;
        }
        if (!layoutInfo.isChildItemViewIsHorizontalLayout()) {
            AppUtil.updateLayout(seekBarLayout, SEEK_BAR_LAYOUT_HEIGHT, ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.VERTICAL);
        } else {
            AppUtil.updateLayout(seekBarLayout, ViewGroup.LayoutParams.MATCH_PARENT, SEEK_BAR_LAYOUT_HEIGHT,
                LinearLayout.VERTICAL);
        }
        if (rulerSeekBar != null) {
            rulerSeekBar.onLayoutChanged(getLayoutInfoForRuler(layoutInfo));
        }
    }
}
