package com.hihonor.camera2.function.beautymakeup.view;

import elementdata.BaseElementData;
import elementdata.CustomUiElement2;
import elementdata.ResettableElementData;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.beautymakeup.BeautyMakeupConstant;
import com.hihonor.camera2.function.beautymakeup.BeautyOperatorInterface;
import com.hihonor.camera2.function.beautymakeup.listener.DataChangeListener;
import com.hihonor.camera2.function.beautymakeup.listener.ScrollViewEventListener;
import com.hihonor.camera2.function.beautymakeup.BeautyPresenter;
import com.hihonor.camera2.ui.customview.ScrollListView;
import com.hihonor.camera2.ui.customview.SeekBarView;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewType;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base Beauty & Makeup ViewGroup.
 * <br>Beauty or make-up VG is used to initialize and display the listbar and SeekBar.
 */
public class BaseListLayout extends LinearLayout implements BeautyOperatorInterface {
    /**
     * dafault constant.
     */
    public static final int defaultValue = 0;

    /**
     * Log Tag
     */
    private static final String TAG = "BaseListLayout";

    /**
     * Presenter
     */
    protected BeautyPresenter presenter;

    /**
     * Whether this layout is registered on the bus.
     */
    protected boolean attached;

    /**
     * Data List
     */
    protected List<? extends BaseElementData> dataList;

    /**
     * SelectedData
     */
    protected BaseElementData selectedData;

    /**
     * Effect Bar RecyclerView
     */
    protected BeautyMakeupListView listView;

    /**
     * SeekBar
     */
    protected SeekBarView seekBarView;

    /**
     * Layout Info
     */
    protected LayoutInfo layoutInfo;

    /**
     * UI Style.
     */
    protected UiStyle uiStyle = UiStyle.UNKNOWN;

    /**
     * Selected position.
     */
    protected int selectedPosition = -1;

    /**
     * The bus is used to receive various events.
     */
    private Bus bus;

    /**
     * Slide Posiion.
     */
    private int slidePosition = -1;

    /**
     * FunctionArea MotionLayout Wrapper.
     */
    protected FunctionAreaMotionLayout functionAreaLayout;

    /**
     * Interactions between scrollers and presenter.
     */
    private final ScrollListView.ItemClickListener itemClickListener = new ScrollListView.ItemClickListener() {
        @Override
        public void onClickListener(int type) {
            // The item that is already selected is ignored unless it is a toggle item.
            if (isClickPossible(type)) {
                BaseElementData data = dataList.get(type);
                // A resettable item only opens the confirm dialog. Neither the selection nor the
                // presenter changes until the user confirms.
                if (data instanceof ResettableElementData && ((ResettableElementData) data).isResettable()) {
                    // Ask whether to perform the reset operation.
                    initResetDialog();
                    return;
                }
                // Set before the presenter call, so a select-status callback raised during that
                // call overwrites it.
                selectedPosition = type;
                presenter.onItemClicked(type);
            }
        }

        @Override
        public void onLongClickListener(int longClickPosition) {
            // Transition starts of the function area are disabled only when editing actually
            // starts, and only if that layout exists.
            if (listView.startEditing(longClickPosition) && functionAreaLayout != null) {
                functionAreaLayout.setTransitionStartEnable(false);
            }
        }
    };

    /**
     * Interactions between custom operators and presenter.
     */
    private final ScrollViewEventListener scrollViewListener = new ScrollViewEventListener() {
        @Override
        public void onItemDeleted(int i) {
            presenter.onItemDeleted(i);
        }

        @Override
        public void onItemRenamed(String res, int i) {
            presenter.onItemRenamed(res, i);
        }

        /**
         * Select item.
         *
         * @param position the position to selected.
         */
        @Override
        public void onItemSelected(int position) {
            handleItemSelected(BaseListLayout.this, position);
        }
    };

    /**
     * SeekBar operator listener, which is used to listen to drag, touch, and press and hold operations.
     */
    private final SeekBarView.SeekBarOperatorListener seekBarListener = new SeekBarView.SeekBarOperatorListener() {
        /**
         * OnSeekBarValueChanged.
         *
         * @param newValue value
         */
        @Override
        public void onSeekBarValueChanged(int newValue) {
            // Progress goes to the last slide item (slidePosition), which may differ from the
            // selected item. The value is -1 until a slide item has been selected or reset.
            listView.setItemProgress(slidePosition, newValue);
            presenter.onValueChanged(newValue);
            selectedPosition = slidePosition;
        }

        /**
         * OnSeekBarScrollEnd seek bar.
         */
        @Override
        public void onSeekBarScrollEnd() {
            Logger.i(TAG, "onSeekBarScrollEnd");
            presenter.onSeekBarScrollEnd();
        }

        // Pressing and holding the right image passes true to the presenter, and releasing it
        // passes false.
        @Override
        public void onRightImageLongPress(boolean showOriginalEffect) {
            presenter.onContrast(showOriginalEffect);
        }
    };

