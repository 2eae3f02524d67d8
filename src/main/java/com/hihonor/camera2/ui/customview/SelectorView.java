/*
 * Shows a row or column of selector items from a SelectorViewAdapter and, next to it, a detail
 * holder that shows the child view of the active item. The constructor registers on the bus and
 * calls initView, which adds each item view and wires its click and state listeners. A click
 * passes through onClickedItem, which sets every item's on/off state before the adapter is told.
 * onLayoutChanged resets the states and calls switchSelectorViewLayout, which reorders both
 * holders, switches orientation and posts the margin pass to the main thread. Preview changes
 * adjust bottom margins and item backgrounds, and attach/detach keeps the bus registration in step
 * through isBusRegistered.
 */
package com.hihonor.camera2.ui.customview;

import static com.hihonor.camera2.api.uiservice.LayoutInfo.ElementLocation.BELOW_TO_ABOVE;
import static com.hihonor.camera2.api.uiservice.LayoutInfo.ElementLocation.LEFT_TO_RIGHT;
import static com.hihonor.camera2.api.uiservice.LayoutInfo.ElementLocation.RIGHT_TO_LEFT;

import format.StringFormatter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.Rotatable;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.PreviewChangedListener;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarTransientViewHolder;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

/**
 * The only constructor takes a Bus and an adapter, so this view is built in code and not inflated
 * from XML.
 */
