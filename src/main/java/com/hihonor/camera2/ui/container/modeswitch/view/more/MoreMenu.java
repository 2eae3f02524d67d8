/*
 * Builds, lays out and tears down the "more" mode grid overlay inside the activity's
 * more_menu_holder container. show() hides the tab bar and the function panel, then inflates one
 * of three layouts (pad, fold or phone) chosen by uiType. It fills a paged grid adapter with the
 * presenter's "more menu" modes, places the top buttons, the empty tip and the bubble tip, and
 * adds the result to the holder; hide() plays the out animation and clears the holder when it
 * ends. The view fields are re-bound by every initView, so relayout methods act on the latest
 * inflated tree. setModeSwitchPresenter and init must run before show, hide or any click, because
 * those paths dereference the presenter, platformService and startPreviewInterface without null
 * checks. onUiType stores the layout family that the next build uses, and rebuilds at once if the
 * menu is visible.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.more;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.CameraApi2Module;
import com.hihonor.camera.controller.CameraPluginManager;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ModeCustomServiceInterface;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.ViewConflictFilter;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeMenuType;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchViewInterface;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ConfigurationMap;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;
import com.hihonor.util.DynamicModeUtil;

import java.util.ArrayList;
import java.util.List;

import modecustom.ModeCustomService;

import uiinfo.UiInfoProvider;

/**
 * process More Menu view logic: show/hide, click/longClick, update etc
 */