    /**
     * LayoutHelper.
     */
    private final LayoutHelper layoutHelper = new LayoutHelper(this);

    /*
     * Data Change Listener
     */
    private final DataChangeListener dataChangeListener = new DataChangeListener() {
        @Override
        public void onDataListChanged() {
            refreshList();
        }

        // Added, removed, pager and custom UI events are not handled by this layout.
        @Override
        public void onDataAdded(int itemCount, boolean isRelativeChanged) {
        }

        @Override
        public void onDataRemoved(int itemCount, boolean isRelativeChanged) {
        }

        @Override
        public void onDataReset(int resetCount, int resetReadPos) {
            // A read position of -1 means only the list progress is reset. Otherwise the seek bar
            // shows that item and it becomes the slide target.
            listView.resetItemProgress(resetCount, dataList);
            if (resetReadPos != -1) {
                updateSeekBar(dataList.get(resetReadPos));
                slidePosition = resetReadPos;
            }
        }

        @Override
        public void onResetStatusChanged(int resetCount, boolean isResettable) {
            // The first argument is an item position, not a count.
            listView.setItemEnabled(resetCount, isResettable);
        }

        @Override
        public void onSelectStatusChanged(int itemCount, int selectStatus) {
            handleSelectStatusChanged(itemCount, selectStatus);
        }

        @Override
        public void onPagerItemSelectStatusChanged(int itemCount, int selectStatus) {
        }

        @Override
        public void showCustomUi(List<CustomUiElement2> customUi) {
        }

        @Override
        public void onEffectBarHide() {
            listView.updateScrollRatio();
        }

        @Override
        public void onInoperableBtnSelected(int position) {
        }
    };

    /**
     * Base-Beauty or make-up VG, initialize the BUS.
     *
     * @param context Context.
     * @param attrs   Attribute set.
     */
    public BaseListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Base-BeautyMakeup ViewGroup, initialize Bus.
     *
     * @param context  Context.
     * @param attrs    Attribute set.
     * @param defStyle Default Style.
     */
    public BaseListLayout(Context context, AttributeSet attrs, int defStyle) {
        // The bus may be null; attach and detach check for it. functionAreaLayout stays null
        // unless both the panel controller and its motion layout are the function-area types.
        super(context, attrs, 0);
        bus = ActivityUtil.getBus(context);
        PanelControllerInterface panelController = ActivityUtil.getUiService(getContext()).getPanelController();
        if (panelController instanceof FunctionAreaPanelController) {
            MotionLayout motionLayout = ((FunctionAreaPanelController)panelController).getMotionLayout();
            if (motionLayout instanceof FunctionAreaMotionLayout) {
                functionAreaLayout = (FunctionAreaMotionLayout) motionLayout;
            }
        }
    }

    /**
     * Selects the reset item through the presenter.
     *
     * @param layout the layout whose reset item is clicked.
     */
    public static void clickResetItem(BaseListLayout layout) {
        // The reset item is found by its title and clicked through the presenter directly, so the
        // click check and the reset dialog are both bypassed.
        int position = layout.selectedPosition = layout.presenter.getItemPositionByTitle(R.string.reset_title);
        layout.presenter.onItemClicked(position);
    }

    /**
     * Handles an item selected on the list.
     *
     * @param layout   the layout holding the list.
     * @param position the selected position.
     */
    static void handleItemSelected(BaseListLayout layout, int position) {
        // The position must be in range, but the data there may be null. Only slide items move
        // slidePosition, so the seek bar keeps its target when a non-slide item is chosen.
        BaseElementData data = layout.dataList.get(position);
        if (data != null && data.getOperationType() == BeautyMakeupConstant.OperationType.SLIDE) {
            layout.slidePosition = position;
        }
        layout.updateSeekBar(data);
        layout.selectedData = data;
        layout.selectedPosition = position;
    }

    protected void onLayoutInfoApplied(LayoutInfo layoutInfo) {

    }

