/*
 * Runs a full-screen page where the user reorders camera modes by dragging them between a paged
 * grid of "more" modes and an indicator bar, then saves or drops the result. show() first
 * snapshots the presenter's lists in initEditList, then inflates one of three layouts chosen by UI
 * type (LAND_PAD, TAH_FULL, or the phone default). It then builds the two adapters and a
 * DragShadowOperator over both shelves, and sizes every view for the current orientation. Confirm
 * writes both orders to preferences, asks the presenter to drop removed modes and refresh, then
 * hides. Cancel only hides. init and setModeSwitchPresenter must run before show, which needs the
 * controller and presenter they store.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import modecustom.ModeCustomService;

import uiinfo.UiInfoProvider;

import textutil.LayoutParamsFactory;
import logging.LogFormatter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ModeCustomServiceInterface;
import com.hihonor.camera2.api.platform.service.TouchEventService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.container.modeswitch.ModeCustomUtils;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeMenuType;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchViewInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.drag.DragBaseAdapter;
import com.hihonor.camera2.ui.container.modeswitch.view.drag.DragShadowOperator;
import com.hihonor.camera2.ui.container.modeswitch.view.drag.DragShadowView;
import com.hihonor.camera2.ui.container.modeswitch.view.drag.IndicatorModeShelf;
import com.hihonor.camera2.ui.container.modeswitch.view.drag.ModeShelfInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.drag.PagesModeShelf;
import com.hihonor.camera2.ui.container.modeswitch.view.more.MoreMenuRotateRelativeLayout;
import com.hihonor.camera2.ui.container.modeswitch.view.more.MoreMenuUtils;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.menu.item.ModeEditRestoreDefaultItem;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as one view of the mode-switch presenter, reacts to UI-type changes through onUiType, and
 * hears page-count changes from FixedViewPagerAdapter so it can show or hide the page dots.
 */