@SuppressLint("ViewConstructor")
public class SelectorView extends LinearLayout
    implements ScrollBarInterface, PreviewChangedListener, UiConfigInterface.ItemViewLayoutChangedListener {
    private static final String TAG = "SelectorView";

    /**
     * Fixed cross-axis size of the item holder in both layouts; updateLayoutParam also subtracts
     * it when centring the tabs for a 1:1 preview.
     */
    private static final int TAB_BAR_HEIGHT =
        AppUtil.getDimensionPixelSize(R.dimen.beauty_scale_tabs_height);

    /**
     * Margin given to the first item when the adapter reports exactly two items.
     */
    private static final int DUAL_ITEM_LENGTH =
        AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xlarge);

    private static final int SLIDER_BAR_LAYOUT_HEIGHT =
        AppUtil.getDimensionPixelSize(R.dimen.slider_bar_layout_height);

    /**
     * Margin for the third and later item gaps when there are more than two items.
     */
    private static final int SPACE_LENGTH_SMALL =
        AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);

    /**
     * Half of the xlarge dimension; used for the first two item gaps when there are more than two
     * items.
     */
    private static final int SPACE_LENGTH =
        AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xlarge) / 2;

    /**
     * Divider size in the horizontal layout; switchToVerticalLayout swaps width and height.
     */
    private static final int DIVIDING_LINE_WIDTH =
        AppUtil.getDimensionPixelSize(R.dimen.beauty_dividing_line_width);

    private static final int DIVIDING_LINE_HEIGHT =
        AppUtil.getDimensionPixelSize(R.dimen.beauty_dividing_line_height);

    private static final int DUAL_ITEM_COUNT = 2;

    /**
     * Supplies the items, their initial and default states and the click-to-off rule, and is told
     * about clicks, state changes and layout changes.
     */
    private final SelectorViewAdapter selectorAdapter;

    /**
     * Taken from the adapter in initView and left null if the adapter returns null, which is why
     * adjustItemOrder and updateItemViewBackgroundColor check it.
     */
    private List<SelectorItem> selectorItemList;

    /**
     * Set by switchSelectorViewLayout and null until the first layout change; it drives item
     * order, overall order, margins and padding.
     */
    private LayoutInfo.ElementLocation elementLocation;

    private final Context context;

    private final Bus bus;

    /**
     * Lets attach and detach register and unregister exactly once each, since the constructor has
     * already registered.
     */
    private boolean isBusRegistered;

    // effect bar root view.
    private LinearLayout rootLayout;

    // selector view
    private LinearLayout selectorItemHolder;

    // selector detail view
    private FrameLayout selectorDetailHolder;

    /**
     * Told by setVisibility whether the view is shown or hidden.
     */
    private OnScrollBarChangedListener scrollBarChangeListener;

    /**
     * Last non-null preview info; until it arrives, background updates are skipped.
     */
    private PreviewAreaInfo mPreviewAreaInfo;

    private boolean isAntiColorBackground;

    /**
     * Colour passed to every item with the dark flag; onAntiColorEvent switches it between the
     * text and the dark primary colour.
     */
    private int color = AppUtil.getColor(R.color.magic_color_primary_dark);

    /**
     * Registers on the bus before initView; a sticky anti-colour event that arrives at this point
     * only stores the colour, because mPreviewAreaInfo is still null.
     */
    public SelectorView(Context context, Bus bus, SelectorViewAdapter adapter) {
        super(context);
        this.context = context;
        selectorAdapter = adapter;
        this.bus = bus;
        bus.register(this);
        isBusRegistered = true;
        initView(context);
    }

    // Entry points used by the runnables and listeners created in this class.
    public static void runAverageLayout(SelectorView view) {
        view.applyAverageLayout();
    }

    public static void runUpdateItemViewBackgroundColor(SelectorView view) {
        view.updateItemViewBackgroundColor();
    }

    public static void runItemViewStateChanged(SelectorView view, SelectorItem item) {
        view.applyItemViewStateChanged(item);
    }

    public static void runOrientationChanged(SelectorView view, GlobalChangeEvent.OrientationChanged changed) {
        view.applyOrientationChanged(changed);
    }

    /**
     * Rebuilds the item holder from the list, reversed or in list order, so repeated calls never
     * duplicate views. Reversal happens only on non-phone UIs: under RTL for BELOW_TO_ABOVE or
     * LEFT_TO_RIGHT, otherwise for BELOW_TO_ABOVE or RIGHT_TO_LEFT. For example, items A, B, C on
     * an LTR tablet with RIGHT_TO_LEFT are added as C, B, A.
     */
    private void adjustItemOrder() {
        if (selectorItemHolder == null
            || selectorItemList == null) {
            return;
        }

        boolean isNeedToAdjustOrder = false;
        if (!UiUtil.isPhoneUiType(getContext())) {
            if (AppUtil.isLayoutDirectionRtl()) {
                if (elementLocation == BELOW_TO_ABOVE
                    || elementLocation == LEFT_TO_RIGHT) {
                    isNeedToAdjustOrder = true;
                }
            } else {
                if (elementLocation == BELOW_TO_ABOVE
                    || elementLocation == RIGHT_TO_LEFT) {
                    isNeedToAdjustOrder = true;
                }
            }
        }

        int i;
        if (isNeedToAdjustOrder) {
            Logger.i(TAG, "LayoutChange, adjustItemOrder");
            selectorItemHolder.removeAllViews();
            // Counts down from size to 1 and reads index i - 1, so the last list item is added
            // first.
            for (i = selectorItemList.size(); i > 0; i--) {
                selectorItemHolder.addView(selectorItemList.get(i - 1).getItemView());
            }
        } else {
            Logger.i(TAG, "LayoutChange, adjustItemOrder to original");
            selectorItemHolder.removeAllViews();
            for (SelectorItem item : selectorItemList) {
                selectorItemHolder.addView(item.getItemView());
            }
        }
    }

    /**
     * Places the item holder before the detail holder when isNeedChangeLayoutOrder is true, and
     * after it otherwise.
     */
    private void adjustOverallOrder() {
        if (rootLayout == null) {
            return;
        }
        if (isNeedChangeLayoutOrder()) {
            Logger.i(TAG, "LayoutChange, adjust overall order");
            rootLayout.removeAllViews();
            rootLayout.addView(selectorItemHolder);
            rootLayout.addView(selectorDetailHolder);
        } else {
            Logger.i(TAG, "LayoutChange, adjust overall order to original");
            rootLayout.removeAllViews();
            rootLayout.addView(selectorDetailHolder);
            rootLayout.addView(selectorItemHolder);
        }
    }

    /**
     * Defers the margin pass to the main thread, so it may run after switchSelectorViewLayout has
     * returned.
     */
    private void averageLayout() {
        HandlerThreadUtil.runOnMainThread(() -> runAverageLayout(this));
    }

    /**
     * Switch-type items clear the detail area, go "off" and hide the parent's scroll bar. An "off"
     * item turns "on" and shows its child view, if it has one. An "on" item turns off only when
     * the adapter allows it; otherwise a child view that exists but is not shown is shown again,
     * and any other case changes nothing.
     */
    private void handlerClickedItem(SelectorItem item) {
        if (item.isSwitchType()) {
            selectorDetailHolder.removeAllViews();
            item.setState("off");
            hideScrollBar();
            return;
        }

        if (item.getState().equals("off")) {
            item.setState("on");
            selectorDetailHolder.removeAllViews();

            if (item.getChildView() == null) {
                return;
            }
        } else {
            // With the adapter default of false, clicking an active item never switches it off.
            if (selectorAdapter.isCanClickToOff(item)) {
                selectorDetailHolder.removeAllViews();
                item.setState("off");
                return;
            } else if (item.getChildView() != null
                && !item.getChildView().isShown()) {
                selectorDetailHolder.removeAllViews();
            } else {
                Logger.pass();
                return;
            }
        }
        // Reached only for an item just turned on that has a child, or an active item whose child
        // was hidden; the holder was cleared first, so it holds just this child.
        selectorDetailHolder.addView(item.getChildView());
    }

    /**
     * Switch-type items keep their state. Other items are forced "off" when the click was on a
     * switch-type item, and otherwise go back to the adapter's initial state, which is "off" by
     * default.
     */
    private void handlerOtherItem(SelectorItem item, boolean hasClickSwitchType) {
        if (item.isSwitchType()) {
            return;
        }
        item.setState(hasClickSwitchType ? "off" : selectorAdapter.getItemInitialState(item));
    }

    /**
     * Only a parent of type EffectBarTransientViewHolder is asked to hide its scroll bar; any
     * other parent is left alone.
     */
    private void hideScrollBar() {
        ViewParent viewParent = getParent();
        if (viewParent instanceof EffectBarTransientViewHolder) {
            ((EffectBarTransientViewHolder) viewParent).hideScrollBar(true);
        }
    }

    /**
     * Inflates the layout into this view and looks up the three holders. Direction is forced to
     * LTR, so the RTL case is handled by hand through AppUtil.isLayoutDirectionRtl in
     * adjustItemOrder and setItemMargins. If the adapter has no list, the holders stay empty.
     */
    private void initView(Context context) {
        Logger.d(TAG, "initView");
        View contentView = LayoutInflater.from(context).inflate(
            R.layout.beauty_selector_view_layout, this, true);
        setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT));
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        rootLayout = contentView.findViewById(R.id.overall_beauty_select_view_layout);
        selectorDetailHolder = contentView.findViewById(R.id.scale_layout);
        selectorItemHolder = contentView.findViewById(R.id.beauty_layout_tabs);
        if (selectorAdapter.getSelectorItemList() == null) {
            return;
        }
        selectorItemList = selectorAdapter.getSelectorItemList();
        for (SelectorItem item : selectorItemList) {
            View itemView = item.getItemView();
            item.updateItemIconColor(selectorItemList);
            item.updateTextView();
            selectorItemHolder.addView(itemView);
            // States are updated before the adapter hears of the click, so the adapter already
            // sees the new states; then a haptic click is played.
            item.addOnItemClickListener(() -> {
                Logger.d(TAG, "item.getChildView.show");
                onClickedItem(item);
                selectorAdapter.onItemViewClicked(item);
                VibrateUtil.doClick();
            });
            // Routes item state changes through the static entry point to
            // applyItemViewStateChanged.
            item.addOnItemViewStateChangedListener(() -> runItemViewStateChanged(this, item));
        }
    }

    /**
     * Always false on phone UIs. On TAH full stents it is true only for RIGHT_TO_LEFT; on other
     * UIs it is true for BELOW_TO_ABOVE or LEFT_TO_RIGHT.
     */
    private boolean isNeedChangeLayoutOrder() {
        boolean isNeedToAdjustOrder = false;
        if (!UiUtil.isPhoneUiType(getContext())) {
            if (UiUtil.isTahFullStents(context)) {
                if (elementLocation == RIGHT_TO_LEFT) {
                    isNeedToAdjustOrder = true;
                }
            } else {
                if (elementLocation == BELOW_TO_ABOVE) {
                    isNeedToAdjustOrder = true;
                } else if (elementLocation == LEFT_TO_RIGHT) {
                    isNeedToAdjustOrder = true;
                }
            }
        }
        return isNeedToAdjustOrder;
    }

    /**
     * Sets the gap margin on every item except the last, which the loop bound itemCount - 1 leaves
     * untouched; item views that are not ViewGroups are skipped. With two items, item 0 gets
     * DUAL_ITEM_LENGTH. With four items, items 0 and 1 get SPACE_LENGTH, item 2 gets
     * SPACE_LENGTH_SMALL and item 3 keeps its margins.
     */
    private void applyAverageLayout() {
        int itemCount = selectorAdapter.getItemCount();
        for (int index = 0; index < itemCount - 1; index++) {
            if (!(selectorItemList.get(index).getItemView() instanceof ViewGroup)) {
                continue;
            }
            ViewGroup layout = (ViewGroup) selectorItemList.get(index).getItemView();
            if (layout == null) {
                Logger.d(TAG, "averageLayout failed: layout is null");
                return;
            }

            ViewGroup.LayoutParams params = layout.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                int space;
                if (itemCount == DUAL_ITEM_COUNT) {
                    space = DUAL_ITEM_LENGTH;
                } else if (index == 0 || index == 1) {
                    space = SPACE_LENGTH;
                } else {
                    space = SPACE_LENGTH_SMALL;
                }
                setItemMargins(layoutParams, space);
                layout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Passes false as the sync flag to the adapter, then refreshUi recolours every icon against
     * the whole list.
     */
    private void applyItemViewStateChanged(SelectorItem item) {
        selectorAdapter.onItemViewStateChanged(item, false);
        Logger.d(TAG, "onItemViewStateChanged ChoiceViewType = ："
            + item.getChoiceViewType() + ", state = " + item.getState());
        refreshUi();
    }

    /**
     * Rotates only item views that implement Rotatable; rotation is animated unless the event came
     * from a register call.
     */
    private void applyOrientationChanged(GlobalChangeEvent.OrientationChanged event) {
        int orientation = event.getOrientationChanged();
        for (SelectorItem item : selectorItemList) {
            // rotate all items
            View view = item.getItemView();
            if (view instanceof Rotatable) {
                ((Rotatable) view).setOrientation(orientation,
                    !event.isProducedByRegisterCall());
            }
        }
    }

    /**
     * Items are matched by title id, so every item that shares the clicked item's title id is
     * handled as clicked.
     */
    private void onClickedItem(SelectorItem item) {
        selectorItemList.forEach(selectorItem -> {
            if (selectorItem.getTitleId() == item.getTitleId()) {
                handlerClickedItem(selectorItem);
            } else {
                handlerOtherItem(selectorItem, item.isSwitchType());
            }
        });
    }

    /**
     * Icon colours are recomputed for all items because each item's colour depends on the whole
     * list.
     */
    private void refreshUi() {
        Logger.d(TAG, "refreshUi");
        for (SelectorItem item : selectorItemList) {
            item.updateItemIconColor(selectorItemList);
        }
        selectorItemHolder.requestLayout();
    }

    /**
     * All margins are cleared first, so a margin from an earlier location does not remain. The
     * space then goes on top for BELOW_TO_ABOVE and on the bottom for ABOVE_TO_BELOW. For
     * RIGHT_TO_LEFT it goes on the start side under LTR and the end side under RTL. For
     * LEFT_TO_RIGHT it goes on the end side, except start on a non-phone RTL UI.
     */
    private void setItemMargins(LinearLayout.LayoutParams layoutParams, int space) {
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.setMarginStart(0);
        layoutParams.setMarginEnd(0);
        switch (elementLocation) {
            case BELOW_TO_ABOVE:
                layoutParams.setMargins(0, space, 0, 0);
                break;
            case ABOVE_TO_BELOW:
                layoutParams.setMargins(0, 0, 0, space);
                break;
            case RIGHT_TO_LEFT:
                if (AppUtil.isLayoutDirectionRtl()) {
                    layoutParams.setMarginEnd(space);
                } else {
                    layoutParams.setMarginStart(space);
                }
                break;
            case LEFT_TO_RIGHT:
                if (UiUtil.isPhoneUiType(getContext()) || !AppUtil.isLayoutDirectionRtl()) {
                    layoutParams.setMarginEnd(space);
                } else {
                    layoutParams.setMarginStart(space);
                }
                break;
            default:
                Logger.pass();
                break;
        }
    }

    /**
     * Used only by the vertical layout. For the TAH_FULL style the effect bar offset is read at
     * rotation 0, and for LAND_PAD at 90. The padding is the negated horizontal offset, so an
     * offset of -24 gives 24 px, placed on the left for BELOW_TO_ABOVE and on the right otherwise;
     * any other UI gets 0.
     */
    private void setPortraitTabsLayoutPaddings() {
        BaseUiModel uiModel = BaseUiModel.from(getContext());
        UiInfo uiInfo = uiModel.getUiInfo().get();
        // Throws NullPointerException when the UI model holds no UiInfo.
        Objects.requireNonNull(uiInfo);
        UiType uiType = uiInfo.uiType;
        int tahPadding = 0;
        if (uiModel.getCurrentUiStyle() == UiStyle.TAH_FULL) {
            UiSkeleton.ContainerOffsetInfo containerOffsetInfo = UiDataModel.getInstance().getTahFullOrPadUiData()
                .getContainerOffsetInfo(Location.EFFECT_BAR, 0);
            tahPadding = -containerOffsetInfo.getHorizontalOffset();
        } else if (uiType == UiType.LAND_PAD) {
            UiSkeleton.ContainerOffsetInfo containerOffsetInfo = UiDataModel.getInstance().getTahFullOrPadUiData()
                .getContainerOffsetInfo(Location.EFFECT_BAR, 90);
            tahPadding = -containerOffsetInfo.getHorizontalOffset();
        }

        if (elementLocation == BELOW_TO_ABOVE) {
            rootLayout.setPadding(tahPadding, 0, 0, 0);
        } else {
            rootLayout.setPadding(0, 0, tahPadding, 0);
        }
    }

    /**
     * elementLocation must be stored first, because both reorder methods, setItemMargins and the
     * padding code read it. Views are reordered before the orientation switch, and the margin pass
     * is posted last.
     */
    private void switchSelectorViewLayout(@NonNull LayoutInfo layoutInfo) {
        elementLocation = layoutInfo.getElementLocation();
        Logger.d(TAG, "LayoutChange, elementLocation: " + elementLocation);
        adjustOverallOrder();
        adjustItemOrder();
        if (layoutInfo.isItemViewIsHorizontalLayout()) {
            switchToDefaultLayout();
        } else {
            switchToVerticalLayout();
        }
        averageLayout();
        requestLayout();
    }

    /**
     * Horizontal layout: full-width root stacking detail and items vertically, with a fixed-height
     * detail area and a fixed-height item row. Root padding is reset because the vertical layout
     * may have set it.
     */
    private void switchToDefaultLayout() {
        Logger.i(TAG, "LayoutChange, switchToDefaultLayout");
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT));

        AppUtil.updateLayout(rootLayout, LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL);

        AppUtil.updateLayout(selectorDetailHolder,
            LayoutParams.MATCH_PARENT, SLIDER_BAR_LAYOUT_HEIGHT, LinearLayout.LayoutParams.MATCH_PARENT);

        AppUtil.updateLayout(selectorItemHolder, LayoutParams.WRAP_CONTENT, TAB_BAR_HEIGHT,
            LinearLayout.HORIZONTAL);

        // Only divider items are resized; the other items keep their own sizes.
        for (SelectorItem selectorItem : selectorItemList) {
            if (selectorItem.getChoiceViewType() == SelectorViewAdapter.SELECTOR_VIEW_ITEM_TYPE_DIVIDER) {
                AppUtil.updateLayout(selectorItem.getItemView(),
                    DIVIDING_LINE_WIDTH,
                    DIVIDING_LINE_HEIGHT,
                    LinearLayout.HORIZONTAL);
            }
        }

        rootLayout.setPadding(0, 0, 0, 0);
    }

    /**
     * Vertical layout: mirrors switchToDefaultLayout with width and height swapped, then applies
     * the TAH/pad padding instead of clearing it.
     */
    private void switchToVerticalLayout() {
        Logger.i(TAG, "LayoutChange, switchToVerticalLayout");
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT));

        AppUtil.updateLayout(rootLayout, LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT, LinearLayout.HORIZONTAL);

        AppUtil.updateLayout(selectorDetailHolder, SLIDER_BAR_LAYOUT_HEIGHT, LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);

        AppUtil.updateLayout(selectorItemHolder, TAB_BAR_HEIGHT, LayoutParams.WRAP_CONTENT,
            LinearLayout.VERTICAL);

        for (SelectorItem selectorItem : selectorItemList) {
            if (selectorItem.getChoiceViewType() == SelectorViewAdapter.SELECTOR_VIEW_ITEM_TYPE_DIVIDER) {
                AppUtil.updateLayout(selectorItem.getItemView(),
                    DIVIDING_LINE_HEIGHT,
                    DIVIDING_LINE_WIDTH,
                    LinearLayout.VERTICAL);
            }
        }

        setPortraitTabsLayoutPaddings();
    }

    /**
     * Items get the dark background when the item holder lies inside the preview area or the
     * anti-colour background is on; nothing happens before the first preview info or without an
     * item list.
     */
    private void updateItemViewBackgroundColor() {
        if (mPreviewAreaInfo == null || selectorItemList == null) {
            return;
        }
        final boolean isAreaDark =
            mPreviewAreaInfo.isInThePreviewArea(selectorItemHolder) || isAntiColorBackground;
        for (SelectorItem selectorItem : selectorItemList) {
            selectorItem.updateItemBackgroundColor(isAreaDark, color);
        }
    }

    /**
     * Computes one bottom margin and applies it to both holders. For a 1:1 preview it is half of
     * whatever the gap to the indicator bar leaves after the tab bar: a preview bottom of 1400, an
     * indicator top of 1700 and a tab height of 200 give (300 - 200) / 2 = 50. Other previews get
     * a small fixed dimension on phones and 0 otherwise.
     */
    private void updateLayoutParam() {
        Logger.d(TAG, "updateLayoutParam");
        BaseUiModel uiModel = BaseUiModel.from(getContext());
        Rect previewRect = uiModel.getPreviewAreaRect().get();
        int bottomMargin = 0;
        // Height and width are passed swapped; a 1:1 check gives the same result either way.
        Size ratio = new Size(previewRect.height(), previewRect.width());
        boolean isRatio1To1 = SizeUtil.isRatio1To1(ratio);

        if (isRatio1To1) {
            Rect indicatorArea = BaseUiModel.from(getContext()).getIndicatorBarRect().get();
            if (indicatorArea.top - previewRect.bottom > TAB_BAR_HEIGHT) {
                bottomMargin = (int) (0.5f
                    * (indicatorArea.top - previewRect.bottom - TAB_BAR_HEIGHT));
            }
        } else if (UiUtil.isPhoneUiType(getContext())) {
            bottomMargin = AppUtil.getDimensionPixelSize(
                R.dimen.magic_dimens_element_horizontal_xsmall);
        } else {
            Logger.pass();
        }
        // A holder is updated and relaid out only when its current bottom margin differs, which
        // avoids needless layout passes.
        if (selectorItemHolder.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            if (((LinearLayout.LayoutParams) selectorItemHolder.getLayoutParams()).bottomMargin
                != bottomMargin) {
                StringFormatter.logValue("update layoutPortraitTabs margin bottom:", bottomMargin, TAG);
                ((LinearLayout.LayoutParams) selectorItemHolder.getLayoutParams()).setMargins(0, 0, 0,
                    bottomMargin);
                selectorItemHolder.requestLayout();
            }
        }
        if (selectorDetailHolder.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            if (((LinearLayout.LayoutParams) selectorDetailHolder.getLayoutParams()).bottomMargin
                != bottomMargin) {
                StringFormatter.logValue("update scaleLayout margin bottom:", bottomMargin, TAG);
                ((LinearLayout.LayoutParams) selectorDetailHolder.getLayoutParams()).setMargins(0, 0, 0,
                    bottomMargin);
                selectorDetailHolder.requestLayout();
            }
        }
    }

    /**
     * Delegates to the adapter.
     */
    public int getItemViewStatusValue() {
        return selectorAdapter.getItemViewStatusValue();
    }

    /**
     * Re-registers only after an earlier detach, because the constructor registers at first.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isBusRegistered) {
            // Orientation events are not sticky, so a change missed while detached is applied by hand.
            onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(this);
            isBusRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters only if registered, so a repeated detach is harmless.
        if (isBusRegistered) {
            bus.unregister(this);
            isBusRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Goes through the overridden setVisibility, so the scroll bar listener is notified.
     */
    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * user can control whether the view background is anti color or not
     *
     * @param event antiColorBackground
     */
    @Subscribe(sticky = true)
    public void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        // Both the colour and the flag are set before the update reads them.
        color = event.isAntiBackground() ? context.getColor(R.color.magic_color_text_primary)
            : context.getColor(R.color.magic_color_primary_dark);
        isAntiColorBackground = event.isAntiBackground();
        updateItemViewBackgroundColor();
    }

    /**
     * Clears the detail area, turns the adapter's default item "on" and shows its child, and
     * resets every other item to its initial state. The adapter is notified per item before the
     * holders are relaid out. The background update is posted so it runs after the new layout has
     * been requested.
     */
    @Override
    public void onLayoutChanged(@NonNull LayoutInfo layoutInfo) {
        Logger.d(TAG, "onLayoutChanged");
        selectorDetailHolder.removeAllViews();
        for (SelectorItem item : selectorItemList) {
            if (selectorAdapter.isDefaultItem(item)) {
                item.setState("on");
                if (item.getChildView() != null) {
                    selectorDetailHolder.addView(item.getChildView());
                }
            } else {
                item.setState(selectorAdapter.getItemInitialState(item));
            }
            selectorAdapter.notifyItemValueAndLayoutChanged(item, layoutInfo);
        }
        switchSelectorViewLayout(layoutInfo);
        post(() -> runUpdateItemViewBackgroundColor(this));
    }

    @Subscribe
    public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        int orientation = event.getOrientationChanged();
        // An orientation of -1 is ignored; other orientations are applied to the items on the main
        // thread.
        if (orientation == -1) {
            return;
        }
        Logger.d(TAG, "onOrientationChanged");
        HandlerThreadUtil.runOnMainThread(() -> runOrientationChanged(this, event));
    }

    /**
     * A null info is ignored and keeps the previous info. Otherwise the info is stored, margins
     * are updated at once and the background update is posted.
     */
    @Override
    public void onPreviewChanged(PreviewAreaInfo areaInfo) {
        if (areaInfo == null) {
            Logger.d(TAG, "onPreviewChanged: previewAreaInfo is null, return.");
            return;
        }

        mPreviewAreaInfo = areaInfo;
        updateLayoutParam();
        post(() -> runUpdateItemViewBackgroundColor(this));
    }

    @Override
    public void setOnScrollBarChangeListener(OnScrollBarChangedListener changedListener) {
        this.scrollBarChangeListener = changedListener;
    }

    /**
     * Intentionally does nothing for this view.
     */
    @Override
    public void setValue(String value) {
    }

    /**
     * isShown also needs every ancestor to be visible and the view to be attached, so a visible
     * view under a hidden parent reports hidden. scrollBarChangeListener must be set before any
     * visibility change, since it is called without a check.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (isShown()) {
            this.scrollBarChangeListener.onScrollBarShown(false);
        } else {
            this.scrollBarChangeListener.onScrollBarHidden(false);
        }
    }

    /**
     * Like hide, this notifies the scroll bar listener through setVisibility.
     */
    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * This is a callback interface which is called when the item is clicked.
     */
    public interface OnItemClickListener {
        /**
         * Item clicked
         */
        void onItemClick();
    }

    /**
     * Interface that receives ItemViewState callbacks
     */
    public interface OnItemViewStateChangedListener {
        /**
         * Item ViewState Changed
         */
        void onItemViewStateChanged();
    }
}