    /**
     * An out-of-range position, such as -1, still goes to the list, but it clears the selected
     * data and hides the seek bar.
     */
    protected final void handleSelectStatusChanged(int itemCount, int selectStatus) {
        listView.switchItemSelectState(itemCount, selectStatus);
        selectedPosition = itemCount;
        if (itemCount >= 0 && itemCount < dataList.size()) {
            selectedData = dataList.get(itemCount);
            if (selectedData != null
                    && selectedData.getOperationType() == BeautyMakeupConstant.OperationType.SLIDE) {
                slidePosition = itemCount;
            }
        } else {
            selectedData = null;
        }
        updateSeekBar(selectedData);
    }

    protected void updateDescription() {
        seekBarView.setDescriptionOfRightImageView(R.string.beauty_contrast_title);
    }

    /**
     * Update the SeekBar.
     *
     * @param bean data to display on seek bar.
     */
    private void updateSeekBar(BaseElementData bean) {
        // The seek bar is shown only for slide items.
        if (bean != null && bean.getOperationType() == BeautyMakeupConstant.OperationType.SLIDE) {
            seekBarView.updateValues(bean);
            // Values are refreshed on every call, but visibility is changed only when needed. A
            // seek bar that is INVISIBLE stays INVISIBLE in both branches.
            if (seekBarView.getVisibility() != GONE) {
                return;
            }
            seekBarView.setVisibility(VISIBLE);
            return;
        }
        if (seekBarView.getVisibility() != VISIBLE) {
            return;
        }
        seekBarView.setVisibility(GONE);
    }

    /**
     * Binds the presenter and loads its data.
     *
     * @param presenter Presenter.
     */
    public void setPresenter(BeautyPresenter presenter) {
        // Must run after inflation, because refreshListView uses listView. The listeners are set
        // before the first refresh, and refreshListView reloads the data list read here.
        this.presenter = presenter;
        presenter.setLayoutHelper(layoutHelper);
        this.presenter.setDataChangeListener(dataChangeListener);
        this.presenter.setBeautyOperator(this);
        this.dataList = presenter.getDataList();
        refreshListView();
    }

    /**
     * Initializes the reset dialog box of the Beauty and Make-up pages.
     */
    private void initResetDialog() {
        // Only the confirm action goes on from here. The click that opened the dialog did not
        // change the selection.
        Context ctx = getContext();
        AlertDialog.Builder normalBuilder = new AlertDialog.Builder(ctx);
        AlertDialog dialog = DialogUtil.initDialog(ctx, new DialogUtil.ResStringWrap(ctx.getString(
                R.string.dialog_confirm),
                ctx.getString(
                        R.string.dialog_cancel),
                ctx.getString(
                        R.string.dialog_reset_message)),
                0, new DialogUtil.DialogRunnableWrap(() -> clickResetItem(this), () -> { }, null,
                        null, normalBuilder),
                0);
        ActivityUtil.getUiService(ctx).getDialogWrapper().bind(dialog, null, true);
    }

    /**
     * Check whether the item at the position can be clicked.
     *
     * @param pos the position of dataList to judge click or not.
     * @return boolean boolean
     */
    protected boolean isClickPossible(int pos) {
        // The position must be in range. A toggle item can be clicked even while selected; any
        // other item only when it is not selected.
        boolean res = dataList.get(pos).getViewType() == SelectItemViewType.TYPE_TOGGLE
                || pos != selectedPosition;
        Logger.logD(TAG, "isPossiblePerformClick: res=" + res);
        return res;
    }

    /**
     * Called when the UI style changes.
     */
    protected void onUiStyleChanged() {
    }

    /**
     * Arranges the list and the seek bar for the layout info.
     *
     * @param layoutInfo Layout Info.
     */
    public final void updateLayout(LayoutInfo layoutInfo) {
        // A change of UI style relayouts both children before the direction check below.
        UiStyle uiInfo = BaseUiModel.from(getContext()).getCurrentUiStyle();
        if (this.uiStyle != uiInfo) {
            listView.updateLayoutParams();
            seekBarView.onLayoutChanged();
            onUiStyleChanged();
            this.uiStyle = uiInfo;
        }

        // Children are rearranged only on the first call or when the child location changes. The
        // cast requires the parent to hand out FrameLayout params.
        if (null == this.layoutInfo
                || this.layoutInfo.getChildElementLocation() != layoutInfo.getChildElementLocation()) {
            listView.updateLayoutDirection(layoutInfo);
            seekBarView.changedSeekBarViewDirection(layoutInfo);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

            int gravity;
            // Above-to-below puts the seek bar first and anchors to the bottom. Any other location
            // puts the list first and anchors to the top.
            if (LayoutInfo.ElementLocation.ABOVE_TO_BELOW == layoutInfo.getChildElementLocation()) {
                SeekBarView newFirstView = seekBarView;
                BeautyMakeupListView newSecondView = listView;
                // Skips remove and re-add when the order is already right. onLayoutInfoApplied
                // then runs only when the children were actually reordered.
                if (getChildAt(0) != newFirstView) {
                    removeAllViews();
                    addView(newFirstView);
                    addView(newSecondView);
                    onLayoutInfoApplied(layoutInfo);
                }
                gravity = Gravity.BOTTOM;
            } else {
                BeautyMakeupListView newFirstView = listView;
                SeekBarView newSecondView = seekBarView;
                if (getChildAt(0) != newFirstView) {
                    removeAllViews();
                    addView(newFirstView);
                    addView(newSecondView);
                    onLayoutInfoApplied(layoutInfo);
                }
                gravity = Gravity.TOP;
            }
            params.gravity = gravity;
            setLayoutParams(params);
        }
        // Stored on every call, so the next call compares against it.
        this.layoutInfo = layoutInfo;
    }

