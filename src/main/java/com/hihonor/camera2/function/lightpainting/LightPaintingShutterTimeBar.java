/*
 * Builds and lays out a light-painting shutter-time control made of a title, a ruler seek bar of
 * string values, and a button that selects the "MANUAL" value. initView inflates the layout and
 * wires up the ruler and the button. applyLayoutInfo repositions and pads them for the ruler's
 * screen edge, and updateValues later swaps the value list and the selected value. The button
 * click and ruler changes report through the one OnShutterTimeValueChangedListener, while
 * updateValues changes the views without notifying it. setHorizontal should be called before
 * initView, because initView reads the flag once to pick the value format; updateValues re-reads
 * it each time.
 */
package com.hihonor.camera2.function.lightpainting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import accessibility.AccessibilityDelegateHelper;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.element.FunctionalTextView;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar;
import com.hihonor.camera2.utils.AppUtil;
import logging.DebugLogger;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;
import readmode.ReadModeTextUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class LightPaintingShutterTimeBar extends LinearLayout {
    private static final String TAG = LightPaintingShutterTimeBar.class.getSimpleName();

    private static final int SLIDER_BAR_HEIGHT =
            AppUtil.getDimensionPixelSize(R.dimen.slider_bar_layout_height);
    private static final int LONG_SIDE_LENGTH =
            AppUtil.getDimensionPixelSize(R.dimen.effect_bar_long_side_length_tah_full);
    private static final int MARGIN_START =
            AppUtil.getDimensionPixelSize(R.dimen.pro_auto_ruler_seek_bar_margin_start);
    private static final int PADDING_NARROW = AppUtil.dpToPixel(48);
    private static final int PADDING_WIDE = AppUtil.dpToPixel(72);
    private static final int PADDING_INSET_SMALL = AppUtil.dpToPixel(38);
    private static final int PADDING_INSET_LARGE = AppUtil.dpToPixel(62);
    private static final int SMALL_MARGIN = AppUtil.dpToPixel(10);

    /**
     * Either "MANUAL" or one of the valueList entries; initView stores it unchecked, while
     * updateValues only accepts those two kinds.
     */
    String currentValue;
    String defaultValue;
    /**
     * Its activated state mirrors "MANUAL" mode with the ruler sliding: the click handler and
     * updateValues turn it on, and any ruler change turns it off.
     */
    View autoButton;
    RulerSeekBar rulerSeekBar;
    List<String> valueList;

    /**
     * 是否横屏
     */
    private boolean horizontal;

    private ViewGroup container;

    /**
     * Null until setValueChangedListener is called; every notifying path checks it, so events
     * raised before then are dropped.
     */
    OnShutterTimeValueChangedListener valueChangedListener;

    public interface OnShutterTimeValueChangedListener {
        void onValueChanged(String value);
    }
    public LightPaintingShutterTimeBar(Context context) {
        super(context);
    }
    public final void initView(String curValue, String defaultValue, ArrayList valueList) {
        currentValue = curValue;
        this.valueList = valueList;
        this.defaultValue = defaultValue;
        // Inflated with no parent, so the layout root's own params are not applied and are set
        // explicitly just below; calling initView again builds a fresh container.
        container = (ViewGroup)inflate(getContext(), R.layout.lyt_ruler_seek_title_auto_bar, null);
        FunctionalImageView autoButtonView = container.findViewById(R.id.btn_seek_bar_auto);
        if (autoButtonView != null) {
            autoButtonView.setImageDrawable(AppUtil.getThemeContext().getDrawable(R.drawable.btn_camera_time_b));
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, SLIDER_BAR_HEIGHT);
        container.setLayoutParams(params);
        View menuView = container;
        String barTitle = AppUtil.getString(R.string.light_painting_shutter_time);
        FunctionalTextView title = menuView.findViewById(R.id.tv_seek_bar_title);
        title.setTypeface(FontProvider.getTypeface());
        title.setText(barTitle);
        new AccessibilityDelegateHelper(getContext(), menuView);

        rulerSeekBar = menuView.findViewById(R.id.ruler_seek_bar);
        rulerSeekBar.setTitle(barTitle);
        rulerSeekBar.setValueFormat(null);
        rulerSeekBar.setSeekBarType(RulerSeekBar.SeekBarType.LIGHT_PAINTING_SHUTTER_TIME_BAR);
        rulerSeekBar.setIconDrawables(null, null);
        rulerSeekBar.setStringValues(this.valueList);
        String valueFormat;
        // horizontal stays false unless setHorizontal ran earlier, so the portrait format is the
        // default.
        if (horizontal) {
            valueFormat = getContext().getString(R.string.big_text_h);
        } else {
            valueFormat = getContext().getString(R.string.big_text_s);
        }
        rulerSeekBar.setValueFormat(valueFormat);
        rulerSeekBar.setTag(R.id.tag_view_need_to_show_when_slide_horizontal_bar);
        // rulerChangedListener is a field initializer, so it already exists when initView runs
        // after construction.
        rulerSeekBar.setOnRulerChangedListener(rulerChangedListener);
        autoButton = container.findViewById(R.id.btn_seek_bar_auto);
        autoButton.setActivated("MANUAL".equals(currentValue));
        autoButton.setContentDescription(AppUtil.getString(R.string.dr_maunal));
        // In "MANUAL" the ruler slides and its position is left alone; otherwise it is moved to
        // the current text and fixed.
        if ("MANUAL".equals(currentValue)) {
            rulerSeekBar.setSlidingMode(true);
        } else {
            rulerSeekBar.setValueByText(currentValue);
            rulerSeekBar.setSlidingMode(false);
        }
        // The button switches to manual time (sliding ruler); a ruler change switches it off again.
        autoButton.setOnClickListener(view -> {
            // Clicks while already activated do nothing, so "MANUAL" is reported once per switch
            // rather than on every tap.
            if (!autoButton.isActivated()) {
                autoButton.setActivated(true);
                rulerSeekBar.setSlidingMode(true);
                if (valueChangedListener != null) {
                    valueChangedListener.onValueChanged("MANUAL");
                }
            }
        });
        // Clearing first keeps a single container child when initView runs more than once.
        removeAllViews();
        addView(container);
    }

    private final RulerSeekBar.OnRulerChangedListener rulerChangedListener = new RulerSeekBar.OnRulerChangedListener() {
        @Override
        public void onValueChanged(@NonNull BigDecimal value) {
        }

        @Override
        public void onValueChanged(String value) {
            // The bar leaves manual mode before the listener hears the new value, so a listener
            // that reads the button state already sees it cleared.
            if (autoButton != null && autoButton.isActivated()) {
                autoButton.setActivated(false);
                rulerSeekBar.setSlidingMode(false);
            }
            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(value);
            }

            // With screen reading on, the picked value is spoken in a form chosen by the
            // orientation flag.
            if (AppUtil.isInScreenReadMode()) {
                String readModeString = ReadModeTextUtil.getReadText(getContext(), value, horizontal);
                rulerSeekBar.announceForAccessibility(readModeString);
            }
        }
    };

    public final void applyLayoutInfo(LayoutInfo info) {
        if (info == null) {
            Logger.logD(TAG, "layout info is null");
            return;
        }
        LayoutInfo.ElementLocation elementLocation = info.getElementLocation();
        // The location is replaced by the ruler's own location for the rest of the method, so
        // every switch below reads the ruler location.
        info.setElementLocation(UiUtil.getRulerLocation(getContext(), elementLocation));
        int length;
        // Phones and TahFullStents devices stretch the bar, since -1 equals the platform
        // MATCH_PARENT value; other devices get the fixed long-side length. The -2 used below
        // equals WRAP_CONTENT.
        if (UiUtil.isPhoneUiType(getContext()) || UiUtil.isTahFullStents(getContext())) {
            length = -1;
        } else {
            length = LONG_SIDE_LENGTH;
        }
        // Horizontal items take length as their width and the fixed slider height as the
        // container's height; vertical items swap the two.
        if (info.isItemViewIsHorizontalLayout()) {
            AppUtil.updateLayout(this, length, -2, LinearLayout.HORIZONTAL);
            AppUtil.updateLayout(container, length, SLIDER_BAR_HEIGHT, LinearLayout.HORIZONTAL);
        } else {
            AppUtil.updateLayout(this, -2, length, LinearLayout.VERTICAL);
            AppUtil.updateLayout(container, SLIDER_BAR_HEIGHT, length, LinearLayout.VERTICAL);
        }
        if (rulerSeekBar != null) {
            rulerSeekBar.onLayoutChanged(info);
        }
        FunctionalImageView autoButtonView = container.findViewById(R.id.btn_seek_bar_auto);
        if (autoButtonView != null) {
            RelativeLayout rulerAndAuto = container.findViewById(R.id.ruler_seek_bar_with_auto);
            if (rulerAndAuto != null) {
                // These zeros remain on phones and TahFullStents devices, which also clears any
                // padding left by an earlier call.
                int paddingStart = 0;
                int paddingTop = 0;
                int paddingEnd = 0;
                int paddingBottom = 0;
                if (!UiUtil.isPhoneUiType(getContext()) && !UiUtil.isTahFullStents(getContext())) {
                    // The wider inset lies on the far side from the ruler's start. LEFT_TO_RIGHT
                    // gives 48dp at the start and 72dp at the end, RIGHT_TO_LEFT the reverse, and
                    // the vertical cases split 38dp and 62dp between top and bottom.
                    switch (info.getElementLocation()) {
                        case LEFT_TO_RIGHT:
                            paddingStart = PADDING_NARROW;
                            paddingEnd = PADDING_WIDE;
                            break;
                        case RIGHT_TO_LEFT:
                            paddingStart = PADDING_WIDE;
                            paddingEnd = PADDING_NARROW;
                            break;
                        case ABOVE_TO_BELOW:
                            paddingTop = PADDING_INSET_SMALL;
                            paddingBottom = PADDING_INSET_LARGE;
                            break;
                        default:
                            paddingTop = PADDING_INSET_LARGE;
                            paddingBottom = PADDING_INSET_SMALL;
                            break;
                    }
                }
                rulerAndAuto.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
                // Touches on the bar stay with it and do not reach the preview below.
                rulerAndAuto.setOnTouchListener((view, event) -> true);
            }
            if (autoButtonView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) autoButtonView.getLayoutParams();
                // 清除上一次布局设置的对齐规则
                DebugLogger.removeRules(layoutParams,
                        RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_TOP);

                // Each location pins the button to a corner, and default leaves it with no parent
                // alignment at all. setMargins takes absolute left, top, right, bottom values, so
                // each margin lands on the pinned edges.
                switch (info.getElementLocation()) {
                    case BELOW_TO_ABOVE:
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        layoutParams.setMargins(SMALL_MARGIN, 0, 0, 0);
                        break;
                    case LEFT_TO_RIGHT:
                        boolean ruleTopAlign = UiUtil.isPhoneUiType(getContext()) || UiUtil.isTahFullStents(getContext());
                        if (ruleTopAlign) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            // In RTL the button moves to the right edge, and its start margin
                            // becomes a right margin.
                            if (AppUtil.isLayoutDirectionRtl()) {
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                layoutParams.setMargins(0, 0, MARGIN_START, SMALL_MARGIN);
                            } else {
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                layoutParams.setMargins(MARGIN_START, 0, 0, SMALL_MARGIN);
                            }
                        } else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            layoutParams.setMargins(0, SMALL_MARGIN, 0, 0);
                        }
                        break;
                    case RIGHT_TO_LEFT:
                        // In this direction only TahFullStents devices put the button at the top;
                        // phones and other devices put it at the bottom.
                        boolean ruleBottomAlign = UiUtil.isTahFullStents(getContext());
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        if (ruleBottomAlign) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            layoutParams.setMargins(0, SMALL_MARGIN, MARGIN_START, 0);
                        } else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.setMargins(0, 0, MARGIN_START, SMALL_MARGIN);
                        }
                        break;
                    case ABOVE_TO_BELOW:
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams.setMargins(0, 0, SMALL_MARGIN, 0);
                        break;
                    default:
                        break;
                }
                autoButtonView.setLayoutParams(layoutParams);
            }

            View seekBar = rulerSeekBar;
            if (seekBar != null && (seekBar.getLayoutParams()
                    instanceof RelativeLayout.LayoutParams)) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
                // Old relative rules are removed, as for the button, so the ruler keeps at most
                // one placement against the button after repeated calls.
                DebugLogger.removeRules(layoutParams, RelativeLayout.ABOVE,
                        RelativeLayout.BELOW, RelativeLayout.END_OF,
                        RelativeLayout.START_OF);
                // The ruler is placed after the button in the direction of travel: END_OF for
                // LEFT_TO_RIGHT, START_OF for RIGHT_TO_LEFT, BELOW for ABOVE_TO_BELOW and ABOVE
                // for BELOW_TO_ABOVE.
                switch (info.getElementLocation()) {
                    case LEFT_TO_RIGHT:
                        layoutParams.addRule(RelativeLayout.END_OF,
                                R.id.btn_seek_bar_auto);
                        break;
                    case RIGHT_TO_LEFT:
                        layoutParams.addRule(RelativeLayout.START_OF,
                                R.id.btn_seek_bar_auto);
                        break;
                    case ABOVE_TO_BELOW:
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.btn_seek_bar_auto);
                        break;
                    case BELOW_TO_ABOVE:
                        layoutParams.addRule(RelativeLayout.ABOVE, R.id.btn_seek_bar_auto);
                        break;
                    default:
                        break;
                }
                seekBar.setLayoutParams(layoutParams);
            }
        }

        // Restores the caller's location, so the substitution made at the top does not leak out of
        // this method.
        info.setElementLocation(elementLocation);
        // Layout params were changed on several children, so one layout pass applies them all
        // together.
        requestLayout();
    }

    public final void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public final void setValueChangedListener(OnShutterTimeValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    /**
     * Acts on the views only after initView has created them; before that it just stores the list
     * and the default. valueList must not be null once the views exist, since contains is called
     * on it.
     */
    public final void updateValues(String value, String defaultValue, ArrayList valueList) {
        this.valueList = valueList;
        this.defaultValue = defaultValue;
        if (autoButton != null && rulerSeekBar != null) {
            Logger.logD(TAG, "updateSeekBarState: " + value + ", mShowValueList " + this.valueList);
            String valueFormat;
            if (horizontal) {
                valueFormat = getContext().getString(R.string.big_text_h);
            } else {
                valueFormat = getContext().getString(R.string.big_text_s);
            }
            rulerSeekBar.setValueFormat(valueFormat);
            // A value that is neither listed nor "MANUAL" is ignored here: currentValue stays, and
            // the ruler keeps its old list even though the field now holds the new one. No
            // listener is notified on any path.
            if (this.valueList.contains(value) || "MANUAL".equals(value)) {
                currentValue = value;
                // The new list is installed before setValueByText, so the value is set against the
                // new entries.
                rulerSeekBar.setStringValues(this.valueList);
                if ("MANUAL".equals(value)) {
                    autoButton.setActivated(true);
                    rulerSeekBar.setSlidingMode(true);
                } else {
                    autoButton.setActivated(false);
                    rulerSeekBar.setSlidingMode(false);
                    rulerSeekBar.setValueByText(currentValue);
                }
            }
        }
    }
}
