/*
 * Builds and lays out a horizontal row of selectable titles, one FunctionTitleTextView per
 * FunctionSwitcherItem, inside a child row that onFinishInflate must find before items are added.
 * addSwitcherElement stores the items and a TitleChangeListener, then rebuilds the row on the main
 * thread: old views go, new ones are styled, sized and reported to the listener, then spacing and
 * a left margin that centres the row on the indicator bar are applied. A click on a title that is
 * neither current nor disabled plays a sound, marks it selected and tells the listener, which
 * holds the current selection. onLayoutChanged and onPreviewChanged adjust height, margins and
 * direction.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import sound.BurstSoundUtil;
import captureflow.CaptureFlowUtil;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ObservableField;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * FunctionTitleView
 */
public class FunctionTitleView extends LinearLayout implements FunctionSwitcherInterface {
    private static final String TAG = "FunctionTitleView";
    /**
     * Dimensions are read once when the class loads and shared by every instance.
     */
    private static final int ELEMENT_MARGINS = AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_hot_space_tal_full);
    private static final int ELEMENT_PADDING = AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_text_small_size);
    private static final int TEXT_VIEW_HEIGHT = AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_height);
    private static final int FLIP_TEXT_VIEW_HEIGHT =
            AppUtil.getDimensionPixelSize(R.dimen.custom_flip_text_view_height);

    /**
     * Title views in the same order as functionSwitcherItems; the first two feed the centring
     * measurement.
     */
    private final List<TextView> titleViewsList = new CopyOnWriteArrayList<>();
    private final ModeSwitchUiHelper modeSwitchUiHelper = new ModeSwitchUiHelper();
    private List<FunctionSwitcherItem> functionSwitcherItems;
    private LinearLayout switcherTittlesView;
    private TitleChangeListener titleChangeListener;
    private LayoutInfo currentLayoutInfo;
    /**
     * UNKNOWN style and a null layout make the first onLayoutChanged apply everything.
     */
    private UiStyle currentUiStyle = UiStyle.UNKNOWN;
    /**
     * -1 means no preview ratio seen yet, so the first onPreviewChanged only records the ratio.
     */
    private float currentPreviewRatio = -1;

    public FunctionTitleView(Context context) {
        this(context, null);
    }

    public FunctionTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void changedTitleViewDirection(LayoutInfo layoutInfo) {
        LayoutInfo.ElementLocation elementLocation = layoutInfo.getElementLocation();
        // LEFT_TO_RIGHT keeps the row in the locale's direction; any other location reverses it,
        // e.g. an RTL locale then gives LTR.
        if (LayoutInfo.ElementLocation.LEFT_TO_RIGHT == elementLocation) {
            switcherTittlesView.setLayoutDirection(AppUtil.isLayoutDirectionRtl()
                    ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        } else {
            switcherTittlesView.setLayoutDirection(AppUtil.isLayoutDirectionRtl()
                    ? LAYOUT_DIRECTION_LTR : LAYOUT_DIRECTION_RTL);
        }
    }

    private void clearTittlesView() {
        titleViewsList.clear();
        switcherTittlesView.removeAllViews();
    }

    private int getFlipTitleBottomMargin() {
        BaseUiModel baseUiModel = BaseUiModel.from(getContext());
        // a 4:3 preview centres the title in the footer bar
        if (Util.floatEqual(baseUiModel.getPreviewRatio(), 1.3333334F, 0.05f)) {
            // Example: a 300 px footer and a 100 px flip title give a 100 px margin; ratios not
            // within 0.05 of 4:3 use the fixed middle margin.
            return (int) ((getFootBarHeightAreaHeight() - FLIP_TEXT_VIEW_HEIGHT) * 0.5f);
        } else {
            return AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        }
    }

    private int getFlipTitleTopMargin() {
        BaseUiModel baseUiModel = BaseUiModel.from(getContext());
        // a 4:3 preview centres the title in the footer bar
        if (Util.floatEqual(baseUiModel.getPreviewRatio(), 1.3333334F, 0.05f)) {
            // Same centring offset as the bottom margin plus a small vertical dimension; other
            // ratios give a top margin of 0.
            return (int)((getFootBarHeightAreaHeight() - FLIP_TEXT_VIEW_HEIGHT) * 0.5f
                    + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small));
        } else {
            return 0;
        }
    }

    private int getFootBarHeightAreaHeight() {
        BaseUiModel baseUiModel = BaseUiModel.from(getContext());
        ObservableField<ViewLayoutInfo> footBarLayoutInfo =
                baseUiModel.getContainerLayoutInfoMap().get(Location.FOOTER_BAR);
        // Stays 0 when the container map has no FOOTER_BAR entry.
        int height = 0;
        if (footBarLayoutInfo != null) {
            height = footBarLayoutInfo.get().getHeight().get();
        }
        return height;
    }

    private float getHalfWidthAccordingToOrientation() {
        BaseUiModel baseUiModel = BaseUiModel.from(getContext());
        int hotViewRectWidth = baseUiModel.getIndicatorBarRect().get().width();
        // Half the indicator bar width is the point the titles are centred on.
        return hotViewRectWidth * 0.5f;
    }

    private String getSelectStyleTitle() {
        // With a single item the selected-style title is empty, so no view gets the selected
        // style.
        return functionSwitcherItems.size() == 1 ? "" : getSelectTitle();
    }

    private String getSelectTitle() {
        // Without a listener the first item's title counts as selected, which needs a non-empty
        // item list.
        return titleChangeListener != null ? titleChangeListener.getSelectTitle() :
                getContext().getString(functionSwitcherItems.get(0).getTitleResId());
    }

    private int getTitleBottomMargin() {
        return UiUtil.isFlipUiStyle(getContext()) ? getFlipTitleBottomMargin() : 0;
    }

    private int getTitleTopMargin() {
        return UiUtil.isFlipUiStyle(getContext()) ? getFlipTitleTopMargin() : 0;
    }

    private float getTitleViewWidth(int position) {
        TextView textView = titleViewsList.get(position);
        // Width comes from measureMaxLength, run when the view was styled.
        return textView != null ? textView.getMeasuredWidth() : 0f;
    }

    private void initTitleTextView() {
        // Each view is styled and sized before it joins the row, and the listener hears of it only
        // once it is in the row.
        for (FunctionSwitcherItem functionSwitcherItem : this.functionSwitcherItems) {
            FunctionTitleTextView functionTitleTextView = new FunctionTitleTextView(getContext());
            functionTitleTextView.setOnClickListener(this::handleTitleClick);
            setTitleTextViewStyle(functionSwitcherItem, functionTitleTextView);
            this.titleViewsList.add(functionTitleTextView);
            this.switcherTittlesView.addView(functionTitleTextView);
            if (titleChangeListener != null) {
                titleChangeListener.onItemViewAdded(functionTitleTextView, functionSwitcherItem.itemType);
            }
        }
    }

    private boolean isTitleMarkDisabled(String title) {
        // An empty title or no views counts as not disabled.
        if (TextUtils.isEmpty(title) || CollectionUtil.isEmptyCollection(titleViewsList)) {
            return false;
        }
        for (TextView textView : titleViewsList) {
            // Only the first view whose text equals the title is checked; a String under
            // tag_disable_hint marks it disabled, is shown as a 3000 ms toast and blocks the
            // selection.
            if (title.contentEquals(textView.getText())) {
                Object tag = textView.getTag(R.id.tag_disable_hint);
                if (tag instanceof String) {
                    ActivityUtil.getCameraEnvironment(getContext()).get(PlatformService.class)
                            .getService(TipsPlatformService.class).showToast((String) tag, 3000);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    private void refreshTitles() {
        // Rebuilds from scratch, so repeated calls do not duplicate views; layout comes last
        // because it reads the new views' measured widths.
        clearTittlesView();
        initTitleTextView();
        updateFunctionSwitcherLayout();
    }

    private void handleTitleClick(View view) {
        if (view instanceof FunctionTitleTextView) {
            String title = ((FunctionTitleTextView) view).getText().toString();
            // Clicking the selected or a disabled title does nothing; otherwise the sound plays
            // before the selection changes.
            if (title.equals(getSelectTitle()) || isTitleMarkDisabled(title)) {
                return;
            }
            playGearSound();
            onSelectedTitleChange(title);
        }
    }

    private float measureDistanceFromParentStart() {
        // Distance from the row start to the point to align: the first title's centre for one
        // item, the gap between two, the second title's centre for three. Example: widths 120 and
        // 100 with a 40 px gap give 120 + 20 = 140.
        if (titleViewsList.size() == 1) {
            return getTitleViewWidth(0) * 0.5f;
        } else if (titleViewsList.size() == 2) {
            return getTitleViewWidth(0) + ELEMENT_MARGINS * 0.5f;
        } else {
            return getTitleViewWidth(0) + ELEMENT_MARGINS + getTitleViewWidth(1) * 0.5f;
        }
    }

    private float measureMarginValueForTitlesByCentre() {
        // With a 400 px bar the example gives a left margin of 200 - 140 = 60.
        return getHalfWidthAccordingToOrientation() - measureDistanceFromParentStart();
    }

    private void onSelectedTitleChange(String title) {
        // The selected look is updated across all views before the listener is told.
        modeSwitchUiHelper.setChildViewSelected(titleViewsList, title, getContext());
        if (titleChangeListener != null) {
            titleChangeListener.onTitleChange(title);
        }
    }

    private void playGearSound() {
        BurstSoundUtil.playSound(2, getContext());
    }

    private void setItemMarginRight() {
        for (int index = 0; index < titleViewsList.size(); index++) {
            ViewGroup.LayoutParams layoutParams = titleViewsList.get(index).getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LayoutParams) layoutParams;
                // Every title but the last gets the spacing on its right, so it appears only
                // between titles.
                if (index != titleViewsList.size() - 1) {
                    params.setMargins(0, 0, ELEMENT_MARGINS, 0);
                }
                titleViewsList.get(index).setLayoutParams(params);
            }
        }
    }

    private void setTitleTextViewStyle(FunctionSwitcherItem functionSwitcherItem, FunctionTitleTextView functionTitleTextView) {
        // An item gets the selected style when its title string equals getSelectStyleTitle.
        boolean isSelect = getContext().getString(functionSwitcherItem.titleResId).equals(getSelectStyleTitle());
        modeSwitchUiHelper.setTextType(functionTitleTextView, getContext().getString(functionSwitcherItem.titleResId),
                isSelect, getContext());
        functionTitleTextView.setGravity(Gravity.NO_GRAVITY);
        int paddingLeft = ELEMENT_PADDING;
        functionTitleTextView.setPadding(paddingLeft, 0, paddingLeft, 0);
        functionTitleTextView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        LinearLayout.LayoutParams layoutParams = new
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Fixes the layout size to what measureMaxLength measured instead of wrap content, so
        // centring can rely on getMeasuredWidth.
        functionTitleTextView.measureMaxLength();
        layoutParams.height = functionTitleTextView.getMeasuredHeight();
        layoutParams.width = functionTitleTextView.getMeasuredWidth();
        functionTitleTextView.setLayoutParams(layoutParams);
    }

    private void switchToDefaultLayout() {
        LayoutParams params = (LayoutParams) this.getLayoutParams();
        params.height = TEXT_VIEW_HEIGHT;
        params.bottomMargin = 0;
        params.topMargin = 0;
        this.setLayoutParams(params);
    }

    private void switchToFlipLayout() {
        LayoutParams params = (LayoutParams) this.getLayoutParams();
        params.height = FLIP_TEXT_VIEW_HEIGHT;
        params.bottomMargin = getFlipTitleBottomMargin();
        params.topMargin = getFlipTitleTopMargin();
        this.setLayoutParams(params);
    }

    private void updateFunctionSwitcherLayout() {
        if (titleViewsList.isEmpty()) {
            return;
        }
        if (titleViewsList.size() > 1) {
            setItemMarginRight();
        }

        // More than three titles are only centred; up to three get the computed left margin.
        if (titleViewsList.size() > 3) {
            this.setGravity(Gravity.CENTER);
        } else {
            this.setGravity(Gravity.CENTER_VERTICAL);
            ViewGroup.LayoutParams lp = switcherTittlesView.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LayoutParams) lp;
                layoutParams.leftMargin = (int) measureMarginValueForTitlesByCentre();
                switcherTittlesView.setLayoutParams(layoutParams);
            }
            // A single title also shifts left by the back toggle's left margin, so that entry must
            // exist in the view layout map.
            if (titleViewsList.size() == 1) {
                BaseUiModel model = BaseUiModel.from(getContext());
                ObservableField<ViewLayoutInfo> field =
                        model.getViewLayoutInfoMap().get(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE);
                int marginLeft = field.get().getMarginLeft().get();
                ((LayoutParams) lp).leftMargin -= marginLeft;
            }
        }
    }

    private void updateTitleViewLayout() {
        if (UiUtil.isFlipUiStyle(getContext())) {
            switchToFlipLayout();
        } else {
            switchToDefaultLayout();
        }
        // After the container height changes, each title's height is reset to its measured height.
        for (TextView textView : titleViewsList) {
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.height = textView.getMeasuredHeight();
            textView.setLayoutParams(layoutParams);
        }
    }

    private void updateTitleViewMargin(LayoutInfo layoutInfo) {
        LayoutParams params = (LayoutParams) this.getLayoutParams();
        // ABOVE_TO_BELOW applies the flip margins as computed; other locations swap top and
        // bottom. Outside the flip style both are 0.
        if (layoutInfo.getChildElementLocation() == LayoutInfo.ElementLocation.ABOVE_TO_BELOW) {
            params.bottomMargin = getTitleBottomMargin();
            params.topMargin = getTitleTopMargin();
        } else {
            params.bottomMargin = getTitleTopMargin();
            params.topMargin = getTitleBottomMargin();
        }
        this.setLayoutParams(params);
    }

    @Override
    public void addSwitcherElement(List<FunctionSwitcherItem> functionSwitcherItems, TitleChangeListener titleChangeListener) {
        this.functionSwitcherItems = functionSwitcherItems;
        this.titleChangeListener = titleChangeListener;
        // Items and listener are stored first, then the rebuild, which creates and adds views, is
        // posted to the main thread.
        HandlerThreadUtil.runOnMainThread(this::refreshTitles);
    }

    /**
     * change modes externally
     *
     * @param title title
     */
    public void changeSelectTitle(String title) {
        // Empty or already selected titles are only logged; unlike a click, there is no disabled
        // check and no sound.
        if (TextUtils.isEmpty(title) || title.equals(getSelectTitle())) {
            CaptureFlowUtil.printLog("changeSelectTitle, title:", title, TAG);
            return;
        }
        onSelectedTitleChange(title);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every method that touches switcherTittlesView needs this lookup to have run.
        switcherTittlesView = this.findViewById(R.id.switcher_titles_layout);
        switcherTittlesView.setOrientation(LinearLayout.HORIZONTAL);
        switcherTittlesView.setGravity(Gravity.CENTER_VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void onLayoutChanged(LayoutInfo layoutInfo) {
        BaseUiModel baseUiModel = BaseUiModel.from(getContext());
        UiStyle uiStyle = baseUiModel.getCurrentUiStyle();
        // Height and margins for the UI style are reapplied only when the style changes.
        if (this.currentUiStyle != uiStyle) {
            updateTitleViewLayout();
            this.currentUiStyle = uiStyle;
        }
        // Direction and margins are redone on the first call or when the child location changes;
        // the layout is stored either way.
        if (currentLayoutInfo == null
                || currentLayoutInfo.getChildElementLocation() != layoutInfo.getChildElementLocation()) {
            changedTitleViewDirection(layoutInfo);
            updateTitleViewMargin(layoutInfo);
        }
        this.currentLayoutInfo = layoutInfo;
    }

    public void onPreviewChanged(PreviewAreaInfo previewAreaInfo) {
        float ratio = previewAreaInfo.getPreviewRatio();
        // Margins are recomputed only when a seen ratio changes, using the layout stored by
        // onLayoutChanged, which must have run first.
        if (currentPreviewRatio != -1 && Float.compare(currentPreviewRatio, ratio) != 0) {
            updateTitleViewMargin(this.currentLayoutInfo);
        }
        this.currentPreviewRatio = ratio;
    }

    public void onShow() {
        restoreSelectTitle();
    }

    public void restoreSelectTitle() {
        // Re-applies the selected look from the current selection; with a single item nothing is
        // marked.
        modeSwitchUiHelper.setChildViewSelected(titleViewsList, getSelectStyleTitle(), getContext());
    }

    /**
     * item types
     */
    public enum ItemType {
        /**
         * Each created view's type is passed to the listener's onItemViewAdded.
         */
        BOKEH, BEAUTY, PORTRAIT_BEAUTY, MAKEUP
    }

    /**
     * function switcher item
     */
    public static class FunctionSwitcherItem {
        /**
         * The title resolved from this id is the text used to match and select the item.
         */
        private final int titleResId;
        private final ItemType itemType;

        public FunctionSwitcherItem(int titleId, ItemType itemType) {
            titleResId = titleId;
            this.itemType = itemType;
        }

        public ItemType getItemType() {
            return itemType;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }
}