    /**
     * Called back when the preview area is changed.
     *
     * @param isLandscape true to IS_LANDSCAPE, false to IS_PORTRAIT.
     * @param newInfo     Changed size of preview area.
     */
    public void onPreviewAreaChanged(boolean isLandscape, PreviewAreaInfo newInfo) {
        listView.updatePreviewState(isLandscape, newInfo);
    }

    /**
     * Refresh List & Select item.
     */
    public void refreshList() {
        // Unlike refreshListView, this also updates the seek bar and clears selectedPosition when
        // nothing is selected.
        loadDataFromPresenter();
        listView.setItems(dataList);
        // Update the selected item on the list.
        if (selectedData != null) {
            // indexOf gives -1 when the selected data is not in the list.
            listView.scrollToItem(dataList.indexOf(selectedData));
        } else {
            listView.scrollToItem(defaultValue);
        }
        updateSeekBar(selectedData);
        if (selectedData == null) {
            selectedPosition = -1;
        }
        updateDescription();
    }

    /**
     * Registers on the bus when attached.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag stops a second registration when the view is attached again.
        if (!attached && bus != null) {
            bus.register(this);
            attached = true;
        }
    }

    /**
     * Unregisters from the bus when detached.
     */
    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bus != null) {
            bus.unregister(this);
            attached = false;
        }
    }

    /**
     * Finds the list and seek bar views and sets their listeners.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = findViewById(R.id.beauty_makeup_list_view);
        seekBarView = findViewById(R.id.seek_bar_view);
        // The seek bar stays hidden until a slide item is selected.
        seekBarView.setVisibility(GONE);

        listView.setItemClickListener(itemClickListener);
        listView.setListener(scrollViewListener);

        seekBarView.setOperatorListener(seekBarListener);
        seekBarView.setRightImageResource(R.drawable.ic_camera_beauty_compared);
    }

    /**
     * Updates the list rotation after the screen orientation changes.
     *
     * @param event Screen rotation Event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        int orientation = event.getOrientationChanged();
        if (-1 == orientation) {
            return;
        }
        if (null != listView) {
            listView.updateRotation(orientation, attached);
        }
    }

    /**
     * Loads the data list and the selected data from the presenter.
     */
    protected void loadDataFromPresenter() {
        // Without a presenter, the previous list and selection are kept.
        if (presenter != null) {
            dataList = presenter.getDataList();
            selectedData = presenter.getSelectedData();
        }
    }

    /**
     * Initially refreshes the list with the data of the Presenter.
     * <br>
     * refresh BeautyItems
     */
    protected final void refreshListView() {
        loadDataFromPresenter();
        listView.setItems(dataList);
        if (selectedData != null) {
            listView.scrollToItem(dataList.indexOf(selectedData));
        } else {
            listView.scrollToItem(defaultValue);
        }
        updateDescription();
    }

    /**
     * Enable or disable the beautyItem.
     *
     * @param valid true to enable the beauty item, false otherwise.
     * @param desc  describtion of beauty item to enabled.
     */
    @Override
    public final void setBeautyItemStatus(boolean valid, String desc) {
        // The view update is posted to the main thread, so this can be called from any thread.
        HandlerThreadUtil.runOnMainThread(() -> {
            // The items whose title reads desc are enabled or greyed out.
            for (int i = 0; dataList != null && i < dataList.size(); i++) {
                BaseElementData data = dataList.get(i);
                if (data != null && data.getTitleId() != 0 && getContext().getString(data.getTitleId()).equals(desc)) {
                    listView.setItemEnabled(i, valid);
                }
            }
        });
    }
}