public class ModeEditPage implements ModeSwitchViewInterface, OnUiTypeChangedCallback,
        FixedViewPagerAdapter.OnPageChangeListener {
    /**
     * Items per group used by announceItemNewPosition to turn a flat position into a group number
     * and an index within that group.
     */
    private static final int NUMBER_THREE = 3;

    private static final String TAG;

    /**
     * Left and right padding of the indicator bar in portrait. It is read once when the class is
     * initialized, so later changes to the dimension do not reach it.
     */
    private static final int INDICATOR_SHELF_PADDING;

    private final Context context;

    /**
     * The root handed out by getView and wrapped in the full-screen view. Its children are removed
     * and rebuilt on every show and on every visible UI-type change, so no child view outlives one
     * build.
     */
    private final LinearLayout container;

    /**
     * Registered only while the page was entered with enter type 1. It carries a drag that started
     * on the mode switcher into the edit page, so the user can keep dragging without lifting the
     * finger. It unregisters itself on the first ACTION_UP, so it covers exactly one gesture.
     */
    private final TouchEventService.TouchListener touchListener =
            new TouchEventService.TouchListener() {
                @Override
                public void dispatchTouchEvent(MotionEvent event) {
                    // The release is handled first and always ends forwarding, even if the finger
                    // never entered the drag area.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // release a drag that was forwarded from the mode switcher, through the
                        // same view as the moves so the release point is in the same coordinates
                        if (dragShadowView != null && dragShadowView.getState() != 0) {
                            editPageView.dispatchTouchEvent(event);
                        }
                        // Setting the type back to 0 stops further moves from being forwarded. It
                        // also means a later initDragShadowOperator uses the 200 start delay, and
                        // initDragOperator no longer jumps to enterPageIndex.
                        currentEnterType = 0;
                        // onEnterModeCustom adds the listener again the next time the page is
                        // entered with type 1.
                        touchEventService.removeListener(ModeEditPage.this.touchListener);
                        return;
                    }

                    // Moves are forwarded only while the finger is over the drag area, the page
                    // was entered by dragging, and the pager has been built. Before
                    // initModeEditAdapter runs, nothing is forwarded.
                    if (isInsideView(event, dragShadowView)
                            && currentEnterType == 1
                            && modeEditViewPager != null) {
                        int curPosition = modeEditViewPager.getCurrentItem();
                        // When the user has paged away from the page the drag began on, the
                        // forwarded gesture stops. The drag data belongs to that page.
                        if (curPosition == enterPageIndex) {
                            // forward the drag started on the mode switcher to the edit page
                            if (dragShadowView.getState() == 0) {
                                // The first forwarded event is rewritten as ACTION_DOWN while the
                                // shadow view is idle (state 0), so the edit page sees a proper
                                // gesture start. The action is changed on the same event object
                                // the service passed in.
                                event.setAction(MotionEvent.ACTION_DOWN);
                            }
                            editPageView.dispatchTouchEvent(event);
                        }
                    }
                }
            };

    /**
     * Inflated with each layout. Show and hide both set it INVISIBLE, and it is also handed to
     * secondMoreMenu.
     */
    private LinearLayout maskView;

    /**
     * Recreated on every initView. Its parent depends on the UI type: the drag container on phone,
     * moreMenuParent on TAH_FULL, and the pad background otherwise.
     */
    private ModeEditRestoreDefaultItem restoreDefaultItem;

    private ModeSwitchPresenterInterface modeSwitchPresenter;

    /**
     * Created once in the constructor and sharing this page's container. It is registered with the
     * presenter in setModeSwitchPresenter and hidden together with this page.
     */
    private GroupModeEditPage secondMoreMenu;

    private View btnModeEditConfirm;
    private View btnModeEditCancel;
    private TextView btnModeEditText;
    private RelativeLayout moreMenuParent;
    private LinearLayout modeEditTitleLayout;
    /**
     * Root of the inflated layout. Every findViewById in this class searches it, so it must be set
     * by initUiLayout before any other init step.
     */
    private View editPageView;
    private HwViewPager modeEditViewPager;
    private HwDotsPageIndicator dosPageIndicator;
    /**
     * Despite its name, it is switched to vertical for landscape, on pad, and on expanded TAH_FULL
     * by arrangeIndicatorModeBar and updatePadLayout.
     */
    private RecyclerView horizontalModeBar;
    private RelativeLayout dragShadowViewPhone;

    /**
     * Present only in the TAH_FULL layout. A non-null value gates updateTahFullLayout and the
     * stents animation, and it can still hold the view from an earlier TAH_FULL build.
     */
    private MoreMenuRotateRelativeLayout tahFullLytModeMenuView;

    private ModeCustomServiceInterface modeCustomService;

    private TouchEventService touchEventService;

    /**
     * Set by onEnterModeCustom. The value 1 enables touch forwarding, a zero start-drag delay, and
     * jumping to enterPageIndex. The touch listener resets it to 0 on release.
     */
    private int currentEnterType;

    /**
     * Page the forwarded drag began on. It is used only while currentEnterType is 1, and only when
     * it is below the page count.
     */
    private int enterPageIndex;

    /**
     * Looked up again from editPageView on each build. In the phone layout it also hosts the
     * restore-default button.
     */
    private DragShadowView dragShadowView;

    /**
     * Rebuilt on each initView and detached in hide, so it never holds views from an earlier build
     * after hide.
     */
    private DragShadowOperator<ModeInfo> dragShadowOperator;

    /**
     * Pages of the more menu. Confirm reads getAllItems for the new order and getRemovedItems for
     * the deletions.
     */
    private FixedViewPagerAdapter fixedViewPagerAdapter;

    /**
     * Adapter of the indicator bar built over indicatorModeList. Confirm and cancel read and
     * extend its getModeItems list.
     */
    private EditPageIndicatorAdapter modeAdapter;

    private RelativeLayout padMoreMenuBackground;
    private RelativeLayout padModeEditTitleLayout;

    private TextView tvModeEditTips;

    private TextView dragFixedTipView;

    private RelativeLayout dragShadowViewTahFull;
    /**
     * Built with onConfigurationChanged as its callback. The pad and TAH_FULL layouts feed it the
     * current orientation.
     */
    private RotateHelper rotateHelper;

    private Bus bus;

    private List<ModeInfo> modeInfoList;

    private PlatformService platformService;

    private UiType uiType;

    /**
     * Snapshot of the presenter's more-menu list taken in initEditList. It is kept only when the
     * presenter returns an ArrayList; otherwise the previous value stays.
     */
    private ArrayList<ModeInfo> moreShowingModes;

    private UiController uiController;
    private MoreLinearLayoutManager linearLayoutManager;
    /**
     * Same list object for the life of the page. initEditList clears and refills it in place with
     * the switcher modes, leaving out the more entry.
     */
    private ArrayList<ModeInfo> indicatorModeList = new ArrayList<>(10);
    /**
     * Set on confirm and never cleared. Once it is non-empty, updateUi prefers it over the
     * presenter's edit-page list.
     */
    private List<ModeInfo> dragAfterMoreMenuList; // 更多页模式列表拖拽后，最新更多页模式列表
    /**
     * Shown while a more-only mode is dragged, hidden on release, and cancelled in hide.
     */
    private ModeCustomTipManager modeCustomTipManager;

    /**
     * The switcher entry whose group name is the MoreMode class name. It is kept out of the
     * editable bar and appended back at its end on confirm or cancel, so the bar always ends with
     * it.
     */
    private ModeInfo moreModeInfo;

    /**
     * Builds only the container and the second menu here. Layouts are inflated lazily in show,
     * because the UI type and the presenter are not known yet.
     */
    public ModeEditPage(Context context) {
        this.context = context;
        container = new ModeEditPageViewHolder(context);
        secondMoreMenu = new GroupModeEditPage(context);
        secondMoreMenu.setParentContainer(container);

        // Registration is skipped when the context has no bus, and the page still works without
        // it.
        bus = ActivityUtil.getBus(context);
        if (bus != null) {
            bus.register(this);
        }
        // The rotation callback reaches restoreDefaultItem, so it fires safely only after the
        // first initView has created that item.
        rotateHelper = new RotateHelper(this::onConfigurationChanged);
    }

    /**
     * Speaks where a dragged item landed, in groups of NUMBER_THREE, and only when a screen reader
     * is on. Example: position 4 gives temp 5, 5/3 = 1 with remainder 2, so group 2, and index
     * 4%3+1 = 2, announced as group 2, item 2.
     */
    private void announceItemNewPosition(View view, int position) {
        if (!AppUtil.isInScreenReadMode()) {
            return;
        }
        int temp = position + 1;
        // Integer division plus the remainder check gives the ceiling. For position 2: temp 3, 3/3
        // = 1 with no remainder, so group 1 and index 3.
        int pages = temp / NUMBER_THREE;
        if (temp % NUMBER_THREE > 0) {
            pages++;
        }
        int index = position % NUMBER_THREE + 1;
        // A fixed English locale keeps the two numbers as ASCII digits in the announced text,
        // whatever the device locale.
        String simulateTalkBackContent =
                String.format(
                        Locale.ENGLISH,
                        context.getString(R.string.accessibility_more_edit_page),
                        pages,
                        index);
        view.announceForAccessibility(simulateTalkBackContent);
    }

    /**
     * Lays the bar out as horizontal and unreversed in portrait, and as vertical otherwise. It
     * returns before initModeEditAdapter has created the layout manager, so it can be called at
     * any time.
     */
    private void arrangeIndicatorModeBar(boolean isPortrait) {
        if (linearLayoutManager == null) {
            return;
        }
        // The vertical bar is reversed except on stents screens, so its items are laid out from
        // the end of the bar toward the start.
        linearLayoutManager.setOrientation(isPortrait ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL);
        // vertical bar is reversed except on the stents screen
        linearLayoutManager.setReverseLayout(
                isPortrait ? false : !UiUtil.isTahFullStents(context));
        horizontalModeBar.setLayoutManager(linearLayoutManager);
        // Landscape products keep whatever padding the layout gave them. Elsewhere, portrait gets
        // INDICATOR_SHELF_PADDING on both sides and landscape gets none.
        if (!CustomConfigurationUtil.isLandScapeProduct()) {
            horizontalModeBar.setPadding(
                    isPortrait ? INDICATOR_SHELF_PADDING : 0,
                    0,
                    isPortrait ? INDICATOR_SHELF_PADDING : 0,
                    0);
        }
    }

    /**
     * Decides whether a press may start a drag, for DragShadowOperator. Fixed modes already in the
     * bar cannot move. In the current page, a press on a mode's delete button is refused so the
     * tap deletes instead of dragging. Every case not matched returns true: an adapter that is not
     * a DragBaseAdapter, an id not on this page, or a holder that is not a ModeItemHolder.
     */
    private boolean doWhenDragReady(ModeInfo info, float x, float y) {
        if (info.isFixed() && indicatorModeList.contains(info) ) {
            return false;
        }
        String dock = "DocScan";
        // The flag is set on the shared ModeInfo itself, so it stays in force after this drag. On
        // landscape products DocScan is left unrestricted.
        if (TextUtils.equals(info.getModeGroupName(), dock) && !CustomConfigurationUtil.isLandScapeProduct()) {
            // DocScan may only stay in the more menu
            info.setMoreOnly(true);
        }
        String moreItemUniqueId = info.getUniqueId();
        // Only the page currently shown is searched. Modes from the bar or from other pages fall
        // through to true.
        int curPosition = modeEditViewPager.getCurrentItem();
        List<RecyclerView> listView = fixedViewPagerAdapter.getViews();
        RecyclerView recyclerView = listView.get(curPosition);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof DragBaseAdapter)) {
            return true;
        }
        // The search matches by unique id, not by object, so a ModeInfo copy still finds its row.
        List<ModeInfo> realModeInfoList = ((DragBaseAdapter) adapter).getModeItems();
        for (int i = 0; i < realModeInfoList.size(); i++) {
            if (TextUtils.equals(realModeInfoList.get(i).getUniqueId(), moreItemUniqueId)) {
                // Rows scrolled out of view have no holder and fall through to the end of the
                // loop; a match that is not a ModeItemHolder does the same.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof ModeEditPageAdapter.ModeItemHolder) {
                    ModeEditPageAdapter.ModeItemHolder itemHolder =
                            (ModeEditPageAdapter.ModeItemHolder) holder;
                    if (itemHolder == null) {
                        return true;
                    }
                    // Both the raw touch point and this rect are in screen coordinates, so they
                    // can be compared directly.
                    Rect absRect = getLocationOnScreen(itemHolder.getModeDeleteButton());
                    Logger.d(TAG, " onDragReady rect " + absRect + " touch point " + x + ", " + y);
                    // Returns false, refusing the drag, when the press is on the delete button.
                    // Example: button rect (100,200)-(148,248) and touch (120,220) gives false.
                    return !absRect.contains((int)x, (int) y);
                }
            }
        }
        return true;
    }

    /**
     * Converts a view's position and size into a screen-space Rect, and returns null for a null
     * view. Example: location (100,200) with size 48x48 gives Rect(100,200,148,248).
     */
    private static Rect getLocationOnScreen(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect();
        rect.set(
                location[0],
                location[1],
                location[0] + view.getWidth(),
                location[1] + view.getHeight());
        return rect;
    }

    static {
        TAG = "ModeEditPage";
        // Resolved once at class load, so this value is fixed for the life of the class.
        INDICATOR_SHELF_PADDING =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large_2);
    }

    /**
     * Builds the floating copy shown while a bar item is dragged. It is sized to the pad bar width
     * by the indicator text height, centered horizontally, and labeled with the mode title.
     */
    private View getIndicatorBarItemShadow(ModeInfo model) {
        View shadow = LayoutInflater.from(context).inflate(R.layout.edit_page_indicator_item, null);
        TextView pageText = shadow.findViewById(R.id.edit_page_indicator_name);
        int indicatorItemWidth =
                AppUtil.getDimensionPixelSize(R.dimen.mode_edit_mode_bar_width_pad);
        int indicatorItemHeight =
                AppUtil.getDimensionPixelSize(R.dimen.indicator_textview_height);
        Logger.i(TAG, " getIndicatorBarItemShadow " + indicatorItemWidth + " " + indicatorItemHeight);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(indicatorItemWidth, indicatorItemHeight);
        // These params are set on the inflated root, while the method returns the child with id
        // edit_page_indicator_item.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shadow.setLayoutParams(layoutParams);
        pageText.setText(model.getModeTitle());
        RelativeLayout moreMenulayout = shadow.findViewById(R.id.edit_page_indicator_item);
        return moreMenulayout;
    }

    /**
     * Builds the floating copy shown while a grid item is dragged: a square of
     * more_menu_item_width with the mode's title and icon.
     */
    private View getMoreMenuItemShadow(ModeInfo model) {
        View shadow = LayoutInflater.from(context).inflate(R.layout.more_edit_item_shadow, null);
        TextView moreMenuItemText = shadow.findViewById(R.id.more_menu_item_text);
        ImageView moreMenuItemImage = shadow.findViewById(R.id.more_menu_item_image);
        int moreMenuItemSize = AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_width);
        Logger.i(TAG, " getMoreMenuItemShadow " + moreMenuItemSize + " " + moreMenuItemSize);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(moreMenuItemSize, moreMenuItemSize);
        shadow.setLayoutParams(layoutParams);
        moreMenuItemText.setText(model.getModeTitle());
        moreMenuItemImage.setImageDrawable(model.getDrawable());

        return shadow;
    }

    /**
     * Ties the stents animation listener to visibility: show adds it and hide removes it. On
     * products that are not square folds it does nothing either way.
     */
    private void handleStentsDynamicAnimation(boolean add) {
        if (!CustomConfigurationUtil.isFoldProdSquare()) {
            return;
        }
        if (add) {
            DynamicEngine.getInstance().addPreviewAnimatorListener(stentsDynamicAnimatorListenerNew);
        } else {
            DynamicEngine.getInstance().removePreviewAnimatorListener(stentsDynamicAnimatorListenerNew);
        }
    }

    private void initClickListener() {
        // confirm to store new modes sequence
        btnModeEditConfirm.setOnClickListener(v -> confirmModeEdit(v));

        // cancel mode edit without change
        btnModeEditCancel.setOnClickListener(v -> cancelModeEdit(v));
    }

    /**
     * Creates the operator over the shadow view and the shelves given by initDragShadowOperator,
     * and routes its callbacks to this page. It must run after the pager and its adapter exist,
     * because the final jump reads both.
     */
    private void initDragOperator(ArrayList<ModeShelfInterface<ModeInfo>> list) {
        dragShadowOperator =
                new DragShadowOperator<ModeInfo>(dragShadowView, list);
        dragShadowOperator.setDragOperatorListener(new DragShadowOperator.DragOperatorListener<ModeInfo>() {
            @Override
            public boolean onDragReady(ModeInfo model, float rawX, float rawY) {
                return doWhenDragReady(model, rawX, rawY);
            }

            // Picks the shadow by origin: the tag "PagesModeShelf" means a grid item, and anything
            // else is treated as a bar item. The tag is copied onto the view so the operator can
            // tell them apart later.
            @Override
            public View getCurrentDragView(ModeInfo model) {
                View dragView;
                if (TextUtils.equals(model.getDataTag(), "PagesModeShelf")) {
                    dragView = getMoreMenuItemShadow(model);
                } else {
                    dragView = getIndicatorBarItemShadow(model);
                }
                dragView.setTag(model.getDataTag());
                return dragView;
            }

            // Announces only the new position. The RecyclerView of the current page is the view
            // that speaks.
            @Override
            public void notifyDataExchanged(String dataTag, int formPosition, int toPosition) {
                int currentItem = modeEditViewPager.getCurrentItem();
                Logger.d(TAG, "notifyDataExchanged currentItem: " + currentItem + " tag: " + dataTag);
                List<RecyclerView> list = fixedViewPagerAdapter.getViews();
                RecyclerView currentView = list.get(currentItem);
                announceItemNewPosition(currentView, toPosition);
            }

            // These two calls pair up, and hide cancels the tip in case no release arrives.
            @Override
            public void onDragMoreOnlyData() {
                // 拖拽受限提示
                modeCustomTipManager.show();
            }

            @Override
            public void onReleaseMoreOnlyData() {
                // 受限提示消失
                modeCustomTipManager.hide();
            }
        });

        // Jumps to the page the forwarded drag began on, so the page check in touchListener
        // passes. An index past the last page is ignored and the pager stays where it was.
        if (currentEnterType == 1
                && enterPageIndex < fixedViewPagerAdapter.getCount()) {
            modeEditViewPager.setCurrentItem(enterPageIndex);
        }
    }

    /**
     * Registers the two shelves, grid pages first and the bar second, then finds the shadow
     * container and hands everything to initDragOperator.
     */
    private void initDragShadowOperator() {
        ArrayList<ModeShelfInterface<ModeInfo>> list = new ArrayList<>();
        // The callbacks let a drag grow the grid with a new page, or drop a trailing page that has
        // emptied.
        PagesModeShelf pagesModeShelf =
                new PagesModeShelf<ModeInfo>(
                        modeEditViewPager,
                        new PagesModeShelf.PageChangeCallback() {
                            @Override
                            public void createNewPage() {
                                fixedViewPagerAdapter.addNewPage();
                            }

                            @Override
                            public void shrinkExtraPage(int current) {
                                List<RecyclerView> list = fixedViewPagerAdapter.getViews();
                                // An index past the end is clamped to the last page. Example: 3
                                // pages with current 5 becomes 2, page 2 is removed, and the pager
                                // shows page 1.
                                if (current >= list.size()) {
                                    current = list.size() - 1;
                                }

                                // Page 0 is never removed, so the grid always keeps at least one
                                // page.
                                if (current <= 0) {
                                    return;
                                }

                                // The pager moves back one page because the page it was on is
                                // gone.
                                fixedViewPagerAdapter.removePage(current);
                                modeEditViewPager.setCurrentItem(current - 1);
                            }
                        });
        // The second shelf lets modes be dropped onto the bar, so a drag can move a mode between
        // grid and bar.
        IndicatorModeShelf indicatorModeShelf =
                new IndicatorModeShelf<ModeInfo>(horizontalModeBar);
        list.add(pagesModeShelf);
        list.add(indicatorModeShelf);

        dragShadowView = editPageView.findViewById(R.id.drag_shadow_view_container);
        // No start delay when entered by type 1, because the finger is already dragging. Otherwise
        // 200 is passed.
        dragShadowView.setStartDragDelay(currentEnterType == 1 ? 0L : 200L);
        initDragOperator(list);
    }

    /**
     * Snapshots both lists before the views are built. The two adapter calls act on the adapters
     * from the previous show, since initView creates new ones afterwards.
     */
    private void initEditList() {

        // Each list is fetched twice, once for the type check and once to keep. A list that is not
        // an ArrayList is ignored.
        if (modeSwitchPresenter.getShowingModes(ModeMenuType.MORE_MENU_MODE)
                instanceof ArrayList) {
            moreShowingModes =
                    (ArrayList) modeSwitchPresenter.getShowingModes(ModeMenuType.MORE_MENU_MODE);
        }

        // Clears deletions left from the last session, so a later confirm does not remove them
        // again.
        if (fixedViewPagerAdapter != null) {
            fixedViewPagerAdapter.getRemovedItems().clear();
            fixedViewPagerAdapter.updateShownModes(moreShowingModes);
        }

        if (modeAdapter != null) {
            modeAdapter.getRemovedItems().clear();
        }

        if (modeSwitchPresenter.getShowingModes(ModeMenuType.MODE_SWITCHER_MODE)
                instanceof ArrayList) {
            ArrayList<ModeInfo> switchModeInfoArrayList =
                    (ArrayList<ModeInfo>)
                            modeSwitchPresenter.getShowingModes(ModeMenuType.MODE_SWITCHER_MODE);
            // The bar's list object is reused, so it is cleared before refilling to avoid
            // duplicates.
            indicatorModeList.clear();
            for (ModeInfo model : switchModeInfoArrayList) {
                // Compares group names exactly. If several entries match, the last one wins.
                // moreModeInfo is not cleared here, so it keeps an earlier value when nothing
                // matches.
                if (!model.getModeGroupName().equals("com.hihonor.camera2.mode.more.MoreMode")) {
                    indicatorModeList.add(model);
                } else {
                    moreModeInfo = model;
                }
            }
        }
    }

    /**
     * Wires the grid pager, its dots, and the bar, then the drag layer on top.
     * initDragShadowOperator runs last because it needs the pager, its adapter and the bar.
     */
    private void initModeEditAdapter() {
        dosPageIndicator = editPageView.findViewById(R.id.mode_edit_viewpager_points);

        modeEditViewPager = editPageView.findViewById(R.id.mode_edit_view_pager);
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        // The per-page capacity comes from MoreMenuUtils for this context. The animation listener
        // later updates it with updateMaxCount.
        fixedViewPagerAdapter =
                new FixedViewPagerAdapter(
                        moreShowingModes,
                        context,
                        uiInfo.uiType,
                        MoreMenuUtils.getMoreMenuCount(context));

        // This page receives page-count changes and hides the dots below two pages.
        fixedViewPagerAdapter.setPageChangeListener(this);
        modeEditViewPager.setAdapter(fixedViewPagerAdapter);

        // keep page order independent of the layout direction
        modeEditViewPager.setAutoRtlLayoutEnabled(false);
        // The dots follow the pager and, like it, ignore right-to-left order.
        dosPageIndicator.setViewPager(modeEditViewPager);
        dosPageIndicator.setRtlEnable(false);

        horizontalModeBar = editPageView.findViewById(R.id.mode_bar);
        modeAdapter =
                new EditPageIndicatorAdapter(
                        indicatorModeList, UiDataModel.getInstance().getOrientation());
        // The manager starts in portrait form. The pad and TAH_FULL layouts reorient it
        // afterwards.
        linearLayoutManager = new MoreLinearLayoutManager(context);
        arrangeIndicatorModeBar(true);
        horizontalModeBar.setAdapter(modeAdapter);

        initDragShadowOperator();
    }

    /**
     * Creates the restore-default button for this build, lays it out bottom-center, and parents it
     * by UI type. It needs initUiLayout to have run, because each parent comes from that layout.
     */
    private void initRestoreDefaultButton() {
        restoreDefaultItem = new ModeEditRestoreDefaultItem(context);
        restoreDefaultItem.initialize(
                platformService.getService(UserActionService.class));
        // Without a presenter the button is still added but gets no edit click handling.
        if (modeSwitchPresenter != null) {
            restoreDefaultItem.updateModeEditClickListener(modeSwitchPresenter, this);
        }
        RelativeLayout.LayoutParams layoutParams =
                LayoutParamsFactory.createParamsWithRules(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.ALIGN_PARENT_BOTTOM,
                        RelativeLayout.CENTER_IN_PARENT);
        // Lifts the button above the navigation bar by its height plus a middle gap. Example: gap
        // 24 and bar 60 give a bottom margin of 84.
        int restoreDefaultMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle)
                        + AppUtil.getNavigationBarHeight(context);
        layoutParams.bottomMargin = restoreDefaultMargin;
        restoreDefaultItem.setLayoutParams(layoutParams);
        // On phone, dragShadowView is assigned here, before initDragShadowOperator looks it up
        // again.
        if (uiType == UiType.PHONE) {
            dragShadowView = editPageView.findViewById(R.id.drag_shadow_view_container);
            dragShadowView.addView(restoreDefaultItem);
        } else if (uiType == UiType.TAH_FULL) {
            moreMenuParent.addView(restoreDefaultItem);
        } else {
            padMoreMenuBackground.addView(restoreDefaultItem);
        }
    }

    /**
     * Inflates the layout for the UI type and binds its views. Fields belonging to the other
     * layouts are not reset, so they keep whatever an earlier build set.
     */
    private void initUiLayout(Context context, UiType uiType) {
        // LAND_PAD uses the pad layout, with its own background and title container.
        if (uiType == UiType.LAND_PAD) {
            editPageView = View.inflate(context, R.layout.mode_edit_page_pad, null);
            padMoreMenuBackground = editPageView.findViewById(R.id.more_menu_background);
            padModeEditTitleLayout = editPageView.findViewById(R.id.layout_mode_menu_title);
        } else if (uiType == UiType.TAH_FULL) {
            editPageView = View.inflate(context, R.layout.mode_edit_page_fold, null);
            dragShadowViewTahFull =
                    editPageView.findViewById(R.id.drag_shadow_view_container);
            tahFullLytModeMenuView =
                    editPageView.findViewById(R.id.lyt_mode_menu_recycler_view);
            modeEditTitleLayout = editPageView.findViewById(R.id.layout_mode_menu_title);
            moreMenuParent = editPageView.findViewById(R.id.more_menu_parent);
        } else {
            // The default layout covers every other UI type, including PHONE.
            editPageView = View.inflate(context, R.layout.mode_edit_page, null);
            dragShadowViewPhone = editPageView.findViewById(R.id.drag_shadow_view_container);
            modeEditTitleLayout = editPageView.findViewById(R.id.layout_mode_menu_title);
            // Pads the phone layout down by the notch height. updateModeEditTitleLayout subtracts
            // the same notch height so the title still lines up with the tab bar.
            UiUtil.setViewTopPadding(
                    editPageView, FullscreenSizeUtil.getNotchHeightInMainView(this.context));
        }
        // Each layout provides these same ids, so the views after this line are bound the same way
        // for all three types.
        maskView = editPageView.findViewById(R.id.mode_edit_mask_view);
        secondMoreMenu.setParentMaskView(maskView);
        btnModeEditConfirm = editPageView.findViewById(R.id.btn_mode_menu_edit_confirm);
        btnModeEditCancel = editPageView.findViewById(R.id.btn_mode_menu_edit_cancel);
        btnModeEditText = (TextView) editPageView.findViewById(R.id.mode_menu_title);
        dragFixedTipView = (TextView) editPageView.findViewById(R.id.drag_fixed_tip_view);
        tvModeEditTips = (TextView) editPageView.findViewById(R.id.tv_mode_edit_drag_tips);
        // A new tip manager is bound to this build's tip view each time.
        modeCustomTipManager = new ModeCustomTipManager(this.context, dragFixedTipView);
    }

    /**
     * Builds and returns the complete page view, or null when no UI type is given. It reads
     * this.uiType, so callers must set that field first.
     */
    private View initView(Context context, UiType uiType) {
        if (uiType == null) {
            return null;
        }
        // init view
        initUiLayout(context, this.uiType);

        // The restore button goes in before the adapters, so on phone dragShadowView is already
        // set.
        initRestoreDefaultButton();
        initModeEditAdapter();

        // The title is placed before the per-type layout, which may change the title again.
        initClickListener();
        updateModeEditTitleLayout();
        // Each branch finishes sizing the views for its own UI type and orientation.
        if (this.uiType == UiType.PHONE) {
            setPhoneLayoutParams();
        } else if (this.uiType == UiType.TAH_FULL) {
            updateTahFullLayout();
        } else {
            updatePadLayout();
        }
        return editPageView;
    }

    /**
     * Tests whether the event falls inside the view's visible area. The event's x and y are
     * compared directly with the view's global rect, so both must be in the same window
     * coordinates. A null view never matches.
     */
    private boolean isInsideView(MotionEvent event, View view) {
        if (view == null) {
            return false;
        }
        // Casting truncates, so 10.9 counts as pixel 10.
        int posX = (int) event.getX();
        int posY = (int) event.getY();

        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect.contains(posX, posY);
    }

    /**
     * Saves the edit and applies it. Both orders go to the "persist_never_restore" store,
     * deletions from both adapters go to the presenter, and the presenter refreshes. The page then
     * hides and the service is told the edit was confirmed.
     */
    private void confirmModeEdit(View v) {
        // Kept in the field after confirm, so later updateUi calls use this order.
        dragAfterMoreMenuList = fixedViewPagerAdapter.getAllItems();
        List<ModeInfo> midBarModeInfoList = modeAdapter.getModeItems();
        // The click vibration depends on the grid list, not on which button.
        if (dragAfterMoreMenuList != null) {
            VibrateUtil.doClickWithCheck();
            PreferencesUtil.writeString(
                    "persist_never_restore",
                    "mode_custom_more_menu_name",
                    ModeCustomUtils.list2String(dragAfterMoreMenuList));
        }
        if (midBarModeInfoList != null) {
            // Appends the more entry to the end of the adapter's own list, so the saved bar still
            // ends with it. This changes the adapter's list in place.
            if (!midBarModeInfoList.contains(moreModeInfo) && moreModeInfo != null) {
                midBarModeInfoList.add(midBarModeInfoList.size(), moreModeInfo);
            }
            PreferencesUtil.writeString(
                    "persist_never_restore",
                    "mode_custom_indicator_bar_name",
                    ModeCustomUtils.list2String(midBarModeInfoList));
        }

        // Deletions are applied after both orders are written, then the presenter refreshes.
        if (fixedViewPagerAdapter != null) {
            modeSwitchPresenter.removeModes(fixedViewPagerAdapter.getRemovedItems());
        }
        if (modeAdapter != null) {
            modeSwitchPresenter.removeModes(modeAdapter.getRemovedItems());
        }
        modeSwitchPresenter.updateMoreMenuAndIndicator();

        ModeCustomUtils.reportModeCustomSequence(midBarModeInfoList, dragAfterMoreMenuList);
        ReporterWrap.atEditAction(2);
        // hide runs before the service hears of the exit, so the page is already gone when it
        // does.
        hide();

        if (modeCustomService instanceof ModeCustomService) {
            ((ModeCustomService) modeCustomService).onExitModeCustom(true);
        }
    }

    /**
     * Drops the edit without writing preferences or removing modes. It still appends the more
     * entry to the adapter's list so that list ends the same way as on confirm.
     */
    private void cancelModeEdit(View v) {
        List<ModeInfo> midBarModeInfoList = modeAdapter.getModeItems();
        if (!midBarModeInfoList.contains(moreModeInfo) && moreModeInfo != null) {
            midBarModeInfoList.add(midBarModeInfoList.size(), moreModeInfo);
        }

        VibrateUtil.doClickWithCheck();
        ReporterWrap.atEditAction(3);
        hide();
        // false marks the exit as cancelled, in contrast with confirm's true.
        if (modeCustomService instanceof ModeCustomService) {
            ((ModeCustomService) modeCustomService).onExitModeCustom(false);
        }
    }

    /**
     * The rotateHelper callback. It always turns the restore button; the title and tip text turn
     * only on LAND_PAD.
     */
    private void onConfigurationChanged(int orientation) {
        restoreDefaultItem.setRotation(orientation);
        // The UI type is read fresh from UiDataModel rather than from the field.
        UiType uiType = UiDataModel.getInstance().getUiInfo().uiType;
        if (uiType == UiType.LAND_PAD) {
            btnModeEditText.setRotation(orientation);
            tvModeEditTips.setRotation(orientation);
        }
    }

    private void resetContainer() {
        container.removeAllViews();
    }

    /**
     * Sizes the phone layout: title button margins, the drag-area gap below the tip, and the pager
     * size. It finishes with the dots and the bar. Several params are changed in place; the view
     * is not attached yet, so the first layout picks them up.
     */
    private void setPhoneLayoutParams() {
        int verticalSpace =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
        int dragFixedTipViewHeight =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height) + verticalSpace;

        // Half the space left in one tab slot after the icon, so the icon is centered in its slot.
        // Example: width 1080 with 5 items gives 216, and with a 96 icon each margin is (216-96)/2
        // = 60.
        int actionBarHorizontalSpacing =
                (int)
                        (0.5f
                                * (((AppUtil.getScreenWidth() / AppUtil.getTabBarItemCount())
                                - AppUtil.getDimensionPixelSize(
                                R.dimen.more_menu_top_icon_width))));

        if (btnModeEditConfirm.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams btnConfirmModeLayoutParams =
                    (MarginLayoutParams) btnModeEditConfirm.getLayoutParams();
            btnConfirmModeLayoutParams.rightMargin = actionBarHorizontalSpacing;
            btnConfirmModeLayoutParams.leftMargin = actionBarHorizontalSpacing;
            btnModeEditConfirm.setLayoutParams(btnConfirmModeLayoutParams);
        }
        if (btnModeEditCancel.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams btnCancelModeLayoutParams =
                    (MarginLayoutParams) btnModeEditCancel.getLayoutParams();
            btnCancelModeLayoutParams.leftMargin = actionBarHorizontalSpacing;
            btnCancelModeLayoutParams.rightMargin = actionBarHorizontalSpacing;
            btnModeEditCancel.setLayoutParams(btnCancelModeLayoutParams);
        }
        // 拖拽区域顶部间距
        if (dragShadowViewPhone.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams =
                    (MarginLayoutParams) dragShadowViewPhone.getLayoutParams();
            int verticalAlignBottomMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
            // Leaves room for the tip row and both gaps above the drag area.
            marginLayoutParams.topMargin = dragFixedTipViewHeight + verticalAlignBottomMargin;
        }
        // 更多页面的viewPage 上下间距
        if (modeEditViewPager.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // The pager's size and bottom gap come from MoreMenuUtils and match the phone grid.
            int marginBottom = MoreMenuUtils.vpBottomMarginPhoneOrStentsVertical(context);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) modeEditViewPager.getLayoutParams();
            layoutParams.height = MoreMenuUtils.getMoreMenuViewPagerHeightPhone(context);
            layoutParams.width = MoreMenuUtils.getMoreMenuViewPagerWidth();
            layoutParams.bottomMargin = marginBottom;
        }
        // 更多页下方点和模式条的位置调整
        updateDosAndModeBarPhone();
    }

    /**
     * Sizes moreMenuParent, which only the TAH_FULL layout has. Stents at 0 or 180 get a narrow
     * strip; everything else fills the parent. Without a parent it returns.
     */
    private void updateContainer() {

        if (moreMenuParent == null) {
            return;
        }
        int stentsOnlyWidth;
        RelativeLayout.LayoutParams contanerLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        // The orientation comes from BaseUiModel, the same source updateTahFullLayout uses.
        BaseUiModel model = BaseUiModel.from(context);
        int changeOriention = model.getCurrentOrientation();

        if (UiUtil.isTahFullStents(context) && changeOriention % 180 == 0) {
            // 180 docks the strip to the left, and 0 docks it to the right.
            int displayLocation = changeOriention == 180 ? RelativeLayout.ALIGN_PARENT_LEFT
                    : RelativeLayout.ALIGN_PARENT_RIGHT;
            contanerLayoutParams.addRule(displayLocation);
            stentsOnlyWidth = (UiDataModel.getInstance().getTahFullStentsUiData().getViewWidth());
            contanerLayoutParams.width = stentsOnlyWidth;
        }
        // Clipping is turned off so dragged shadows and the restore button can draw past the
        // parent's bounds.
        moreMenuParent.setClipChildren(false);
        moreMenuParent.setClipToPadding(false);
        moreMenuParent.setLayoutParams(contanerLayoutParams);
    }

    /**
     * Places the dots and the bar relative to the indicator bar's top. The bar ends just above the
     * restore button.
     */
    private void updateDosAndModeBarPhone() {
        if (dosPageIndicator.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) dosPageIndicator.getLayoutParams();
            // The space below the indicator bar's top. Example: screen 2400 and bar top 2000 give
            // 400.
            int moreMenuHeightPhone =
                    AppUtil.getScreenHeight()
                            - BaseUiModel.from(context)
                            .getContainerRect(UiStyle.PHONE, Location.INDICATOR_BAR, 0)
                            .top;
            int marginBottom =
                    moreMenuHeightPhone
                            + AppUtil.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_vertical_middle);
            layoutParams.bottomMargin = marginBottom;
        }
        // 模式条的高度调整
        int restoreDefaultButtonHeight =
                AppUtil.getDimensionPixelSize(R.dimen.restore_defalut_button_height)
                        + AppUtil.getDimensionPixelSize(
                        R.dimen.magic_dimens_element_horizontal_middle);
        // Height plus bottom margin always equals the screen height minus the bar top. Example:
        // button 120, gap 24, nav 60 give height 2400-2000-144-24-60 = 172 and bottom margin
        // 144+24+60 = 228, summing to 400.
        if (horizontalModeBar.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) horizontalModeBar.getLayoutParams();
            int moreEditTopToBarHeight =
                    BaseUiModel.from(context)
                            .getContainerRect(UiStyle.PHONE, Location.INDICATOR_BAR, 0)
                            .top;
            layoutParams.height =
                    AppUtil.getScreenHeight()
                            - moreEditTopToBarHeight
                            - restoreDefaultButtonHeight
                            - AppUtil.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_horizontal_middle)
                            - AppUtil.getNavigationBarHeight(context);
            int marginBottom =
                    restoreDefaultButtonHeight
                            + AppUtil.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_horizontal_middle)
                            + AppUtil.getNavigationBarHeight(context);
            layoutParams.bottomMargin = marginBottom;
        }
    }

    /**
     * Aligns the title with the tab bar. The pad title is used on LAND_PAD and the common one
     * otherwise. Layouts without margin params are left alone.
     */
    private void updateModeEditTitleLayout() {
        final UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        // The UI type comes from UiInfoProvider, the same source show uses.
        View uiTypeTitleLayout =
                uiInfo.uiType == UiType.LAND_PAD ? padModeEditTitleLayout : modeEditTitleLayout;
        if (uiTypeTitleLayout != null) {
            if (!(uiTypeTitleLayout.getLayoutParams() instanceof MarginLayoutParams)) {
                return;
            }
            MarginLayoutParams marginLayoutParams =
                    (MarginLayoutParams) uiTypeTitleLayout.getLayoutParams();
            if (CustomConfigurationUtil.isFoldDispProduct()) {
                // On square full-display folds the title takes action-bar width and sits the
                // status bar's height from the right edge.
                if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                    marginLayoutParams.width =
                            AppUtil.getContext().getResources().getDimensionPixelSize(
                                    R.dimen.action_bar_height);
                    marginLayoutParams.rightMargin =
                            AppUtil.getDimensionPixelSize(R.dimen.status_bar_height);
                } else {
                    // On other fold display products the title is moved down to the tab bar's top,
                    // less the notch height.
                    int marginTop =
                            BaseUiModel.from(context)
                                    .getContainerRect(UiStyle.PHONE, Location.TAB_BAR, 0)
                                    .top
                                    - UiInfoProvider.getUiInfo(context).notchHeight;
                    marginLayoutParams.height =
                            AppUtil.getContext().getResources().getDimensionPixelSize(
                                    R.dimen.action_bar_height);
                    marginLayoutParams.topMargin = marginTop;
                }
            } else {
                // Subtracting the notch offsets the top padding that initUiLayout put on the phone
                // layout. Example: tab bar top 150 and notch 80 give margin 70, and 80 + 70 lands
                // at 150.
                int notchHeight = FullscreenSizeUtil.getNotchHeightInMainView(context);
                int topMarginHeight =
                        BaseUiModel.from(context).getTabBarRect().get().top - notchHeight;
                marginLayoutParams.topMargin = topMarginHeight;
            }
        }
    }

    /**
     * Sets the confirm and cancel side margins. Stents at 0 or 180 use the icon start margin; any
     * other case zeroes them. It returns early when either button is missing.
     */
    private void updateMoreMenuTitleLayout() {
        if (btnModeEditConfirm == null || btnModeEditCancel == null) {
            Logger.d(TAG, "btnModeEditConfirm or btnModeEditCancel is null");
            return;
        }
        int orientation = BaseUiModel.from(context).getCurrentOrientation();
        // orientation % 180 == 0 matches 0 and 180, the same test updateContainer uses.
        if (UiUtil.isTahFullStents(context) && orientation % 180 == 0) {
            int horizontalSpacing =
                    AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_margin_start);
            ViewGroup.LayoutParams confirmLayoutParams = btnModeEditConfirm.getLayoutParams();
            if (confirmLayoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) confirmLayoutParams;
                marginLayoutParams.rightMargin = horizontalSpacing;
                marginLayoutParams.leftMargin = horizontalSpacing;
                btnModeEditConfirm.setLayoutParams(marginLayoutParams);
            }
            ViewGroup.LayoutParams cancelLayoutParams = btnModeEditCancel.getLayoutParams();
            if (cancelLayoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) cancelLayoutParams;
                marginLayoutParams.leftMargin = horizontalSpacing;
                marginLayoutParams.rightMargin = horizontalSpacing;
                btnModeEditCancel.setLayoutParams(marginLayoutParams);
            }
        } else {
            ViewGroup.LayoutParams confirmLayoutParams = btnModeEditConfirm.getLayoutParams();
            if (confirmLayoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) confirmLayoutParams;
                marginLayoutParams.rightMargin = 0;
                marginLayoutParams.leftMargin = 0;
                btnModeEditConfirm.setLayoutParams(marginLayoutParams);
            }

            ViewGroup.LayoutParams cancelLayoutParams = btnModeEditCancel.getLayoutParams();
            if (cancelLayoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) cancelLayoutParams;
                marginLayoutParams.leftMargin = 0;
                marginLayoutParams.rightMargin = 0;
                btnModeEditCancel.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * Pad layout at orientation 0: the pager is centered in the left container, the dots sit above
     * the restore button, and the bar hugs the right and bottom edges.
     */
    private void updatePadDragShadowView0() {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        MoreMenuUtils.getMoreMenuViewPagerWidth(),
                        MoreMenuUtils.getMoreMenuViewPagerHeightPad());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Without right-to-left layout, dragShadowViewRight stays 0 and only the left margin
        // applies.
        int dragShadowViewRight = 0;
        // In right-to-left layout the pager also skips the part of the menu wider than the
        // container. Example: menu 800, container 600, pager 520 give 200 + 40 = 240.
        if (AppUtil.isLayoutDirectionRtl()) {
            dragShadowViewRight =
                    AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                            - MoreMenuUtils.getPadLeftContainerWidth(context);
            dragShadowViewRight +=
                    (MoreMenuUtils.getPadLeftContainerWidth(context)
                            - MoreMenuUtils.getMoreMenuViewPagerWidth())
                            / 2;
            layoutParams.rightMargin = dragShadowViewRight;
        }
        // Centers the pager in the container. Example: (600 - 520) / 2 = 40.
        int moreEditViewPagerLeftMargin =
                (MoreMenuUtils.getPadLeftContainerWidth(context)
                        - MoreMenuUtils.getMoreMenuViewPagerWidth())
                        / 2;
        layoutParams.leftMargin = moreEditViewPagerLeftMargin;
        modeEditViewPager.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams pointLayoutParams =
                new RelativeLayout.LayoutParams(
                        MoreMenuUtils.getPadLeftContainerWidth(context),
                        AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height));
        // Lifts the dots above the restore button by a large gap.
        pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int bottomMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        bottomMargin += AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height);
        pointLayoutParams.bottomMargin = bottomMargin;
        if (AppUtil.isLayoutDirectionRtl()) {
            pointLayoutParams.rightMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                            - MoreMenuUtils.getPadLeftContainerWidth(context);
        }
        dosPageIndicator.setLayoutParams(pointLayoutParams);
        dosPageIndicator.setScrollDirection(RecyclerView.HORIZONTAL);

        RelativeLayout.LayoutParams editModeBarLayoutParams =
                LayoutParamsFactory.createParamsWithRules(
                        AppUtil.getDimensionPixelSize(R.dimen.mode_edit_mode_bar_width_pad),
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The bar is placed from the indicator bar's rect for the current orientation.
        final Rect indicatorBarSize =
                BaseUiModel.from(context)
                        .getContainerRect(Location.INDICATOR_BAR, UiDataModel.getInstance().getOrientation());
        // Right-to-left layout doubles the distance from the screen's right edge to the rect;
        // left-to-right uses it once.
        int indicatorBarRight = AppUtil.isLayoutDirectionRtl() ? 2 * (AppUtil.getScreenWidth()
                - indicatorBarSize.right) : (AppUtil.getScreenWidth()
                - indicatorBarSize.right);
        // The bar's bottom margin matches the gap below the rect.
        int indicatorBarBottom = AppUtil.getScreenHeight() - indicatorBarSize.bottom;
        editModeBarLayoutParams.rightMargin = indicatorBarRight;
        editModeBarLayoutParams.topMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2);
        editModeBarLayoutParams.bottomMargin = indicatorBarBottom;
        horizontalModeBar.setLayoutParams(editModeBarLayoutParams);
    }

    /**
     * Orientation 180 mirrors orientation 0: the dots go to the top right and the bar to the top
     * left.
     */
    private void updatePadDragShadowView180() {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        MoreMenuUtils.getMoreMenuViewPagerWidth(),
                        MoreMenuUtils.getMoreMenuViewPagerHeightPad());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        int menuLeftMargin;

        if (AppUtil.isLayoutDirectionRtl()) {
            menuLeftMargin =
                    (MoreMenuUtils.getPadLeftContainerWidth(context)
                            - MoreMenuUtils.getMoreMenuViewPagerWidth())
                            / 2;
            layoutParams.rightMargin = menuLeftMargin;
        } else {
            // Left-to-right places the pager in the far part of the menu. Example: menu 800, pager
            // 520, container 600 give 800 - 560 = 240.
            menuLeftMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                            - (MoreMenuUtils.getMoreMenuViewPagerWidth()
                            + MoreMenuUtils.getPadLeftContainerWidth(context))
                            / 2;
            layoutParams.leftMargin = menuLeftMargin;
        }
        modeEditViewPager.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams pointLayoutParams =
                new RelativeLayout.LayoutParams(
                        MoreMenuUtils.getPadLeftContainerWidth(context),
                        AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height));
        pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int top = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        top += AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height);
        pointLayoutParams.topMargin = top;
        dosPageIndicator.setLayoutParams(pointLayoutParams);
        dosPageIndicator.setScrollDirection(RecyclerView.HORIZONTAL);

        // The bar's left and top margins come straight from the rect's left and top.
        final Rect indicatorBarSize =
                BaseUiModel.from(context)
                        .getContainerRect(Location.INDICATOR_BAR, UiDataModel.getInstance().getOrientation());
        int indicatorBarLeft = indicatorBarSize.left;
        int indicatorBarTop = indicatorBarSize.top;
        RelativeLayout.LayoutParams modeBarLayoutParams =
                LayoutParamsFactory.createParamsWithRules(
                        AppUtil.getDimensionPixelSize(R.dimen.mode_edit_mode_bar_width_pad),
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.ALIGN_PARENT_TOP);
        modeBarLayoutParams.leftMargin = indicatorBarLeft;
        modeBarLayoutParams.topMargin = indicatorBarTop;
        horizontalModeBar.setLayoutParams(modeBarLayoutParams);
    }

    /**
     * Pad layout at orientation 270: the pager runs along the menu's length, the bar along the
     * bottom edge, and the dots vertically at the left.
     */
    private void updatePadDragShadowView270() {
        // Menu length less both side margins. Example: 800 - 40 - 40 = 720.
        int horizontalListWidth =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                        - AppUtil.getDimensionPixelSize(
                        R.dimen.more_menu_pad_horizontal_left_margin)
                        - AppUtil.getDimensionPixelSize(
                        R.dimen.more_menu_pad_horizontal_right_margin);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        horizontalListWidth,
                        MoreMenuUtils.getMoreMenuViewPagerHeightPad());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height);
        modeEditViewPager.setLayoutParams(layoutParams);

        final Rect indicatorBarSize =
                BaseUiModel.from(context)
                        .getContainerRect(Location.INDICATOR_BAR, UiDataModel.getInstance().getOrientation());
        // The bar spans the width with a height of mode_edit_mode_bar_width_pad, so its direction
        // follows the orientation.
        RelativeLayout.LayoutParams modeBarLayoutParams =
                LayoutParamsFactory.createParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        AppUtil.getDimensionPixelSize(R.dimen.mode_edit_mode_bar_width_pad),
                        RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (AppUtil.isLayoutDirectionRtl()) {
            modeBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            modeBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        modeBarLayoutParams.rightMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2);
        // The left margin starts the bar at the rect's left, and the bottom margin matches the gap
        // below the rect.
        modeBarLayoutParams.leftMargin = indicatorBarSize.left;
        modeBarLayoutParams.bottomMargin = AppUtil.getScreenHeight() - indicatorBarSize.bottom;
        horizontalModeBar.setLayoutParams(modeBarLayoutParams);

        // Width and height are swapped so the dots run vertically. They sit a large gap plus the
        // restore height from the left.
        RelativeLayout.LayoutParams pointLayoutParams =
                new RelativeLayout.LayoutParams(
                        AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height),
                        MoreMenuUtils.getPadLeftContainerWidth(context));
        pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int left = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        left += AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height);
        pointLayoutParams.leftMargin = left;
        dosPageIndicator.setLayoutParams(pointLayoutParams);
        dosPageIndicator.setScrollDirection(RecyclerView.VERTICAL);
    }

    /**
     * Orientation 90 mirrors orientation 270: the pager sits at the bottom, the dots at the bottom
     * right, and the bar along the top.
     */
    private void updatePadDragShadowView90() {
        int horizontalListWidth =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                        - AppUtil.getDimensionPixelSize(
                        R.dimen.more_menu_pad_horizontal_left_margin)
                        - AppUtil.getDimensionPixelSize(
                        R.dimen.more_menu_pad_horizontal_right_margin);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        horizontalListWidth,
                        MoreMenuUtils.getMoreMenuViewPagerHeightPad());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height);
        modeEditViewPager.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams pointLayoutParams =
                new RelativeLayout.LayoutParams(
                        AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height),
                        MoreMenuUtils.getPadLeftContainerWidth(context));
        pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pointLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        int bottom = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
        bottom += AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height);
        // The dots are pushed in from the right by the small gap plus the restore height.
        pointLayoutParams.rightMargin = bottom;
        dosPageIndicator.setLayoutParams(pointLayoutParams);
        dosPageIndicator.setScrollDirection(RecyclerView.VERTICAL);

        final Rect indicatorBarSize =
                BaseUiModel.from(context)
                        .getContainerRect(Location.INDICATOR_BAR, UiDataModel.getInstance().getOrientation());

        RelativeLayout.LayoutParams modeBarLayoutParams =
                LayoutParamsFactory.createParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        AppUtil.getDimensionPixelSize(R.dimen.mode_edit_mode_bar_width_pad),
                        RelativeLayout.ALIGN_PARENT_TOP);
        if (AppUtil.isLayoutDirectionRtl()) {
            modeBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            modeBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // The right margin matches the gap from the rect to the screen edge, and the top margin
        // matches the rect's top.
        modeBarLayoutParams.rightMargin = AppUtil.getScreenWidth() - indicatorBarSize.right;
        modeBarLayoutParams.leftMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2);
        modeBarLayoutParams.topMargin = indicatorBarSize.top;
        horizontalModeBar.setLayoutParams(modeBarLayoutParams);
    }

    /**
     * Lays out the pad page for the current orientation: rotation, title, bar direction, then
     * per-orientation sizes and the restore button. For an unknown orientation it only sets the
     * layout manager.
     */
    private void updatePadLayout() {
        int orientation = UiDataModel.getInstance().getOrientation();
        // Triggers onConfigurationChanged through rotateHelper, so the title and tip text turn
        // with the device.
        rotateHelper.setRotation(orientation, false);

        updatePadTitleItem();
        // Sets the bar's direction and reversal per orientation: vertical reversed at 0,
        // horizontal reversed at 90, vertical at 180, and horizontal at 270.
        switch (UiDataModel.getInstance().getOrientation()) {
            case 0:
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                linearLayoutManager.setReverseLayout(true);
                horizontalModeBar.setVerticalFadingEdgeEnabled(true);
                updatePadLayout0();
                break;
            case 90:
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                linearLayoutManager.setReverseLayout(true);
                horizontalModeBar.setHorizontalFadingEdgeEnabled(true);
                updatePadLayout90();
                break;
            case 180:
                linearLayoutManager.setOrientation(
                        RecyclerView.VERTICAL);
                linearLayoutManager.setReverseLayout(
                        false);
                horizontalModeBar.setVerticalFadingEdgeEnabled(true);
                updatePadLayout180();
                break;
            case 270:
                linearLayoutManager.setOrientation(
                        RecyclerView.HORIZONTAL);
                linearLayoutManager.setReverseLayout(false);
                horizontalModeBar.setHorizontalFadingEdgeEnabled(true);
                updatePadLayout270();
                break;
            default:
                break;
        }
        // Applied after the switch so the new direction and reversal are in place for the next
        // layout.
        horizontalModeBar.setLayoutManager(this.linearLayoutManager);
        updatePadRestoreDefaultLayout(orientation);
    }

    /**
     * Orientation 0 on pad. The background fills the main height on the right, and the title, the
     * two tips and the pager are stacked in the left container.
     */
    private void updatePadLayout0() {
        int newWidth =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad);
        int newHeight = UiInfoProvider.getUiInfo(context).mainViewHeight;
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(newWidth, newHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        padMoreMenuBackground.setLayoutParams(params);

        // Title width equals the container width.
        int titleWidth = MoreMenuUtils.getPadLeftContainerWidth(context);
        int titleHeight =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        RelativeLayout.LayoutParams titleLayoutParam =
                new RelativeLayout.LayoutParams(titleWidth, titleHeight);
        int topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        titleLayoutParam.topMargin = topMargin;
        // RTL适配
        if (AppUtil.isLayoutDirectionRtl()) {
            // In right-to-left layout the title skips the part of the menu wider than the
            // container. Example: 800 - 600 = 200.
            int rightMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                            - MoreMenuUtils.getPadLeftContainerWidth(context);
            titleLayoutParam.rightMargin = rightMargin;
        }
        padModeEditTitleLayout.setLayoutParams(titleLayoutParam);

        // The drag tip sits below the title plus a middle gap. Example: large 24, title 56, middle
        // 16 give a top of 96.
        RelativeLayout.LayoutParams dragTipLayoutParam =
                new RelativeLayout.LayoutParams(MoreMenuUtils.getPadLeftContainerWidth(context),
                        AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height));
        dragTipLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        topMargin += AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        int topMarginButton =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        topMargin += topMarginButton;
        dragTipLayoutParam.topMargin = topMargin;
        int rightMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                - MoreMenuUtils.getPadLeftContainerWidth(context);
        dragTipLayoutParam.rightMargin = rightMargin;
        tvModeEditTips.setLayoutParams(dragTipLayoutParam);
        tvModeEditTips.setGravity(Gravity.CENTER);

        // container width without a tip-height margin on each side
        int fixedTipFullWidth = MoreMenuUtils.getPadLeftContainerWidth(context)
                - AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height) * 2;
        // Width is the container less one tip height on each side. Example: 600 - 2*40 = 520.
        RelativeLayout.LayoutParams fixedTipLayoutParam =
                new RelativeLayout.LayoutParams(fixedTipFullWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        fixedTipLayoutParam.addRule(RelativeLayout.BELOW, R.id.tv_mode_edit_drag_tips);
        fixedTipLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        fixedTipLayoutParam.topMargin = topMargin;

        // Right margin is the extra menu width plus one tip height, so the fixed tip has equal
        // insets inside the container.
        rightMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                - MoreMenuUtils.getPadLeftContainerWidth(context);
        rightMargin += AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height);
        fixedTipLayoutParam.rightMargin = rightMargin;
        dragFixedTipView.setLayoutParams(fixedTipLayoutParam);
        dragFixedTipView.setGravity(Gravity.CENTER);

        updatePadDragShadowView0();
    }

    /**
     * Orientation 180 on pad: the background is on the left, the title at the bottom right, and
     * the tips are stacked upward from the bottom left.
     */
    private void updatePadLayout180() {
        int newWidth =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad);
        int newHeight = UiInfoProvider.getUiInfo(context).mainViewHeight;
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(newWidth, newHeight);
        // Docked left, while orientation 0 docks it right.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        padMoreMenuBackground.setLayoutParams(params);

        int titleWidth = MoreMenuUtils.getPadLeftContainerWidth(context);
        int titleHeight =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        RelativeLayout.LayoutParams titleLayoutParam =
                new RelativeLayout.LayoutParams(titleWidth, titleHeight);
        titleLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int bottomMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        titleLayoutParam.bottomMargin = bottomMargin;
        padModeEditTitleLayout.setLayoutParams(titleLayoutParam);

        // The drag tip is offset by the extra menu width from the left, and its bottom margin
        // clears the title and gaps.
        RelativeLayout.LayoutParams dragTipLayoutParam =
                new RelativeLayout.LayoutParams(MoreMenuUtils.getPadLeftContainerWidth(context),
                        AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height));
        dragTipLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dragTipLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The variable is named rightMargin but is used as the left margin.
        int rightMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                - MoreMenuUtils.getPadLeftContainerWidth(context);
        dragTipLayoutParam.leftMargin = rightMargin;

        bottomMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        bottomMargin += AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        int bottomMarginButton =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        bottomMargin += bottomMarginButton;
        dragTipLayoutParam.bottomMargin = bottomMargin;
        tvModeEditTips.setLayoutParams(dragTipLayoutParam);
        tvModeEditTips.setGravity(Gravity.CENTER);

        int fixedTipFullWidth = MoreMenuUtils.getPadLeftContainerWidth(context)
                - AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height) * 2;
        RelativeLayout.LayoutParams fixedTipLayoutParam =
                new RelativeLayout.LayoutParams(fixedTipFullWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        fixedTipLayoutParam.addRule(RelativeLayout.ABOVE, R.id.tv_mode_edit_drag_tips);
        fixedTipLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int tipMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height);
        // The fixed tip clears the pad indicator bar's width plus a tip height and a small gap.
        int indicatorBarWidth = MoreMenuUtils.getPadIndicatorBarRect(context).width() + tipMargin;
        int dragFixedTipViewMarginSmall = AppUtil.getDimensionPixelSize(
                R.dimen.magic_dimens_element_vertical_middle_2);
        indicatorBarWidth += dragFixedTipViewMarginSmall;
        fixedTipLayoutParam.leftMargin = indicatorBarWidth;

        bottomMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        fixedTipLayoutParam.bottomMargin = bottomMargin;
        dragFixedTipView.setLayoutParams(fixedTipLayoutParam);
        dragFixedTipView.setGravity(Gravity.CENTER);

        updatePadDragShadowView180();
    }

    /**
     * Orientation 270 on pad. The title's width and height are swapped, and the tips are placed
     * with offsets from the menu's length and center.
     */
    private void updatePadLayout270() {
        int newWidth =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad);
        int newHeight = UiInfoProvider.getUiInfo(context).mainViewHeight;
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(newWidth, newHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        padMoreMenuBackground.setLayoutParams(params);

        // Title width is the title height and its height is the container width, the reverse of
        // orientations 0 and 180.
        int titleWidth = AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        int titleHeight = MoreMenuUtils.getPadLeftContainerWidth(context);

        RelativeLayout.LayoutParams titleLayoutParam =
                new RelativeLayout.LayoutParams(titleWidth, titleHeight);
        titleLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        int rightMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        titleLayoutParam.rightMargin = rightMargin;
        padModeEditTitleLayout.setLayoutParams(titleLayoutParam);

        RelativeLayout.LayoutParams dragTipLayoutParam =
                new RelativeLayout.LayoutParams(AppUtil.getDimensionPixelSize(
                        R.dimen.more_menu_height_pad),
                        AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height));
        dragTipLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        int leftSidePadMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad);
        int moreEditTitleWidth =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large)
                        + AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        int dragTipSpacing =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        // Trace: menu 800, middle 16, large 24, title 56 give 800 - (16 + 80) - 400 = 304.
        int leftMargin = (leftSidePadMargin - (dragTipSpacing + moreEditTitleWidth))
                - (AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad) / 2);
        dragTipLayoutParam.leftMargin = leftMargin;

        // The top margin is half the container width. Example: 600 gives 300.
        int topMargin = (MoreMenuUtils.getPadLeftContainerWidth(context) / 2);
        dragTipLayoutParam.topMargin = topMargin;
        tvModeEditTips.setLayoutParams(dragTipLayoutParam);
        tvModeEditTips.setGravity(Gravity.CENTER);

        int fixedTipFullWidth = MoreMenuUtils.getPadLeftContainerWidth(context)
                - AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height) * 2;
        RelativeLayout.LayoutParams fixedTipLayoutParam =
                LayoutParamsFactory.createParams(fixedTipFullWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.ALIGN_PARENT_LEFT);

        leftSidePadMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad);
        moreEditTitleWidth =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large) * 2;
        moreEditTitleWidth +=
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        int moreDragTipWidth =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height);
        // Example: menu 800, 2*24 + 56 = 104, tip 40, fixed width 520 give 800 - 144 - 260 = 396.
        int dropLeftMargin =
                (leftSidePadMargin - (moreEditTitleWidth + moreDragTipWidth)) - (fixedTipFullWidth
                        / 2);
        fixedTipLayoutParam.leftMargin = dropLeftMargin;
        // Example: (600 - 40) / 2 = 280.
        topMargin = (MoreMenuUtils.getPadLeftContainerWidth(context)
                - AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height)) / 2;
        fixedTipLayoutParam.topMargin = topMargin;
        dragFixedTipView.setLayoutParams(fixedTipLayoutParam);
        dragFixedTipView.setGravity(Gravity.CENTER);

        updatePadDragShadowView270();
    }

    /**
     * Orientation 90 on pad, mirroring 270. The title is at the bottom and the tips take offsets
     * from the right, from the pad bar and from half the container width.
     */
    private void updatePadLayout90() {
        int newWidth =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad);
        int newHeight = UiInfoProvider.getUiInfo(context).mainViewHeight;
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(newWidth, newHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        padMoreMenuBackground.setLayoutParams(params);

        int titleWidth =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        int titleHeight = MoreMenuUtils.getPadLeftContainerWidth(context);
        RelativeLayout.LayoutParams titleLayoutParam =
                new RelativeLayout.LayoutParams(titleWidth, titleHeight);
        titleLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // RTL适配
        if (AppUtil.isLayoutDirectionRtl()) {
            // In right-to-left layout the title's right margin is what is left after the title
            // width and the large gap.
            int leftMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                    - titleWidth
                    - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
            titleLayoutParam.rightMargin = leftMargin;
        } else {
            int rightMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
            titleLayoutParam.leftMargin = rightMargin;
        }
        padModeEditTitleLayout.setLayoutParams(titleLayoutParam);

        RelativeLayout.LayoutParams dragTipLayoutParam =
                new RelativeLayout.LayoutParams(MoreMenuUtils.getPadLeftContainerWidth(context),
                        AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height));
        dragTipLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Example: menu 800 less large 24, title 56, middle 16 and half the container 300 gives
        // 404.
        int rightMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        rightMargin -= AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        rightMargin -= AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);

        rightMargin -= (MoreMenuUtils.getPadLeftContainerWidth(context) / 2);
        dragTipLayoutParam.rightMargin = rightMargin;
        // Starts below the pad indicator bar's width, plus half the container, a tip height and a
        // small gap.
        int topMargin = MoreMenuUtils.getPadIndicatorBarRect(context).width()
                + (MoreMenuUtils.getPadLeftContainerWidth(context) / 2)
                + AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height);
        int dragShadowViewMarginSmall = AppUtil.getDimensionPixelSize(
                R.dimen.magic_dimens_element_vertical_middle_2);
        topMargin += dragShadowViewMarginSmall;
        dragTipLayoutParam.topMargin = topMargin;
        tvModeEditTips.setLayoutParams(dragTipLayoutParam);
        tvModeEditTips.setGravity(Gravity.CENTER);

        // Width is the menu less the pad bar width and two tip heights.
        int fixedTipFullWidth = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                - AppUtil.getDimensionPixelSize(R.dimen.pad_indicator_bar_width)
                - AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height) * 2;
        RelativeLayout.LayoutParams fixedTipLayoutParam =
                LayoutParamsFactory.createParams(fixedTipFullWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_RIGHT);
        topMargin = MoreMenuUtils.getPadIndicatorBarRect(context).width()
                + (MoreMenuUtils.getPadLeftContainerWidth(context) / 2)
                + (AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height));
        topMargin += AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
        fixedTipLayoutParam.topMargin = topMargin;
        // Example: 800 - 48 - 56 - 40 - 260 = 396.
        rightMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large) * 2;
        rightMargin -= AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        rightMargin -= AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height);
        rightMargin -= (fixedTipFullWidth / 2);
        fixedTipLayoutParam.rightMargin = rightMargin;
        dragFixedTipView.setLayoutParams(fixedTipLayoutParam);
        dragFixedTipView.setGravity(Gravity.CENTER);

        updatePadDragShadowView90();
    }

    /**
     * Places the restore button for a pad orientation. 0 and 180 are handled inline, 90 and 270
     * are delegated, and any other value leaves the button unchanged.
     */
    private void updatePadRestoreDefaultLayout(int orientation) {
        RelativeLayout.LayoutParams params = null;
        switch (orientation) {
            case 0:
                params =
                        new RelativeLayout.LayoutParams(
                                MoreMenuUtils.getPadLeftContainerWidth(context),
                                AppUtil.getDimensionPixelSize(
                                        R.dimen.more_edit_restore_default_height));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.bottomMargin =
                        AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);

                // In right-to-left layout the button skips the extra menu width, as the title
                // does.
                if (AppUtil.isLayoutDirectionRtl()) {
                    int rightMargin =
                            AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                                    - MoreMenuUtils.getPadLeftContainerWidth(context);
                    params.rightMargin = rightMargin;
                }

                break;
            // The delegated cases return so the shared setLayoutParams below never gets null
            // params.
            case 90:
                updatePadRestoreDefaultLayout90();
                return;
            case 180:
                params =
                        new RelativeLayout.LayoutParams(
                                MoreMenuUtils.getPadLeftContainerWidth(context),
                                AppUtil.getDimensionPixelSize(
                                        R.dimen.more_edit_restore_default_height));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                int topMargin =
                        AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
                params.topMargin = topMargin;
                break;
            case 270:
                updatePadRestoreDefaultLayout270();
                return;
            default:
                return;
        }
        restoreDefaultItem.setLayoutParams(params);
    }

    /**
     * Orientation 270. The button keeps container-width by restore-height params, and its margins
     * shift it by half the size difference. Example: container 600, height 80, middle 16 give a
     * left margin of 16 - 260 = -244 and a top margin of 260.
     */
    private void updatePadRestoreDefaultLayout270() {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        MoreMenuUtils.getPadLeftContainerWidth(context),
                        AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        int leftMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        leftMargin -=
                (MoreMenuUtils.getPadLeftContainerWidth(context)
                        - AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height))
                        / 2;
        params.leftMargin = leftMargin;

        int topMargin =
                (MoreMenuUtils.getPadLeftContainerWidth(context)
                        - AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height))
                        / 2;
        params.topMargin = topMargin;
        restoreDefaultItem.setLayoutParams(params);
    }

    /**
     * Orientation 90 uses the same offsets from the bottom right. Example: right margin 16 + (80 -
     * 600)/2 = -244 and bottom margin 260.
     */
    private void updatePadRestoreDefaultLayout90() {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        MoreMenuUtils.getPadLeftContainerWidth(context),
                        AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        int rightMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        rightMargin +=
                (AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height)
                        - MoreMenuUtils.getPadLeftContainerWidth(context))
                        / 2;
        params.rightMargin = rightMargin;

        int bottomMargin =
                (MoreMenuUtils.getPadLeftContainerWidth(context)
                        - AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height))
                        / 2;
        params.bottomMargin = bottomMargin;
        restoreDefaultItem.setLayoutParams(params);
    }

    /**
     * Dispatches to the title layout for the current orientation. Unknown values leave the title
     * as it is.
     */
    private void updatePadTitleItem() {
        int orientation = UiDataModel.getInstance().getOrientation();
        switch (orientation) {
            case 0:
                updatePadTitleItem0();
                break;
            case 90:
                updatePadTitleItem90();
                break;
            case 180:
                updatePadTitleItem180();
                break;
            case 270:
                updatePadTitleItem270();
                break;
            default:
                break;
        }
    }

    /**
     * Orientation 0 title bar: cancel at the start, the title text after it, and confirm at the
     * end, each with explicit left and right margins in right-to-left layout.
     */
    private void updatePadTitleItem0() {
        int confirmCancelBtnWidth =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width);
        int confirmCancelBtnHeight =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        // Buttons are icon width by title height and centered vertically.
        RelativeLayout.LayoutParams cancelLayoutParam =
                LayoutParamsFactory.createParams(confirmCancelBtnWidth,
                        confirmCancelBtnHeight,
                        RelativeLayout.CENTER_VERTICAL);
        // RTL适配
        if (AppUtil.isLayoutDirectionRtl()) {
            cancelLayoutParam.addRule(
                    RelativeLayout.ALIGN_PARENT_RIGHT);
            int leftMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            cancelLayoutParam.rightMargin = leftMargin;
            int rightMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
            cancelLayoutParam.leftMargin = rightMargin;
        } else {
            cancelLayoutParam.addRule(
                    RelativeLayout.ALIGN_PARENT_LEFT);
            int leftMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            cancelLayoutParam.leftMargin = leftMargin;
            int rightMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
            cancelLayoutParam.rightMargin = rightMargin;
        }
        btnModeEditCancel.setLayoutParams(cancelLayoutParam);

        RelativeLayout.LayoutParams textParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        confirmCancelBtnHeight);
        int alignDirection = AppUtil.isLayoutDirectionRtl() ? RelativeLayout.ALIGN_PARENT_RIGHT :
                RelativeLayout.ALIGN_PARENT_LEFT;
        textParams.addRule(alignDirection);
        // In right-to-left layout the text start also adds the extra menu width. Example: 200 + 96
        // + 24 + 8 = 328.
        if (AppUtil.isLayoutDirectionRtl()) {
            int marginStart =
                    (AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                            - MoreMenuUtils.getPadLeftContainerWidth(context));
            marginStart +=
                    AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width);
            marginStart +=
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            marginStart +=
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
            textParams.setMarginStart(marginStart);
        } else {
            // Left-to-right start is the cancel button's gap, its width and a small gap. Example:
            // 24 + 96 + 8 = 128.
            int marginStart = AppUtil.getDimensionPixelSize(
                    R.dimen.magic_dimens_element_vertical_middle_2)
                    + AppUtil.getDimensionPixelSize(
                    R.dimen.more_menu_top_icon_width);
            marginStart += AppUtil.getDimensionPixelSize(
                    R.dimen.magic_dimens_element_vertical_small);
            textParams.setMarginStart(marginStart);
        }
        int topMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        textParams.topMargin = topMargin;
        btnModeEditText.setLayoutParams(textParams);
        btnModeEditText.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams confirmLayoutParam =
                new RelativeLayout.LayoutParams(confirmCancelBtnWidth, confirmCancelBtnHeight);
        confirmLayoutParam.addRule(
                RelativeLayout.CENTER_VERTICAL);
        // RTL适配
        if (AppUtil.isLayoutDirectionRtl()) {
            confirmLayoutParam.addRule(
                    RelativeLayout.ALIGN_PARENT_LEFT);
            int leftMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            confirmLayoutParam.leftMargin = leftMargin;
            int rightMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
            confirmLayoutParam.rightMargin = rightMargin;
        } else {
            confirmLayoutParam.addRule(
                    RelativeLayout.ALIGN_PARENT_RIGHT);
            int rightMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            confirmLayoutParam.rightMargin = rightMargin;
            int leftMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
            confirmLayoutParam.leftMargin = leftMargin;
        }
        btnModeEditConfirm.setLayoutParams(confirmLayoutParam);
    }

    /**
     * Orientation 180 title bar: cancel on the right and confirm on the left in left-to-right
     * layout, and the text anchored to the bottom.
     */
    private void updatePadTitleItem180() {
        int confirmCancelBtnWidth =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width);
        int confirmCancelBtnHeight =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        RelativeLayout.LayoutParams cancelLayoutParam =
                LayoutParamsFactory.createParams(confirmCancelBtnWidth,
                        confirmCancelBtnHeight,
                        RelativeLayout.CENTER_VERTICAL);
        // Start and end margins let right-to-left layout swap the sides without separate branches.
        cancelLayoutParam.addRule(
                AppUtil.isLayoutDirectionRtl() ? RelativeLayout.ALIGN_PARENT_LEFT :
                        RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelLayoutParam.setMarginStart(
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small));
        cancelLayoutParam.setMarginEnd(
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2));
        btnModeEditCancel.setLayoutParams(cancelLayoutParam);

        RelativeLayout.LayoutParams textParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        confirmCancelBtnHeight);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textParams.bottomMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);

        // The text offset clears the confirm button. Right-to-left also adds the extra menu width,
        // as at orientation 0.
        int marginStart = AppUtil.getDimensionPixelSize(
                R.dimen.magic_dimens_element_vertical_middle_2)
                + confirmCancelBtnWidth;
        marginStart += AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
        if (AppUtil.isLayoutDirectionRtl()) {
            textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            marginStart += AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                    - MoreMenuUtils.getPadLeftContainerWidth(context);
            textParams.leftMargin = marginStart;
        } else {
            textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textParams.rightMargin = marginStart;
        }
        btnModeEditText.setLayoutParams(textParams);
        btnModeEditText.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams confirmLayoutParam =
                new RelativeLayout.LayoutParams(confirmCancelBtnWidth, confirmCancelBtnHeight);
        confirmLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        int direction = AppUtil.isLayoutDirectionRtl() ? RelativeLayout.ALIGN_PARENT_RIGHT :
                RelativeLayout.ALIGN_PARENT_LEFT;
        confirmLayoutParam.addRule(direction);
        confirmLayoutParam.setMarginEnd(
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small));
        confirmLayoutParam.setMarginStart(
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2));
        btnModeEditConfirm.setLayoutParams(confirmLayoutParam);
    }

    /**
     * Orientation 270 title bar, stacked vertically: cancel at the top, the text below it, and
     * confirm at the bottom, with width and height swapped.
     */
    private void updatePadTitleItem270() {
        int widthHeight =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width);
        int heightWidth =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        // Width is the title height and height is the icon width.
        MarginLayoutParams cancelLp =
                LayoutParamsFactory.createParamsWithRules(heightWidth, widthHeight,
                        RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL);

        cancelLp.setMargins(
                0,
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2),
                0,
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small));
        btnModeEditCancel.setLayoutParams(cancelLp);

        RelativeLayout.LayoutParams textParams =
                new RelativeLayout
                        .LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int top;
        // The top offset clears the cancel button. Right-to-left adds half the measured text
        // width.
        if (AppUtil.isLayoutDirectionRtl()) {
            top = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small)
                    + widthHeight;
            top += MoreMenuUtils.getTextViewSize(btnModeEditText).getWidth() / 2;
        } else {
            top = AppUtil.getDimensionPixelSize(
                    R.dimen.magic_dimens_element_vertical_middle_2)
                    + widthHeight;
            top += AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);
        }
        // Centers the text across the title height. Example: large 24 and (56 - 40)/2 = 8 give 32.
        int right =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        right += (heightWidth - MoreMenuUtils.getTextViewSize(btnModeEditText).getWidth())
                / 2;
        textParams.setMargins(0, top, right, 0);
        btnModeEditText.setLayoutParams(textParams);
        btnModeEditText.setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams confirmLayoutParam =
                new RelativeLayout.LayoutParams(heightWidth, widthHeight);
        confirmLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        confirmLayoutParam.setMargins(
                0,
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small),
                0,
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2));
        btnModeEditConfirm.setLayoutParams(confirmLayoutParam);
    }

    /**
     * Orientation 90 title bar, mirroring 270: cancel at the bottom, confirm at the top, and the
     * text above cancel.
     */
    private void updatePadTitleItem90() {
        int widthHeight =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width);
        int heightWidth =
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_edit_title_height);
        MarginLayoutParams cancelLp =
                LayoutParamsFactory.createParams(heightWidth, widthHeight,
                        RelativeLayout.ALIGN_PARENT_BOTTOM);

        cancelLp.setMargins(
                0,
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small),
                0,
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2));
        btnModeEditCancel.setLayoutParams(cancelLp);

        RelativeLayout.LayoutParams textParams =
                new RelativeLayout
                        .LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // In right-to-left layout the text is placed from the right by the menu less the gap, half
        // the title height and half the text width.
        if (AppUtil.isLayoutDirectionRtl()) {
            int right = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                    - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large)
                    - (heightWidth / 2)
                    - (MoreMenuUtils
                    .getTextViewSize(btnModeEditText).getWidth() / 2);
            int bottom = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small)
                    + widthHeight;
            textParams.setMargins(0, 0, right,
                    (MoreMenuUtils
                            .getTextViewSize(btnModeEditText).getWidth() / 2) + bottom);
        } else {
            // Left-to-right centers the text across the title height, and its bottom margin clears
            // the cancel button.
            int left = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
            left += (heightWidth - MoreMenuUtils
                    .getTextViewSize(btnModeEditText).getWidth()) / 2;
            int bottom =
                    AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            textParams.setMargins(left, 0, 0,
                    bottom + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small) + widthHeight);
        }
        btnModeEditText.setLayoutParams(textParams);
        btnModeEditText.setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams confirmLayoutParam =
                new RelativeLayout.LayoutParams(heightWidth, widthHeight);
        confirmLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        confirmLayoutParam.setMargins(
                0,
                AppUtil.getDimensionPixelSize(
                        R.dimen.magic_dimens_element_vertical_middle_2),
                0,
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small));
        btnModeEditConfirm.setLayoutParams(confirmLayoutParam);
    }

    /**
     * Places the restore button on stents for orientation 90, or 270 via else. Its length fills
     * the space beyond the indicator bar less a large gap, centered on that space.
     */
    private void updateRestoreDefaultLayoutStents(int orientation) {
        if (orientation == 90) {
            Rect indicatorBarRect = BaseUiModel.from(context)
                    .getContainerRect(UiStyle.TAH_FULL_STENTS, Location.INDICATOR_BAR, 90);
            // Example: screen 2400, rect bottom 2000, large 24 give width 376.
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            AppUtil.getScreenHeight()
                                    - indicatorBarRect.bottom
                                    - AppUtil.getDimensionPixelSize(
                                    R.dimen.magic_dimens_element_vertical_large),
                            AppUtil.getDimensionPixelSize(
                                    R.dimen.more_edit_restore_default_height));
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_margin)
                            - AppUtil.getDimensionPixelSize(
                            R.dimen.more_edit_restore_default_width) / 2;
            // Example: (2400 - 2000 - 80) / 2 = 160.
            params.topMargin =
                    (AppUtil.getScreenHeight()
                            - indicatorBarRect.bottom
                            - AppUtil.getDimensionPixelSize(
                            R.dimen.more_edit_restore_default_height)) / 2;
            restoreDefaultItem.setLayoutParams(params);
        } else {
            // At 270 the length is the rect top less the large gap.
            int widthDimension =
                    BaseUiModel.from(context)
                            .getContainerRect(UiStyle.TAH_FULL_STENTS,
                                    Location.INDICATOR_BAR, 270).top
                            - AppUtil.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_vertical_large);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(widthDimension,
                            AppUtil.getDimensionPixelSize(
                                    R.dimen.more_edit_restore_default_height));
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.leftMargin =
                    AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_margin)
                            - AppUtil.getDimensionPixelSize(
                            R.dimen.more_edit_restore_default_width) / 2;
            params.bottomMargin =
                    (widthDimension - AppUtil.getDimensionPixelSize(
                            R.dimen.more_edit_restore_default_height)) / 2;
            restoreDefaultItem.setLayoutParams(params);
        }
    }

    /**
     * Expanded TAH_FULL with a side orientation. The fixed-size button docks right at 90 and left
     * otherwise, offset by half its width-height difference. Example: width 200, height 80, gap 24
     * give 24 - 60 = -36.
     */
    private void updateRestureDefaultTahFullH(int orientation) {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_width),
                        AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height));
        if (orientation == 90) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle)
                    - (AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_width)
                    - AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height)) / 2;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle)
                    - (AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_width)
                    - AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height)) / 2;
        }
        restoreDefaultItem.setLayoutParams(params);
    }

    /**
     * Expanded TAH_FULL upright. At 0 the button sits bottom-center above the navigation bar.
     * Otherwise it sits top-center with only the gap.
     */
    private void updateRestureDefaultTahFullV(int orientation) {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_width),
                        AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height));
        if (orientation == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle)
                    + AppUtil.getNavigationBarHeight(context);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
        }
        restoreDefaultItem.setLayoutParams(params);
    }

    /**
     * Lays out the stents page. Every orientation uses the portrait bar, 0 and 180 use the
     * more-menu area rect, and 90 and 270 share one path.
     */
    private void updateStentsLayout(int orientation) {
        int mainViewHeight = UiInfoProvider.getUiInfo(context).mainViewHeight;
        final int viewLabelAreaRid = 0;
        // The more-menu area rect is fetched with view label id 0, and only the 0 and 180 paths
        // use it.
        Rect modeMenuArea = BaseUiModel.from(context).geUiData()
                .getViewLayoutInfo(ViewLabel.MORE_MENU_AREA, viewLabelAreaRid).getRect();
        switch (orientation) {
            case 0:
                arrangeIndicatorModeBar(true);
                updateStentsLayout0(modeMenuArea);
                break;
            case 180:
                arrangeIndicatorModeBar(true);
                updateStentsLayout180(modeMenuArea, mainViewHeight);
                break;
            case 90:
            // fall through
            case 270:
                arrangeIndicatorModeBar(true);
                updateRestoreDefaultLayoutStents(orientation);
                updateStentsLayout90();
                break;
            default:
                break;
        }
    }

    /**
     * Stents at orientation 0: the title, drag area and bar are as wide as the more-menu area, the
     * pager sits bottom-center, and the bar sits just above the restore button.
     */
    private void updateStentsLayout0(Rect contanerViewPlace) {

        // Any missing view stops the whole layout here.
        if (modeEditTitleLayout == null
                || dragShadowViewTahFull == null
                || modeEditViewPager == null) {
            Logger.d(TAG, "modeInfos or views is null");
            return;
        }

        if (modeEditTitleLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParam =
                    (RelativeLayout.LayoutParams) modeEditTitleLayout.getLayoutParams();
            layoutParam.width = contanerViewPlace.width();
            int topMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width);
            layoutParam.topMargin = topMargin;
            layoutParam.rightMargin = 0;
        }

        RelativeLayout.LayoutParams dragShadowViewTahFullLayoutParams =
                new RelativeLayout.LayoutParams(contanerViewPlace.width(),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        dragShadowViewTahFullLayoutParams.topMargin =
                MoreMenuUtils.vpTopMarginPhone(context);
        dragShadowViewTahFull.setLayoutParams(dragShadowViewTahFullLayoutParams);

        int viewPagerHeight = MoreMenuUtils.getMoreMenuViewPagerHeightPhone(context);
        RelativeLayout.LayoutParams moreEditViewPagerLayoutParams =
                LayoutParamsFactory.createParamsWithRules(
                        MoreMenuUtils.getMoreMenuViewPagerWidth(),
                        viewPagerHeight,
                        RelativeLayout.ALIGN_PARENT_BOTTOM,
                        RelativeLayout.CENTER_HORIZONTAL);
        int marginBottom = MoreMenuUtils.vpBottomMarginPhoneOrStentsVertical(context);
        moreEditViewPagerLayoutParams.bottomMargin = marginBottom;
        modeEditViewPager.setLayoutParams(moreEditViewPagerLayoutParams);

        int restoreDefaultButtonHeight =
                AppUtil.getDimensionPixelSize(R.dimen.restore_defalut_button_height)
                        + AppUtil.getDimensionPixelSize(
                        R.dimen.magic_dimens_element_horizontal_middle);
        // Bar height is the main view below the indicator bar, less the restore row. Example: 2200
        // - 1900 - 144 = 156.
        int dockWithStatus =
                UiInfoProvider.getUiInfo(context).mainViewHeight
                        - BaseUiModel.from(context)
                        .getIndicatorBarRect()
                        .get()
                        .top
                        - restoreDefaultButtonHeight;
        RelativeLayout.LayoutParams modeBarLayoutParam =
                new RelativeLayout.LayoutParams(contanerViewPlace.width(), dockWithStatus);
        modeBarLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        modeBarLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The bar sits just above the restore button.
        modeBarLayoutParam.bottomMargin =
                AppUtil.getDimensionPixelSize(R.dimen.restore_defalut_button_height)
                        + AppUtil.getDimensionPixelSize(
                        R.dimen.magic_dimens_element_horizontal_middle);
        horizontalModeBar.setLayoutParams(modeBarLayoutParam);

        if (dosPageIndicator.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) dosPageIndicator.getLayoutParams();
            // The dots end right at the pager's bottom, using the dots' own layout height.
            int dotBottomMargin = moreEditViewPagerLayoutParams.bottomMargin - layoutParams.height;
            layoutParams.bottomMargin = dotBottomMargin;
        }

        int restoreDefaultButtonMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
        RelativeLayout.LayoutParams layoutParams =
                LayoutParamsFactory.createParamsWithRules(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.ALIGN_PARENT_BOTTOM,
                        RelativeLayout.CENTER_IN_PARENT);
        layoutParams.bottomMargin = restoreDefaultButtonMargin;
        restoreDefaultItem.setLayoutParams(layoutParams);
    }

    /**
     * Stents at orientation 180, like 0, except that the bar height comes from the indicator bar's
     * bottom and the restore button moves to the top.
     */
    private void updateStentsLayout180(Rect contanerViewPlace, int mainViewHeight) {
        if (modeEditTitleLayout == null
                || dragShadowViewTahFull == null
                || modeEditViewPager == null) {
            Logger.d(TAG, "modeInfos or views is null");
            return;
        }

        if (modeEditTitleLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParam =
                    (RelativeLayout.LayoutParams) modeEditTitleLayout.getLayoutParams();
            layoutParam.width = contanerViewPlace.width();
            int topMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width);
            layoutParam.topMargin = topMargin;
            layoutParam.rightMargin = 0;
        }

        RelativeLayout.LayoutParams dragShadowViewTahFullLayoutParams =
                new RelativeLayout.LayoutParams(contanerViewPlace.width(),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        dragShadowViewTahFullLayoutParams.topMargin =
                MoreMenuUtils.vpTopMarginPhone(context);
        dragShadowViewTahFull.setLayoutParams(dragShadowViewTahFullLayoutParams);

        int marginBottom = MoreMenuUtils.vpBottomMarginPhoneOrStentsVertical(context);
        int viewPagerHeight = MoreMenuUtils.getMoreMenuViewPagerHeightPhone(context);
        int viewPagerWidth = MoreMenuUtils.getMoreMenuViewPagerWidth();
        Logger.d(
                TAG,
                "editViewPage vpMarginBottom: "
                        + marginBottom
                        + " viewPagerHeight: "
                        + viewPagerHeight);
        RelativeLayout.LayoutParams moreEditViewPagerLayoutParams =
                LayoutParamsFactory.createParamsWithRules(viewPagerWidth,
                        viewPagerHeight,
                        RelativeLayout.ALIGN_PARENT_BOTTOM,
                        RelativeLayout.CENTER_HORIZONTAL);
        moreEditViewPagerLayoutParams.bottomMargin = marginBottom;
        modeEditViewPager.setLayoutParams(moreEditViewPagerLayoutParams);

        if (horizontalModeBar.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) horizontalModeBar.getLayoutParams();
            layoutParams.width = contanerViewPlace.width();
            // Named dockWithStatus, but here it is the restore button's height plus the middle
            // gap.
            int dockWithStatus =
                    AppUtil.getDimensionPixelSize(R.dimen.restore_defalut_button_height)
                            + AppUtil.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_horizontal_middle);
            layoutParams.height =
                    BaseUiModel.from(context).getIndicatorBarRect().get().bottom - dockWithStatus;
            int marginBottomLeft =
                    AppUtil.getDimensionPixelSize(R.dimen.restore_defalut_button_height)
                            + AppUtil.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_horizontal_middle);
            layoutParams.bottomMargin = marginBottomLeft;
            layoutParams.rightMargin = 0;
        }

        // This path uses the point height dimension rather than the dots' layout height.
        if (dosPageIndicator.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) dosPageIndicator.getLayoutParams();
            int dotBottomMargin =
                    moreEditViewPagerLayoutParams.bottomMargin
                            - AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height);
            layoutParams.bottomMargin = dotBottomMargin;
        }

        int restoreDefaultButtonMargin =
                AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        RelativeLayout.LayoutParams layoutParams =
                LayoutParamsFactory.createParamsWithRules(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.ALIGN_PARENT_TOP,
                        RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = restoreDefaultButtonMargin;
        restoreDefaultItem.setLayoutParams(layoutParams);
    }

    /**
     * Stents at 90 or 270: the title is centered two tab-bar heights down, the drag area fills,
     * the pager is centered, and the bar is built from the indicator rect at 90.
     */
    private void updateStentsLayout90() {

        RelativeLayout.LayoutParams modeEditTitleLayoutParams =
                new RelativeLayout.LayoutParams(AppUtil.getDimensionPixelSize(
                        R.dimen.more_menu_height_tah_full),
                        AppUtil.getDimensionPixelSize(R.dimen.activity_tab_bar_height));
        modeEditTitleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        modeEditTitleLayoutParams.topMargin = AppUtil.getDimensionPixelSize(
                R.dimen.activity_tab_bar_height) * 2;
        modeEditTitleLayout.setLayoutParams(modeEditTitleLayoutParams);

        RelativeLayout.LayoutParams dragShadowViewLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        dragShadowViewTahFull.setLayoutParams(dragShadowViewLayoutParams);

        int viewPagerHeight = MoreMenuUtils.getMoreMenuViewPagerHeightTahFull();
        RelativeLayout.LayoutParams moreEditViewpagerLayoutParams =
                LayoutParamsFactory.createParams(MoreMenuUtils.getMoreMenuViewPagerWidth(),
                        viewPagerHeight,
                        RelativeLayout.CENTER_IN_PARENT);
        modeEditViewPager.setLayoutParams(moreEditViewpagerLayoutParams);

        if (dosPageIndicator.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) dosPageIndicator.getLayoutParams();
            // The dots' top edge ends one middle gap below the pager. Example: screen 2000, pager
            // 1400, gap 24, dots 40 give 300 - 24 - 40 = 236.
            layoutParams.bottomMargin =
                    (AppUtil.getScreenHeight()
                            - MoreMenuUtils.getMoreMenuViewPagerHeightTahFull()) / 2
                            - AppUtil.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_horizontal_middle)
                            - AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height);
        }

        final Rect indicatorBarSize =
                BaseUiModel.from(context)
                        .getContainerRect(UiStyle.TAH_FULL_STENTS, Location.INDICATOR_BAR, 90);
        // Width and height are swapped from the rect at 90.
        RelativeLayout.LayoutParams editModeBarLayoutParams =
                new RelativeLayout.LayoutParams(indicatorBarSize.height(),
                        indicatorBarSize.width());

        // Example: screen 2200 by 1800 and rect right 1700 give 200 + 100 = 300.
        int indicatorBarBottom =
                Math.abs(AppUtil.getScreenHeight() - AppUtil.getScreenWidth()) / 2
                        + (AppUtil.getScreenWidth() - indicatorBarSize.right);
        editModeBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        editModeBarLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        editModeBarLayoutParams.bottomMargin = indicatorBarBottom;
        horizontalModeBar.setLayoutParams(editModeBarLayoutParams);
    }

    /**
     * Relayout entry point for TAH_FULL, called from onUiType, from orientation changes and at the
     * animation midpoint. It returns when the TAH_FULL view is missing.
     */
    private void updateTahFullLayout() {
        if (tahFullLytModeMenuView == null) {
            Logger.d(TAG, "modeInfos or views is null");
            return;
        }
        BaseUiModel uiDataModel = BaseUiModel.from(context);
        // The orientation feeds both the rotation and the layout branch.
        int orientationChange = uiDataModel.getCurrentOrientation();
        rotateHelper.setRotation(orientationChange, false);
        updateMoreMenuTitleLayout();
        if (modeInfoList == null) {
            modeInfoList = modeSwitchPresenter.getShowingModes(ModeMenuType.MORE_MENU_MODE);
        }

        // Stents take their own path. The expanded screen uses the landscape bar and the expanded
        // layout.
        if (UiUtil.isTahFullStents(context)) {
            updateStentsLayout(orientationChange);
        } else {
            arrangeIndicatorModeBar(false);
            updateTahfullExpandLayout(orientationChange);
        }
    }

    /**
     * Expanded TAH_FULL: the drag area fills, the dots sit below the pager, and the rest is split
     * into upright (0, 180) and side (90, 270) cases.
     */
    private void updateTahfullExpandLayout(int orientation) {
        if (modeEditTitleLayout == null
                || dragShadowViewTahFull == null
                || modeEditViewPager == null
                || horizontalModeBar == null) {
            Logger.d(TAG, "modeInfos or views is null");
            return;
        }
        RelativeLayout.LayoutParams dragShadowViewLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        dragShadowViewTahFull.setLayoutParams(dragShadowViewLayoutParams);

        if (dosPageIndicator.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) dosPageIndicator.getLayoutParams();
            layoutParams.bottomMargin =
                    (AppUtil.getScreenHeight()
                            - MoreMenuUtils.getMoreMenuViewPagerHeightTahFull()) / 2
                            - AppUtil.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_horizontal_middle)
                            - AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height);
        }
        // 0 and 180 share the upright path, and 90 and 270 share the side path.
        switch (orientation) {
            case 0:
                updateRestureDefaultTahFullV(orientation);
                updateTahfullLayoutV(orientation);
                break;
            case 90:
            // fall through
            case 270:
                updateRestureDefaultTahFullH(orientation);
                updateTahfullLayoutH();
                break;
            case 180:
                updateRestureDefaultTahFullV(orientation);
                updateTahfullLayoutV(orientation);
                break;
            default:
                break;
        }
    }

    /**
     * Side orientations: the title is two tab-bar heights down, and the bar runs the full height
     * at the right, ending above the gap below the indicator rect.
     */
    private void updateTahfullLayoutH() {
        RelativeLayout.LayoutParams modeEditTitleLayoutParams =
                new RelativeLayout.LayoutParams(AppUtil.getDimensionPixelSize(
                        R.dimen.more_menu_height_tah_full),
                        AppUtil.getDimensionPixelSize(R.dimen.activity_tab_bar_height));
        modeEditTitleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        modeEditTitleLayoutParams.topMargin = AppUtil.getDimensionPixelSize(
                R.dimen.activity_tab_bar_height) * 2;
        modeEditTitleLayout.setLayoutParams(modeEditTitleLayoutParams);

        int viewPagerHeight = MoreMenuUtils.getMoreMenuViewPagerHeightTahFull();
        RelativeLayout.LayoutParams moreEditViewpagerLayoutParams =
                LayoutParamsFactory.createParams(MoreMenuUtils.getMoreMenuViewPagerWidth(),
                        viewPagerHeight,
                        RelativeLayout.CENTER_IN_PARENT);
        modeEditViewPager.setLayoutParams(moreEditViewpagerLayoutParams);

        RelativeLayout.LayoutParams modeEditBarLayoutParams =
                new RelativeLayout.LayoutParams(AppUtil.getDimensionPixelSize(
                        R.dimen.mode_edit_mode_bar_width_pad),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        modeEditBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        modeEditBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int tahIndicatirBarOffset = BaseUiModel.from(context).getContainerRect(Location.INDICATOR_BAR, 0)
                .bottom;
        modeEditBarLayoutParams.bottomMargin = AppUtil.getScreenHeight() - tahIndicatirBarOffset;
        horizontalModeBar.setLayoutParams(modeEditBarLayoutParams);
    }

    /**
     * Upright orientations: the title is one tab-bar height down, and the bar is centered
     * vertically at the right.
     */
    private void updateTahfullLayoutV(int orientation) {
        RelativeLayout.LayoutParams modeEditTitleLayoutParams =
                new RelativeLayout.LayoutParams(AppUtil.getDimensionPixelSize(
                        R.dimen.more_menu_height_tah_full),
                        AppUtil.getDimensionPixelSize(R.dimen.activity_tab_bar_height));
        modeEditTitleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        modeEditTitleLayoutParams.topMargin = AppUtil.getDimensionPixelSize(
                R.dimen.activity_tab_bar_height);
        modeEditTitleLayout.setLayoutParams(modeEditTitleLayoutParams);

        int viewPagerHeight = MoreMenuUtils.getMoreMenuViewPagerHeightTahFull();
        RelativeLayout.LayoutParams moreEditViewpagerLayoutParams =
                LayoutParamsFactory.createParams(MoreMenuUtils.getMoreMenuViewPagerWidth(),
                        viewPagerHeight,
                        RelativeLayout.CENTER_IN_PARENT);
        modeEditViewPager.setLayoutParams(moreEditViewpagerLayoutParams);

        // Example: screen 2200 and rect bottom 2000 give an offset of 200 and a bar height of
        // 1800.
        int indicatorActualOffset = AppUtil.getScreenHeight()
                - BaseUiModel.from(context).getContainerRect(Location.INDICATOR_BAR, 0).bottom;
        RelativeLayout.LayoutParams modeEditBarLayoutParams =
                new RelativeLayout.LayoutParams(AppUtil.getDimensionPixelSize(
                        R.dimen.mode_edit_mode_bar_width_pad),
                        AppUtil.getScreenHeight() - indicatorActualOffset * 2);
        modeEditBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        modeEditBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        modeEditBarLayoutParams.bottomMargin = indicatorActualOffset;
        int tahfullModeEditIndicatorMarginRight =
                AppUtil.getDimensionPixelSize(R.dimen.tahfull_mode_edit_indicator_margin_right);
        modeEditBarLayoutParams.rightMargin = tahfullModeEditIndicatorMarginRight;
        horizontalModeBar.setLayoutParams(modeEditBarLayoutParams);
    }

    /**
     * Refreshes the grid from the main thread. A refresh that is not forced is skipped while the
     * page is hidden. The adapter field is read when the runnable runs.
     */
    private void updateUi(final boolean updateNow) {
        HandlerThreadUtil.runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!updateNow && !container.isShown()) {
                            Logger.d(TAG, "updateUiForAvailableModesChanged ignored, isShown=false");
                            return;
                        }

                        if (fixedViewPagerAdapter != null) {
                            List<ModeInfo> modes;
                            // A confirmed order wins over the presenter's edit-page list once it
                            // is non-empty.
                            if (dragAfterMoreMenuList != null && dragAfterMoreMenuList.size() > 0) {
                                modes = dragAfterMoreMenuList;
                            } else {
                                modes = modeSwitchPresenter.getShowingModes(ModeMenuType.MODE_EDIT_PAGE);
                            }
                            fixedViewPagerAdapter.updateShownModes(modes);
                        }
                    }
                });
    }

    @Override
    public Type getType() {
        return Type.MODE_EDIT_PAGE;
    }

    /**
     * The same container survives every rebuild, so callers may hold it.
     */
    public View getView() {
        return container;
    }

    /**
     * Tears the page down in order: the full-screen view, the adapter and operator detach, the
     * views are removed, then the second menu, the presenter's touch listener, the animation
     * listener and the tip are handled.
     */
    @Override
    public void hide() {
        // When the container is not shown, all cleanup below is skipped, including detaching the
        // adapters.
        if (!container.isShown()) {
            return;
        }

        uiController.hideFullScreenView();

        if (fixedViewPagerAdapter != null) {
            fixedViewPagerAdapter.detach();
        }

        if (dragShadowOperator != null) {
            dragShadowOperator.detach();
        }

        // Removing the children drops this build's views. The next show inflates fresh ones.
        resetContainer();
        if (maskView != null) {
            maskView.setVisibility(View.INVISIBLE);
        }

        secondMoreMenu.hide();
        // Passes true, where show passes false.
        modeSwitchPresenter.updateTouchListenerByMoreMenu(true);
        handleStentsDynamicAnimation(false);
        if (modeCustomTipManager != null) {
            modeCustomTipManager.cancel();
        }
    }

    /**
     * Stores the controller and the services, and registers for edit-entry events. The platform
     * must supply ModeCustomServiceInterface, because addCallback is called without a null check.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    @Override
    public void init(UiController controller, PlatformService service) {
        uiController = controller;
        this.platformService = service;
        secondMoreMenu.init(controller, service);
        touchEventService = platformService.getService(TouchEventService.class);
        modeCustomService = platformService.getService(ModeCustomServiceInterface.class);
        modeCustomService.addCallback(new ModeCustomServiceInterface.ModeCustomCallback() {
            @Override
            public void onEnterModeCustom(int enterType, String dragData, int index) {
                // Recorded before the touch listener is added or removed, so the listener sees the
                // new type.
                currentEnterType = enterType;
                enterPageIndex = index;
                if (touchEventService != null) {
                    // Type 1 adds the forwarding listener and any other type removes it. Adding it
                    // twice is left to the service.
                    if (currentEnterType == 1) {
                        touchEventService.addListener(touchListener);
                    } else {
                        touchEventService.removeListener(touchListener);
                    }
                }
                ReporterWrap.reportEnterModeCustomEvent(currentEnterType);
            }
        });
    }

    /**
     * A visible page means a shown container. A null container counts as not shown.
     */
    public boolean isShown() {
        if (container == null) {
            return false;
        }
        return container.isShown();
    }

    /**
     * Re-lays out on rotation only for expanded TAH_FULL and LAND_PAD. Stents follow the animation
     * listener instead, and the phone layout does nothing.
     */
    public void onOrientationChanged(int currentOrientation, boolean isFlat) {
        LogFormatter.logWithValue("onOrientationChanged orientation: ", currentOrientation, TAG);
        if (uiType == UiType.TAH_FULL && !UiUtil.isTahFullStents(context)) {
            updateContainer();
            updateTahFullLayout();
        } else if (uiType == UiType.LAND_PAD) {
            if (modeAdapter != null) {
                modeAdapter.onOrientationChanged(currentOrientation);
            }
            updatePadLayout();
        } else {
            Logger.pass();
        }
    }

    /**
     * Shows the dots only for two or more pages. INVISIBLE keeps their space, so the layout does
     * not shift. Example: 1 page hides them and 3 pages show them.
     */
    @Override
    public void onPageCountChangeListener(int pageCount) {
        if (dosPageIndicator == null) {
            return;
        }
        dosPageIndicator.setVisibility(pageCount < 2 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Records the new type and passes it to the grid adapter. A visible page is rebuilt entirely
     * for the new layout.
     */
    @Override
    public void onUiType(UiType uiType, boolean isNewUi) {
        this.uiType = uiType;
        if (fixedViewPagerAdapter != null) {
            fixedViewPagerAdapter.setUiType(uiType);
        }
        if (container.isShown()) {
            resetContainer();
            container.addView(
                    initView(context, this.uiType), new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
            updateContainer();
        }
    }

    /**
     * Forced refresh that runs even while hidden.
     */
    @Override
    public boolean updateUiForManualOperation() {
        updateUi(true);
        return true;
    }

    /**
     * Unforced, so it is skipped while the page is hidden.
     */
    @Override
    public boolean updateUiForAvailableModesChanged() {
        updateUi(false);
        return true;
    }

    @Override
    public void updateUiForModeChanged(String oldModeId, String newModeId) {
        // Nothing to do
    }

    /**
     * Shares the presenter with the second menu and registers it as a view. A null presenter is
     * stored and nothing else happens.
     */
    @Override
    public void setModeSwitchPresenter(ModeSwitchPresenterInterface presenter) {
        modeSwitchPresenter = presenter;
        if (modeSwitchPresenter != null) {
            if (secondMoreMenu != null) {
                modeSwitchPresenter.addModeSwitchView(secondMoreMenu);
                secondMoreMenu.setModeSwitchPresenter(modeSwitchPresenter);
            }
        }
    }

    /**
     * Opens the page: snapshot the lists, rebuild the view for the current UI type, show it full
     * screen, size the container, fix the TAH_FULL rotation, then take over touches and
     * animations.
     */
    @Override
    public void show() {
        // Must come before initView, which builds the new adapters from these lists.
        initEditList();
        updateUi(true);

        resetContainer();

        // The type is read fresh here, rather than from the last onUiType call.
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        uiType = uiInfo.uiType;
        container.addView(
                initView(context, uiType),
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (maskView != null) {
            maskView.setVisibility(View.INVISIBLE);
        }
        // In screen reader mode, the wrapper moves accessibility focus to the title each time its
        // visibility changes.
        SimpleFullScreenView view =
                new SimpleFullScreenView(container) {
                    @Override
                    public void onVisibilityChanged(int visibility) {
                        super.onVisibilityChanged(visibility);
                        if (AppUtil.isInScreenReadMode()) {
                            ViewGroup containerTitleLayout =
                                    ModeEditPage.this.uiType == UiType.LAND_PAD
                                            ? padModeEditTitleLayout : modeEditTitleLayout;
                            final View menuTitle = containerTitleLayout.findViewById(R.id.mode_menu_title);
                            menuTitle.setFocusable(true);
                            menuTitle.setFocusableInTouchMode(true);
                            menuTitle.sendAccessibilityEvent(
                                    AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                            menuTitle.requestFocus();
                        }
                    }
                };
        view.setTag("modeEditPageTag");
        // The tag "modeEditPageTag" set above marks this full-screen view.
        uiController.showFullScreenView(view);
        updateContainer();
        // Only TAH_FULL has this view, and it is set to the current orientation directly.
        if (tahFullLytModeMenuView != null) {
            tahFullLytModeMenuView.forceRotation(UiDataModel.getInstance().getOrientation());
        }
        // false here pairs with true in hide.
        modeSwitchPresenter.updateTouchListenerByMoreMenu(false);
        handleStentsDynamicAnimation(true);
    }

    /**
     * Animates the page during stents screen switches. The width changes through the animation,
     * the alpha dips to zero at the middle, and the page is relaid out once at that point. onStart
     * must run before any update, because updates read the state it sets.
     */
    private DynamicEngine.DynamicAnimatorListener<DynamicEngine.AnimatorInfo> stentsDynamicAnimatorListenerNew =
            new DynamicEngine.DynamicAnimatorListener<DynamicEngine.AnimatorInfo>() {
                private View background;
                private RelativeLayout.LayoutParams bgParams;
                private DynamicEngine.AnimatorInfo animatorInfo;
                private boolean isFadingIn = false;

                @Override
                public void onAnimationUpdate(DynamicEngine.AnimatorRect rect, float progress) {
                    // Updates are skipped for a null type, for STENTS_SWITCH_SCREEN_HORIZONTAL,
                    // and outside the TAH_FULL layout.
                    if (animatorInfo.getDynamicType() == null) {
                        Logger.d(TAG, "skip animation: null dynamic type");
                        return;
                    }
                    if (animatorInfo.getDynamicType()
                            == DynamicEngine.DynamicType.STENTS_SWITCH_SCREEN_HORIZONTAL) {
                        Logger.d(TAG, "skip animation: STENTS_SWITCH_SCREEN_HORIZONTAL");
                        return;
                    }
                    if (tahFullLytModeMenuView == null) {
                        Logger.d(TAG, "skip animation: tahFullLytModeMenuView");
                        return;
                    }
                    UiDataModel uiData = UiDataModel.getInstance();
                    // Main-display folds and side end orientations fill the parent. Otherwise the
                    // width moves between the two screen widths as the animation runs.
                    if (CustomConfigurationUtil.isFoldProductWithMainDisp()
                            || animatorInfo.getEndOrientation() % 180 != 0) {
                        bgParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        int newWidth;
                        // On stents the width shrinks from full to stents; otherwise it grows.
                        // Example: full 1800, stents 900, progress 0.5 give 1350.
                        if (UiUtil.isTahFullStents(context)) {
                            newWidth = (int) (uiData.getTahFullOrPadUiData().getViewWidth()
                                    - (uiData.getTahFullOrPadUiData().getViewWidth()
                                    - uiData.getTahFullStentsUiData().getViewWidth()) * progress);
                        } else {
                            newWidth = (int) (uiData.getTahFullStentsUiData().getViewWidth()
                                    + (uiData.getTahFullOrPadUiData().getViewWidth()
                                    - uiData.getTahFullStentsUiData().getViewWidth()) * progress);
                        }
                        bgParams.width = newWidth;
                    }
                    if (background != null) {
                        background.setLayoutParams(bgParams);
                    }
                    float mappedProgress = progress * 2.0f - 1.0f; // map to [-1.0, 1.0]
                    // Alpha (2p-1)^2 is 1 at 0, 0 at 0.5 and 1 at 1, so the page fades out and
                    // back in.
                    float modeSwitchViewAlpha = mappedProgress * mappedProgress;
                    tahFullLytModeMenuView.setAlpha(modeSwitchViewAlpha);
                    restoreDefaultItem.setAlpha(modeSwitchViewAlpha);
                    // Relayout happens once, at the invisible midpoint. The flag stops repeats
                    // until onEnd clears it.
                    if (progress >= 0.5f) {
                        if (!isFadingIn) {
                            isFadingIn = true;
                            updateLayout();
                        }
                    }
                }

                // Stores the animation info and builds the background params, docked left for end
                // orientation 180 and right otherwise.
                @Override
                public void onStart(DynamicEngine.AnimatorRect rect,
                        DynamicEngine.AnimatorInfo animatorInfo) {
                    this.animatorInfo = animatorInfo;
                    background = editPageView.findViewById(R.id.mode_edit_background);
                    bgParams =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                    int position = animatorInfo.getEndOrientation() == 180
                            ? RelativeLayout.ALIGN_PARENT_LEFT
                            : RelativeLayout.ALIGN_PARENT_RIGHT;
                    bgParams.addRule(position);
                }

                @Override
                public void onEnd(DynamicEngine.AnimatorRect rect) {
                    // Forces the final frame, with full width and alpha 1. If the midpoint was
                    // never passed, it runs the relayout now.
                    onAnimationUpdate(rect, 1.0f);
                    isFadingIn = false;
                }

                @Override
                public void onContainerHideEnd(DynamicEngine.AnimatorRect rect) {
                }

                // Relayouts for the end state: container and layout, the grid capacity on
                // STENTS_SWITCH_TAH_FULL, and the bar orientation. It then ends any drag in
                // progress and sets the rotation.
                private void updateLayout() {
                    updateContainer();
                    updateTahFullLayout();
                    if (animatorInfo.getDynamicType() == DynamicEngine.DynamicType.STENTS_SWITCH_TAH_FULL) {
                        int moreMenuCount = MoreMenuUtils.getMoreMenuCount(context);
                        if (fixedViewPagerAdapter != null) {
                            fixedViewPagerAdapter.updateMaxCount(moreMenuCount);
                        }
                    }
                    if (modeAdapter != null) {
                        modeAdapter.onOrientationChanged(animatorInfo.getEndOrientation());
                    }
                    // Sends a synthesized ACTION_UP at 0,0 to end a drag that would otherwise
                    // continue in the old layout.
                    if (dragShadowView != null && dragShadowView.getState() != 0) {
                        MotionEvent event = MotionEvent
                                .obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
                        dragShadowView.dispatchTouchEvent(event);
                    }
                    tahFullLytModeMenuView.forceRotation(animatorInfo.getEndOrientation());
                }
            };
}
