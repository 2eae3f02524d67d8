/*
 * Builds and runs the second-level strip of a manual camera menu for one OptionConfiguration.
 * initView stores the configuration and the parent views and picks a third-level view. initViewUi
 * then fills the strip with one of two things: a row of tappable icons or text labels, or a
 * scrolling WaveView for scale-type options. Taps and wave moves both write the chosen value
 * through optionConfiguration.changeValue, then show or hide the third-level view through the
 * parent ConfigurationView, depending on whether the selected option has a next-level
 * configuration. changed() repaints the selection state, and switchLayout turns the strip between
 * a horizontal row and a vertical column, re-adding the row with new margins and passing the
 * layout on to the third-level view. changed() reads optionConfiguration and upLevelOptionView,
 * which only initView sets.
 */
package com.hihonor.camera2.ui.menu.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.AutoRotateTextView;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves both as a ConfigurationView that the parent menu initializes, lays out and shows, and as
 * a listener told through changed() when its configuration changes.
 */
public class ProScrollCommonMenuItem extends LinearLayout implements ConfigurationView,
        MenuConfiguration.MenuConfigurationChangeListener {
    private static final String TAG = ProScrollCommonMenuItem.class.getSimpleName();

    /**
     * Text colour of unselected labels; selected labels use the product theme colour instead.
     */
    private static final int NOT_SELECTED_TEXT_COLOR = 0xFFFFFFFF;

    /**
     * Label size in dp; getTextViewList converts it to pixels and sets it as a pixel size.
     */
    private static final int TEXT_VIEW_TEXT_SIZE = 14;

    /**
     * Side of each square icon cell; measureImageViewSixMargin fits six of these across the menu
     * area.
     */
    private static final int IMAGE_VIEW_WIDTH = AppUtil.getDimensionPixelSize(R.dimen
            .pro_level2_imageview_width);

    /**
     * EV option name that getLocalizeNumber maps to a localized zero rather than sending it
     * through getLocalizeDigits.
     */
    private static final String EV_VALUE_ZERO = "0";

    /**
     * Side of the square cell each text label is centred in; getTextViewMargin uses half of it to
     * find the blank space beside a label.
     */
    private static final int TEXTVIEW_WIDTH = AppUtil
            .getDimensionPixelSize(R.dimen.pro_level2_textview_margin);

    /**
     * Thickness of the strip: its height when horizontal, and its width after switchLayout turns
     * it vertical.
     */
    private static final int LEVEL2_HEIGHT =
            AppUtil.getDimensionPixelSize(R.dimen.pro_level2_view_height);

    /**
     * Intended distance between the edges of two neighbouring label texts; getTextViewMargin
     * subtracts the blank space inside both cells from it.
     */
    private static final int TEXTVIEW_MARGIN_WIDTH = AppUtil
            .getDimensionPixelSize(R.dimen.pro_level2_textview_width);

    /**
     * Gap between icons when there are more than three options, used unless
     * measureImageViewSixMargin derives one from the menu area.
     */
    private static final int PRO_LEVEL2_VIEW_6_MARGIN = AppUtil
            .getDimensionPixelSize(R.dimen.pro_level2_view_6_margin);

    /**
     * Gap between icons when there are three or fewer options.
     */
    private static final int PRO_LEVEL2_VIEW_3_MARGIN = AppUtil
            .getDimensionPixelSize(R.dimen.pro_level2_view_3_margin);

    protected final LayoutInflater inflater;

    /**
     * Third-level view shown next to this strip; initView takes it from the first option that has
     * a next-level configuration, and it stays null if none does.
     */
    protected ConfigurationView proLevel3ConfigurationView;

    // 二级项的布局，横排直排智能切换
    private LinearLayout rootLayout;

    // 增加曲线界面，支持滚动滑动
    private LinearLayout level2Layout;

    // 手动模式下, 二级项的 waveview
    private WaveView waveView;

    /**
     * Configuration this strip edits; set only by initView and read by the listeners, the click
     * handlers and the rebuild paths.
     */
    protected OptionConfiguration optionConfiguration;

    // 上级布局的ui更新接口
    private OptionView upLevelOptionView = null;

    // 上级布局的显示隐藏接口
    private ConfigurationView upLevelConfigView = null;

    // UI Layout Service
    private final UiServiceInterface uiService =
            ActivityUtil.getCameraEnvironment(getContext()).get(UiServiceInterface.class);

    /**
     * Orientation last applied by switchLayout, so the view sizes are rewritten only when the
     * orientation really flips.
     */
    private boolean isVerticalLayout = false;

    /**
     * onValueChange 添加回调，主要用于提示的气泡显示
     */
    private final WaveView.OnChangeListener changeListener = new WaveView.OnChangeListener() {
        // Only text-view options get a tip here. The float index is cut to an int, so 2.7 becomes
        // option 2, and an index at or past the option count is ignored.
        @Override
        public void onIndexChange(float index) {
            if (OptionConfiguration.Type.PRO_TEXT_VIEW.equals(optionConfiguration.getType())) {
                int indexA = (int) index;
                if (indexA < optionConfiguration.getOptions().size()) {
                    OptionConfiguration.Option option = optionConfiguration.getOptions()
                            .get(indexA);
                    // uiService is looked up from the camera environment at construction and may
                    // be absent, in which case no tip is shown.
                    if (uiService != null) {
                        uiService.showFadeoutCenterTip(option.getName(),
                                TipType.PRO_MENU_TWO);
                    }
                }
            }
        }

        // The value is committed first, so getSelectedOption below already reflects it when
        // deciding whether the third-level view should appear.
        @Override
        public void onValueChange(String value) {
            optionConfiguration.changeValue(value);
            // Without a third-level view or a parent to host it, there is nothing to show or hide.
            if (null == proLevel3ConfigurationView || null == upLevelConfigView) {
                return;
            }
            if (optionConfiguration.getSelectedOption().getNextLevelConfiguration() != null) {
                upLevelConfigView.showMoreView(proLevel3ConfigurationView);
            } else {
                upLevelConfigView.hideMoreView(proLevel3ConfigurationView);
            }

        }
    };


    /**
     * ProScrollCommonMenuItem
     * 
     * @param context context
     */
    public ProScrollCommonMenuItem(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout root's own params are not applied and are set by
        // hand below.
        View view = inflater.inflate(R.layout.pro_dm_scroll_layout, null);
        // If the inflated root is not a LinearLayout, rootLayout, waveView and level2Layout all
        // stay null.
        if (view instanceof LinearLayout) {
            rootLayout = (LinearLayout) view;
            LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LEVEL2_HEIGHT);
            // The inner root lays out right to left, while this outer view is set left to right
            // below.
            subParams.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            rootLayout.setLayoutParams(subParams);
            addView(rootLayout);
            waveView = rootLayout.findViewById(R.id.pro_wave_view);
            level2Layout = rootLayout.findViewById(R.id.pro_level2_view_linearlayout);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LEVEL2_HEIGHT);
        params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.setLayoutParams(params);
        // Starts hidden. upLevelConfigView is still null at this point, so the overridden
        // setVisibility returns right after hiding and touches no third-level view.
        setVisibility(GONE);
    }

    /**
     * Re-adds the option views in list order with fresh spacing. Icons use the icon gap; a label's
     * gap depends on its own measured width and the next label's. The last view gets 0, and
     * options without a view are skipped.
     */
    private void addElementByOrder(LinearLayout proElementLayout,
                                   LayoutInfo optionLayoutInfo) {
        Logger.i(TAG, "addElementByOrder");
        proElementLayout.removeAllViews();
        List<OptionConfiguration.Option> options = optionConfiguration.getOptions();
        int size = options.size();
        for (int i = 0; i < size; i++) {
            View view = options.get(i).getView();
            if (view != null) {
                int lastMarginEnd;
                if (optionConfiguration.getType() == OptionConfiguration.Type.PRO_SCALE_IMAGE) {
                    lastMarginEnd = getImageViewMargin(size, i);
                } else {
                    int nextTextWidth = i < size - 1 ? getTextWidth(options.get(i + 1).getView())
                            : 0;
                    lastMarginEnd = getTextViewMargin(size, i, getTextWidth(view),
                            nextTextWidth);
                }
                updateOptionViewLayoutParams(view, optionLayoutInfo, lastMarginEnd);
                proElementLayout.addView(view);
            }
        }
    }

    /**
     * Mirrors addElementByOrder but walks from the last option to the first. viewIndex counts
     * positions in that reversed order, so the view placed last gets margin 0, and each label's
     * neighbour is the option before it in the list.
     */
    private void addElementByReverseOrder(LinearLayout proElementLayout,
                                          LayoutInfo optionLayoutInfo) {
        Logger.i(TAG, "addElementByReverseOrder");
        proElementLayout.removeAllViews();
        List<OptionConfiguration.Option> options = optionConfiguration.getOptions();
        int size = options.size();
        int viewIndex = 0;
        for (int i = (size - 1); i >= 0; i--) {
            View view = options.get(i).getView();
            if (view != null) {
                int lastMarginEnd;
                if (optionConfiguration.getType() == OptionConfiguration.Type.PRO_SCALE_IMAGE) {
                    lastMarginEnd = getImageViewMargin(size, viewIndex);
                } else {
                    int perTextWidth = i > 0 ? getTextWidth(options.get(i - 1).getView()) : 0;
                    lastMarginEnd = getTextViewMargin(size, viewIndex, getTextWidth(view),
                            perTextWidth);
                }
                updateOptionViewLayoutParams(view, optionLayoutInfo, lastMarginEnd);
                proElementLayout.addView(view);
            }
            viewIndex++;
        }
    }

    /**
     * Creates one icon per option, ties it to its option with setView, and adds it to the given
     * group with a square size and its end margin. Returns the same group it was given.
     */
    private View addImageViewToViewGroup(ViewGroup viewGroup,
                                         final List<OptionConfiguration.Option> options) {
        int index = 0;
        List<ImageView> imageViews = getImageViewList(options);
        for (final OptionConfiguration.Option option : options) {
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    IMAGE_VIEW_WIDTH, IMAGE_VIEW_WIDTH);

            textParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textParams.setMarginEnd(getImageViewMargin(options.size(), index));

            // The option now holds this view; setOptionViewIconOrColor and both add-by-order
            // methods reach the icons only through option.getView().
            option.setView(imageViews.get(index));
            imageViews.get(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap first gives haptic feedback and then selects this option.
                    VibrateUtil.doClick();
                    optionLayoutViewOnClick(options, option);
                }
            });
            imageViews.get(index).setLayoutParams(textParams);
            viewGroup.addView(imageViews.get(index));
            index++;
        }
        return viewGroup;
    }

    private View addTextViewToViewGroup(ViewGroup viewGroup,
                                        final List<OptionConfiguration.Option> options) {
        // getTextViewList fills this with each label's measured text width in pixels, indexed like
        // options.
        int[] width = new int[options.size()];
        int index = 0;
        List<TextView> textViews = getTextViewList(options, width);
        for (final OptionConfiguration.Option option : options) {
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    TEXTVIEW_WIDTH, TEXTVIEW_WIDTH);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The last label has no following neighbour, so 0 is passed; getTextViewMargin returns
            // 0 for that position anyway.
            int nextTextWidth = index < options.size() - 1 ? width[index + 1] : 0;
            textParams.setMarginEnd(getTextViewMargin(options.size(), index, width[index],
                    nextTextWidth));
            option.setView(textViews.get(index));
            textViews.get(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VibrateUtil.doClick();
                    optionLayoutViewOnClick(options, option);
                }
            });
            textViews.get(index).setLayoutParams(textParams);
            viewGroup.addView(textViews.get(index));
            index++;
        }
        return viewGroup;
    }

    /**
     * Picks the selected or normal icon from each option's current selection state, and uses the
     * option name as the content description.
     */
    private List<ImageView> getImageViewList(final List<OptionConfiguration.Option> options) {
        List<ImageView> imageViews = new ArrayList<>(10);
        for (final OptionConfiguration.Option option : options) {
            ImageView imageView = new FunctionalImageView(getContext());
            imageView.setImageDrawable(
                    option.isSelected() ? option.getSelectedIcon() : option.getIcon());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setContentDescription(option.getName());
            imageViews.add(imageView);
        }
        return imageViews;
    }

    /**
     * The last icon gets no end margin. With more than three options, for example six, the gap
     * comes from measureImageViewSixMargin; with up to three it is PRO_LEVEL2_VIEW_3_MARGIN.
     */
    private int getImageViewMargin(int size, int i) {
        int margin;
        if (size > 3) {
            margin = (i == (size - 1)) ? 0 : measureImageViewSixMargin();
        } else {
            margin = (i == (size - 1)) ? 0 : PRO_LEVEL2_VIEW_3_MARGIN;
        }
        return margin;
    }

    /**
     * Chooses by the raw name and the menu title. AUTO becomes the localized auto string. ISO
     * names go to getLocalizeDigits with 0, EV names with 2 (except exactly "0", which becomes a
     * localized zero), and S names with 1. Any other title keeps the raw name and logs an error.
     */
    private String getLocalizeNumber(String numberStr, MenuConfiguration menuConfiguration) {
        String number;
        if ("AUTO".equals(numberStr)) {
            number = AppUtil.getContext().getString(R.string.iso_short_auto);
        } else if ("ISO".equals(menuConfiguration.getTitle())) {
            number = LocalizeUtil.getLocalizeDigits(numberStr, 0);
        } else if ("EV".equals(menuConfiguration.getTitle())) {
            if (ProScrollCommonMenuItem.EV_VALUE_ZERO.equals(numberStr)) {
                number = LocalizeUtil.getLocalizeNumber(0);
            } else {
                number = LocalizeUtil.getLocalizeDigits(numberStr, 2);
            }

        } else if ("S".equals(menuConfiguration.getTitle())) {
            number = LocalizeUtil.getLocalizeDigits(numberStr, 1);
        } else {
            Logger.e(TAG, "getLocalizeNumber failed, undefined string " + numberStr);
            number = numberStr;
        }
        // This interface mainly performs digital localization.
        return number;
    }

    /**
     * Builds one label per option, styles its colour and typeface from the selection state, and
     * stores its text width in width. The typeface is set before measuring, so the width matches
     * the font in use.
     */
    private List<TextView> getTextViewList(final List<OptionConfiguration.Option> options,
                                           int[] width) {
        List<TextView> textViews = new ArrayList<>(10);
        for (final OptionConfiguration.Option option : options) {
            TextView textView;
            textView = new AutoRotateTextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppUtil.dpToPixel(ProScrollCommonMenuItem.TEXT_VIEW_TEXT_SIZE));
            textView.setShadowLayer(2.0f, 0.0f, 0.0f, 0x99000000);
            textView.setText(option.getName());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(
                    option.isSelected() ? UiUtil.getProductThemeColor() : NOT_SELECTED_TEXT_COLOR);
            textView.setTypeface(
                    option.isSelected() ? FontProvider.getSelectedTypeface() : FontProvider.getNormalTypeface());
            Paint paint = textView.getPaint();
            float measureTextWidth = paint.measureText(option.getName());
            // indexOf gives the loop position as long as no earlier option in the list equals this
            // one.
            width[options.indexOf(option)] = (int) measureTextWidth;
            textViews.add(textView);
        }
        return textViews;
    }

    /**
     * Sets the end margin so the space between the two label texts equals TEXTVIEW_MARGIN_WIDTH.
     * With cell 100, margin width 120 and texts 40 and 60: gap1 = 50-20 = 30, gap2 = 50-30 = 20,
     * so the result is 120-30-20 = 70. The last position gets 0.
     */
    private int getTextViewMargin(int size, int i, int currentTextWidth, int nextTextWidth) {
        int textViewMarginEnd;
        if (i == (size - 1)) {
            textViewMarginEnd = 0;
        } else {
            int gap1 = ((TEXTVIEW_WIDTH / 2) - currentTextWidth / 2);
            int gap2 = ((TEXTVIEW_WIDTH / 2) - nextTextWidth / 2);
            textViewMarginEnd = TEXTVIEW_MARGIN_WIDTH - gap1 - gap2;
        }
        return textViewMarginEnd;
    }

    /**
     * Returns 0 for views that are not TextViews, such as icons, and when the paint or text is
     * missing.
     */
    private int getTextWidth(View view) {
        int textWidth = 0;
        if (view instanceof TextView) {
            if (((TextView) view).getPaint() != null && (((TextView) view).getText() != null)) {
                textWidth = (int) (((TextView) view).getPaint().
                        measureText(((TextView) view).getText().toString()));
            }
        }
        return textWidth;
    }

    /**
     * Icon and text types get a fresh LinearLayout row of tappable views inside level2Layout, with
     * the wave hidden. Every other type hides level2Layout and hands the options to the WaveView
     * instead.
     */
    private void initViewUi(MenuConfiguration menuConfiguration,
                            final List<OptionConfiguration.Option> options) {
        View view;
        LinearLayout proElementLayout = new LinearLayout(getContext());
        if (OptionConfiguration.Type.PRO_SCALE_IMAGE.equals(optionConfiguration.getType())) {
            level2Layout.removeAllViews();
            waveView.setVisibility(GONE);
            level2Layout.setVisibility(VISIBLE);
            level2Layout.setGravity(Gravity.CENTER);
            view = addImageViewToViewGroup(proElementLayout, options);
            level2Layout.addView(view);
        } else if (OptionConfiguration.Type.PRO_TEXT_VIEW.equals(optionConfiguration.getType())) {
            level2Layout.removeAllViews();
            waveView.setVisibility(GONE);
            level2Layout.setVisibility(VISIBLE);
            level2Layout.setGravity(Gravity.CENTER);
            view = addTextViewToViewGroup(proElementLayout, options);
            level2Layout.addView(view);
        } else {
            level2Layout.setVisibility(GONE);
            // 给手动设置的一级项设置namelist, 如iso, shutter, ev和whiteblanace
            String[] textNameArray = new String[options.size()];
            // Parallel arrays: localized display names for the wave labels, and the raw values the
            // wave reports back through onValueChange.
            String[] textValueArray = new String[options.size()];
            for (int i = 0; i < options.size(); i++) {
                textNameArray[i] = options.get(i).getName();
                textNameArray[i] = getLocalizeNumber(textNameArray[i], menuConfiguration);
                textValueArray[i] = options.get(i).getValue();
            }

            // isText is true only for PRO_SCALE_TEXT. The origin index is the selected option's
            // position, or -1 from indexOf when it is not in the list.
            WaveView.Entity entity = new WaveView.Entity();
            entity.setIsText(OptionConfiguration.Type.PRO_SCALE_TEXT.equals(optionConfiguration
                    .getType()));
            entity.setOriginIndex(options.indexOf(optionConfiguration.getSelectedOption()));
            entity.setTexts(textNameArray);
            entity.setValues(textValueArray);
            entity.setStep(optionConfiguration.getScaleStep());
            waveView.setTextSize(
                    AppUtil.getDimensionPixelSize(R.dimen.pro_level2_10dp_text_size));
            waveView.setEntity(entity);
            // Wave moves reach optionConfiguration only through changeListener.
            waveView.setValueChangeListener(changeListener);
        }
    }

    /**
     * upLevelOptionView is set only in initView; changed() calls this on the UI thread.
     */
    private void updateUpLevelOptionView() {
        upLevelOptionView.update();
    }

    // 计算item6的margin
    private int measureImageViewSixMargin() {
        // On that device class the six icons and five gaps fill the menu area width. For example,
        // a width of 1080 with 120-pixel icons gives (1080-720)/5 = 72. A width below six icons
        // would go negative, so it is clamped to 0.
        if (UiUtil.isTahFullStents(getContext())) {
            Rect topBarRect = BaseUiModel.from(getContext()).getProMenuAreaRect().get();
            int width = topBarRect.width();
            int wideRatioSixMargin = (width - 6 * IMAGE_VIEW_WIDTH) / 5;
            return Math.max(0, wideRatioSixMargin);
        } else {
            return PRO_LEVEL2_VIEW_6_MARGIN;
        }
    }

    /**
     * manual item click action
     */
    private void optionLayoutViewOnClick(List<OptionConfiguration.Option> options,
                                         OptionConfiguration.Option option) {
        // Marks the option selected and commits its value with the second argument true, before
        // the visuals are refreshed.
        option.setSelected(true);
        optionConfiguration.changeValue(option.getValue(), true);
        setOptionViewIconOrColor(options, option);

        // The announcement and the third-level handling need both views; without them, a tap only
        // changes the value and the visuals.
        if (null == proLevel3ConfigurationView || null == upLevelConfigView) {
            return;
        }
        String desc = option.getDesc();
        if (desc != null && !desc.isEmpty()) {
            // Only its second space-separated word is announced, or the whole description when
            // it has no second word.
            String[] descParts = desc.split(" ");
            CharSequence statisticableOptionContentDescription =
                    descParts.length > 1 ? descParts[1] : desc;
            level2Layout.announceForAccessibility(
                    String.format(Locale.ENGLISH,
                            AppUtil.getString(R.string.accessibility_button_suffix),
                            statisticableOptionContentDescription)
                            + AppUtil.getString(R.string.accessibility_selected));
        }

        // The third-level view follows the tapped option: shown if it has a next-level
        // configuration, hidden otherwise.
        if (option.getNextLevelConfiguration() != null) {
            upLevelConfigView.showMoreView(proLevel3ConfigurationView);
        } else {
            upLevelConfigView.hideMoreView(proLevel3ConfigurationView);
        }
    }

    /**
     * Options are compared by identity, so only the passed option gets the selected icon, or the
     * theme colour and selected typeface. Every other option gets its normal icon, or the
     * unselected colour and normal typeface. Views of other types are only logged.
     */
    private void setOptionViewIconOrColor(List<OptionConfiguration.Option> options,
                                          OptionConfiguration.Option option) {
        for (final OptionConfiguration.Option optionIter : options) {
            View view = optionIter.getView();
            if (optionIter == option) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(optionIter.getSelectedIcon());
                } else if (view instanceof TextView) {
                    // 为了Ui友好 选中态直接用颜色进行标识 非选择态为白色
                    ((TextView) view).setTextColor(UiUtil.getProductThemeColor());
                    ((TextView) view).setTypeface(FontProvider.getSelectedTypeface());
                } else {
                    Logger.d(TAG, "view not need change active Drawable");
                }
            } else {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(optionIter.getIcon());
                } else if (view instanceof TextView) {
                    ((TextView) view).setTextColor(NOT_SELECTED_TEXT_COLOR);
                    ((TextView) view).setTypeface(FontProvider.getNormalTypeface());
                } else {
                    Logger.d(TAG, "view not need change normal Drawable");
                }
            }
        }
    }

    /**
     * Acts only when level2Layout's first child is a LinearLayout, which initViewUi puts there for
     * the icon and text types. The row's orientation is set, then its views are re-added with new
     * margins.
     */
    private void switchLevel2Layout(boolean verticalLayout, LayoutInfo optionLayoutInfo) {
        View view = level2Layout.getChildAt(0);
        if (view instanceof LinearLayout) {
            LinearLayout proElementLayout = (LinearLayout) view;
            proElementLayout.setOrientation(
                    verticalLayout ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            // Reverse order is chosen from the child element location in the layout info.
            if (AppUtil.isProMenuReverseItem(optionLayoutInfo.getChildElementLocation())) {
                addElementByReverseOrder(proElementLayout, optionLayoutInfo);
            } else {
                addElementByOrder(proElementLayout, optionLayoutInfo);
            }
        }
    }

    /**
     * Only views whose params are LinearLayout.LayoutParams are changed. Vertical mode puts the
     * gap in the bottom margin, and horizontal mode puts it in the end margin.
     */
    private void updateOptionViewLayoutParams(View view, LayoutInfo optionLayoutInfo,
                                              int lastMarginEnd) {
        if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) view.getLayoutParams();
            if (AppUtil.isProMenuVerticalLayout(optionLayoutInfo)) {
                // Clearing the end margin first removes any gap left over from horizontal mode, so
                // only the bottom margin carries the spacing.
                params.setMarginEnd(0);
                params.setMargins(0, 0, 0, lastMarginEnd);
            } else {
                params.setMargins(0, 0, 0, 0);
                // Set after setMargins, so the end margin is what remains for the horizontal row.
                params.setMarginEnd(lastMarginEnd);
            }
            view.setLayoutParams(params);
        }
    }

    @Override
    public void changed(@NonNull MenuConfiguration menuConfiguration) {
        Context context = getContext();
        // The parent refresh is posted to the UI thread only when the context is an Activity;
        // otherwise it is skipped. The recolouring below runs on the calling thread.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, () -> updateUpLevelOptionView());
        }
        setOptionViewIconOrColor(optionConfiguration.getOptions(), optionConfiguration.getSelectedOption());
    }

    @Override
    public void hideMoreView(ConfigurationView proLevel3ConfigurationView) {

    }

    /**
     * Ignores configurations that are not OptionConfiguration. Otherwise it stores the
     * configuration and both parent views, picks the third-level view, and builds the strip.
     */
    @Override
    public void initView(ConfigurationView upLevelConfigView, OptionView upLevelOptionView,
                         MenuConfiguration menuConfiguration) {
        if (!(menuConfiguration instanceof OptionConfiguration)) {
            return;
        }
        optionConfiguration = (OptionConfiguration) menuConfiguration;
        this.upLevelConfigView = upLevelConfigView;
        this.upLevelOptionView = upLevelOptionView;
        final List<OptionConfiguration.Option> options = optionConfiguration.getOptions();
        for (final OptionConfiguration.Option optionIter : options) {
            MenuConfiguration nextLevelConfiguration = optionIter.getNextLevelConfiguration();
            if (nextLevelConfiguration == null) {
                continue;
            }
            View view = nextLevelConfiguration.getView();
            if (view instanceof ConfigurationView) {
                proLevel3ConfigurationView = (ConfigurationView) view;
            }
            // Stops at the first option with a next-level configuration even when its view is not
            // a ConfigurationView, so later options are never checked.
            break;
        }
        initViewUi(menuConfiguration, options);
    }

    /**
     * Keeps the third-level view in step with this strip. Hiding the strip always hides it, while
     * showing the strip shows it only when the selected option leads to a next level.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (upLevelConfigView == null) {
            return;
        }
        if (visibility != View.VISIBLE) {
            upLevelConfigView.hideMoreView(proLevel3ConfigurationView);
        } else {
            // Nothing is shown until there is a selected option with a value.
            if (optionConfiguration.getSelectedOption() == null ||
                    optionConfiguration.getSelectedOption().getValue() == null) {
                return;
            }
            if (optionConfiguration.getSelectedOption().getNextLevelConfiguration() != null) {
                upLevelConfigView.showMoreView(proLevel3ConfigurationView);
            } else {
                Logger.d(TAG, "setVisibility other situation");
            }
        }
    }
    @Override
    public void showMoreView(ConfigurationView proLevel3ConfigurationView) {
    }

    @Override
    public void switchLayout(LayoutInfo optionLayoutInfo) {
        // A null layout info is logged and ignored, leaving the current layout as it is.
        if (optionLayoutInfo == null) {
            Logger.e(TAG, "layout info is null");
            return;
        }
        boolean verticalLayout = !optionLayoutInfo.isChildItemViewIsHorizontalLayout();
        if (verticalLayout) {
            if (!isVerticalLayout) {
                Logger.i(TAG, "ProScrollCommonMenuItem switchLayout vertical");
                // Vertical mode swaps the dimensions: the strip keeps its LEVEL2_HEIGHT thickness
                // as its width and fills the height.
                int width = LEVEL2_HEIGHT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                AppUtil.updateLayout(ProScrollCommonMenuItem.this, width, height, LinearLayout.VERTICAL);
                AppUtil.updateLayout(rootLayout, width, height, LinearLayout.HORIZONTAL);
                AppUtil.updateLayout(level2Layout, width, height, LinearLayout.VERTICAL);
                isVerticalLayout = true;
            }
        } else {
            if (isVerticalLayout) {
                Logger.i(TAG, "ProScrollCommonMenuItem switchLayout default");
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = LEVEL2_HEIGHT;
                AppUtil.updateLayout(ProScrollCommonMenuItem.this, width, height, LinearLayout.HORIZONTAL);
                AppUtil.updateLayout(rootLayout, width, height, LinearLayout.VERTICAL);
                AppUtil.updateLayout(level2Layout, width, height, LinearLayout.HORIZONTAL);
                isVerticalLayout = false;
            }
        }
        // These run on every call, even when the orientation did not change, so the row margins
        // and the third-level view always follow the latest layout info.
        switchLevel2Layout(verticalLayout, optionLayoutInfo);
        if (proLevel3ConfigurationView != null) {
            proLevel3ConfigurationView.switchLayout(optionLayoutInfo);
        }
        requestLayout();
    }


}