public class MoreMenu implements ModeSwitchViewInterface, OnUiTypeChangedCallback, MoreMenuViewPagerAdapter.ItemOperationListener,
        MoreMenuViewPagerAdapter.OnPageChangeListener {
    private static final String TAG = "MoreMenu";

    /**
     * Side margin of the menu in pixels, read once when the class loads. Every spacing formula in
     * this class reuses it, for example five times in the stents item-bar spacing.
     */
    private static final int MORE_MENU_MARGIN_LEFT_RIGHT = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);

    private final Context context;

    /**
     * Container found in the activity in the constructor. Each build adds one inflated tree to it,
     * and resetMoreMenuHolder empties it again, both before a rebuild and after the hide
     * animation.
     */
    private final ViewGroup moreMenuHolder;

    private Bus bus;

    private Runnable onInfoClickedRunnable;

    /**
     * Last list fetched by getMoreMenuItems, refreshed on every call, so it follows the adapter's
     * contents.
     */
    private List<ModeInfo> modeInfos;

    /**
     * Fetched only when updateStentsLayout first runs with this field still null, and kept
     * afterwards. The stents relayout methods skip their work when this list is empty.
     */
    private List<ModeInfo> modeInfoList;

    private PlatformService platformService;

    private RotateHelper rotateHelper;

    private MoreMenuAnimation moreMenuAnimation;

    private MoreMenuViewPagerAdapter moreMenuViewPagerAdapter;

    private StartPreviewInterface startPreviewInterface;

    private ModeSwitchPresenterInterface modeSwitchPresenter;

    private ModeCustomServiceInterface modeCustomServiceInterface;

    /**
     * Phone-only grid container, bound in initUiLayout. isLayoutInitialized requires it before the
     * empty tip can be toggled on phones.
     */
    private RelativeLayout lytMoreMenuRecyclerView; // for phone

    private RelativeLayout moreMenuRecyclerViewParent; // for pad and tah_full

    private RelativeLayout padMoreMenuBackground; // for pad

    private RelativeLayout padMoreMenuParent; // for pad

    private HwViewPager moreMenuViewPager;

    private HwDotsPageIndicator dotsPageIndicator;

    private LinearLayout moreMenuItemBar;

    private View moreMenuBubbleTip;

    private HwTextView emptyTipTextView; // more menu empty tip for pad

    private RelativeLayout moreMenuEmptyTipHolder; // more menu empty tip holder

    private View moreMenuInfoButton;

    private View btnDownload;

    private View btnEdit;

    private RelativeLayout moreMenuParent; // for stents

    /**
     * Stents/fold grid container. The preview animation listener fades it and forces its rotation,
     * and updateStentsLayout does nothing while it is null.
     */
    private MoreMenuRotateRelativeLayout tahFullLytMoreMenuRecyclerView; // for stents

    private UserActionService.ActionCallback userActionCallback;

    /**
     * Key-event barrier inserted into the user action service while the menu is shown and removed
     * in hide, so the same instance must be used for both calls.
     */
    private final UserActionBarrier barrierKeyEvent = new UserActionBarrier(UserActionBarrier.Type.KEY_EVENT);

    /**
     * Layout family set by onUiType. While it is null, initUiLayout inflates the phone layout but
     * initRecyclerView takes the stents branch.
     */
    private UiType uiType = null;

    /**
     * Reacts to the fold device's preview resize animation: it resizes the menu background, fades
     * the grid out and back in, and re-lays the menu out once at the midpoint while it is
     * invisible. handleStentsDynamicAnimation registers it only on square-fold products, from show
     * until hide.
     */
    private DynamicEngine.DynamicAnimatorListener<DynamicEngine.AnimatorInfo> stentsDynamicAnimatorListenerNew =
            new DynamicEngine.DynamicAnimatorListener<DynamicEngine.AnimatorInfo>() {
                // Captured in onStart and read on every frame, so onStart must precede any update.
                private DynamicEngine.AnimatorInfo animatorInfo;

                private RelativeLayout.LayoutParams bgParams;
                private View background;

                // True once the midpoint relayout has run in the current animation; onEnd resets
                // it so the next animation lays out again.
                private boolean isFadingIn = false;

                @Override
                public void onStart(DynamicEngine.AnimatorRect endRect, DynamicEngine.AnimatorInfo animatorInfo) {
                    // The background params are aligned to the left edge when the animation ends
                    // at 180 degrees and to the right edge otherwise, so the background grows or
                    // shrinks from the side the menu sits on.
                    this.animatorInfo = animatorInfo;
                    background = moreMenuHolder.findViewById(R.id.more_menu_background);
                    bgParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    int orientation = animatorInfo.getEndOrientation();
                    bgParams.addRule(orientation == 180 ? RelativeLayout.ALIGN_PARENT_LEFT
                        : RelativeLayout.ALIGN_PARENT_RIGHT);
                }

                @Override
                public void onAnimationUpdate(DynamicEngine.AnimatorRect animatorRect, float animateRatio) {
                    // Frames are skipped when no type is given, and for the two stents switch
                    // types when the end orientation is 90 or 270 (orientation % 180 != 0). In
                    // those cases neither the background nor the grid changes.
                    if (animatorInfo.getDynamicType() == null
                            || ((animatorInfo.getDynamicType() == DynamicEngine.DynamicType.STENTS_SWITCH_TAH_FULL
                            || animatorInfo.getDynamicType() == DynamicEngine.DynamicType.STENTS_SWITCH_SCREEN_HORIZONTAL)
                        && (animatorInfo.getEndOrientation() % 180 != 0))) {
                        Logger.d(TAG, "skip animation: " + (animatorInfo.getDynamicType() == null ? "null dynamic type"
                                : animatorInfo.getDynamicType()));
                        return;
                    }

                    if (tahFullLytMoreMenuRecyclerView == null) {
                        Logger.d(TAG, "skip animation: null tahFullLytMoreMenuRecyclerView");
                        return;
                    }
                    UiDataModel dataModel = UiDataModel.getInstance();
                    // The width is chosen in one of three ways. Fold products with a main display
                    // use the full width. Stents in portrait shrink from the full width to the
                    // stents width: with 2000 and 1000 at ratio 0.25 the width is 2000 - 1000 *
                    // 0.25 = 1750. Any other case grows from the stents width: 1000 + floor(1000 *
                    // 0.25) = 1250.
                    if (CustomConfigurationUtil.isFoldProductWithMainDisp()) {
                        bgParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else if (UiUtil.isTahFullStents(context)
                            && (animatorInfo.getEndOrientation() % 180 == 0)) {
                        bgParams.width =
                            (int) Math.ceil(dataModel.getTahFullOrPadUiData().getViewWidth() - (dataModel.getTahFullOrPadUiData()
                            .getViewWidth() - dataModel.getTahFullStentsUiData().getViewWidth()) * animateRatio);
                    } else {
                        bgParams.width = (int) Math.ceil(Math.floor((dataModel.getTahFullOrPadUiData().getViewWidth()
                                - dataModel.getTahFullStentsUiData().getViewWidth()) * animateRatio)
                            + dataModel.getTahFullStentsUiData().getViewWidth());
                    }
                    if (background != null) {
                        background.setLayoutParams(bgParams);
                    }

                    // The alpha is (2r - 1)^2, so the grid goes from opaque at ratio 0 to
                    // invisible at 0.5 and back to opaque at 1. For example r = 0.25 gives
                    // (-0.5)^2 = 0.25.
                    float scaledX = 2 * animateRatio - 1f;
                    float x = scaledX * scaledX;
                    if (tahFullLytMoreMenuRecyclerView != null) {
                        tahFullLytMoreMenuRecyclerView.setAlpha(x);
                    }

                    // Runs once per animation, at the invisible midpoint. It rebuilds the
                    // container, the layout, the page counts and the bubble position, then forces
                    // the grid to the end rotation so the fade-in shows the final layout.
                    if (animateRatio >= 0.5f && !isFadingIn) {
                        isFadingIn = true;
                        updateStentsContainer();
                        updateStentsLayout();
                        List<MoreMenuItem> items = null;
                        if (moreMenuViewPagerAdapter != null) {
                            items = getMoreMenuItems();
                            moreMenuViewPagerAdapter.updateMoreMenuCount(items, MoreMenuUtils.getMoreMenuCount(context));
                        }
                        updateBubbleTipLayout(MoreMenuUtils.getMoreMenuLines(context, items));

                        if (tahFullLytMoreMenuRecyclerView != null) {
                            tahFullLytMoreMenuRecyclerView.forceRotation(animatorInfo.getEndOrientation());
                        }
                    }
                }

                @Override
                public void onContainerHideEnd(DynamicEngine.AnimatorRect animatorRect) {
                }

                @Override
                public void onEnd(DynamicEngine.AnimatorRect animatorRect) {
                    // Replays the final frame at ratio 1, which also runs the midpoint relayout if
                    // no frame reached 0.5. The flag is cleared only afterwards.
                    onAnimationUpdate(animatorRect, 1f);
                    isFadingIn = false;
                }
            };

    /**
     * Registered in show and removed in hide. Every final (non-preview) style change re-runs
     * onUiType with the current type, which rebuilds the menu if it is visible.
     */
    private UiStyleChangedCallback uiStyleChangedCallback = new UiStyleChangedCallback() {
        @Override
        public void onUiStyleChanged(UiStyle style, boolean isPreview) {
            if (!isPreview) {
                onUiType(uiType, false);
            }
        }
    };

    /**
     * The context must be an Activity, because of the cast. The empty-tip rotation callback is
     * only driven from updatePadLayout, the only path where the pad layout binds emptyTipTextView.
     */
    public MoreMenu(Context context) {
        this.context = context;
        moreMenuHolder = ((Activity) context).findViewById(R.id.more_menu_holder);
        moreMenuAnimation = new MoreMenuAnimation(moreMenuHolder);
        bus = ActivityUtil.getBus(context);
        // Without a bus, any later show or hide call that posts events would dereference null.
        if (bus != null) {
            bus.register(this);
        }
        rotateHelper = new RotateHelper(this::setEmptyTipRotation);
    }

    /**
     * Returns null when no presenter is set, and callers treat that as "unknown" rather than
     * "empty". Otherwise it turns each showing mode into a title/drawable item in the presenter's
     * order and caches the modes in modeInfos.
     */
    private List<MoreMenuItem> getMoreMenuItems() {
        if (modeSwitchPresenter == null) {
            return null;
        }

        modeInfos = modeSwitchPresenter.getShowingModes(ModeMenuType.MORE_MENU_MODE);
        ArrayList<MoreMenuItem> menuItemList = new ArrayList<>(10);
        for (ModeInfo modeInfo : modeInfos) {
            menuItemList.add(new MoreMenuItem(modeInfo.getModeTitle(), modeInfo.getDrawable()));
        }

        return menuItemList;
    }

    /**
     * Yields the camera module only when the activity is a CameraActivity whose module is a
     * CameraApi2Module, which this code uses as a UiController; otherwise it returns null.
     */
    private UiController getUiController() {
        if (!(context instanceof CameraActivity)) {
            return null;
        }
        CameraPluginManager plugin = ((CameraActivity) context).getCameraModule();
        if (plugin instanceof CameraApi2Module) {
            return ((CameraApi2Module) plugin);
        }
        return null;
    }

    /**
     * Has an effect only on square-fold products. show adds the animation listener and hide
     * removes it, so they must stay paired.
     */
    private void handleStentsDynamicAnimation(boolean isAdd) {
        if (!CustomConfigurationUtil.isFoldProdSquare()) {
            return;
        }
        if (isAdd) {
            DynamicEngine.getInstance().addPreviewAnimatorListener(stentsDynamicAnimatorListenerNew);
        } else {
            DynamicEngine.getInstance().removePreviewAnimatorListener(stentsDynamicAnimatorListenerNew);
        }
    }

    /**
     * Reverses showEmptyTip. It needs the views checked by isLayoutInitialized; on pads only the
     * tip holder and the bubble change, because no grid container is toggled there.
     */
    private void hideEmptyTip(UiType uiTypeValue) {
        if (!isLayoutInitialized(uiTypeValue)) {
            return;
        }
        moreMenuEmptyTipHolder.setVisibility(View.GONE);
        moreMenuBubbleTip.setVisibility(View.VISIBLE);
        if (uiTypeValue == UiType.PHONE) {
            lytMoreMenuRecyclerView.setVisibility(View.VISIBLE);
        } else if (uiTypeValue == UiType.TAH_FULL) {
            moreMenuRecyclerViewParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * init space view of button on more menu top for pad
     *
     * @param view  space view of button on more menu top
     * @param width margin of space view of button on more menu top
     */
    private void initPadSpacing(View view, int width) {
        // Square icon-sized params. With the pad at 0 or 180 degrees the item bar runs
        // horizontally and gets left/right margins; at 90 or 270 the bar is vertical (see
        // updatePadLayout90/270), so the margins go on top and bottom.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width),
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width));
        int orientation = UiDataModel.getInstance().getOrientation();
        if (orientation % 180 == 0) {
            layoutParams.leftMargin = width;
            layoutParams.rightMargin = width;
        } else {
            layoutParams.topMargin = width;
            layoutParams.bottomMargin = width;
        }
        view.setLayoutParams(layoutParams);
    }

    private void initPhoneAndFoldingSpacing(View btnDownloadView, View btnEditView, View btnInfoView, int width) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width),
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width));

        // In a non-main entry on TAH_FULL, the info button is shifted by a start margin of twice
        // the offset between the menu centre and the centre of the first of three pad items. With
        // menu height 900 and item width 200: leftMargin = (900 - 600) / 2 = 150, padding = 450 -
        // (150 + 100) = 200, so the move is 400.
        if ((context instanceof Activity)
                && !ActivityUtil.isEntryMainNormal((Activity) context)
                    && uiType == UiType.TAH_FULL) {
            int leftMarginPortrait =
                (AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                - AppUtil.getDimensionPixelSize(R.dimen.more_menu_pad_item_width) * 3) / 2;
            int padding = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad) / 2 - (leftMarginPortrait
                    + AppUtil.getDimensionPixelSize(R.dimen.more_menu_pad_item_width) / 2);
            int moveDistance = padding * 2;
            Logger.d(TAG, "moveDistance: " + moveDistance);
            layoutParams.setMarginStart(moveDistance);
        } else {
            // Otherwise the info button keeps the fixed side margin on its right and takes the
            // shared spacing on its left.
            layoutParams.rightMargin = MORE_MENU_MARGIN_LEFT_RIGHT;
            layoutParams.leftMargin = width;
        }
        btnInfoView.setLayoutParams(layoutParams);

        // Download and edit each get the same spacing on both sides.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width),
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width));
        layoutParams1.rightMargin = width;
        layoutParams1.leftMargin = width;
        btnDownloadView.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width),
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width));
        layoutParams2.rightMargin = width;
        layoutParams2.leftMargin = width;
        btnEditView.setLayoutParams(layoutParams2);
    }

    /**
     * Binds the common views of the freshly inflated tree. It reuses the adapter across builds,
     * only refreshing its modes. It then lays out by the uiType field, not by the parameter.
     */
    private void initRecyclerView(ViewGroup moreMenuHolder, UiType uiTypeValue) {
        // info / download / edit of the top menu
        btnDownload = moreMenuHolder.findViewById(R.id.btn_more_menu_download);
        btnEdit = moreMenuHolder.findViewById(R.id.btn_more_menu_edit);
        moreMenuInfoButton = moreMenuHolder.findViewById(R.id.btn_more_menu_info);
        moreMenuViewPager = moreMenuHolder.findViewById(R.id.more_menu_viewpager);
        moreMenuRecyclerViewParent = moreMenuHolder.findViewById(R.id.more_menu_recycler_view_parent);
        dotsPageIndicator = moreMenuHolder.findViewById(R.id.more_menu_viewpager_points);
        moreMenuEmptyTipHolder = moreMenuHolder.findViewById(R.id.more_menu_empty_tip_holder);
        List<MoreMenuItem> menuItemList = getMoreMenuItems();
        if (moreMenuViewPagerAdapter == null) {
            moreMenuViewPagerAdapter =
                new MoreMenuViewPagerAdapter(menuItemList, context, uiType, MoreMenuUtils.getMoreMenuCount(context));
        } else {
            moreMenuViewPagerAdapter.updateShownModes(menuItemList);
        }
        moreMenuViewPager.setAdapter(moreMenuViewPagerAdapter);
        // RTL auto layout is turned off on the pager and the dots, so page order stays
        // left-to-right; the pad code sets the direction itself in updatePadDragLayoutManager.
        moreMenuViewPager.setAutoRtlLayoutEnabled(false);
        moreMenuViewPagerAdapter.setItemOperationListener(this);
        moreMenuViewPagerAdapter.setPageChangeListener(this);
        dotsPageIndicator.setViewPager(moreMenuViewPager);
        dotsPageIndicator.setRtlEnable(false);
        moreMenuItemBar = moreMenuHolder.findViewById(R.id.more_menu_item_bar);
        moreMenuBubbleTip = moreMenuHolder.findViewById(R.id.more_menu_bubble_tip);

        if (uiType == UiType.PHONE) {
            updatePhoneLayout();
        } else if (uiType == UiType.LAND_PAD) {
            updatePadLayout();
        } else {
            updateStentsLayout();
        }
    }

    private void initStentsFoldingItemBarSpacing(View btnDownloadView, View btnEditView, View btnInfoView) {
        // Item-bar spacing for stents in portrait is derived from the MORE_MENU_AREA width. It
        // comes from a helper given the icon width and the count 3, minus five side margins.
        Rect rect = BaseUiModel.from(context)
            .geUiData()
            .getViewLayoutInfo(ViewLabel.MORE_MENU_AREA, 0).getRect();
        int spacing = androidx.appcompat.widget.LogAndDimensionHelper.subtractDimensions(R.dimen.more_menu_top_icon_width, 3, rect.width())
                - MORE_MENU_MARGIN_LEFT_RIGHT * 5;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width),
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width));
        // The download button takes the large spacing on its leading side: left in LTR, right in
        // RTL.
        if (DevkitUiUtil.isLayoutDirectionRtl(context)) {
            layoutParams.rightMargin = spacing;
            layoutParams.leftMargin = MORE_MENU_MARGIN_LEFT_RIGHT;
        } else {
            layoutParams.rightMargin = MORE_MENU_MARGIN_LEFT_RIGHT;
            layoutParams.leftMargin = spacing;
        }
        btnDownloadView.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width),
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width));
        layoutParams1.rightMargin = MORE_MENU_MARGIN_LEFT_RIGHT;
        layoutParams1.leftMargin = MORE_MENU_MARGIN_LEFT_RIGHT;
        btnEditView.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width),
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width));
        // In a non-main entry the info button is pushed to the far end of the area: its start
        // margin is the area width minus one icon and one side margin.
        if ((context instanceof Activity)
                && !ActivityUtil.isEntryMainNormal((Activity) context)) {
            layoutParams2.setMarginEnd(MORE_MENU_MARGIN_LEFT_RIGHT);
            layoutParams2.setMarginStart(rect.width()
                - AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width)
                - MORE_MENU_MARGIN_LEFT_RIGHT);
        } else {
            layoutParams2.leftMargin = MORE_MENU_MARGIN_LEFT_RIGHT;
            layoutParams2.rightMargin = MORE_MENU_MARGIN_LEFT_RIGHT;
        }
        btnInfoView.setLayoutParams(layoutParams2);
    }

    /**
     * The info click listener is attached first, so it is set even when download or edit is
     * missing and the spacing is skipped.
     */
    private void initTopButtonSpacing(ViewGroup moreMenuHolder, View btnDownloadView, View btnEditView, UiType uiTypeValue) {
        createMoreMenuInfoTip();

        if (btnDownloadView == null || btnEditView == null) {
            return;
        }
        if (uiTypeValue == UiType.LAND_PAD) {
            initPadSpacing(btnEditView, AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xlarge));
        } else if (uiTypeValue == UiType.TAH_FULL) {
            // On TAH_FULL the bar is split into five slots and half of what remains beside the
            // icon in a slot becomes the margin: with height 1000 and icon 120, (200 - 120) * 0.5
            // = 40.
            int spacing = (int) ((AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_tah_full) / 5
                - AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width)) * 0.5f);
            int orientation = BaseUiModel.from(context).getCurrentOrientation();
            // Stents in portrait use the area-based spacing and return, skipping the generic path.
            if (UiUtil.isTahFullStents(context) && (orientation % 180 == 0)) {
                initStentsFoldingItemBarSpacing(btnDownloadView, btnEditView, moreMenuInfoButton);
                return;
            } else {
                initPhoneAndFoldingSpacing(btnDownloadView, btnEditView, moreMenuInfoButton, spacing);
            }
        } else {
            // The phone spacing is half the free width divided by the gaps between tab-bar items.
            // Integer division happens before the *0.5. With screen 1080, margin 24, 4 items of
            // 120: (1032 - 480) / 3 = 184, then 92.
            int menuWidth = AppUtil.getScreenWidth() - MORE_MENU_MARGIN_LEFT_RIGHT * 2;
            int itemWidth = AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width);
            int spacingCount = AppUtil.getTabBarItemCount() - 1;
            int spacing = (int) ((menuWidth - AppUtil.getTabBarItemCount() * itemWidth) / spacingCount * 0.5f);
            initPhoneAndFoldingSpacing(btnDownloadView, btnEditView, moreMenuInfoButton, spacing);
        }
    }

    /**
     * Inflates with no parent, so the root only gets real params when it is added to the holder.
     * Only the fields of the chosen family are re-bound; fields of other families keep their
     * earlier values.
     */
    private ViewGroup initUiLayout(UiType uiTypeValue, Context mContext) {
        ViewGroup moreMenuHolder;
        if (uiTypeValue == UiType.LAND_PAD) {
            moreMenuHolder = (ViewGroup) View.inflate(mContext, R.layout.more_menu_layout_pad, null);
            padMoreMenuBackground = moreMenuHolder.findViewById(R.id.more_menu_background);
            padMoreMenuParent = moreMenuHolder.findViewById(R.id.more_menu_parent);
            emptyTipTextView = moreMenuHolder.findViewById(R.id.more_menu_empty_tip);
        } else if (uiTypeValue == UiType.TAH_FULL) {
            moreMenuHolder = (ViewGroup) View.inflate(mContext, R.layout.more_menu_layout_fold, null);
            tahFullLytMoreMenuRecyclerView = moreMenuHolder.findViewById(R.id.lyt_more_menu_recycler_view);
            moreMenuParent = moreMenuHolder.findViewById(R.id.more_menu_parent);
        } else {
            moreMenuHolder = (ViewGroup) View.inflate(mContext, R.layout.more_menu_layout, null);
            lytMoreMenuRecyclerView = moreMenuHolder.findViewById(R.id.lyt_more_menu_recycler_view);
            // Only the phone layout is bound to BaseUiModel here.
            UiModelManager.getInstance(mContext).bindModel(moreMenuHolder, BaseUiModel.class);
        }
        return moreMenuHolder;
    }

    /**
     * Builds one complete menu tree: layout, grid, top buttons, spacing and empty-tip state. It
     * returns the tree unattached; show and reinitMoreMenuView add it to the holder.
     */
    private View initView(Context mContext, UiType uiTypeValue) {
        Log log = Log.begin(TAG, "initView");
        ViewGroup moreMenuHolder = initUiLayout(uiTypeValue, mContext);
        initRecyclerView(moreMenuHolder, uiTypeValue);
        // Non-main entries hide edit and download and never get their click listeners.
        if ((mContext instanceof Activity)
                && !ActivityUtil.isEntryMainNormal((Activity) mContext)) {
            btnEdit.setVisibility(View.GONE);
            btnDownload.setVisibility(View.GONE);
        } else {
            boolean isSupportPluginMarket = ArUtil.isPluginOnlineSupported();
            // Download is hidden on legacy builds, and when the plugin market offers no modes and
            // online plugins are unsupported.
            if (AppUtil.isLegacyVersion() || (AppUtil.getPluginMarketAllModes().size() == 0 && !isSupportPluginMarket)) {
                btnDownload.setVisibility(View.GONE);
            } else {
                btnDownload.setVisibility(View.VISIBLE);
            }
            btnDownload.setOnClickListener(this::startDownloadMode);
            btnEdit.setOnClickListener(this::startEditMode);
        }
        initTopButtonSpacing(moreMenuHolder, btnDownload, btnEdit, uiTypeValue);
        updateShowEmptyView();
        log.end();
        return moreMenuHolder;
    }

    /**
     * Shows the edit tip at most three times, at least a day apart. The stored value has the form
     * "time;count". With no value it writes count 1 and shows. A count of 3 or more never shows.
     * Otherwise it shows only if more than 86400000 ms (24 h) have passed since the last write:
     * "T;1" read at T + 25 h is rewritten as "now;2" and returns true.
     */
    private boolean isBubbleTextShown() {
        if (readBubblePreferenceCount() == 0) {
            writeBubblePreference(1);
            return true;
        }
        int count = readBubblePreferenceCount();
        if (count >= 3) {
            return false;
        }

        if (System.currentTimeMillis() - readBubblePreferenceTime() > 86400000L) {
            writeBubblePreference(count + 1);
            return true;
        }

        return false;
    }

    /**
     * The toggles below need the tip holder and the bubble for every type, plus the grid container
     * for PHONE and TAH_FULL.
     */
    private boolean isLayoutInitialized(UiType uiTypeValue) {
        if (moreMenuEmptyTipHolder == null || moreMenuBubbleTip == null) {
            return false;
        }
        if (uiTypeValue == UiType.PHONE && lytMoreMenuRecyclerView == null) {
            return false;
        }
        if (uiTypeValue == UiType.TAH_FULL && moreMenuRecyclerViewParent == null) {
            return false;
        }
        return true;
    }

    private void runInfoClick(View view) {
        if (onInfoClickedRunnable != null) {
            onInfoClickedRunnable.run();
        }
    }

    /**
     * A no-op until a presenter is set. It also needs init to have set startPreviewInterface.
     */
    private void startDownloadMode(View view) {
        if (null != modeSwitchPresenter) {
            VibrateUtil.doClickWithCheck();
            startPreviewInterface.setCurrentModeGroup("com.hihonor.camera2.mode.more.DownloadMode", modeSwitchPresenter,
                context, null, true);
        }
    }

    private void startEditMode(View view) {
        if (null != modeSwitchPresenter) {
            // The edit button enters mode customisation with type 0 and no mode; a long press on
            // an item uses type 1 with the mode and its position.
            if (modeCustomServiceInterface != null && modeCustomServiceInterface instanceof ModeCustomService) {
                ((ModeCustomService) modeCustomServiceInterface).onEnterModeCustom(0, null, 0);
            }

            VibrateUtil.doClickWithCheck();
            startPreviewInterface.setCurrentModeGroup("com.hihonor.camera2.mode.EditMode", modeSwitchPresenter, context,
                null, true);
        }
    }

    private void setEmptyTipRotation(int rotateAngle) {
        emptyTipTextView.setRotation(rotateAngle);
    }

    /**
     * Rebuild used after a layout-type change while visible. Unlike show, it does not show the
     * bubble text, and it relies on onUiType having emptied the holder.
     */
    private void reinitMoreMenuView() {
        updateStentsContainer();
        View moreMenuHolder = initView(context, uiType);
        this.moreMenuHolder.addView(moreMenuHolder, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        List<MoreMenuItem> items = getMoreMenuItems();
        updateBubbleTipLayout(MoreMenuUtils.getMoreMenuLines(context, items));
    }

    /**
     * The stents container is sized and rotated before the tree is attached. The bubble text is
     * offered only in a main entry with a known item list; lines is the grid row count for these
     * items.
     */
    private void addMoreMenuView(View moreMenuHolder) {
        updateStentsContainer();
        if (tahFullLytMoreMenuRecyclerView != null) {
            tahFullLytMoreMenuRecyclerView.forceRotation(UiDataModel.getInstance().getOrientation());
        }
        this.moreMenuHolder.addView(moreMenuHolder, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        List<MoreMenuItem> items = getMoreMenuItems();
        if ((items != null) && (context instanceof Activity) && ActivityUtil.isEntryMainNormal((Activity) context)) {
            int lines = MoreMenuUtils.getMoreMenuLines(context, items);
            updateBubbleTipLayout(lines);
            showBubbleText(lines);
        }
    }

    /**
     * Parses the count from the "time;count" string. An empty string counts as 0.
     */
    private int readBubblePreferenceCount() {
        String countTime = PreferencesUtil.readString("persist_never_restore", "tip_time_and_count", "");
        if (countTime.equals("")) {
            return 0;
        }
        String[] countTimeArray = countTime.split(";");
        return Integer.parseInt(countTimeArray[1]);
    }

    /**
     * Parses the timestamp part of "time;count"; an empty string counts as 0.
     */
    private long readBubblePreferenceTime() {
        String countTime = PreferencesUtil.readString("persist_never_restore", "tip_time_and_count", "");
        if (countTime.equals("")) {
            return 0;
        }
        String[] countTimeArray = countTime.split(";");
        return Long.parseLong(countTimeArray[0]);
    }

    private void resetMoreMenuHolder() {
        this.moreMenuHolder.removeAllViews();
    }

    /**
     * Forward clicks on the info button to the registered listener
     */
    private void createMoreMenuInfoTip() {
        moreMenuInfoButton.setOnClickListener(this::runInfoClick);
    }

    /**
     * The parameter holds the row count. Zero rows means there is nothing to point at, so nothing
     * is shown.
     */
    private void showBubbleText(int moreMenuItemCount) {
        if (moreMenuItemCount == 0) {
            Logger.d(TAG, "Skip showing bubble text since no item is on more menu!");
            return;
        }
        UiServiceInterface uiService = ActivityUtil.getUiService(context);

        boolean isFirstTime = isBubbleTextShown();
        if (isFirstTime) {
            uiService.showBubbleText("more_menu_tip",
                context.getString(R.string.bubble_mode_edit), null, null);
        }
    }

    /**
     * Hides the bubble along with the grid, so the tip never points into an empty area.
     */
    private void showEmptyTip(UiType uiTypeValue) {
        if (!isLayoutInitialized(uiTypeValue)) {
            return;
        }
        moreMenuEmptyTipHolder.setVisibility(View.VISIBLE);
        moreMenuBubbleTip.setVisibility(View.GONE);
        if (uiTypeValue == UiType.PHONE) {
            lytMoreMenuRecyclerView.setVisibility(View.GONE);
        } else if (uiTypeValue == UiType.TAH_FULL) {
            moreMenuRecyclerViewParent.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the UiDataModel orientation. Any value other than 0, 90, 180 or 270 leaves the
     * bubble params unapplied.
     */
    private void updateBubbleInPad(RelativeLayout.LayoutParams pageParams, int lines) {
        int orientation = UiDataModel.getInstance().getOrientation();
        switch (orientation) {
            case 0:
                updateBubbleLayoutInPad0(pageParams, lines);
                break;
            case 90:
                updateBubbleLayoutInPad90(pageParams, lines);
                break;
            case 180:
                updateBubbleLayoutInPad180(pageParams, lines);
                break;
            case 270:
                updateBubbleLayoutInPad270(pageParams, lines);
                break;
            default:
                break;
        }
    }

    private void updateBubbleInTahFull(RelativeLayout.LayoutParams pageParams, int vpBottomMargin, int lines) {
        int orientation = UiDataModel.getInstance().getOrientation();
        // For stents in portrait the bubble sits on the top grid row: the bottom margin is the
        // pager's bottom margin plus (lines - 1) cells. With 300 and a 150 cell, 3 lines give 600.
        // The left margin centres the pager width in the area.
        if (UiUtil.isTahFullStents(context) && (orientation % 180 == 0)) {
            Rect layoutRect = BaseUiModel.from(context).geUiData().getViewLayoutInfo(ViewLabel.MORE_MENU_AREA, 0).getRect();
            pageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pageParams.bottomMargin = vpBottomMargin + (lines - 1) * AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width);
            int marginLeft = (layoutRect.width() - MoreMenuUtils.getMoreMenuViewPagerWidth()) / 2;
            pageParams.leftMargin = marginLeft;
        } else {
            pageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Otherwise the bottom margin is half the screen plus (lines / 2 - 1) cells, which is
            // the bottom edge of the top row of a grid centred on the screen. With screen 2000,
            // cell 150 and 3 lines: 1000 + 75 = 1075.
            int bottomMargin = (int) (AppUtil.getScreenHeight() / 2
                + AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width) * (lines / 2.0f - 1));
            pageParams.bottomMargin = bottomMargin;
            if (AppUtil.isLayoutDirectionRtl()) {
                pageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                int margin = (AppUtil.getScreenWidth() - MoreMenuUtils.getMoreMenuViewPagerWidth()) / 2;
                pageParams.rightMargin = margin;
            } else {
                pageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                int margin = (AppUtil.getScreenWidth() - MoreMenuUtils.getMoreMenuViewPagerWidth()) / 2;
                pageParams.leftMargin = margin;
            }
        }
        moreMenuBubbleTip.setLayoutParams(pageParams);
    }

    /**
     * The menu parent's width is the main view width minus the indicator bar's left edge, so
     * padLeftBgRightMargin is the part of the pad background left of that strip. In LTR the bubble
     * is centred horizontally in that part.
     */
    private void updateBubbleLayoutInPad0(RelativeLayout.LayoutParams pageParams, int lines) {
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        int uiInfoRight = uiInfo.mainViewWidth;
        int indicatorBarStartLeft = BaseUiModel.from(context)
            .getContainerRect(Location.INDICATOR_BAR, 0).left;
        int padMoreMenuParentWidth = uiInfoRight - indicatorBarStartLeft;
        int padLeftBgRightMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad) - padMoreMenuParentWidth;
        pageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int bottomMargin = (int) (AppUtil.getScreenHeight() / 2
                + AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width) * (lines / 2.0f - 1));
        pageParams.bottomMargin = bottomMargin;
        if (AppUtil.isLayoutDirectionRtl()) {
            int margin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width);
            pageParams.rightMargin = margin;
        } else {
            int margin = (padLeftBgRightMargin - MoreMenuUtils.getMoreMenuViewPagerWidth()) / 2;
            pageParams.leftMargin = margin;
        }
        moreMenuBubbleTip.setLayoutParams(pageParams);
    }

    /**
     * At 180 the grid is mirrored, so the centring formula is applied as a top margin from the
     * right-aligned edge.
     */
    private void updateBubbleLayoutInPad180(RelativeLayout.LayoutParams pageParams, int lines) {
        pageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int topMargin = (int) (AppUtil.getScreenHeight() / 2
                + AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width) * (lines / 2.0f - 1));
        pageParams.topMargin = topMargin;
        int containerWidth = MoreMenuUtils.getPadLeftContainerWidth(context);
        int rightMargin = (containerWidth - MoreMenuUtils.getMoreMenuViewPagerWidth()) / 2;
        pageParams.rightMargin = rightMargin;
        moreMenuBubbleTip.setLayoutParams(pageParams);
    }

    private void updateBubbleLayoutInPad270(RelativeLayout.LayoutParams pageParams, int lines) {
        // At 270 the pager's cross-axis centring comes from the left container width. The row
        // offset goes on the horizontal axis: RTL subtracts lines/2 cells from half the menu
        // height, while LTR adds (lines/2 - 1) cells.
        pageParams.topMargin = (MoreMenuUtils.getPadLeftContainerWidth(context) - MoreMenuUtils.getMoreMenuViewPagerWidth()) / 2;
        if (AppUtil.isLayoutDirectionRtl()) {
            int margin = (int) (AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad) / 2 - lines / 2.0f
                * AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width));
            pageParams.rightMargin = margin;
        } else {
            int margin = (int) (AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad) / 2
                + AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width) * (lines / 2.0f - 1));
            pageParams.leftMargin = margin;
        }
        moreMenuBubbleTip.setLayoutParams(pageParams);
    }

    /**
     * At 90 the margin from the bottom centres the pager in the left container width. The
     * horizontal offset from half the menu height picks the first column: LTR subtracts lines/2
     * cells, RTL subtracts (1 - lines/2) cells.
     */
    private void updateBubbleLayoutInPad90(RelativeLayout.LayoutParams pageParams, int lines) {
        pageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int containerWidth = MoreMenuUtils.getPadLeftContainerWidth(context);
        int margin = (containerWidth - MoreMenuUtils.getMoreMenuViewPagerWidth()) / 2;
        pageParams.bottomMargin = margin;
        if (AppUtil.isLayoutDirectionRtl()) {
            int rightMargin = (int) (AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad) / 2
                - (1 - lines / 2.0f) * AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width));
            pageParams.rightMargin = rightMargin;
        } else {
            int leftMargin = (int) (AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad) / 2
                - AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width) * (lines / 2.0f));
            pageParams.leftMargin = leftMargin;
        }
        moreMenuBubbleTip.setLayoutParams(pageParams);
    }

    /**
     * A square tip one grid cell in size. It is a no-op before the first build has bound the
     * bubble view.
     */
    private void updateBubbleTipLayout(int lines) {
        if (null == moreMenuBubbleTip) {
            return;
        }

        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width),
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width));
        int vpBottomMargin = MoreMenuUtils.vpBottomMarginPhoneOrStentsVertical(context);
        // Phone: the tip is centred over the pager (a right margin in RTL, a left margin in LTR)
        // and raised by (lines - 1) cells above the pager's bottom margin, so it lands on the top
        // row.
        if (uiType == UiType.PHONE) {
            pageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (AppUtil.isLayoutDirectionRtl()) {
                int leftMargin = (AppUtil.getScreenWidth() - MoreMenuUtils.getMoreMenuViewPagerWidth()) / 2;
                pageParams.rightMargin = leftMargin;
            } else {
                int leftMargin = (AppUtil.getScreenWidth() - MoreMenuUtils.getMoreMenuViewPagerWidth()) / 2;
                pageParams.leftMargin = leftMargin;
            }
            int bottomMargin = vpBottomMargin + (lines - 1) * AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width);
            pageParams.bottomMargin = bottomMargin;
            moreMenuBubbleTip.setLayoutParams(pageParams);
        } else if (uiType == UiType.TAH_FULL) {
            updateBubbleInTahFull(pageParams, vpBottomMargin, lines);
        } else {
            updateBubbleInPad(pageParams, lines);
        }
    }

    /**
     * Reorients each grid page's GridLayoutManager for the pad rotation. 0 and 180 run vertically
     * and 90 and 270 horizontally; 180 and 270 reverse the item order. The pager turns RTL only at
     * 180, so page order follows the mirrored grid. Pages whose manager is not a GridLayoutManager
     * are skipped.
     */
    private void updatePadDragLayoutManager(int orientation) {
        for (RecyclerView recyclerView : moreMenuViewPagerAdapter.getPageViewList()) {
            if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                continue;
            }
            GridLayoutManager gridLayoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
            switch (orientation) {
                case 0:
                    gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    gridLayoutManager.setReverseLayout(false);
                    moreMenuViewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    break;
                case 90:
                    gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    gridLayoutManager.setReverseLayout(false);
                    moreMenuViewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    break;
                case 180:
                    gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    gridLayoutManager.setReverseLayout(true);
                    moreMenuViewPager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    break;
                case 270:
                    gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    gridLayoutManager.setReverseLayout(true);
                    moreMenuViewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    break;
                default:
                    break;
            }
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    private void updatePadLayout() {
        // The empty tip is rotated to the orientation before relayout. The dots get a default
        // "below the pager" position, which each orientation method then replaces.
        int orientation = UiDataModel.getInstance().getOrientation();
        if (rotateHelper != null) {
            rotateHelper.setRotation(orientation, false);
        }
        RelativeLayout.LayoutParams dotsParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height));
        dotsParams.addRule(RelativeLayout.BELOW, R.id.more_menu_viewpager);
        dotsParams.topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        dotsPageIndicator.setLayoutParams(dotsParams);

        updatePadDragLayoutManager(orientation);
        switch (orientation) {
            case 0:
                updatePadLayout0();
                break;
            case 90:
                updatePadLayout90();
                break;
            case 180:
                updatePadLayout180();
                break;
            case 270:
                updatePadLayout270();
                break;
            default:
                break;
        }
        // Runs after the orientation methods so that the edit button's margins match the new bar
        // direction from initPadSpacing.
        int restoreDefaultSpacing = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xlarge);
        initPadSpacing(btnEdit, restoreDefaultSpacing);
    }

    /**
     * Landscape 0: the background is a full-height column of menu-height width aligned right. The
     * parent covers the part of it left of the indicator bar. For example, menu 800, main width
     * 2560 and indicator left 2300 give a parent width of 540 with a right margin of 260.
     */
    private void updatePadLayout0() {
        int padMoreMenuRight = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad);
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        int uiInfoRight = uiInfo.mainViewWidth;
        int indicatorBarStartLeft = BaseUiModel.from(context)
            .getContainerRect(Location.INDICATOR_BAR, 0).left;
        int padMoreMenuParentWidth = uiInfoRight - indicatorBarStartLeft;
        int padLeftBgRightMargin = padMoreMenuRight - padMoreMenuParentWidth;

        int parentHeight = UiInfoProvider.getUiInfo(context).mainViewHeight;
        int mainViewWidth = UiInfoProvider.getUiInfo(context).mainViewWidth;
        int widthPadLeftContainer = BaseUiModel.from(context)
            .getContainerRect(Location.INDICATOR_BAR, 0).left;

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad), parentHeight);
        bgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        padMoreMenuBackground.setLayoutParams(bgParams);
        RelativeLayout.LayoutParams bgLayoutParams =
            new RelativeLayout.LayoutParams(padLeftBgRightMargin, parentHeight);
        bgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bgLayoutParams.rightMargin = mainViewWidth - widthPadLeftContainer;
        padMoreMenuParent.setLayoutParams(bgLayoutParams);

        // At 0 the item bar is horizontal and centred at the top; the pager is centred; the dots
        // sit at the bottom, above the restore-default area.
        moreMenuItemBar.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
            MoreMenuUtils.getPadItemBarWidth(),
                AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width));
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerParams.topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        moreMenuItemBar.setLayoutParams(containerParams);

        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
            MoreMenuUtils.getMoreMenuViewPagerWidth(), MoreMenuUtils.getMoreMenuViewPagerHeightPad());
        pageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        moreMenuViewPager.setLayoutParams(pageParams);

        RelativeLayout.LayoutParams dotsParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height));
        dotsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int divideSpace = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large)
            + AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height);
        dotsParams.bottomMargin = divideSpace;
        dotsPageIndicator.setLayoutParams(dotsParams);
        dotsPageIndicator.setScrollDirection(0);

        // The empty tip covers the same rectangle as the menu parent, so it replaces the grid
        // exactly.
        RelativeLayout.LayoutParams emptyTipParams = new RelativeLayout.LayoutParams(
            padLeftBgRightMargin, parentHeight);
        emptyTipParams.rightMargin = mainViewWidth - widthPadLeftContainer;
        moreMenuEmptyTipHolder.setLayoutParams(emptyTipParams);
    }

    /**
     * Mirror of updatePadLayout0 on the left edge. The item bar moves to the bottom and the dots
     * to the top, matching the rotated view.
     */
    private void updatePadLayout180() {
        int padMoreMenuLeft = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad);
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        int uiInfoRight = uiInfo.mainViewWidth;
        int indicatorBarStartLeft = BaseUiModel.from(context)
            .getContainerRect(Location.INDICATOR_BAR, 0).left;
        int padMoreMenuParentWidth = uiInfoRight - indicatorBarStartLeft;
        int padRightBgLeftMargin = padMoreMenuLeft - padMoreMenuParentWidth;

        int parentHeight = UiInfoProvider.getUiInfo(context).mainViewHeight;
        int mainViewWidth = UiInfoProvider.getUiInfo(context).mainViewWidth;
        int widthPadLeftContainer = BaseUiModel.from(context)
            .getContainerRect(Location.INDICATOR_BAR, 0).left;

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad), parentHeight);
        bgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        padMoreMenuBackground.setLayoutParams(bgParams);

        RelativeLayout.LayoutParams bgLayoutParams =
            new RelativeLayout.LayoutParams(padRightBgLeftMargin, parentHeight);
        bgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bgLayoutParams.leftMargin = mainViewWidth - widthPadLeftContainer;
        padMoreMenuParent.setLayoutParams(bgLayoutParams);

        moreMenuItemBar.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
            MoreMenuUtils.getPadItemBarWidth(), AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width));
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerParams.bottomMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);

        moreMenuItemBar.setLayoutParams(containerParams);

        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
            MoreMenuUtils.getMoreMenuViewPagerWidth(), MoreMenuUtils.getMoreMenuViewPagerHeightPad());
        pageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        moreMenuViewPager.setLayoutParams(pageParams);

        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height));
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int divideSpace = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large)
            + AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height);
        indicatorParams.topMargin = divideSpace;
        dotsPageIndicator.setLayoutParams(indicatorParams);
        dotsPageIndicator.setScrollDirection(0);

        RelativeLayout.LayoutParams emptyTipParams = new RelativeLayout.LayoutParams(
            padRightBgLeftMargin, parentHeight);
        emptyTipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        emptyTipParams.leftMargin = mainViewWidth - widthPadLeftContainer;
        moreMenuEmptyTipHolder.setLayoutParams(emptyTipParams);
    }

    /**
     * At 270 the item bar becomes vertical on the right. The pager is narrowed by the horizontal
     * margins. The dots form a vertical strip on the left with scroll direction 1.
     */
    private void updatePadLayout270() {
        int parentHeight = UiInfoProvider.getUiInfo(context).mainViewHeight;
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad), parentHeight);
        bgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        padMoreMenuBackground.setLayoutParams(bgParams);

        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad), MoreMenuUtils.getPadLeftContainerWidth(context));
        parentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        padMoreMenuParent.setLayoutParams(parentParams);

        moreMenuItemBar.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width), MoreMenuUtils.getPadItemBarWidth());
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        containerParams.rightMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        moreMenuItemBar.setLayoutParams(containerParams);

        int width = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
            - AppUtil.getDimensionPixelSize(R.dimen.more_menu_pad_horizontal_left_margin)
            - AppUtil.getDimensionPixelSize(R.dimen.more_menu_pad_horizontal_right_margin);
        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
            width, MoreMenuUtils.getMoreMenuViewPagerHeightPad());
        pageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        moreMenuViewPager.setLayoutParams(pageParams);

        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height), ViewGroup.LayoutParams.MATCH_PARENT);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int divideSpace = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large)
            + AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height);
        indicatorParams.leftMargin = divideSpace;
        dotsPageIndicator.setLayoutParams(indicatorParams);
        dotsPageIndicator.setScrollDirection(1);

        RelativeLayout.LayoutParams emptyTipParams = new RelativeLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad), MoreMenuUtils.getPadLeftContainerWidth(context));
        emptyTipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        moreMenuEmptyTipHolder.setLayoutParams(emptyTipParams);
    }

    /**
     * At 90 the item bar is vertical at the leading edge. In RTL its right margin keeps it at the
     * same visual spot: menu height minus the bar width minus the gap. The dots strip sits on the
     * right.
     */
    private void updatePadLayout90() {
        int parentHeight = UiInfoProvider.getUiInfo(context).mainViewHeight;
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad), parentHeight);
        bgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        padMoreMenuBackground.setLayoutParams(bgParams);

        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad), MoreMenuUtils.getPadLeftContainerWidth(context));
        parentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        padMoreMenuParent.setLayoutParams(parentParams);

        int btnContainerLeftRightMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width);
        moreMenuItemBar.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
            btnContainerLeftRightMargin, MoreMenuUtils.getPadItemBarWidth());
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if (AppUtil.isLayoutDirectionRtl()) {
            containerParams.rightMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                - btnContainerLeftRightMargin - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        } else {
            containerParams.leftMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        }
        moreMenuItemBar.setLayoutParams(containerParams);

        int width = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
            - AppUtil.getDimensionPixelSize(R.dimen.more_menu_pad_horizontal_left_margin)
            - AppUtil.getDimensionPixelSize(R.dimen.more_menu_pad_horizontal_right_margin);
        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
            width, MoreMenuUtils.getMoreMenuViewPagerHeightPad());
        pageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        moreMenuViewPager.setLayoutParams(pageParams);

        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height), ViewGroup.LayoutParams.MATCH_PARENT);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int pageIndicatorSpace = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
        int restoreDefaultHeight = AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height);
        indicatorParams.rightMargin = restoreDefaultHeight + pageIndicatorSpace;
        dotsPageIndicator.setLayoutParams(indicatorParams);
        dotsPageIndicator.setScrollDirection(1);

        RelativeLayout.LayoutParams emptyTipParams = new RelativeLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad), MoreMenuUtils.getPadLeftContainerWidth(context));
        emptyTipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        moreMenuEmptyTipHolder.setLayoutParams(emptyTipParams);
    }

    /**
     * These params are changed in place without calling setLayoutParams. That works because the
     * tree is not attached yet when initView runs, so the first layout uses the new values.
     */
    private void updatePhoneLayout() {
        if (lytMoreMenuRecyclerView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lytMoreMenuRecyclerView.getLayoutParams();
            // The grid starts below the drag tip: the tip height plus two vertical gaps.
            int holdDragHeight = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2)
                + AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height);
            marginParams.topMargin = holdDragHeight
                + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        }
        if (moreMenuViewPager.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            int vpBottomMargin = MoreMenuUtils.vpBottomMarginPhoneOrStentsVertical(context);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreMenuViewPager.getLayoutParams();
            params.height = MoreMenuUtils.getMoreMenuViewPagerHeightPhone(context);
            params.width = MoreMenuUtils.getMoreMenuViewPagerWidth();
            params.bottomMargin = vpBottomMargin;
        }
        // The dots sit one vertical gap above the indicator bar. The bottom margin is the screen
        // height minus the bar's top.
        if (dotsPageIndicator.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotsPageIndicator.getLayoutParams();
            int indicatorBarBottom = BaseUiModel.from(context)
                .getContainerRect(UiStyle.PHONE, Location.INDICATOR_BAR, 0).top;
            params.bottomMargin = AppUtil.getScreenHeight() - indicatorBarBottom
                + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        }
        // The empty tip fills the space between the tab bar's bottom and the indicator bar's top.
        int screenHeightPreview1 = BaseUiModel.from(context).getContainerRect(Location.TAB_BAR).bottom;
        int screenHeightPreview2 = BaseUiModel.from(context).getContainerRect(Location.INDICATOR_BAR).top;
        if (moreMenuEmptyTipHolder.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) moreMenuEmptyTipHolder.getLayoutParams();
            params.topMargin = screenHeightPreview1;
            params.bottomMargin = AppUtil.getScreenHeight() - screenHeightPreview2;
            moreMenuEmptyTipHolder.setLayoutParams(params);
        }
        // The background covers the viewfinder down to the mode bar's top; the mode bar stays readable below it.
        ((View) lytMoreMenuRecyclerView.getParent()).findViewById(R.id.more_menu_background).getLayoutParams().height =
            screenHeightPreview2;

        Logger.debug(TAG, "set bottomMargin to previewMarginBottom {}", new Object[] {
            MoreMenuUtils.vpBottomMarginPhoneOrStentsVertical(context),
        });
    }

    /**
     * show or hide the "no items tip" according to whether the moreMenuItems empty.
     */
    private void updateShowEmptyView() {
        // Chooses the tip by UiInfoProvider's type, not by the uiType field. A null list (no
        // presenter) hides the tip instead of treating the menu as empty.
        List<MoreMenuItem> moreMenuItems = getMoreMenuItems();
        UiInfo uiInfo = UiInfoProvider.getUiInfo(context);
        UiType uiType = uiInfo.uiType;
        if (moreMenuItems != null && moreMenuItems.size() == 0) {
            showEmptyTip(uiType);
        } else {
            hideEmptyTip(uiType);
        }
    }

    /**
     * Stents in portrait pin the menu parent to the stents width: on the left at 180, on the right
     * otherwise. Any other state gets MATCH_PARENT. Without a fold layout (moreMenuParent null) it
     * does nothing.
     */
    private void updateStentsContainer() {
        if (moreMenuParent == null) {
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int orientation = BaseUiModel.from(context).getCurrentOrientation();
        if (UiUtil.isTahFullStents(context) && (orientation % 180 == 0)) {
            params.addRule(orientation == 180 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            UiDataModel dataModel = UiDataModel.getInstance();
            params.width = dataModel.getTahFullStentsUiData().getViewWidth();
        }

        moreMenuParent.setLayoutParams(params);
    }

    /**
     * Needs the fold layout and, on first use, a presenter to fill modeInfoList. Stents in
     * portrait get the area-based layout; other TAH_FULL states get the full-screen fold layout;
     * phone and pad are left untouched.
     */
    private void updateStentsLayout() {
        if (tahFullLytMoreMenuRecyclerView == null) {
            Logger.d(TAG, "tahFullLytMoreMenuRecyclerView is null");
            return;
        }
        if (modeInfoList == null) {
            modeInfoList = modeSwitchPresenter.getShowingModes(ModeMenuType.MORE_MENU_MODE);
        }
        int orientation = BaseUiModel.from(context).getCurrentOrientation();
        if (UiUtil.isTahFullStents(context) && (orientation % 180 == 0)) {
            Rect layoutRect = BaseUiModel.from(context)
                .geUiData()
                .getViewLayoutInfo(ViewLabel.MORE_MENU_AREA, 0)
                .getRect();
            if (tahFullLytMoreMenuRecyclerView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) tahFullLytMoreMenuRecyclerView.getLayoutParams();
                params.width = layoutRect.width();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            initStentsFoldingItemBarSpacing(btnDownload, btnEdit, moreMenuInfoButton);

            RelativeLayout.LayoutParams emptyTipParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emptyTipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            moreMenuEmptyTipHolder.setLayoutParams(emptyTipParams);

            // Only 0 and 180 reach this branch, because orientation % 180 == 0.
            if (orientation == 0) {
                updateStentsLayout0(layoutRect, modeInfoList);
            } else {
                updateStentsLayout180(layoutRect, modeInfoList);
            }
        } else if (uiType == UiType.TAH_FULL) {
            updateTahfullLayout();
        } else {
            Logger.d(TAG, "phone and pad not deal with");
        }
    }

    /**
     * Lays out the item bar, the clip parent and the pager for stents at 0, sized to the area
     * width. Nothing changes when the mode list is null or empty.
     */
    private void updateStentsLayout0(Rect layoutRect, List<ModeInfo> modeInfoList) {
        if (moreMenuItemBar == null || moreMenuRecyclerViewParent == null || moreMenuViewPager == null) {
            Logger.d(TAG, "modeInfos or views is null");
            return;
        }
        if (modeInfoList != null && !modeInfoList.isEmpty()) {
            RelativeLayout.LayoutParams clickBarParams = new RelativeLayout.LayoutParams(
                layoutRect.width(), BaseUiModel.from(context).getTabBarRect().get().height());
            clickBarParams.topMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width);
            moreMenuItemBar.setLayoutParams(clickBarParams);

            RelativeLayout.LayoutParams clipRectangleParams = new RelativeLayout.LayoutParams(
                layoutRect.width(), ViewGroup.LayoutParams.MATCH_PARENT);
            moreMenuRecyclerViewParent.setLayoutParams(clipRectangleParams);

            int vpBottomMargin = MoreMenuUtils.vpBottomMarginPhoneOrStentsVertical(context);
            RelativeLayout.LayoutParams vpParams = new RelativeLayout.LayoutParams(
                MoreMenuUtils.getMoreMenuViewPagerWidth(), MoreMenuUtils.getMoreMenuViewPagerHeightPhone(context));
            vpParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            vpParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            vpParams.bottomMargin = vpBottomMargin;
            moreMenuViewPager.setLayoutParams(vpParams);

            // The dots go just below the pager: its bottom margin minus the dots' own height.
            if (dotsPageIndicator.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotsPageIndicator.getLayoutParams();
                params.bottomMargin = vpParams.bottomMargin - params.height;
            }
        }
    }

    /**
     * Same stents placement as at 0, applied when the stents view is at 180.
     */
    private void updateStentsLayout180(Rect layoutRect, List<ModeInfo> modeInfoList) {
        if (moreMenuItemBar == null || moreMenuRecyclerViewParent == null || moreMenuViewPager == null) {
            Logger.d(TAG, "modeInfos or views is null");
            return;
        }
        if (modeInfoList != null && !modeInfoList.isEmpty()) {
            RelativeLayout.LayoutParams clickBarParams = new RelativeLayout.LayoutParams(
                layoutRect.width(), BaseUiModel.from(context).getTabBarRect().get().height());
            clickBarParams.topMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width);
            moreMenuItemBar.setLayoutParams(clickBarParams);

            RelativeLayout.LayoutParams clipRectangleParams = new RelativeLayout.LayoutParams(
                layoutRect.width(), ViewGroup.LayoutParams.MATCH_PARENT);
            moreMenuRecyclerViewParent.setLayoutParams(clipRectangleParams);

            int vpBottomMargin = MoreMenuUtils.vpBottomMarginPhoneOrStentsVertical(context);
            RelativeLayout.LayoutParams vpParams = new RelativeLayout.LayoutParams(
                MoreMenuUtils.getMoreMenuViewPagerWidth(), MoreMenuUtils.getMoreMenuViewPagerHeightPhone(context));
            vpParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            vpParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            vpParams.bottomMargin = vpBottomMargin;
            moreMenuViewPager.setLayoutParams(vpParams);

            if (dotsPageIndicator.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotsPageIndicator.getLayoutParams();
                params.bottomMargin = vpParams.bottomMargin - params.height;
            }
        }
    }

    /**
     * The item bar spans the fold menu height. It sits one tab-bar height down in portrait (0/180)
     * and two in landscape (90/270). The pager is centred at its fold size. Other orientation
     * values change nothing.
     */
    private void updateTahFullLayout() {
        RelativeLayout.LayoutParams itemBarParams = new RelativeLayout.LayoutParams(
            AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_tah_full),
                AppUtil.getDimensionPixelSize(R.dimen.activity_tab_bar_height));

        int vpHeight = MoreMenuUtils.getMoreMenuViewPagerHeightTahFull();
        int vpWidth = MoreMenuUtils.getMoreMenuViewPagerWidth();

        RelativeLayout.LayoutParams vpParams;
        int orientation = BaseUiModel.from(context).getCurrentOrientation();
        switch (orientation) {
            case 0:
            case 180:
                itemBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                itemBarParams.topMargin = AppUtil.getDimensionPixelSize(R.dimen.activity_tab_bar_height);
                moreMenuItemBar.setLayoutParams(itemBarParams);
                vpParams = new RelativeLayout.LayoutParams(vpWidth, vpHeight);
                vpParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                moreMenuViewPager.setLayoutParams(vpParams);
                break;
            case 90:
            case 270:
                itemBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                itemBarParams.topMargin = AppUtil.getDimensionPixelSize(R.dimen.activity_tab_bar_height) * 2;
                moreMenuItemBar.setLayoutParams(itemBarParams);
                vpParams = new RelativeLayout.LayoutParams(vpWidth, vpHeight);
                vpParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                moreMenuViewPager.setLayoutParams(vpParams);
                break;
            default:
                break;
        }
    }

    /**
     * Full-screen fold relayout, used when not in the stents portrait state. Its last step
     * re-creates the item bar params in updateTahFullLayout.
     */
    private void updateTahfullLayout() {
        if (moreMenuItemBar == null || moreMenuRecyclerViewParent == null || moreMenuViewPager == null) {
            Logger.d(TAG, "modeInfos or views is null");
            return;
        }
        // Same five-slot spacing as in initTopButtonSpacing for TAH_FULL.
        int spacing = (int) ((AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_tah_full) / 5
            - AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width)) * 0.5f);
        initPhoneAndFoldingSpacing(btnDownload, btnEdit, moreMenuInfoButton, spacing);
        moreMenuItemBar.getLayoutParams().width = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_tah_full);

        RelativeLayout.LayoutParams clipRectangleParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        clipRectangleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        moreMenuRecyclerViewParent.setLayoutParams(clipRectangleParams);
        if (dotsPageIndicator.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotsPageIndicator.getLayoutParams();
            // The dots sit under a pager centred on the screen. With screen 2000 and pager 1200:
            // (2000 - 1200) / 2 = 400, minus a 24 gap and a 30 dot height gives 346.
            int y = (AppUtil.getScreenHeight() - MoreMenuUtils.getMoreMenuViewPagerHeightTahFull()) / 2
                - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle)
                - AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height);
            params.bottomMargin = y;
        }

        RelativeLayout.LayoutParams emptyTipParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyTipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        moreMenuEmptyTipHolder.setLayoutParams(emptyTipParams);

        updateTahFullLayout();
    }

    /**
     * Refreshes the empty tip and the adapter on the main thread. Automatic refreshes are dropped
     * while the menu is not on screen, and nothing happens before the first build has created the
     * adapter.
     */
    private void updateUi(final boolean onManuallyUpdate) {
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!onManuallyUpdate && !moreMenuHolder.isShown()) {
                    // If MoreMenu is not shown just ignore.
                    // The MoreMenu will be updated next time users opens it.
                    Logger.d(TAG, "updateUiForAvailableModesChanged ignored, isShown=false");
                    return;
                }
                if (moreMenuViewPagerAdapter != null) {
                    updateShowEmptyView();
                    List<MoreMenuItem> moreMenuItems = getMoreMenuItems();
                    moreMenuViewPagerAdapter.updateShownModes(moreMenuItems);
                }
            }
        });
    }

    /**
     * Stores "now;count". Each write also resets the day-gap timer used by isBubbleTextShown.
     */
    private void writeBubblePreference(int count) {
        String time = System.currentTimeMillis() + ";" + count;
        PreferencesUtil.writeString("persist_never_restore", "tip_time_and_count", time);
    }

    @Override
    public ModeSwitchViewInterface.Type getType() {
        return ModeSwitchViewInterface.Type.MORE_MENU;
    }

    @Override
    public void hide() {
        // The conflict filter is cleared even when the menu is already hidden or already animating
        // out. The early return stops a second hide from re-running the panel, event and animation
        // work.
        ViewConflictFilter.getInstance().updateViewStatus(ViewLabel.MORE_MENU_AREA, false);
        if (moreMenuHolder.getVisibility() != View.VISIBLE || moreMenuAnimation.animatorHideStarted()) {
            return;
        }
        // Undoes show's UI changes: the panel buttons are no longer in conflict, sliding is
        // re-enabled, the tab bar is shown again and the panel is collapsed.
        if (ActivityUtil.getUiService(context) instanceof UiServiceImpl) {
            UiServiceImpl uiService = (UiServiceImpl) ActivityUtil.getUiService(context);
            uiService.removeUiStyleChangedCallback(uiStyleChangedCallback);
            PanelControllerInterface panelControllerInterface = uiService.getPanelController();
            boolean isSimple = CameraUtil.isSimplePattern();
            ((FunctionAreaPanelController) panelControllerInterface).setButtonConflict(isSimple, false);
            ((FunctionAreaMotionLayout) ((FunctionAreaPanelController) uiService.getPanelController()).getMotionLayout()).setTransitionEnable(true);
            uiService.showContainer(Location.TAB_BAR, TAG);

            ActivityUtil.getUiService(context).getPanelController().hide(false);
        }

        ModeSwitchService modeSwitchService = platformService.getService(ModeSwitchService.class);
        if (modeSwitchService != null) {
            modeSwitchService.setMoreMenuShow(false);
        } else {
            Logger.w(TAG, "more menu hide, modeSwitchService invalid");
        }
        Logger.d(TAG, "hide");
        // The tree is removed, and the holder hidden, only after the out animation ends, so the
        // old content stays visible while it animates.
        moreMenuAnimation.animOut(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d(TAG, "do hide onAnimationEnd");
                resetMoreMenuHolder();
                moreMenuHolder.setVisibility(View.GONE);
            }
        });

        // The key-event barrier is removed only when the callback is the UserActionService itself,
        // matching where show inserted it.
        if (userActionCallback != null) {
            if (userActionCallback instanceof UserActionService) {
                userActionCallback.onAction(UserActionService.UserAction.ACTION_MORE_MENU_SHOW, false);

                ((UserActionService) userActionCallback).removeBarrier(barrierKeyEvent);
            }
        }
        // Unlike show, hide always posts the closed event. The layout update uses the current mode
        // name, or "null" without the service.
        bus.post(new GlobalChangeEvent.MoreMenuShowEvent(false));
        String galleryMode = modeSwitchService != null ? modeSwitchService.getCurrentModeName() : "null";
        bus.post(new GlobalChangeEvent.ModeSwitcherLayoutUpdate(galleryMode));
        modeSwitchPresenter.updateTouchListenerByMoreMenu(false);
        handleStentsDynamicAnimation(false);
    }

    /**
     * Must be called with a non-null platformService that provides ModeCustomServiceInterface,
     * since both are dereferenced. The user action callback is kept only if the service implements
     * ActionCallback.
     */
    @Override
    public void init(UiController uiController, PlatformService platformService) {
        this.platformService = platformService;
        if (platformService != null && platformService.getService(UserActionService.class) instanceof UserActionService.ActionCallback) {
            userActionCallback = (UserActionService.ActionCallback) platformService.getService(UserActionService.class);
        }

        startPreviewInterface = ActivityUtil.getCameraEnvironment(context).get(StartPreviewManager.class);
        modeCustomServiceInterface = this.platformService.getService(ModeCustomServiceInterface.class);
        modeCustomServiceInterface.addCallback(new ModeCustomServiceInterface.ModeCustomCallback() {
            @Override
            public void onExitModeCustom(boolean needSync) {
                List<MoreMenuItem> moreMenuItems = null;
                if (moreMenuViewPagerAdapter != null) {
                    moreMenuItems = getMoreMenuItems();
                    moreMenuViewPagerAdapter.updateShownModes(moreMenuItems);
                }

                if (moreMenuViewPager != null) {
                    moreMenuViewPager.setCurrentItem(0, false);
                }
                updateShowEmptyView();
                updateBubbleTipLayout(MoreMenuUtils.getMoreMenuLines(context, moreMenuItems));
            }
        });
    }

    public boolean isShown() {
        if (moreMenuHolder == null) {
            return false;
        } else {
            return moreMenuHolder.isShown();
        }
    }

    /**
     * Reports the menu as shown to the user action service, if one was provided in init.
     */
    public void notifyMoreMenuHasShown() {
        if (userActionCallback != null) {
            userActionCallback.onAction(UserActionService.UserAction.ACTION_MORE_MENU_SHOW, true);
        }
    }

    @Override
    public void onItemClick(String modeTitle) {
        Logger.debug(TAG, "onItemClick {}", modeTitle);
        if (null == modeSwitchPresenter) {
            Logger.e(TAG, "onItemClick ignored.");
            return;
        }
        VibrateUtil.doClick();
        String clickedModeGroupName = modeSwitchPresenter.getModeGroupNameByTitle(modeTitle);
        Logger.d(TAG, "onItemClick: " + clickedModeGroupName);
        // Both slow-motion entries may be redirected to normal slow motion when the back camera
        // supports slow motion 2 and either super slow motion is disabled or the algo-arch2 path
        // lacks the stored fps. The stored fps defaults to "120". The redirect is also persisted
        // as the group's state.
        if ("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode".equals(clickedModeGroupName)
                || "com.hihonor.camera2.mode.slowmotion.SlowMotionMode".equals(clickedModeGroupName)) {
            String superSlowMotionDefaultFps = PreferencesUtil.readString(
                "persist_on_awhile", "high_speed_slow_motion_fps", "120");
            int superSlowMotionDefaultFPS = SecurityUtil.parseInt(superSlowMotionDefaultFps);
            if (CameraUtil.isSlowMotion2Support(CameraUtil.getBackCameraCharacteristics())) {
                // if super slow motion is disable, go to slow motion mode.
                boolean isDisable = AppUtil.isSuperSlowMotionDisable(0);
                // if superSlowMotionFps isn't supported by slow motion mode, go to slow motion mode.
                boolean isArch2FpsSupport = Util.isAlgoArch2() && !CameraUtil.isMtkSuperSlowMotionFps(superSlowMotionDefaultFPS);
                if (isDisable || isArch2FpsSupport) {
                    Logger.d(TAG, "getModeGroupPersistMode:2 MODE_NAME_SLOW_MOTION");
                    PreferencesUtil.persistModeGroupState("com.hihonor.camera2.mode.slowmotion.SlowMotionMode", context,
                        true);
                    clickedModeGroupName = "com.hihonor.camera2.mode.slowmotion.SlowMotionMode";
                }
            }
        }
        if ("com.hihonor.camera2.mode.underwater.UnderWaterMode".equals(clickedModeGroupName)) {
            ReporterWrap.reportUnderWaterStart("modeswitch", 0, "null");
        }
        // Twins video falls back to the front/back variant when only that pairing is supported,
        // and the stored physical camera id is cleared before entering.
        if (AppUtil.isTwinsVideoMode(clickedModeGroupName)) {
            if (CameraUtil.isOnlyFrontBackVideoSupported()) {
                clickedModeGroupName = "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode";
            }
            ReporterWrap.atEnterModeFromSpecialEntry(
                ConfigurationMap.getReportModeName(clickedModeGroupName), true, null);
            PreferencesUtil.writeTwinsPhysicalCameraId(null);
        }
        // The dynamic story and vlog groups are reported as story and vlog entries. Vlog is then
        // replaced by the last stored story-integrated mode.
        if ("DynamicStoryModeGroup".equals(clickedModeGroupName)) {
            ReporterWrap.atEnterModeFromSpecialEntry(
                ConfigurationMap.getReportModeName("com.hihonor.camera2.mode.story.StoryMode"), true, null);
            DynamicModeUtil.onDynamicModeEntered();
        } else if ("DynamicVlogModeGroup".equals(clickedModeGroupName)) {
            ReporterWrap.atEnterModeFromSpecialEntry(
                ConfigurationMap.getReportModeName("com.hihonor.camera2.mode.vlog.VlogMode"), true, null);
            DynamicModeUtil.onDynamicModeEntered();
            clickedModeGroupName = PreferencesUtil.readLastStoryIntegratedMode("DynamicVlogModeGroup");
        } else {
            Logger.pass();
        }
        if ("com.hihonor.camera2.mode.videotrack.VideoTrackMode".equals(clickedModeGroupName)) {
            ReporterWrap.reportEnterVideoTrackIsClickedTableIcon(false);
        }
        // AR modes in this case are handed to the user action service and no mode switch happens
        // here.
        if (ArUtil.isArModeInTetonExpand(clickedModeGroupName)) {
            if (userActionCallback != null) {
                userActionCallback.onAction(UserActionService.UserAction.ACTION_CLICK_AR_MODE_IN_EXPAND, null);
            }
            return;
        }

        // DocScan also notifies the camera module, when one is available, and then switches like
        // any other group.
        if ("DocScan".equals(clickedModeGroupName)) {
            UiController cameraApi2 = getUiController();
            if (cameraApi2 != null) {
                cameraApi2.enterOtherApp();
            }
        }
        startPreviewInterface.setCurrentModeGroup(clickedModeGroupName, modeSwitchPresenter, context, null, true);

        // Update mode switcher layout.
        bus.post(new GlobalChangeEvent.ModeSwitcherLayoutUpdate(clickedModeGroupName));
    }

    /**
     * A long press opens the edit mode with the pressed mode and its position. It returns false in
     * non-main entries, so nothing happens there. Setting the tip count to 3 stops future edit
     * bubbles, because the user has now found editing.
     */
    @Override
    public boolean onItemLongClick(String modeGroupName, int clickedPosition) {
        if (context instanceof Activity
                && !ActivityUtil.isEntryMainNormal((Activity) context)) {
            return false;
        }

        if (modeCustomServiceInterface != null && modeCustomServiceInterface instanceof ModeCustomService) {
            ((ModeCustomService) modeCustomServiceInterface)
                .onEnterModeCustom(1, modeGroupName, clickedPosition);
        }

        // Re-fetched here rather than relying on init.
        startPreviewInterface = ActivityUtil.getCameraEnvironment(context).get(StartPreviewManager.class);
        startPreviewInterface.setCurrentModeGroup("com.hihonor.camera2.mode.EditMode",
            modeSwitchPresenter, context, null, true);
        if (readBubblePreferenceCount() < 3) {
            writeBubblePreference(3);
        }
        return true;
    }

    /**
     * Only TAH_FULL and LAND_PAD are relaid out. The bubble is repositioned for every type.
     */
    public void onOrientationChanged(int newOrientation, boolean isChange) {
        Logger.d(TAG, "onOrientationChanged orientation: " + newOrientation);
        if (uiType == UiType.TAH_FULL) {
            updateStentsLayout();
        } else if (uiType == UiType.LAND_PAD) {
            updatePadLayout();
        } else {
            Logger.pass();
        }

        List<MoreMenuItem> items = getMoreMenuItems();
        updateBubbleTipLayout(MoreMenuUtils.getMoreMenuLines(context, items));
    }

    @Override
    public void onPageCountChangeListener(int count) {
        Logger.d(TAG, "onPageCountChangeListener size " + count);
        if (dotsPageIndicator == null) {
            return;
        }
        // With fewer than two pages the dots are hidden but keep their space (INVISIBLE, not
        // GONE).
        dotsPageIndicator.setVisibility(count < 2 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onUiType(UiType uiTypeValue, boolean isChange) {
        // The type is stored even on the FLIP early return. On FLIP a visible menu is hidden
        // instead of rebuilt.
        uiType = uiTypeValue;
        boolean isVisible = moreMenuHolder != null && moreMenuHolder.getVisibility() == View.VISIBLE;
        if (uiTypeValue == UiType.FLIP && isVisible) {
            hide();
            return;
        }

        if (moreMenuViewPagerAdapter != null) {
            moreMenuViewPagerAdapter.setUiType(this.uiType);
        }

        // A visible menu is emptied now and rebuilt later on the main thread with the new type; a
        // hidden one is rebuilt by the next show.
        if (isVisible) {
            resetMoreMenuHolder();
            HandlerThreadUtil.runOnMainThread(true, this::reinitMoreMenuView);
        }
    }

    @Override
    public void setModeSwitchPresenter(ModeSwitchPresenterInterface modeSwitchPresenterInterface) {
        this.modeSwitchPresenter = modeSwitchPresenterInterface;
    }

    public void setOnInfoClickedListener(Runnable runnable) {
        onInfoClickedRunnable = runnable;
    }

    @Override
    public void show() {
        // Requires init to have run, since platformService is dereferenced.
        ViewConflictFilter.getInstance().updateViewStatus(ViewLabel.MORE_MENU_AREA, true);
        ModeSwitchService modeSwitchService = platformService.getService(ModeSwitchService.class);
        if (modeSwitchService != null) {
            modeSwitchService.setMoreMenuShow(true);
        } else {
            Logger.w(TAG, "more menu show, modeSwitchService invalid");
        }
        if (ActivityUtil.getUiService(context) instanceof UiServiceImpl) {
            UiServiceImpl uiService = (UiServiceImpl) ActivityUtil.getUiService(context);
            //设置UI变化的监听
            uiService.addUiStyleChangedCallback(uiStyleChangedCallback);
            //先收起面板
            ((FunctionAreaPanelController) uiService.getPanelController()).hide(false);
            //禁止面板的滑动
            ((FunctionAreaMotionLayout) ((FunctionAreaPanelController) uiService.getPanelController()).getMotionLayout()).setTransitionEnable(false);
            ((FunctionAreaPanelController) uiService.getPanelController()).setButtonConflict(true, false, true);
            // More's buttons take the top bar's place: its chips hide until More closes
            uiService.hideContainer(Location.TAB_BAR, TAG);
            // 隐藏全屏视图
            uiService.hideFullScreenView();
            // 隐藏气泡
            uiService.hideBubbles();
        }

        // Refreshes the adapter from a previous build before the new tree is inflated.
        updateUi(true);
        Logger.d(TAG, "show");
        moreMenuAnimation.animIn();
        // The cast assumes the callback from init is the UserActionService; hide removes this
        // barrier again.
        if (userActionCallback != null) {
            userActionCallback.onAction(UserActionService.UserAction.ACTION_MORE_MENU_SHOW, true);
            ((UserActionService) userActionCallback).insertBarrier(barrierKeyEvent);
        }
        // The holder is cleared before the rebuild, so the single view added by
        // addMoreMenuView is the holder's only child.
        resetMoreMenuHolder();
        // initView and addMoreMenuView run here on the main thread, so the adapter, the view
        // fields and the mode list are only touched from one thread.
        addMoreMenuView(initView(context, uiType));
        // The holder is made visible once its content has been added.
        moreMenuHolder.setVisibility(View.VISIBLE);
        // Unlike hide, the shown event is posted only in movie modes or on inward-fold products.
        if (modeSwitchService != null && (CameraUtil.isMovieMode(modeSwitchService.getCurrentModeName()) || CustomConfigurationUtil.isInwardFoldProductV())) {
            bus.post(new GlobalChangeEvent.MoreMenuShowEvent(true));
        }
        modeSwitchPresenter.updateTouchListenerByMoreMenu(true);
        handleStentsDynamicAnimation(true);
    }

    @Override
    public boolean updateUiForAvailableModesChanged() {
        updateUi(false);
        return true;
    }

    @Override
    public boolean updateUiForManualOperation() {
        updateUi(true);
        return true;
    }

    @Override
    public void updateUiForModeChanged(String oldMode, String currentMode) {

    }
}
